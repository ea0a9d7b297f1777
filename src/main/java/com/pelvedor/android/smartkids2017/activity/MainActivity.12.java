/*
 * Drives the app's sign-in flows and a few account prompts. There are two login paths. The
 * Facebook path runs LoginManager, then onSuccess, a Graph "me" request and logInFbFromServer. The
 * phone path runs from LoginDialog through onDismissLoginDialog to loginByPhone. Both hand the
 * request to UserController along with this activity, which implements Callback<LoginResult>, so
 * onResponse and onFailure handle the result. Success ends in loginByPhoneSuccessful, which saves
 * the user to shared preferences and the static userInfo. Flag fields such as isLoginPhone,
 * isLoginAfterFinishVnpay, openVNPay and typeLogin carry state across these asynchronous steps.
 * The dialog fields are nulled on dismiss, so at most one login or user-info dialog exists at a
 * time.
 */
package com.pelvedor.android.smartkids2017.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.billing.utils.IabHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.google.gson.Gson;
import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CongratulationsDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.InfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LoginDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UserInfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PelvedorGalleryDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissActiveByCardDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissCategoryDetailDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissChooseLanguage;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissFindShadowDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissLoginDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissMakePairDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissMoreGameDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissPuzzleFunDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissSettingDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissTestGameDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissUnlockLite;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissUserInfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnClickItemDictionary;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IShowUnlockLiteDialogFindShadow;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IShowUnlockLiteDialogPuzzleFun;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkids2017.dictionary.model.IPModel;
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.dictionary.model.SimpleResult;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.utils.Constants;
import com.pelvedor.android.smartkids2017.utils.UserController;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter,
        View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity,
        IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog,
        IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage, IDismissActiveByCardDialog,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, IDismissLoginDialog,
        Callback<LoginResult>, FacebookCallback<com.facebook.login.LoginResult>, IDismissUserInfoDialog, PopupImage.IDismissPopupImageDialog,
        PopupRateApp.IDismissPopupRateApp, CongratulationsDialog.IDismissCongratulationDialog, InfoDialog.IDismissInfoDialog, LandingPageDialog.IDismissLandingPage {
    /**
     * Logged-in user shared through the class rather than the instance. It is set only in
     * loginByPhoneSuccessful, and showConfirmLogin starts a login only while it is null.
     */
    public static LoginResult.UserData userInfo;
    /**
     * Passed to LoginManager.registerCallback so Facebook login results come back to onSuccess and
     * onError.
     */
    private CallbackManager callbackManager;
    private CategoryDetail categoryDetailDialog;
    /**
     * Stays null until getIP gets a response with a non-empty country code. Failed or empty
     * replies keep the previous value, which is passed to each new LoginDialog.
     */
    private String countryCodeFollowIP;
    /**
     * Created lazily, so the message given to showLoginProgress only takes effect when a new
     * instance is built after dismissLoginProgress has nulled the old one.
     */
    private ProgressDialog progressLoginDialog;
    /**
     * Non-null while a login dialog has been created and not yet dismissed. showLoginDialog
     * refuses to build a second one until onDismissLoginDialog clears this field.
     */
    private LoginDialog loginDialog;
    private UserInfoDialog userInfoDialog;
    /**
     * Filled from the Graph response in onSuccess. fbId also forms the "facebook_" user name sent
     * by logInFbFromServer.
     */
    private String fbId;
    private String fbEmail;
    private String fbFirstName;
    private String fbLastName;
    private String fbFullName;
    private String fbUsername;
    private String fbAvatar;
    private ImageView imgDiscount;
    /**
     * The handler and runnable that shake imgDiscount. Both are dropped, and the badge hidden,
     * once the user is premium.
     */
    private Handler mHandlerShake;
    private Runnable runnableShake;
    /**
     * Set to true when the Facebook login is launched from onDismissLoginDialog.
     */
    private boolean isClickLogin;
    /**
     * Set by loginByPhone before the request goes out. It selects the phone or Facebook failure
     * toast, and a phone success sets typeLogin to 3.
     */
    private boolean isLoginPhone;
    /**
     * Set when a Facebook login starts with isClickLoginFB. It makes logInFbFromServer send the
     * stored PHONE_VNPAY number instead of taking the typeLogin branches.
     */
    private boolean isLoginFBAfterFinishVnpay;
    /**
     * When a failed response sees this set, the login dialog is reopened in its after-finish mode
     * and the flag is cleared. A successful login also clears it and empties PHONE_VNPAY.
     */
    private boolean isLoginAfterFinishVnpay;
    /**
     * Together with theFirstTimeOpenAppWithLogin, this stops showLoginDialog from reopening the
     * dialog automatically after it has been shown once.
     */
    private boolean isShowLoginDialog;
    private boolean theFirstTimeOpenAppWithLogin;
    /**
     * Handed to LoginDialog. The value 1 forces the V5 Facebook call, and 1 or 2 reopens the
     * dialog after a failed response. A phone success sets it to 3.
     */
    private int typeLogin;
    /**
     * Set when login is started from the payment confirmation. After a successful login it routes
     * to the activation dialog instead of the user-info dialog, and is then cleared.
     */
    private boolean openVNPay;
    private IabHelper mHelper;
    /**
     * Language index passed to Utils.showMessage when the purchase flow fails.
     */
    private int currentLanguage = 0;

    /**
     * The dialog cannot be cancelled and has a single button, so the only way out is the rateApp
     * call. Each "" + concatenation just turns the loaded text into a String.
     */
    public void showPopupUpdateApp() {
        String titleDialog = getApplicationContext().getString(R.string.confirm_inapp_vn);
        String message = getApplicationContext().getString(R.string.msg_update_app);
        String yes = getApplicationContext().getString(R.string.btn_update_app);
        new AlertDialog.Builder(this)
                .setTitle("" + titleDialog)
                .setCancelable(false)
                .setMessage("" + message)
                .setPositiveButton("" + yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        rateApp();
                    }
                }).show();
    }

    /**
     * Kept in a field so the button listeners, which are built before show() returns it, can
     * dismiss this exact dialog.
     */
    private AlertDialog confirmDialog;
    public void showConfirmLogin() {
        String titleDialog = getApplicationContext().getString(R.string.confirm_inapp_vn);
        String message = getApplicationContext().getString(R.string.msg_confirm_login);
        String yes = getApplicationContext().getString(R.string.btn_login);
        String no = getApplicationContext().getString(R.string.button_cancel_vn);
        confirmDialog = new AlertDialog.Builder(this)
                .setTitle("" + titleDialog)
                .setMessage("" + message)
                .setPositiveButton("" + yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();

                        // With no user, Facebook login is started by faking a login-button
                        // dismissal. openVNPay is set after that call but before the asynchronous
                        // login result arrives, so loginByPhoneSuccessful still sees it.
                        if (userInfo == null) {
                            onDismissLoginDialog(true, null, null, false, false, null);
                            openVNPay = true;
                        }

                        // The analytics event is logged even when a user is already present and no
                        // login starts.
                        Bundle bundle = new Bundle();
                        bundle.putString("show_from", "trang thanh toán");
                        Utils.logEvent_v2(MainActivity.this, "Tap_on_Facebook_Login", bundle);
                    }
                })
                .setNegativeButton("" + no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                }).show();
    }

    /**
     * flagEndAsync clears the helper's busy state first, so a leftover operation does not block a
     * new purchase. Request code 1001 and this activity as listener route the outcome to
     * onIabPurchaseFinished. Any exception is printed and reported through Utils.showMessage.
     */
    private void buyProduct() {
        try {
            if (mHelper != null) {
                mHelper.flagEndAsync();
            }
            mHelper.launchPurchaseFlow(this, getApplicationContext().getResources().getString(R.string.id_inapp), 1001, this, getString(R.string.payload_iab));
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(currentLanguage,  getApplicationContext());
        }
    }

    /**
     * Two guards return early. An automatic call (isClickLogin false) is skipped once the dialog
     * has been shown and theFirstTimeOpenAppWithLogin is set, and any call is skipped while
     * loginDialog already exists. For example, a failed response with typeLogin 2 calls (true,
     * true, false), which passes the first guard because it counts as a click.
     */
    private void showLoginDialog(boolean isClickLogin, boolean isActivedOldVersion, boolean isLoginAfterFinish) {
        try {
            if (!isClickLogin && isShowLoginDialog && theFirstTimeOpenAppWithLogin) {
                return;
            }
            if(loginDialog != null) {
                return;
            }

            // Marked before the dialog is created, so the first-time guard holds from this point
            // even if show throws.
            isShowLoginDialog = true;
            loginDialog = LoginDialog.newInstance(getApplicationContext());
            loginDialog.setDelegate(this);
            loginDialog.setLoginAfterFinishVnpay(isLoginAfterFinish);
            loginDialog.setActivedOldVersion(isActivedOldVersion);
            loginDialog.setTypeLogin(typeLogin);
            loginDialog.setCountryFollowIP(countryCodeFollowIP);
            // The full-screen style has to be set before show for the fragment to use it.
            loginDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            loginDialog.show(getSupportFragmentManager(), LoginDialog.class.getSimpleName());

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The lookup only runs when the network is connected. Its failure callback is empty, so a
     * failed lookup leaves countryCodeFollowIP unchanged.
     */
    private void getIP() {
        if (Utils.isNetworkConnected(this)) {
            UserController.getIP(new Callback<IPModel>() {
                @Override
                public void onResponse(Call<IPModel> call, Response<IPModel> response) {
                    if (response != null && response.body() != null) {
                        IPModel ipModel = response.body();
                        if (ipModel != null) {
                            if (!TextUtils.isEmpty(ipModel.getCountryCode())) {
                                countryCodeFollowIP = ipModel.getCountryCode();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<IPModel> call, Throwable t) { }
            });
        }
    }

    /**
     * Central handler for every way the login dialog closes. Passing user data means login already
     * succeeded. Otherwise isClickLogin starts Facebook login, or the user name and password start
     * a phone login. Server 1 is chosen when isClickLoginFB, isLoginAfterFinishVnPay or the
     * IS_ACTIVE_GOOGLE_PLAY preference is set, and server 0 otherwise.
     */
    @Override
    public void onDismissLoginDialog(boolean isClickLogin, String userName, String password, boolean isClickLoginFB, boolean isLoginAfterFinishVnPay, LoginResult.UserData userInfo) {
        // The dialog is closed and the field nulled first, so a later showLoginDialog can create a
        // fresh one. dismissAllowingStateLoss also works after the activity has saved its state.
        if (loginDialog != null) {
            if (loginDialog.getDialog() != null && loginDialog.getDialog().isShowing()) {
                loginDialog.dismissAllowingStateLoss();
            }
            loginDialog = null;
        }

        if (userInfo != null) {
            loginByPhoneSuccessful(userInfo);
        } else {
            if (isClickLogin) {
                if (Utils.isNetworkConnected(MainActivity.this)) {
                    this.isClickLogin = true;
                    if (isClickLoginFB) {
                        this.isLoginFBAfterFinishVnpay = true;
                    }
                    // Clearing the cached token makes the token read later in onSuccess the one
                    // from this login.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        AccessToken.setCurrentAccessToken(null);
                    }
                    // Registering before logInWithReadPermissions makes sure the result is
                    // delivered to this activity's onSuccess or onError.
                    LoginManager.getInstance().registerCallback(callbackManager, MainActivity.this);
                    LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList(Constants.FACEBOOK_PERMISSIONS));
                } else {
                    Toast.makeText(this, getString(R.string.msg_network_not_available), Toast.LENGTH_SHORT).show();
                }
            } else {
                // An empty user name or password does nothing. The dialog is already closed at
                // this point, so no request is sent.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    return;
                }
                // The last argument selects the login server (1 or 0)
                if (isClickLoginFB) {
                    // The field this.isLoginAfterFinishVnpay is forwarded, not the parameter,
                    // which only picks the server. For example, with isClickLoginFB false,
                    // isLoginAfterFinishVnPay false and IS_ACTIVE_GOOGLE_PLAY false, the call uses
                    // server 0.
                    loginByPhone(userName, password, this.isLoginAfterFinishVnpay, 1);
                } else {
                    if (isLoginAfterFinishVnPay) {
                        loginByPhone(userName, password, this.isLoginAfterFinishVnpay, 1);
                    } else {
                        if (Utils.getSharedPreferences(getApplicationContext()).getBoolean("IS_ACTIVE_GOOGLE_PLAY", false)) {
                            loginByPhone(userName, password, this.isLoginAfterFinishVnpay, 1);
                        } else {
                            loginByPhone(userName, password, this.isLoginAfterFinishVnpay, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Offline, nothing happens and no message is shown. The flags are set before the request so
     * the asynchronous handlers know it was a phone login and whether this is the after-finish
     * case.
     */
    private void loginByPhone(String userName, String password, boolean isLoginAfterFinishVnpay, int typeServer) {
        if (Utils.isNetworkConnected(this)) {
            isLoginPhone = true;
            this.isLoginAfterFinishVnpay = isLoginAfterFinishVnpay;
            showLoginProgress(getString(R.string.msg_logging_fb));
            UserController.loginByPhone(this, userName, password, Build.MODEL, "com.pelvedor.android.smartkids2017", typeServer);
        }
    }

    /**
     * Returns at once if a user-info dialog already exists; the field is cleared only by
     * onDismisssUserInfoDialog.
     */
    private void showUserInfoDialog() {
        try {
            if (userInfoDialog != null) {
                return;
            }

            userInfoDialog = UserInfoDialog.newInstance(getApplicationContext());
            userInfoDialog.setiDismissUserInfoDialog(this);
            userInfoDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            userInfoDialog.show(getSupportFragmentManager(), UserInfoDialog.class.getSimpleName());

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDismisssUserInfoDialog() {
        if (userInfoDialog != null) {
            if (userInfoDialog.getDialog() != null && userInfoDialog.getDialog().isShowing()) {
                userInfoDialog.dismissAllowingStateLoss();
            }
            userInfoDialog = null;
        }
    }

    /**
     * The user-info dialog is closed before the unlock dialog opens, so the two never stack.
     */
    @Override
    public void onClickUnlockContent() {
        onDismisssUserInfoDialog();
        showUnlockLiteNewDialog("");
    }

    @Override
    public void onClickActiveCode() {
        onDismisssUserInfoDialog();
        showActiveByCardDialog(false);
    }

    @Override
    public void onClickLogout() {
        confirmLogout();
    }

    /**
     * Confirming closes the user-info dialog and then calls logout; cancelling only closes this
     * confirmation.
     */
    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setTitle("Đăng xuất")
                .setMessage("Bạn thực sự muốn đăng xuất?")
                        .setPositiveButton(getString(R.string.btn_ok_alert), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onDismisssUserInfoDialog();
                                logout();
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel_alert), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Shows the progress dialog, then asks the Graph API for the fields listed below. The callback
     * stores them and passes the current access token to logInFbFromServer.
     */
    @Override
    public void onSuccess(com.facebook.login.LoginResult loginResult) {
        showLoginProgress(getString(R.string.msg_logging_fb));
        final Context context = this;
        final GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the Graph request returned no data, and nothing further is
                // done.
                if (object != null) {
                    try {
                        // getString throws JSONException when "id" is missing, which leads to the
                        // error toast. The other fields use optString, so a missing one becomes an
                        // empty string, and fbFullName is then just the other name plus a space.
                        fbId = object.getString("id");
                        fbEmail = object.optString("email");
                        fbFirstName = object.optString("first_name");
                        fbLastName = object.optString("last_name");
                        fbFullName = fbFirstName + " " + fbLastName;
                        fbUsername = object.optString("name");
                        fbAvatar = "https://graph.facebook.com/" + fbId + "/picture?type=large";
                        // The token is read from AccessToken rather than from loginResult, which
                        // is why onDismissLoginDialog cleared it before logging in.
                        if(AccessToken.getCurrentAccessToken() != null) {
                            String token = AccessToken.getCurrentAccessToken().getToken();
                            logInFbFromServer(token);
                        } else {
                            if (context != null) {
                                Toast.makeText(context, getString(R.string.error_default), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (context != null) {
                            Toast.makeText(context, getString(R.string.error_default), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // The fields parameter limits the response to exactly the keys read in the callback.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(this, getString(R.string.msg_login_facebook_fail), Toast.LENGTH_SHORT).show();
    }

    private void showLoginProgress(String msg) {
        if (progressLoginDialog == null) {
            progressLoginDialog = new ProgressDialog(this);
            progressLoginDialog.setIndeterminate(true);
            progressLoginDialog.setMessage(msg);
        }
        progressLoginDialog.show();
    }

    /**
     * Only a showing dialog is dismissed and nulled. That reset is what lets the next
     * showLoginProgress build a new dialog with its own message.
     */
    private void dismissLoginProgress() {
        if (progressLoginDialog != null && progressLoginDialog.getWindow() != null) {
            if (progressLoginDialog.isShowing()) {
                progressLoginDialog.dismiss();
                progressLoginDialog = null;
            }
        }
    }

    /**
     * After a finished payment, the request uses V5 with the saved PHONE_VNPAY and is skipped when
     * that number is empty. Otherwise typeLogin 1, or a set IS_ACTIVE_GOOGLE_PLAY, uses V5 with no
     * phone. Anything else uses V4 with the device ANDROID_ID. For example, typeLogin 2 with the
     * preference false takes the V4 call.
     */
    private void logInFbFromServer(String accessToken) {
        if (Utils.isNetworkConnected(this)) {
            if(isLoginFBAfterFinishVnpay) {
                String phone = Utils.getSharedPreferences(this).getString("PHONE_VNPAY", "");
                if(!TextUtils.isEmpty(phone)) {
                    UserController.loginBySignalV5ForFacebook(this, "facebook_" + fbId, accessToken, "smartkids", phone);
                }
            } else {
                if (typeLogin != 1) {
                    if (Utils.getSharedPreferences(getApplicationContext()).getBoolean("IS_ACTIVE_GOOGLE_PLAY", false)) {
                        UserController.loginBySignalV5ForFacebook(this, "facebook_" + fbId, accessToken, "smartkids", "");
                    } else {
                        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        UserController.loginBySignalV4ForFacebook(this, "facebook_" + fbId, accessToken, "smartkids", android_id);
                    }
                } else {
                    UserController.loginBySignalV5ForFacebook(this, "facebook_" + fbId, accessToken, "smartkids", "");
                }
            }
        }
    }

    /**
     * A missing body is treated like a network failure through onFailure. Success needs both data
     * and a status equal to "1", compared case-insensitively.
     */
    @Override
    public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
        dismissLoginProgress();

        LoginResult loginResult = response.body();
        if (loginResult == null) {
            onFailure(call, null);
            return;
        }
        SimpleResult.ObjectError err = loginResult.getError();
        LoginResult.UserData uData = loginResult.getData();
        if (uData != null && loginResult.getStatus().equalsIgnoreCase("1")) {
            loginByPhoneSuccessful(uData);
        } else {
            // A server-supplied error message takes priority over the generic phone or Facebook
            // failure text.
            if (err != null) {
                Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                if (isLoginPhone) {
                    Toast.makeText(this, getString(R.string.msg_login_phone_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.msg_login_facebook_fail), Toast.LENGTH_SHORT).show();
                }
            }

            // After a failure, an after-finish login reopens the dialog in that mode and resets
            // the flag. Otherwise typeLogin 1 or 2 reopens it as an already-activated user.
            if (isLoginAfterFinishVnpay) {
                showLoginDialog(true, false, true);
                isLoginAfterFinishVnpay = false;
            } else {
                if (typeLogin == 2 || typeLogin == 1) {
                    showLoginDialog(true, true, false);
                }
            }

            isLoginPhone = false;
        }
    }

    /**
     * Only dismisses the progress dialog and shows a toast; unlike a failed onResponse, it neither
     * reopens the login dialog nor resets isLoginPhone.
     */
    @Override
    public void onFailure(Call<LoginResult> call, Throwable t) {
        dismissLoginProgress();
        if (isLoginPhone) {
            Toast.makeText(this, getString(R.string.msg_login_phone_fail), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.msg_login_facebook_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for every successful login, whether by phone, Facebook or user data from the dialog. It
     * updates flags and preferences, stores the user, then chooses which dialog follows.
     */
    private void loginByPhoneSuccessful(LoginResult.UserData uData) {
        if(isLoginPhone) {
            isLoginPhone = false;
            typeLogin = 3;
        }
        if(isLoginAfterFinishVnpay) {
            isLoginAfterFinishVnpay = false;
            // The stored payment phone is emptied once used, so a later after-finish Facebook
            // login sends nothing until a new number is saved.
            Utils.getSharedPreferences(MainActivity.this).edit().putString("PHONE_VNPAY", "").commit();
        }
        // Resetting IS_ACTIVE_GOOGLE_PLAY means later phone logins pick server 0 and Facebook
        // logins take the V4 branch, unless the flag is set again.
        Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("IS_ACTIVE_GOOGLE_PLAY", false).commit();
        Gson gson = new Gson();
        // The user is stored as JSON under USER_INFO_KEY in the app's shared preferences.
        String userInfo = gson.toJson(uData);
        SharedPreferences sp = Utils.getSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USER_INFO_KEY", userInfo);
        editor.commit();
        editor.apply();
        MainActivity.userInfo = uData;
        MainActivity.userInfo.getUserData().setPremiumUser(false);

        // AppDataManager's premium flag is updated from the user's premium value, which was just
        // set on the line above.
        if (MainActivity.userInfo != null && MainActivity.userInfo.getUserData() != null) {
            AppDataManager.getInstance().setIsPremiumUser(MainActivity.userInfo.getUserData().isPremiumUser());
        }

        Toast.makeText(this, getString(R.string.msg_login_facebook_successful), Toast.LENGTH_SHORT).show();
        // On the first launch that requires login, the preference records that login happened and
        // any open login dialog is closed.
        if(theFirstTimeOpenAppWithLogin) {
            Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login", true).commit();
            onDismissLoginDialog(false, null, null, false, false, null);
        }
        // Without openVNPay, the user-info dialog opens. With it, the flag is cleared and the
        // activation dialog is shown only when AppDataManager does not report a premium user.
        if(!openVNPay) {
            if (MainActivity.userInfo != null) {
                showUserInfoDialog();
            }
        } else {
            openVNPay = false;
            if(!AppDataManager.getInstance().isPremiumUser) {
                showActiveByCardDialog(true);
            }
        }

        // An open category detail dialog is asked to refresh its adapter so its content follows
        // the new login state.
        if (categoryDetailDialog != null && categoryDetailDialog.getDialog().isShowing()) {
            categoryDetailDialog.updateDetailCategoryAdapter();
        }

        subscribeTopicLogin();

        // Premium users no longer see the shaking discount badge
        if (AppDataManager.getInstance().isPremiumUser) {
            // The runnable is removed from the handler before both are nulled, so no queued shake
            // fires. The badge is hidden only when the runnable was still set.
            if (imgDiscount != null && imgDiscount.getVisibility() == View.VISIBLE) {
                if (runnableShake != null) {
                    mHandlerShake.removeCallbacks(runnableShake);
                    runnableShake = null;
                    mHandlerShake = null;

                    imgDiscount.setVisibility(View.GONE);
                }
            }
        }
    }
}
