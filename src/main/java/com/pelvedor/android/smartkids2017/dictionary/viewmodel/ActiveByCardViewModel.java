/*
 * Drives a dialog that either unlocks content with an activation code or collects a parent's phone
 * number before handing off to a payment step. The dialog creates this object with a context,
 * itself and its binding, calls setupUI to fill in the labels, and attaches the two text watchers
 * so typed text reaches the observable fields. onClick dispatches on the tapped view id. The code
 * path sends a request through UserController and parses the callback. The phone path validates
 * the number and passes it to the dialog's showVNPay. The "smartkid_language" preference picks
 * Vietnamese (0) or English (1) messages, and any other value shows no message in most branches.
 */
package com.pelvedor.android.smartkids2017.dictionary.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

import com.minotro.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.databinding.ActiveByCardDialogBinding;
import com.pelvedor.android.smartkids2017.dictionary.dialog.ActiveByCardDialog;
import com.pelvedor.android.smartkids2017.dictionary.model.ResponseAPI;
import com.pelvedor.android.smartkids2017.dictionary.model.ResponseActiveByCard;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.NetworkController;
import com.pelvedor.android.smartkids2017.utils.UserController;
import com.pelvedor.android.smartkids2017.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseObservable so bound views can re-read the getters after notifyChange(); neither
 * boolean flag has its own property notification.
 */
public class ActiveByCardViewModel extends BaseObservable {
    private ActiveByCardDialog activeByCardDialog;
    private ActiveByCardDialogBinding activeByCardDialogBinding;
    /**
     * Mirrors the phone input through phoneNumberWatcher. It starts as "" so get() is non-null
     * before the user types anything.
     */
    private ObservableField<String> edtPhoneNumber = new ObservableField<>("");
    /**
     * Mirrors the activation code input through codeWatcher; activeByCard reads it before sending
     * a request.
     */
    private ObservableField<String> code = new ObservableField<>("");
    /**
     * Exposed to the layout through isShowProgressBar(). Every change in this class is followed by
     * notifyChange() so the view updates.
     */
    private boolean isShowProgressBar = false;
    /**
     * Set to true only by the buy button, just before the dialog is dismissed. It is read through
     * the getter, and only setShowUpgradePro changes it again.
     */
    private boolean isShowUpgradePro = false;
    private Context context;

    /**
     * The dialog reference is used for dismissal, for reaching the hosting activity and for
     * showVNPay. The binding is used by setupUI to set text and visibility.
     */
    public ActiveByCardViewModel(Context context, ActiveByCardDialog activeByCardDialog, ActiveByCardDialogBinding activeByCardDialogBinding) {
        this.activeByCardDialog = activeByCardDialog;
        this.activeByCardDialogBinding = activeByCardDialogBinding;
        this.context = context;
    }

    public boolean isShowProgressBar() {
        return isShowProgressBar;
    }

    public boolean isShowUpgradePro() {
        return isShowUpgradePro;
    }

    public void setShowUpgradePro(boolean showUpgradePro) {
        isShowUpgradePro = showUpgradePro;
    }

    public ObservableField<String> getEdtPhoneNumber() {
        return edtPhoneNumber;
    }

    public ObservableField<String> getCode() {
        return code;
    }

    /**
     * A click sound plays first when the "read_sound" preference (default true) is on and the
     * hosting MainActivity instance can be reached. The switch then routes the click by view id,
     * and unknown ids do nothing.
     */
    public void onClick(View view) {
        boolean allowSoundClick = Utils.getSharedPreferences(context).getBoolean("read_sound", true);
        if (activeByCardDialog != null && activeByCardDialog.getActivity() != null && ((MainActivity) activeByCardDialog.getActivity()).getInstance() != null && allowSoundClick && ((MainActivity) activeByCardDialog.getActivity()).getInstance().get() != null) {
            ((MainActivity) ((MainActivity) activeByCardDialog.getActivity()).getInstance().get()).playSoundClick();
        }
        switch (view.getId()) {
            // Activation button: activeByCard checks the network, the code and the login before
            // any request is sent.
            case R.id.id_active:
                activeByCard();
                break;
            // Buy button: the flag is set before dismissal so it is already true by the time the
            // dialog closes.
            case R.id.id_buy_activation_code:
                isShowUpgradePro = true;
                activeByCardDialog.dismissAllowingStateLoss();
                break;
            case R.id.id_icon_home_unlock:
                if (activeByCardDialog != null) {
                    activeByCardDialog.dismissAllowingStateLoss();
                }
                break;
            // Send-contact button. The checks run in this order: empty text, then the phone
            // pattern, then an exact length of 10, then a prefix check. The first check that fails
            // shows its toast and stops.
            case R.id.id_tv_unlock:
                int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);
                if (edtPhoneNumber == null || TextUtils.isEmpty(edtPhoneNumber.get())) {
                    if (context != null) {
                        if (language == 0) {
                            Toast.makeText(context, context.getString(R.string.empty_phone_number_vn), Toast.LENGTH_SHORT).show();
                        } else if (language == 1) {
                            Toast.makeText(context, context.getString(R.string.empty_phone_number_en), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (!isValidPhoneNumber(edtPhoneNumber.get())) {
                    if (context != null) {
                        if (language == 0) {
                            Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();
                        } else if (language == 1) {
                            Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (edtPhoneNumber.get().length() != 10) {
                    if (language == 0) {
                        Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();
                    } else if (language == 1) {
                        Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The first three characters act as a prefix code. For example, "0912345678"
                    // gives "091".
                    String checkPhoneNumber = edtPhoneNumber.get().substring(0, 3);
                    // The condition reduces to: the phoneVerify config is empty, or it does not
                    // contain the prefix. So a number passes only when the config is non-empty and
                    // contains the prefix as a substring, anywhere in the config string.
                    if (TextUtils.isEmpty(PpclinkAds.getConfig().getPhoneVerify()) || !(TextUtils.isEmpty(PpclinkAds.getConfig().getPhoneVerify()) || PpclinkAds.getConfig().getPhoneVerify().contains(checkPhoneNumber))) {
                        Toast.makeText(context, context.getString(R.string.invalidate_phone_number), Toast.LENGTH_SHORT).show();
                    } else {
                        // addOrder re-checks the network and the format. The analytics event below
                        // is logged whichever branch addOrder took, even a no-internet toast.
                        addOrder();

                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", "Button Gửi liên hệ");
                        Utils.logEvent_v2(((MainActivity) (activeByCardDialog.getActivity())), "Tap_on_Send_Contact", bundle);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the labels for the current language, optionally switches the dialog to its contact
     * layout, and fills in the saved phone number one second later. With language 1, the package
     * named here still gets the Vietnamese labels; English labels appear only for other package
     * names.
     */
    public void setupUI(boolean isRegisterDeviceFailed) {
        int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);
        // Only the label text is guarded by the activity being alive; the contact-layout switch
        // below runs either way.
        if (activeByCardDialog != null && activeByCardDialog.getActivity() != null && !activeByCardDialog.getActivity().isFinishing()) {
            if (language == 0) {
                if (activeByCardDialogBinding != null) {
                    activeByCardDialogBinding.idTxtTitleUnlock.setText("MÃ KÍCH HOẠT");
                    activeByCardDialogBinding.code.setHint("Nhập mã kích hoạt");
                    activeByCardDialogBinding.idTitleActiveByCard.setText("Vui lòng để lại thông tin liên hệ để\nPelvedor hỗ trợ bạn mở khóa nội dung.");
                    activeByCardDialogBinding.idEdtSdt.setHint("Số điện thoại");
                    activeByCardDialogBinding.idTvUnlock.setText("GỬI");
                    if (context != null) {
                        activeByCardDialogBinding.idActive.setText(context.getString(R.string.txt_active_vn));

                    }
                }
            } else if (language == 1) {
                if (activeByCardDialogBinding != null) {
                    if (!TextUtils.isEmpty(Global.packageName) && Global.packageName.equalsIgnoreCase("com.pelvedor.android.smartkids2017")) {
                        activeByCardDialogBinding.idTxtTitleUnlock.setText("MÃ KÍCH HOẠT");
                        activeByCardDialogBinding.code.setHint("Nhập mã kích hoạt");
                        activeByCardDialogBinding.idTitleActiveByCard.setText("Vui lòng để lại thông tin liên hệ để\nPelvedor hỗ trợ bạn mở khóa nội dung.");
                        activeByCardDialogBinding.idEdtSdt.setHint("Số điện thoại");
                        activeByCardDialogBinding.idTvUnlock.setText("GỬI");
                        if (context != null) {
                            activeByCardDialogBinding.idActive.setText(context.getString(R.string.txt_active_vn));

                        }
                    } else {
                        activeByCardDialogBinding.idTxtTitleUnlock.setText("UNLOCK BY PELVEDOR CARD");
                        activeByCardDialogBinding.code.setHint("Fill Pelvedor card number");
                        activeByCardDialogBinding.idTitleActiveByCard.setText("Please leave contact information for\nPelvedor supports you to unlock content.");
                        activeByCardDialogBinding.idEdtSdt.setHint("Phone number");
                        activeByCardDialogBinding.idTvUnlock.setText("SEND");
                        if (context != null) {
                            activeByCardDialogBinding.idActive.setText(context.getString(R.string.txt_active_en));
                        }

                    }
                }
            }
        }

        // The contact layout hides the activation background and the elephant and shows the rabbit
        // and the contact area. The title then changes to the contact wording, following the same
        // language and package rule as above.
        if (isRegisterDeviceFailed) {
            if (activeByCardDialogBinding != null) {
                activeByCardDialogBinding.bgrActive.setVisibility(View.GONE);
                activeByCardDialogBinding.elephant.setVisibility(View.GONE);
                activeByCardDialogBinding.rabbit.setVisibility(View.VISIBLE);
                activeByCardDialogBinding.bgrContact.setVisibility(View.VISIBLE);
                if (language == 0) {
                    activeByCardDialogBinding.idTxtTitleUnlock.setText("LIÊN HỆ");
                } else if (language == 1) {
                    if (!TextUtils.isEmpty(Global.packageName) && Global.packageName.equalsIgnoreCase("com.pelvedor.android.smartkids2017")) {
                        activeByCardDialogBinding.idTxtTitleUnlock.setText("LIÊN HỆ");
                    } else {
                        activeByCardDialogBinding.idTxtTitleUnlock.setText("CONTACT");
                    }
                }
            }
        }

        // The preference is read now and captured by the Runnable. new Handler() binds to the
        // calling thread's Looper, so this method must run on a thread that has one, such as the
        // main thread.
        String phoneNumber = Utils.getSharedPreferences(context).getString("parents_phonenumber", "");
        // The text is set after 1000 ms, and only when a number was saved; an empty preference
        // leaves the field as it is.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    activeByCardDialogBinding.idEdtSdt.setText(phoneNumber);
                }
            }
        }, 1000);

    }

    /**
     * Runs three guards in order: a network connection, a non-empty code, and a logged-in
     * MainActivity.userInfo. The request is sent only when all three pass. A missing user fails
     * silently, with no toast.
     */
    private void activeByCard() {
        int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);
        if (context == null || !NetworkController.isNetworkConnected(context)) {
            if (context != null) {
                if (language == 0) {
                    Toast.makeText(context, context.getString(R.string.msg_no_internet_vn), Toast.LENGTH_SHORT).show();
                } else if (language == 1) {
                    Toast.makeText(context, context.getString(R.string.msg_no_internet_en), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (TextUtils.isEmpty(code.get())) {
                if (context != null) {
                    if (language == 0) {
                        Toast.makeText(context, context.getString(R.string.empty_code_vn), Toast.LENGTH_SHORT).show();
                    } else if (language == 1) {
                        Toast.makeText(context, context.getString(R.string.empty_code_en), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // notifyChange refreshes all bound properties, because isShowProgressBar has no
                // per-field notification. Without a logged-in user no request is sent, so the
                // progress bar is not shown.
                if (MainActivity.userInfo != null) {
                    isShowProgressBar = true;
                    notifyChange();
                    callApiActiveByCardWhenLogin();
                }
            }
        }
    }

    /**
     * Sends the code with the package name (or "" when there is no context) and the user's secret
     * key. Both callback paths clear the progress bar first, so it is hidden whatever the outcome.
     */
    private void callApiActiveByCardWhenLogin() {
        if (Utils.isNetworkConnected(context)) {
            Callback callback = new Callback<ResponseActiveByCard>() {
                @Override
                public void onResponse(Call<ResponseActiveByCard> call, Response<ResponseActiveByCard> response) {
                    isShowProgressBar = false;
                    notifyChange();
                    //check token expired
                    if (response != null && response.body() != null && response.body().getStatus() == -2) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).tokenExpired();
                        }
                    } else {
                        if (response != null && response.body() != null) {
                            analyticResponseActiveByCard(response, true);
                        } else {
                            errorGetData(null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseActiveByCard> call, Throwable t) {
                    isShowProgressBar = false;
                    notifyChange();
                    errorGetData(t);
                }
            };
            // code.get() is non-empty here because activeByCard checked it. The secret key comes
            // from the userInfo that activeByCard required to be non-null.
            String activeByCodeValue = code.get().toString();
            UserController.activeByCardWhenLogin(callback, activeByCodeValue, context != null ? context.getPackageName() : "", MainActivity.userInfo.getSecretKey());
        }
    }


    /**
     * On every text change the whole current text is copied into edtPhoneNumber, so the field
     * always holds the full input and never a partial edit.
     */
    public TextWatcher phoneNumberWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtPhoneNumber != null) {
                    edtPhoneNumber.set(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Works the same way as phoneNumberWatcher, but keeps the activation code field in step with
     * its input.
     */
    public TextWatcher codeWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (code != null) {
                    code.set(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Repeats the no-context/no-network, empty and pattern checks, but not the length and prefix
     * checks from onClick. On success it shows the progress bar and passes the number to
     * showVNPay. Nothing in this method clears the progress bar again.
     */
    private void addOrder() {
        int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);
        if (context == null || !NetworkController.isNetworkConnected(context)) {
            if (context != null) {
                if (language == 0) {
                    Toast.makeText(context, context.getString(R.string.msg_no_internet_vn), Toast.LENGTH_SHORT).show();
                } else if (language == 1) {
                    Toast.makeText(context, context.getString(R.string.msg_no_internet_en), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (edtPhoneNumber == null || TextUtils.isEmpty(edtPhoneNumber.get())) {
                if (context != null) {
                    if (language == 0) {
                        Toast.makeText(context, context.getString(R.string.empty_phone_number_vn), Toast.LENGTH_SHORT).show();
                    } else if (language == 1) {
                        Toast.makeText(context, context.getString(R.string.empty_phone_number_en), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (!isValidPhoneNumber(edtPhoneNumber.get())) {
                if (context != null) {
                    if (language == 0) {
                        Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();
                    } else if (language == 1) {
                        Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                isShowProgressBar = true;
                notifyChange();
                if (activeByCardDialog != null) {
                    // The number reaching this line is already non-empty, so the "" fallback is
                    // not reached from this path.
                    activeByCardDialog.showVNPay((edtPhoneNumber != null && !TextUtils.isEmpty(edtPhoneNumber.get())) ? edtPhoneNumber.get().toString() : "");
                }
            }
        }
    }

    /**
     * Returns false for null or empty input. Otherwise matches() requires the whole sequence to
     * fit the email pattern, not just a part of it.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Returns false for null or empty input. Otherwise the whole sequence must fit Patterns.PHONE.
     * For example, "0912345678" and "+84 912 345 678" both return true.
     */
    public static final boolean isValidPhoneNumber(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Treats the status string "1" (case-insensitive) as success: it shows a toast and dismisses
     * the dialog. Any other status shows the server's error text when present, otherwise the
     * generic message. A null body or any thrown exception ends in errorGetData.
     */
    private void analyticResponse(Response<ResponseAPI> response) {
        try {
            int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);
            ResponseAPI responseAPI = response.body();
            if (responseAPI != null) {
                if (!TextUtils.isEmpty(responseAPI.getStatus()) && responseAPI.getStatus().equalsIgnoreCase("1")) {
                    if (context != null) {
                        if (language == 0) {
                            Toast.makeText(context, context.getString(R.string.add_order_successful_vn), Toast.LENGTH_SHORT).show();
                        } else if (language == 1) {
                            Toast.makeText(context, context.getString(R.string.add_order_successful_en), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (activeByCardDialog != null) {
                        activeByCardDialog.dismissAllowingStateLoss();
                    }

                } else if (context != null) {
                    if (!TextUtils.isEmpty(responseAPI.getError())) {
                        Toast.makeText(context, responseAPI.getError(), Toast.LENGTH_SHORT).show();
                    } else if (language == 0) {
                        Toast.makeText(context, context.getString(R.string.message_error_vn), Toast.LENGTH_SHORT).show();
                    } else if (language == 1) {
                        Toast.makeText(context, context.getString(R.string.message_error_en), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                errorGetData(null);
            }
        } catch (Exception e) {
            Log.i(ActiveByCardViewModel.class.getSimpleName(), "error Exception getListCusOrder: " + e.getMessage());
            errorGetData(null);
        }
    }

    /**
     * Status 1 counts as success: it shows a toast, asks MainActivity to refresh the user with
     * true and isLoginNewAation, and dismisses the dialog. All three steps are reached only when
     * the context is non-null.
     */
    private void analyticResponseActiveByCard(Response<ResponseActiveByCard> response, boolean isLoginNewAation) {
        try {
            int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);
            ResponseActiveByCard responseActiveCard = response.body();
            if (responseActiveCard != null) {
                if (responseActiveCard.getStatus() == 1) {
                    if (context != null) {
                        if (language == 0) {
                            Toast.makeText(context, context.getString(R.string.active_by_card_successful_vn), Toast.LENGTH_SHORT).show();
                        } else if (language == 1) {
                            Toast.makeText(context, context.getString(R.string.active_by_card_successful_en), Toast.LENGTH_SHORT).show();
                        }
                        if (activeByCardDialog != null && activeByCardDialog.getActivity() != null && ((MainActivity) activeByCardDialog.getActivity()).getInstance().get() != null) {
                            ((MainActivity) ((MainActivity) activeByCardDialog.getActivity()).getInstance().get()).updateUserAfterActiveByCard(true, isLoginNewAation);
                        }
                        if (activeByCardDialog != null) {
                            activeByCardDialog.dismissAllowingStateLoss();
                        }

                    }

                } else if (context != null) {
                    // Failure with a server message: language 0 shows the message text as it is.
                    // Language 1 maps the error code to a local string instead, and shows nothing
                    // if the code is empty.
                    if (responseActiveCard.getError() != null && !TextUtils.isEmpty(responseActiveCard.getError().getMessage())) {
                        if (language == 0) {
                            Toast.makeText(context, responseActiveCard.getError().getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (language == 1) {
                            if (!TextUtils.isEmpty(responseActiveCard.getError().getCode())) {
                                // map server error codes to localized English messages
                                switch (responseActiveCard.getError().getCode()) {
                                    case "093":
                                        Toast.makeText(context, context.getString(R.string.activebycard_error_093), Toast.LENGTH_SHORT).show();
                                        break;
                                    case "094":
                                        Toast.makeText(context, context.getString(R.string.activebycard_error_094), Toast.LENGTH_SHORT).show();
                                        break;
                                    case "095":
                                        Toast.makeText(context, context.getString(R.string.activebycard_error_095), Toast.LENGTH_SHORT).show();
                                        break;
                                    case "100":
                                        Toast.makeText(context, context.getString(R.string.activebycard_error_100), Toast.LENGTH_SHORT).show();
                                        break;
                                    case "096":
                                        Toast.makeText(context, context.getString(R.string.activebycard_error_096), Toast.LENGTH_SHORT).show();
                                        break;
                                    case "097":
                                        Toast.makeText(context, context.getString(R.string.activebycard_error_097), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Toast.makeText(context, context.getString(R.string.message_error_en), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }

                    } else if (language == 0) {
                        Toast.makeText(context, context.getString(R.string.message_error_vn), Toast.LENGTH_SHORT).show();
                    } else if (language == 1) {
                        Toast.makeText(context, context.getString(R.string.message_error_en), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                errorGetData(null);
            }
        } catch (Exception e) {
            Log.i(ActiveByCardViewModel.class.getSimpleName(), "error Exception getListCusOrder: " + e.getMessage());
            errorGetData(null);
        }
    }


    /**
     * Shared fallback for failed calls and unreadable responses. The Throwable is logged only when
     * one is given. The toast follows the language preference, and no toast appears when the
     * context is null or the language is neither 0 nor 1.
     */
    private void errorGetData(Throwable t) {
        if (t != null) {
            Log.e(ActiveByCardViewModel.class.getSimpleName(), "=======> error while add order: " + t.getMessage());
        }
        if (context != null) {
            int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);
            if (language == 0) {
                Toast.makeText(context, context.getString(R.string.message_error_vn), Toast.LENGTH_SHORT).show();
            } else if (language == 1) {
                Toast.makeText(context, context.getString(R.string.message_error_en), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
