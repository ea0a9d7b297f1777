/*
 * Runs a two-step phone login dialog in which one text field first takes the phone number and
 * then, after showTypeOtp, the OTP code, with a 61-second countdown before the resend link
 * appears. onCreateView builds a LoginViewModel from the activity, this dialog and the layout
 * binding, and the layout binds to it. showTypeOtp and backFromOtpView switch between the steps,
 * and isTypeOTP records the current step for the back key. typeLogin and isLoginAfterFinishVnpay
 * are set before the dialog is shown and decide which titles and close controls appear. On
 * dismissal the view model's results go to the IDismissLoginDialog delegate.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.databinding.LayoutLoginBinding;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissLoginDialog;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.LoginViewModel;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.lang.ref.SoftReference;

public class LoginDialog extends DialogFragment {

    private String phone;
    private LoginViewModel loginViewModel;
    private LayoutLoginBinding layoutLoginBinding;
    private IDismissLoginDialog iDismissLoginDialog;
    private String countryFollowIP;
    private int typeLogin = 0;  // 0: normal; 1, 2: hide close button and title, show login title
    /**
     * When true, the dialog shows an activation message, prefills the number from PHONE_VNPAY, and
     * the back key never closes it.
     */
    private boolean isLoginAfterFinishVnpay;
    private boolean isActivedOldVersion;
    private Context context;
    /**
     * True while the field holds the OTP; the back key reads it to step back to phone entry
     * instead of leaving.
     */
    private boolean isTypeOTP = false;

    /**
     * Holds the one running countdown; every path that starts, leaves or ends the OTP step cancels
     * it and sets it to null first.
     */
    private DecreaseTimeCountDownTimer decreaseTimeCountDownTimer;

    public LoginDialog() {
        isLoginAfterFinishVnpay = false;
        isActivedOldVersion = false;
    }

    /**
     * newInstance sets context here. A dialog built with the public no-arg constructor takes its
     * context in onCreate, before showTypeOtp, backFromOtpView and the preference reads in initUI
     * use it.
     */
    private LoginDialog(Context context) {
        isLoginAfterFinishVnpay = false;
        isActivedOldVersion = false;
        this.context = context;
    }

    public boolean isLoginAfterFinishVnpay() {
        return isLoginAfterFinishVnpay;
    }

    public static LoginDialog newInstance(Context context) {
        return new LoginDialog(context);
    }

    public void setLoginAfterFinishVnpay(boolean loginAfterFinishVnpay) {
        isLoginAfterFinishVnpay = loginAfterFinishVnpay;
    }

    public void setActivedOldVersion(boolean activedOldVersion) {
        isActivedOldVersion = activedOldVersion;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialogLogin = super.onCreateDialog(savedInstanceState);
        dialogLogin.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        dialogLogin.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled. With typeLogin 0 and the Vnpay flag
                // off, back during OTP returns to phone entry and is consumed, and back at phone
                // entry returns false, so the dialog closes as usual. In every other mode back is
                // consumed, so it never closes the dialog, though it still steps back from OTP.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if (typeLogin == 0 && !isLoginAfterFinishVnpay) {
                        if (isTypeOTP) {
                            backFromOtpView();
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        if (isTypeOTP) {
                            backFromOtpView();
                        }
                        // back key stays disabled
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });
        // Requested here, before DialogFragment gives the dialog its content view, because
        // requestFeature must come before content is added.
        dialogLogin.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialogLogin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (context == null) {
            context = getActivity().getApplicationContext();
        }
        // Kept across configuration changes, so typeLogin, the delegate and the flags set before
        // show survive recreation.
        setRetainInstance(true);
    }

    public void setDelegate(IDismissLoginDialog iDismissLoginDialog) {
        this.iDismissLoginDialog = iDismissLoginDialog;
    }

    public void setTypeLogin(int typeLogin) {
        this.typeLogin = typeLogin;
    }

    public void setCountryFollowIP(String countryFollowIP) {
        this.countryFollowIP = countryFollowIP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutLoginBinding = DataBindingUtil.inflate(inflater, R.layout.layout_login, container, false);
        // The view model is rebuilt each time the view is created, with this dialog and the fresh
        // binding.
        loginViewModel = new LoginViewModel(getActivity(), this, layoutLoginBinding);
        layoutLoginBinding.setViewmodel(loginViewModel);
        return layoutLoginBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        // ORs in the underline flag so the resend link keeps its other paint flags.
        layoutLoginBinding.idResendOtp.setPaintFlags(layoutLoginBinding.idResendOtp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Types 1 and 2 swap the close button and plain title for the login title; the Vnpay
        // branch below hides the same controls and sets that title's text whatever typeLogin is.
        if (typeLogin == 1 || typeLogin == 2) {
            layoutLoginBinding.btnClose.setVisibility(View.GONE);
            layoutLoginBinding.title.setVisibility(View.GONE);
            layoutLoginBinding.titleLogin.setVisibility(View.VISIBLE);
        }
        if (isLoginAfterFinishVnpay) {
            layoutLoginBinding.titleLogin.setText(getString(R.string.msg_active_by_phone));
            layoutLoginBinding.titleLogin.setVisibility(View.VISIBLE);
            // Moves the OTP caption 40dp down, below the activation message that is now visible.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutLoginBinding.idTvOtp.getLayoutParams();
            layoutParams.topMargin = Utils.convertDpToPixel(40f, getContext());
            layoutLoginBinding.idTvOtp.setLayoutParams(layoutParams);

            layoutLoginBinding.title.setVisibility(View.GONE);
            layoutLoginBinding.btnClose.setVisibility(View.GONE);

            //fill phone number after Vnpay if possible
            SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
            // The normal path reads parents_phonenumber instead; both keys default to empty, which
            // fillPhoneNumber skips.
            String phoneNumberFromVNPAY = sharedPreferences.getString("PHONE_VNPAY", "");
            fillPhoneNumber(phoneNumberFromVNPAY);
        } else {
            //fill phone number if possible
            SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
            String phoneNumber = sharedPreferences.getString("parents_phonenumber", "");
            fillPhoneNumber(phoneNumber);
        }

        //hide phone login for other countries
        if (!TextUtils.isEmpty(countryFollowIP) && !countryFollowIP.equalsIgnoreCase("vn")) {
            layoutLoginBinding.bgrLoginPhone.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutLoginBinding.bgrLoginPhone.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutLoginBinding.bgrLoginPhone.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams width = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            width.addRule(RelativeLayout.CENTER_HORIZONTAL);
            width.topMargin = Utils.convertDpToPixel(50f, getContext());
            layoutLoginBinding.loginBgr.setLayoutParams(width);
        }
    }

    private void fillPhoneNumber(final String phoneNumber) {
        // The Handler runs on the calling thread's looper, and 500 ms later it writes the number
        // and puts the cursor after the last digit; a 10-digit number gets selection 10.
        if (!TextUtils.isEmpty(phoneNumber)) {
            //Using Handler to delay filling the phone number
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutLoginBinding.idEdtSdt.setText(phoneNumber);
                    layoutLoginBinding.idEdtSdt.setSelection(phoneNumber.length());
                }
            }, 500);
        }
    }

    public void showTypeOtp(String Phone) {
        // Turns the phone field into the OTP field: it is cleared and given the OTP hint, the
        // number passed in is kept in phone and shown in the login title, and btnLoginFb moves to
        // 10dp. A second call cancels the old countdown, so only one timer runs and it starts
        // again from 00:61.
        isTypeOTP = true;

        layoutLoginBinding.title.setVisibility(View.VISIBLE);
        layoutLoginBinding.btnConfirm.setVisibility(View.VISIBLE);
        layoutLoginBinding.idIconPhone.setVisibility(View.INVISIBLE);
        layoutLoginBinding.bgrResendOtp.setVisibility(View.VISIBLE);
        this.phone = Phone;
        layoutLoginBinding.idEdtSdt.setText("");
        layoutLoginBinding.idTvOtp.setVisibility(View.GONE);//hide title OTP
        layoutLoginBinding.bgrOr.setVisibility(View.GONE);//hide title OR
        layoutLoginBinding.idEdtSdt.setHint(getString(R.string.title_type_otp));
        layoutLoginBinding.title.setText(getString(R.string.title_type_otp));
        layoutLoginBinding.titleLogin.setText(context.getResources().getString(R.string.msg_type_otp, Phone));
        layoutLoginBinding.titleLogin.setVisibility(View.VISIBLE);

        layoutLoginBinding.btnBack.setVisibility(View.VISIBLE);
        layoutLoginBinding.tvNotReceivedOtp.setVisibility(View.VISIBLE);
        layoutLoginBinding.btnLoginFb.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutLoginBinding.btnLoginFb.getLayoutParams();
        layoutParams.topMargin = Utils.convertDpToPixel(10f, context);
        layoutLoginBinding.btnLoginFb.setLayoutParams(layoutParams);

        // 00:61 shows only until the first tick, which CountDownTimer fires at start and which
        // displays 00:60.
        layoutLoginBinding.tvTime.setText("00:61");
        if (decreaseTimeCountDownTimer != null) {
            decreaseTimeCountDownTimer.cancel();
            decreaseTimeCountDownTimer = null;
        }
        decreaseTimeCountDownTimer = new DecreaseTimeCountDownTimer(61 * 1000, 1000, layoutLoginBinding.tvTime);
        decreaseTimeCountDownTimer.start();
        layoutLoginBinding.tvTime.setVisibility(View.VISIBLE);
        layoutLoginBinding.idResendOtp.setVisibility(View.GONE);
    }

    public void backFromOtpView() {
        // Restores phone entry. In the normal mode the field is cleared and the Or divider,
        // btnLoginFb and login title come back. After Vnpay the activation message stays, and the
        // divider, btnLoginFb and plain title are hidden. In both modes btnLoginFb goes back to
        // 30dp and the countdown stops.
        isTypeOTP = false;

        layoutLoginBinding.bgrResendOtp.setVisibility(View.GONE);
        layoutLoginBinding.btnConfirm.setVisibility(View.GONE);
        layoutLoginBinding.btnBack.setVisibility(View.GONE);
        layoutLoginBinding.tvNotReceivedOtp.setVisibility(View.GONE);
        layoutLoginBinding.idTvOtp.setVisibility(View.VISIBLE);
        layoutLoginBinding.idIconPhone.setVisibility(View.VISIBLE);
        layoutLoginBinding.idEdtSdt.setHint(getString(R.string.hint_phone));
        if (!isLoginAfterFinishVnpay) {
            layoutLoginBinding.titleLogin.setVisibility(View.GONE);
            layoutLoginBinding.idEdtSdt.setText("");
            layoutLoginBinding.bgrOr.setVisibility(View.VISIBLE);
            layoutLoginBinding.btnLoginFb.setVisibility(View.VISIBLE);
            layoutLoginBinding.title.setText(getString(R.string.title_login));
        } else {
            layoutLoginBinding.titleLogin.setText(R.string.msg_active_by_phone);
            layoutLoginBinding.bgrOr.setVisibility(View.GONE);//hide title OR
            layoutLoginBinding.btnLoginFb.setVisibility(View.GONE);
            layoutLoginBinding.title.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutLoginBinding.btnLoginFb.getLayoutParams();
        layoutParams.topMargin = Utils.convertDpToPixel(30f, context);
        layoutLoginBinding.btnLoginFb.setLayoutParams(layoutParams);
        if (decreaseTimeCountDownTimer != null) {
            decreaseTimeCountDownTimer.cancel();
            decreaseTimeCountDownTimer = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling first keeps onFinish from touching the binding after dismissal. The delegate
        // then gets the view model's click flag, Firebase phone, token and model data, together
        // with both flags.
        if (decreaseTimeCountDownTimer != null) {
            decreaseTimeCountDownTimer.cancel();
            decreaseTimeCountDownTimer = null;
        }

        if (iDismissLoginDialog != null) {
            iDismissLoginDialog.onDismissLoginDialog(loginViewModel.isClickLogin(), loginViewModel.getPhoneFirebase(),
                    loginViewModel.getIdToken(), isLoginAfterFinishVnpay, isActivedOldVersion, loginViewModel.getModelData());
        }
    }

    /**
     * Non-static so that onFinish can reach the dialog's binding and getString; the TextView it
     * counts on is held only softly.
     */
    private class DecreaseTimeCountDownTimer extends CountDownTimer {
        private SoftReference<TextView> textViewSoftReference;
        /**
         * Seconds shown on the label. Each tick lowers it before display, so 61 s at 1 s steps
         * shows 00:60 first, then 00:59, and so on. Values below ten get a leading zero, so 7
         * shows as 00:07.
         */
        int index = 61;

        public DecreaseTimeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textViewSoftReference = new SoftReference<>(textView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            index--;
            if (textViewSoftReference != null) {
                TextView textView = textViewSoftReference.get();
                if (textView != null) {
                    String text = index + "";
                    textView.setText("00:" + (index < 10 ? "0" + index : text));
                }
            }
        }

        @Override
        public void onFinish() {
            // Replaces the counter with the resend text, then hides the counter and shows the
            // resend link in its place.
            TextView textView = textViewSoftReference.get();
            if (textView != null) {
                textView.setText(getString(R.string.txt_resend_otp));
            }
            layoutLoginBinding.tvTime.setVisibility(View.GONE);
            layoutLoginBinding.idResendOtp.setVisibility(View.VISIBLE);
        }
    }

}
