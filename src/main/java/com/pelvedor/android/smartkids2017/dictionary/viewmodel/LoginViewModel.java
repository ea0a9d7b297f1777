/*
 * Backs the login dialog's layout through data binding: it checks what the user types, asks the
 * backend through UserController for an OTP, then logs in by phone and passes each outcome back to
 * the LoginDialog (showTypeOtp, backFromOtpView, dismissAllowingStateLoss). One observable text
 * field, filled by phoneNumberWatcher, holds the phone number when id_tv_otp is pressed and is
 * read as the code when btn_confirm is pressed. The number that id_tv_otp accepts is kept in
 * phone, so that button must succeed before btn_confirm or id_resend_otp can send a real number. A
 * separate Firebase phone-auth path keeps its own state (verification id, resend token, ID token,
 * Firebase phone), which is filled by callbacks built in the constructor. Backend calls show and
 * hide the spinner by setting isShowProgressBar and calling notifyChange.
 */
package com.pelvedor.android.smartkids2017.dictionary.viewmodel;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.minotro.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.databinding.LayoutLoginBinding;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LoginDialog;
import com.pelvedor.android.smartkids2017.dictionary.model.GetOTPResult;
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.utils.UserController;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginViewModel extends BaseObservable {
    /**
     * Login result from the backend; it stays null until loginByPhoneV2 receives data, and it is
     * set just before the dialog is dismissed.
     */
    private LoginResult.UserData modelData;
    private LoginDialog loginDialog;
    private Activity context;
    /**
     * The Facebook button sets this to true just before dismissing the dialog, so code that reads
     * isClickLogin after the dismissal sees true.
     */
    private boolean isClickLogin = false;
    private boolean isLoginFacebookAfterFinishVnpay = false;
    /**
     * Shared text field for both the phone number and the six-digit code; it starts as an empty
     * string, not null.
     */
    private ObservableField<String> edtPhoneNumber = new ObservableField<>("");

    private LayoutLoginBinding layoutLoginBinding;

    /**
     * Bound spinner flag; every change to it is followed by notifyChange, which refreshes all
     * bound properties.
     */
    private boolean isShowProgressBar = false;

    private FirebaseAuth mAuth;
    /**
     * The resend token and the verification id come from onCodeSent and stay null until Firebase
     * has sent a code.
     */
    PhoneAuthProvider.ForceResendingToken mResendToken;
    String mVerificationId;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack;
    /**
     * Phone number as accepted by id_tv_otp with its leading zero removed, e.g. "912345678"; null
     * before the first accepted number.
     */
    private String phone;
    /**
     * ID token and phone number of the Firebase user, set by signInWithPhoneAuthCredential on
     * success.
     */
    private String idToken;
    private String phoneFirebase;

    public LoginViewModel(Activity context, LoginDialog loginDialog, LayoutLoginBinding layoutLoginBinding) {
        this.loginDialog = loginDialog;
        this.layoutLoginBinding = layoutLoginBinding;

        this.context = context;
        mAuth = FirebaseAuth.getInstance();
        // Callbacks for Firebase phone verification, used by resendVerificationCode;
        // auto-completion is only logged, while failure and code-sent both clear the spinner.
        mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d("TAG", "onVerificationCompleted:" + credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("TAG", "onVerificationFailed", e);

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                }
                // Whatever the exception type, the user sees the same fail_otp message and the
                // spinner is cleared.
                Toast.makeText(context, context.getString(R.string.fail_otp), Toast.LENGTH_SHORT).show();
                isShowProgressBar = false;
                notifyChange();
            }

            @Override
            public void onCodeSent(@NonNull String verificationId,
                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                Log.d("TAG", "onCodeSent:" + verificationId);
                isShowProgressBar = false;
                notifyChange();
                // Saved so that a later resend can pass the token and a credential can be built
                // from the verification id.
                mVerificationId = verificationId;
                mResendToken = token;
                if (loginDialog != null && edtPhoneNumber != null) {
                    // Opens the code-entry view with the stored phone value, not the raw typed
                    // text.
                    loginDialog.showTypeOtp(phone);
                }
            }
        };

    }

    public LoginResult.UserData getModelData() {
        return modelData;
    }

    public String getPhone() {
        return phone;
    }

    public PhoneAuthProvider.ForceResendingToken getmResendToken() {
        return mResendToken;
    }

    public boolean isShowProgressBar() {
        return isShowProgressBar;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getPhoneFirebase() {
        return phoneFirebase;
    }

    public void resendVerificationCode(String phoneNumber,
                                       PhoneAuthProvider.ForceResendingToken token) {
        // Asks Firebase to send a new code with a 60-second timeout, passing the token saved in
        // onCodeSent; the outcome comes back through mCallBack, which is bound to the activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                context,               // Activity (for callback binding)
                mCallBack,         // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks
    }

    public ObservableField<String> getEdtPhoneNumber() {
        return edtPhoneNumber;
    }

    public boolean isClickLogin() {
        return isClickLogin;
    }

    public void setClickLogin(boolean clickLogin) {
        isClickLogin = clickLogin;
    }

    public void onClick(View view) {
        // The click sound plays only when the "read_sound" preference is on (default true) and the
        // dialog's activity, cast to MainActivity, still holds a live instance; this runs before
        // every button action, including unknown ids.
        boolean isReadSound = Utils.getSharedPreferences(context).getBoolean("read_sound", true);
        if (loginDialog != null && loginDialog.getActivity() != null && ((MainActivity) loginDialog.getActivity()).getInstance() != null
                && isReadSound && ((MainActivity) loginDialog.getActivity()).getInstance().get() != null) {
            ((MainActivity) loginDialog.getActivity()).getInstance().get().playSoundClick();
        }
        switch (view.getId()) {
            case R.id.btn_back:
                if (loginDialog != null) {
                    loginDialog.backFromOtpView();
                }
                break;
            case R.id.btn_close:
                if (loginDialog != null) {
                    loginDialog.dismissAllowingStateLoss();
                }
                break;
            case R.id.btn_confirm:
                // The code must be exactly six characters: "12345" shows wrong_otp, an empty field
                // shows not_otp, and only six-character input starts the login.
                if (edtPhoneNumber != null && !TextUtils.isEmpty(edtPhoneNumber.get())) {
                    if (edtPhoneNumber.get().length() != 6) {
                        Toast.makeText(context, context.getString(R.string.wrong_otp), Toast.LENGTH_SHORT).show();
                    } else {
                        // The spinner is shown here; loginByPhoneV2 clears it on the no-network,
                        // response and failure paths.
                        isShowProgressBar = true;
                        notifyChange();
                        loginByPhoneV2();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.not_otp), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_login_fb:
                Bundle bFb = new Bundle();
                bFb.putString("show_from", "trang đăng nhập");
                Utils.logEvent_v2((MainActivity) loginDialog.getActivity(), "Tap_on_Facebook_Login", bFb);
                if (loginDialog != null) {
                    // The flag is set before dismissing, so it is already true by the time the
                    // dismissal is handled.
                    isClickLogin = true;
                    loginDialog.dismissAllowingStateLoss();
                }

                break;
            case R.id.id_tv_otp:
                // The language preference picks the message: 0 uses the _vn string, 1 uses the _en
                // string, and any other value shows no toast for these checks.
                int languageStyle = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);
                if (edtPhoneNumber != null && !TextUtils.isEmpty(edtPhoneNumber.get())) {
                    // Patterns.PHONE is a loose match, so this screens out only text that is
                    // plainly not a phone number; the exact length is checked below.
                    if (!isValidPhoneNumber(edtPhoneNumber.get())) {
                        if (context != null) {
                            if (languageStyle == 0) {
                                Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();
                            } else if (languageStyle == 1) {
                                Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();
                            }
                        }
                        return;
                    }
                    // When the dialog's isLoginAfterFinishVnpay is true, the typed number must
                    // equal the saved "PHONE_VNPAY" string character for character, and a missing
                    // saved number blocks the request.
                    if (loginDialog != null && loginDialog.isLoginAfterFinishVnpay()) {
                        String phone = Utils.getSharedPreferences(context).getString("PHONE_VNPAY", "");
                        if (TextUtils.isEmpty(phone)) {
                            Toast.makeText(context, context.getString(R.string.no_phone_vnpay), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!phone.equals(edtPhoneNumber.get())) {
                                Toast.makeText(context, context.getString(R.string.wrong_phone_vnpay), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    // Exactly ten characters are required, e.g. "0912345678".
                    if (edtPhoneNumber.get().length() != 10) {

                        if (languageStyle == 0) {
                            Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();
                        } else if (languageStyle == 1) {
                            Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The first three characters must appear in the configured phoneVerify
                        // string; for "0912345678" the prefix is "091". A blank phoneVerify
                        // rejects every number, while a null config skips this check.
                        String phone = edtPhoneNumber.get().substring(0, 3);
                        if (PpclinkAds.getConfig() != null && TextUtils.isEmpty(PpclinkAds.getConfig().getPhoneVerify()) ||
                                PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getPhoneVerify()) && !PpclinkAds.getConfig().getPhoneVerify().contains(phone)
                        ) {
                            Toast.makeText(context, context.getString(R.string.invalidate_phone_number), Toast.LENGTH_SHORT).show();
                        } else {

                            phone = edtPhoneNumber.get();
                            String newPhone = phone;
                            // A leading zero is dropped before sending, so "0912345678" becomes
                            // "912345678"; that form is stored in phone and reused by resend and
                            // login.
                            if (phone.startsWith("0")) {
                                newPhone = phone.replaceFirst("0", "");
                            }
                            this.phone = String.copyValueOf(newPhone.toCharArray());
                            getOTP(newPhone);
                        }
                    }
                } else {
                    if (context != null) {
                        if (languageStyle == 0) {
                            Toast.makeText(context, context.getString(R.string.empty_phone_number_vn), Toast.LENGTH_SHORT).show();
                        } else if (languageStyle == 1) {
                            Toast.makeText(context, context.getString(R.string.empty_phone_number_en), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.id_resend_otp:
                // Resends to the number last accepted by id_tv_otp; if no number has been accepted
                // yet, phone is null.
                getOTP(phone);
                break;
        }
    }

    /**
     * Requests an OTP from the backend for the given number. With no network it returns silently,
     * with no message and without touching the spinner.
     */
    private void getOTP(String phone) {
        if (!Utils.isNetworkConnected(context)) {
            return;
        }
        showProgress();
        UserController.getOTP(new Callback<GetOTPResult>() {
            @Override
            public void onResponse(Call<GetOTPResult> call, Response<GetOTPResult> response) {
                dismissProgress();
                if (response != null && response.body() != null) {
                    GetOTPResult result = response.body();
                    // A status of -2 calls MainActivity.tokenExpired and stops here, with no
                    // message.
                    if (response.body().getStatus() == -2) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).tokenExpired();
                        }

                        return;
                    }
                    // On success the code-entry view opens, and on an error its message is shown;
                    // a null body only clears the spinner.
                    if (result.isData()) {
                        if (loginDialog != null && edtPhoneNumber != null) {
                            loginDialog.showTypeOtp(phone);
                        }
                    } else if (result.getError() != null) {
                        Toast.makeText(context, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetOTPResult> call, Throwable t) {
                dismissProgress();
                Toast.makeText(context, context.getString(R.string.msg_error_call_api), Toast.LENGTH_SHORT).show();
            }
        }, phone);
    }

    /**
     * Sends the stored phone together with the typed OTP, the ANDROID_ID and a string like
     * "Android 13;Pixel 7". With no network it clears the spinner that onClick set and shows an
     * error message.
     */
    private void loginByPhoneV2() {
        if (!Utils.isNetworkConnected(context)) {
            dismissProgress();
            Toast.makeText(context, context.getString(R.string.msg_error_call_api), Toast.LENGTH_SHORT).show();
            return;
        }
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceInfo = String.format("%s %s;%s", "Android", Build.VERSION.RELEASE, Build.MODEL);
        UserController.loginByPhoneV2(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                dismissProgress();
                if (response != null && response.body() != null) {
                    LoginResult result = response.body();
                    // Data means success: it is stored for getModelData and the dialog closes.
                    if (result.getData() != null) {
                        modelData = result.getData();
                        if (loginDialog != null) {
                            loginDialog.dismissAllowingStateLoss();
                        }
                    } else if (result.getError() != null) {
                        // Error codes steer the view: "126" empties the shared field, "120" or
                        // "121" return to the phone-number view, and any error shows the server's
                        // message.
                        if (!TextUtils.isEmpty(result.getError().getCode())) {
                            if (result.getError().getCode().equalsIgnoreCase("126")) {
                                edtPhoneNumber.set("");
                            } else if (result.getError().getCode().equalsIgnoreCase("120") || result.getError().getCode().equalsIgnoreCase("121")) {
                                if (loginDialog != null) {
                                    loginDialog.backFromOtpView();
                                }
                            }
                        }
                        Toast.makeText(context, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                dismissProgress();
                Toast.makeText(context, context.getString(R.string.msg_error_call_api), Toast.LENGTH_SHORT).show();
            }
        }, phone, edtPhoneNumber.get(), android_id, deviceInfo);
    }


    /**
     * The spinner helpers call notifyChange rather than notifying a single property, so every
     * bound getter is read again.
     */
    private void showProgress() {
        isShowProgressBar = true;
        notifyChange();
    }

    private void dismissProgress() {
        isShowProgressBar = false;
        notifyChange();
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Signs in to Firebase with a phone credential; when there is no activity it only clears the
     * spinner.
     */
    private void signInWithPhoneAuthCredential(final PhoneAuthCredential credential) {
        if (context == null) {
            isShowProgressBar = false;
            notifyChange();
            return;
        }
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("TAG", "signInWithCredential:success");
                            if (task.getResult() != null) {
                                FirebaseUser user = task.getResult().getUser();
                                if (user != null) {
                                    phoneFirebase = user.getPhoneNumber();
                                    // getIdToken(true) forces a fresh token, and the spinner
                                    // clears and the dialog closes once that token arrives.
                                    user.getIdToken(true).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                                        @Override
                                        public void onSuccess(GetTokenResult getTokenResult) {
                                            isShowProgressBar = false;
                                            notifyChange();
                                            idToken = getTokenResult.getToken();
                                            if (loginDialog != null) {
                                                loginDialog.dismissAllowingStateLoss();
                                            }
                                        }
                                    });
                                }
                            }

                        } else {
                            // A failed sign-in is logged and clears the spinner, with no message
                            // to the user.
                            Log.w("TAG", "signInWithCredential:failure", task.getException());
                            isShowProgressBar = false;
                            notifyChange();
                        }
                    }
                });
    }

    /**
     * Null or empty input returns false; otherwise the whole string must match Patterns.PHONE.
     */
    public static final boolean isValidPhoneNumber(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Returns a watcher that copies the text into edtPhoneNumber after each edit; the other two
     * callbacks do nothing.
     */
    public TextWatcher phoneNumberWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtPhoneNumber != null) {
                    edtPhoneNumber.set(s.toString());
                }
            }
        };
    }

}
