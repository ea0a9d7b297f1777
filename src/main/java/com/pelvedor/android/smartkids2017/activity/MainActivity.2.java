/*
 * Drives the main screen's start-up and its chain of start-up popups. openApp lays out the screen,
 * starts data downloads and counts launches, then either calls initAds directly or sets up billing
 * first. initAds restores the saved user and starts the PpclinkAds config fetch; its completion
 * callback uses the fetched config, the stored launch counters and the user's premium state to
 * decide which popups, banners and push handlers to enable. Fields such as userInfo, the dialog
 * references and the isShow flags carry state between these steps and the dialog dismiss
 * callbacks, and the topic methods keep Firebase topics and OneSignal tags matched to the login
 * state.
 */
package com.pelvedor.android.smartkids2017.activity;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.billing.utils.IabHelper;
import com.bumptech.glide.Glide;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;
import com.minotro.ppclinkads.AppDataManager;
import com.minotro.ppclinkads.PpclinkAds;
import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CongratulationsDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.InfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupRateApp;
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
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Callback;

/**
 * Every dialog, game, billing, login and scroll callback listed here reports back to this one
 * activity, so dialogs never need references to each other.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame
        , IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary
        , IFinishDictionaryActivity,
        IDismissCategoryDetailDialog,
        IDismissTestGameDialog,
        IDismissMakePairDialog,
        IDismissFindShadowDialog,
        IDismissPuzzleFunDialog,
        IDismissSettingDialog,
        IDismissMoreGameDialog,
        IDismissUnlockLite,
        IShowUnlockLiteDialogFindShadow,
        IShowUnlockLiteDialogPuzzleFun,
        IDismissChooseLanguage,
        IDismissActiveByCardDialog,
        IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog,
        PelvedorGalleryDialog.IDismissPelvedorGalleryDialog,
        DiscreteScrollView.OnItemChangedListener,
        IDismissLoginDialog,
        Callback<LoginResult>,
        FacebookCallback<com.facebook.login.LoginResult>,
        IDismissUserInfoDialog,
        PopupImage.IDismissPopupImageDialog,
        PopupRateApp.IDismissPopupRateApp,
        CongratulationsDialog.IDismissCongratulationDialog,
        InfoDialog.IDismissInfoDialog,
        LandingPageDialog.IDismissLandingPage{
    /**
     * Static, so the user restored in initAds can be read anywhere as MainActivity.userInfo; it
     * stays null when no user JSON is saved in preferences.
     */
    public static LoginResult.UserData userInfo;
    /**
     * Created at most once, inside the config callback, and never cleared here, so the
     * congratulations dialog opens no more than once per activity.
     */
    private CongratulationsDialog congratulationsDialog;
    /**
     * Non-null while a gallery dialog exists; showPelvedorGallery returns early when it is set and
     * onDismissPelvedorGallery clears it, so only one gallery is created at a time.
     */
    private PelvedorGalleryDialog pelvedorGalleryDialog;
    private CategoryDetail categoryDetailDialog;

    /**
     * Set to true in openApp only when at least one day has passed since the stored start date.
     */
    private boolean isShowRateApp = false;
    /**
     * True only when the stored launch counter read as exactly 1, which is the second launch after
     * a reset.
     */
    private boolean isAbleShowCongratulation = false;

    /**
     * Makes showAllPopup run its chain once per activity instance, however many times the config
     * callback or other callers reach it.
     */
    private boolean isCheckShowAllPopup = false;

    /**
     * Shows at most one start-up popup, tried in priority order: force update, then campaign, then
     * purchase, then the gallery. Nothing runs while the login dialog is up. In that case the
     * once-only flag stays unset, so a later call can still run the chain.
     */
    private void showAllPopup() {
        if (!isCheckShowAllPopup && !isShowLoginDialog) {
            isCheckShowAllPopup = true;
            boolean isShowPopup = false;
            // The forced version must be present and contain a dot. For example, a forced version
            // of 1.9 against the built-in 1.8 gives 1 and shows the update popup, which suppresses
            // every later popup in the chain.
            if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getForceUpdateVersion())) {
                if (PpclinkAds.getConfig().getForceUpdateVersion().contains(".")) {
                    int rsCheckUpdate = checkUpdateApp(PpclinkAds.getConfig().getForceUpdateVersion(), "1.8");
                    if (rsCheckUpdate > 0) {
                        isShowPopup = true;
                        showPopupUpdateApp();
                    }
                }
            }
            // Each later step runs only when the step before it returned false.
            if (!isShowPopup) {
                boolean rs = checkShowPopupCampaign();
                if (!rs) {
                    boolean isBuyProVersion = checkShowPopupPurchase();
                    if (!isBuyProVersion) {
                        showPelvedorGalleryWhenOpenApp();
                    }
                }
            }
        }
    }

    private boolean onClickChangeLanguageMain = false;

    /**
     * Compares dotted versions part by part. It returns 1 as soon as a part of latest is greater,
     * otherwise the result of the last part compared. Only the leading parts both strings share
     * are compared, and a non-numeric part throws NumberFormatException. Examples: 1.9 against 1.8
     * gives 1, 1.8 against 1.8 gives 1, 1.7 against 1.8 gives -1.
     */
    private int checkVersion(String latest, String now) {
        String[] versionNow = now.split("\\.");
        String[] versionLatest = latest.split("\\.");
        int rs = 0;
        int index = 0;
        for (String i : versionLatest) {
            // Stops when now has fewer parts. For example, 1.7.5 against 1.8 stops after two parts
            // and returns the -1 left by the 7.
            if (versionNow.length <= index) {
                break;
            }
            if (Integer.parseInt(i) > Integer.parseInt(versionNow[index])) {
                rs = 1;
                break;
            } else if (Integer.parseInt(i) == Integer.parseInt(versionNow[index])) {
                rs = 1;
            } else {
                rs = -1;
            }
            index++;
        }
        return rs;
    }

    /**
     * Same part-by-part walk as checkVersion, but an equal part sets -1. So 1.8 against 1.8 gives
     * -1, 1.9 against 1.8 gives 1 (the 9 breaks with 1), and 2.0 against 1.8 gives 1 at the first
     * part. Only a strictly newer version yields a positive result.
     */
    private int checkUpdateApp(String latest, String now) {
        String[] versionNow = now.split("\\.");
        String[] versionLatest = latest.split("\\.");
        int rs = 0;
        int index = 0;
        for (String i : versionLatest) {
            if (versionNow.length <= index) {
                break;
            }
            if (Integer.parseInt(i) > Integer.parseInt(versionNow[index])) {
                rs = 1;
                break;
            } else if (Integer.parseInt(i) < Integer.parseInt(versionNow[index])) {
                rs = -1;
                break;
            } else {
                rs = -1;
            }
            index++;
        }
        return rs;
    }

    /**
     * Any exception from building or showing the dialog is printed and swallowed, so a failed show
     * never stops the popup chain that called this.
     */
    private void showPelvedorGallery() {
        try {
            if (pelvedorGalleryDialog != null) {
                return;
            }
            pelvedorGalleryDialog = PelvedorGalleryDialog.newInstance(getApplicationContext());
            // Passes this activity as delegate together with the current campaign list, so taps
            // and dismissal come back through onClickItemGallery and onDismissPelvedorGallery.
            pelvedorGalleryDialog.setDelegate(this, PpclinkAds.getListCampaign());
            pelvedorGalleryDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            pelvedorGalleryDialog.show(getSupportFragmentManager(), "VkidGalleryDialog");
            isShowPelvedorGallery = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the more-app icon first, then dismisses the dialog only if it is still showing.
     * Clearing the reference afterwards lets showPelvedorGallery build a fresh gallery next time.
     */
    @Override
    public void onDismissPelvedorGallery() {
        showIconMoreApp();
        if (pelvedorGalleryDialog != null) {
            if (pelvedorGalleryDialog.getDialog() != null) {
                if (pelvedorGalleryDialog.getDialog().isShowing()) {
                    pelvedorGalleryDialog.dismiss();
                }
            }
            pelvedorGalleryDialog = null;
        }
    }

    /**
     * Acts only while the gallery is visible. A tap on a stale or hidden dialog is ignored, so no
     * game opens and no click is tracked.
     */
    @Override
    public void onClickItemGallery(int pelvedorCampaignId, int pageId, int btnPos) {
        if (pelvedorGalleryDialog != null) {
            if (pelvedorGalleryDialog.getDialog() != null) {
                if (pelvedorGalleryDialog.getDialog().isShowing()) {
                    // Opens the campaign's game and reports the click with its page and button
                    // position, then logs a separate analytics event for the tap.
                    pelvedorGalleryDialog.getPelvedorGalleryViewModel().openGame(pelvedorCampaignId);
                    PpclinkAds.trackClick(getApplicationContext(), pageId, btnPos);

                    //log vsp app
                    Bundle data_log = new Bundle();
                    data_log.putString("item_id", "Icon other app");
                    Utils.logEvent_v2(this, "Tap_on_More_app_download", data_log);
                }
            }
        }
    }

    private boolean isShowPelvedorGallery;
    /**
     * Set by the latest-version check in the config callback: false when the check returns 0 or
     * more, true when it is negative or the version has no dot.
     */
    private boolean hideVNPay;
    /**
     * Becomes true once the PpclinkAds config callback has run, and stays true for the activity's
     * lifetime.
     */
    private boolean isFinishGetAllConfigPpclinkbase;

    private boolean isUpdateUserWhenOpenApp;
    /**
     * Read and reset in the config callback, so the login prompt is considered at most once per
     * config load.
     */
    private boolean isNeedShowLoginDialog;
    private boolean isShowParentgateBeforeLogin;
    /**
     * A value of 1 hides the discount banner for a user who is not logged in.
     */
    private int typeLogin;
    /**
     * Refreshed in place from the campaign list when config arrives, but only if it has already
     * been created.
     */
    private ArrayList<Campaign> listNotification;
    private boolean isShowLoginDialog;
    private InAppMessagingClickListener listenerIAM;
    /**
     * Must run after initUI, because the config callback writes to btnInfo and imgDiscount. It
     * restores the saved user, or checks a stored phone number when no user is saved. It then
     * starts the config fetch, whose callback does the rest of the start-up work, and finally
     * syncs push topics for the user state just restored.
     */
    public void initAds(boolean showMessageFreeVersion) {
        AppDataManager.getInstance().init(this, showMessageFreeVersion);
        String userInfoStr = Utils.getSharedPreferences(getApplicationContext()).getString("USER_INFO_KEY", "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            Gson gson = new Gson();
            // Gson can return null for JSON that maps to nothing, so the null checks below guard
            // both the user and its nested data.
            userInfo = gson.fromJson(userInfoStr, LoginResult.UserData.class);
            if (userInfo != null) {
                if (userInfo.getUserData() != null) {
                    //reset gia tri tu db
                    userInfo.getUserData().setPremiumUser(false);

                    AppDataManager.getInstance().setIsPremiumUser(userInfo.getUserData().isPremiumUser());
                }
            }
            if (userInfo != null) {
                updateUserInfo(true);
            }
        } else {
            //goi api check so dt da kich hoat chua
            String phoneVnpay = Utils.getSharedPreferences(this).getString("PHONE_VNPAY", "");
            // With no saved user, a stored phone number is the only other sign of an earlier
            // activation, so it is checked silently.
            if (!TextUtils.isEmpty(phoneVnpay)) {
                checkPhoneActiveVnpay(phoneVnpay, false);
            }
        }

        // Sends the device country, the UI language and the built-in version 1.8. The callback
        // below runs once the remote config and campaign lists have been fetched.
        PpclinkAds.init(getApplicationContext(), getResources().getConfiguration().locale.getCountry(), Locale.getDefault().getLanguage(), "1.8", new PpclinkAds.IFinishGetAllConfig() {
            @Override
            public void finishGetAllConfig() {
                isFinishGetAllConfigPpclinkbase = true;
                if (listNotification != null) {
                    listNotification.clear();
                    listNotification.addAll(PpclinkAds.getListCampaign());
                }

                boolean isShowPopupVersion = false;
                // A latest version of 1.9 or 1.8 against 1.8 gives at least 0. That shows the
                // more-app ads, reveals btnInfo and sets hideVNPay to false; 1.7 gives -1 and
                // hides both. When the model or its latest version is missing, both are left as
                // they were.
                if (PpclinkAds.getAppInfoModel() != null) {
                    if (!TextUtils.isEmpty(PpclinkAds.getAppInfoModel().getAppLatestVersion()) && !TextUtils.isEmpty("1.8")) {
                        if (PpclinkAds.getAppInfoModel().getAppLatestVersion().contains(".")) {
                            int rsCheckVersion = checkVersion(PpclinkAds.getAppInfoModel().getAppLatestVersion(), "1.8");
                            if (rsCheckVersion >= 0) {
                                isShowPopupVersion = true;
                                showAdMoreApp();
                                if (btnInfo != null) {
                                    btnInfo.setVisibility(View.VISIBLE);
                                }
                                hideVNPay = false;
                            } else {
                                if (btnInfo != null) {
                                    btnInfo.setVisibility(View.GONE);
                                }
                                hideVNPay = true;
                            }
                        } else {
                            if (btnInfo != null) {
                                btnInfo.setVisibility(View.GONE);
                            }
                            hideVNPay = true;
                        }
                    }
                }

                // The congratulations dialog needs all of these: the version check passed, this is
                // the second counted launch, the user is not logged in or not premium, and the
                // dialog was not created before.
                if (isShowPopupVersion) {
                    if (isAbleShowCongratulation) {
                        if (userInfo == null || (userInfo != null && !AppDataManager.getInstance().isPremiumUser)) {
                            if (congratulationsDialog == null) {
                                congratulationsDialog = CongratulationsDialog.newInstance(getApplicationContext());
                                congratulationsDialog.setiDismissCongratulationDialog(MainActivity.this);
                                congratulationsDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                                congratulationsDialog.show(getSupportFragmentManager(), "SettingDialog");
                            }
                        }
                    }
                }
                // Shown only when config enables the login popup (value 1) and the preference flag
                // shows it has never been offered before.
                if (isNeedShowLoginDialog) {
                    isNeedShowLoginDialog = false;
                    if (PpclinkAds.getConfig() != null) {
                        boolean isActiveLoginDialogOnce = Utils.getSharedPreferences(getApplicationContext()).getBoolean("the_first_time_open_app_with_login_not_active", false);
                        if (PpclinkAds.getConfig().getShowPopupLogin() == 1) {
                            if (!isActiveLoginDialogOnce) {
                                isShowParentgateBeforeLogin = true;
                                // Written with commit before the dialog opens, so the once-only
                                // flag is on disk even if the app closes during the dialog.
                                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                                showUnlockLiteNewDialog("");
                            }
                        }
                    }
                }
                // A user who is not logged in gets the popup chain at once. For a restored user,
                // the chain runs here only if isUpdateUserWhenOpenApp is already true.
                if (userInfo != null) {
                    if (isUpdateUserWhenOpenApp) {
                        showAllPopup();
                    }
                } else {
                    showAllPopup();
                }

                //handle Deeplink
                checkDeepLink();

                // Set every time config arrives, replacing any earlier handler. A notification's
                // raw payload must hold a "custom" JSON string, and that string must hold an "a"
                // object; only that inner object reaches handleDeeplink. Malformed JSON is printed
                // and ignored.
                OneSignal.setNotificationOpenedHandler(new OneSignal.OSNotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenedResult osNotificationOpenedResult) {
                        //handle deeplink onesignal here
                        if (osNotificationOpenedResult.getNotification() != null) {
                            if (!TextUtils.isEmpty(osNotificationOpenedResult.getNotification().getRawPayload())) {
                                String custom = osNotificationOpenedResult.getNotification().getRawPayload();
                                try {
                                    JSONObject jsonObject = new JSONObject(custom);
                                    if (jsonObject.has("custom")) {
                                        String data = jsonObject.get("custom").toString();
                                        dataDeeplinkOnesignal = new JSONObject(data);
                                        if (dataDeeplinkOnesignal != null) {
                                            if (dataDeeplinkOnesignal.has("a")) {
                                                dataDeeplinkOnesignal = dataDeeplinkOnesignal.getJSONObject("a");
                                                handleDeeplink(dataDeeplinkOnesignal);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                // Registers the in-app messaging listener only after config, so taps on those
                // messages are handled only once the deep-link and popup state above is set up.
                FirebaseInAppMessaging.getInstance().addClickListener(listenerIAM);
                Utils.trackFirebaseScreen(MainActivity.this, "Screen_Main_Activity_Show");

                // The discount banner needs a configured image. It is shown to a user who is not
                // logged in and whose typeLogin is not 1, or to a logged-in premium user; a
                // logged-in free user never sees it.
                if (PpclinkAds.getConfig() != null) {
                    //hien thi banner discount
                    if (!TextUtils.isEmpty(PpclinkAds.getConfig().getHomeDiscount())) {
                        if (userInfo == null && typeLogin != 1) {
                            // imgDiscount is used without a null check, so this relies on initUI
                            // having run before initAds.
                            imgDiscount.setVisibility(View.VISIBLE);
                            Glide.with(MainActivity.this).load(PpclinkAds.getConfig().getHomeDiscount()).into(imgDiscount);
                            mHandlerShake.post(runnableShake);
                        } else {
                            //load phu hop user info xem co premium user khong
                            if (userInfo != null) {
                                if (userInfo.getUserData() != null) {
                                    if (userInfo.getUserData().isPremiumUser()) {
                                        imgDiscount.setVisibility(View.VISIBLE);
                                        Glide.with(MainActivity.this).load(PpclinkAds.getConfig().getHomeDiscount()).into(imgDiscount);
                                        mHandlerShake.post(runnableShake);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Runs right away with the restored user rather than waiting for config, so push audiences
        // are correct even if the fetch never returns.
        subscribeTopicOpenApp();
    }

    /**
     * Keeps exactly one audience active across Firebase topics and OneSignal tags. A premium user,
     * a logged-in free user and a user who is not logged in each subscribe to their own audience
     * and drop the other two.
     */
    public void subscribeTopicOpenApp() {
        if (userInfo != null) {
            //login vao app
            if (userInfo.getUserData() != null && userInfo.getUserData().isPremiumUser()) {
                //subscribe tu token Firebase
                FirebaseMessaging.getInstance().subscribeToTopic("vietkids_pro_user");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_logged_in_free_users");
                //Onesignal
                OneSignal.sendTag("vietkids_pro_user", "1");
                OneSignal.deleteTag("vietkids_logged_in_free_users");
            } else {
                //subscribe tu token Firebase
                FirebaseMessaging.getInstance().subscribeToTopic("vietkids_logged_in_free_users");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_pro_user");
                //Onesignal
                OneSignal.sendTag("vietkids_logged_in_free_users", "1");
                OneSignal.deleteTag("vietkids_pro_user");
            }
            // Both logged-in branches leave the anonymous audience.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_anonymous_users");
            OneSignal.deleteTag("vietkids_anonymous_users");
        } else {
            subscribeTopicLogout();
        }
    }

    /**
     * Moves the device to the anonymous audience and drops both logged-in ones.
     */
    public void subscribeTopicLogout() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_pro_user");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_logged_in_free_users");
        FirebaseMessaging.getInstance().subscribeToTopic("vietkids_anonymous_users");

        OneSignal.deleteTag("vietkids_pro_user");
        OneSignal.deleteTag("vietkids_logged_in_free_users");
        OneSignal.sendTag("vietkids_anonymous_users", "1");

        // The external user id is still sent here whenever userInfo is non-null, so the order of
        // this call against clearing userInfo decides whether an id goes out.
        if (userInfo != null) {
            if (userInfo.getUserData() != null) {
                OneSignal.setExternalUserId("" + userInfo.getUserData().getId());
            }
        }
    }

    /**
     * Same audience choice as the logged-in branch of subscribeTopicOpenApp. If userInfo is null,
     * it only leaves the anonymous audience and subscribes to nothing.
     */
    public void subscribeTopicLogin() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_anonymous_users");
        OneSignal.deleteTag("vietkids_anonymous_users");
        if (userInfo != null) {
            if (userInfo.getUserData() != null && userInfo.getUserData().isPremiumUser()) {
                //subscribe tu token Firebase
                FirebaseMessaging.getInstance().subscribeToTopic("vietkids_pro_user");
                //Onesignal
                OneSignal.sendTag("vietkids_pro_user", "1");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_logged_in_free_users");
                //Onesignal
                OneSignal.deleteTag("vietkids_logged_in_free_users");
            } else {
                //subscribe tu token Firebase
                FirebaseMessaging.getInstance().subscribeToTopic("vietkids_logged_in_free_users");
                //Onesignal
                OneSignal.sendTag("vietkids_logged_in_free_users", "1");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_pro_user");
                //Onesignal
                OneSignal.deleteTag("vietkids_pro_user");
            }
            // The numeric id is sent as a string by concatenating it with an empty string.
            if (userInfo.getUserData() != null) {
                OneSignal.setExternalUserId("" + userInfo.getUserData().getId());
            }
        }
    }

    /**
     * Posted with runnableShake only when the discount banner becomes visible.
     */
    private Handler mHandlerShake;
    private Runnable runnableShake;

    /**
     * Reloads ad and premium state, then refreshes dictionary data and any open category list so
     * its items show the new access. The user is fetched again only when the card actually
     * activated.
     */
    public void updateUserAfterActiveByCard(boolean isShowPopup, boolean isActive) {
        AppDataManager.getInstance().init(this, isShowPopup);
        updateDataDictionary();
        if (categoryDetailDialog != null) {
            // The dialog's getDialog() is dereferenced without a null check, so this assumes a
            // non-null categoryDetailDialog still has its dialog.
            if (categoryDetailDialog.getDialog().isShowing()) {
                categoryDetailDialog.updateDetailCategoryAdapter();
            }
        }
        if (isActive) {
            updateUserInfo(false);
        }
    }

    /**
     * Holds the inner "a" object from the last opened notification, replaced on each open.
     */
    private JSONObject dataDeeplinkOnesignal;

    private ImageView btnInfo;
    private ImageView imgDiscount;
    private boolean enableSound = false;
    private WeakReference<MainActivity> mainActivityWeakReference;

    /**
     * Order matters: globals are set up before the layout, and data and UI are set up before
     * sounds, animations and downloads. Ads or billing come after the views exist, and the launch
     * counters are updated last. With isReload set, the download position is reset to the first
     * category.
     */
    private void openApp(boolean isReload) {
        Global.initGlobalVariables(getApplicationContext(), isReload);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enableSound = Utils.getSharedPreferences(this).getBoolean("read_sound", true);
        initData();
        setSizeMaxImage();
        initUI();
        mainActivityWeakReference = new WeakReference<>(MainActivity.this);
        initSoundPool();
        initAnimationButton();
        // The saved download position lets an interrupted category download continue; a reload
        // then overrides it with 0 and looks up the category again.
        Global.currentIndexCategoryDownload = Utils.getSharedPreferences(this).getInt("current_index_category_dowloading", 0);
        getCurrentCategoryDownload();
        if (isReload) {
            Global.currentIndexCategoryDownload = 0;
            getCurrentCategoryDownload();
        }
        try {
            // On the very first launch, the language chooser opens instead of starting downloads,
            // and the flag is saved so later launches download directly.
            boolean isChooseLanguage = true;
            if (Utils.getSharedPreferences(getApplicationContext()).getBoolean("the_first_choose_language", false)) {
                isChooseLanguage = false;
            }
            if (isChooseLanguage) {
                onClickChangeLanguageMain = true;
                showChooseLanguageDialog(true);
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_choose_language", true).commit();
            } else {
                downloadData();
                checkDownloadDataPuzzleFun();
                checkDownloadDataFindShadow();
            }
        } catch (Exception e) {
            // If the language check fails, downloads still start so the screen does not stay
            // empty.
            e.printStackTrace();
            downloadData();
            checkDownloadDataPuzzleFun();
            checkDownloadDataFindShadow();
        }

        //animation hide more app
        animationFirstHideMoreApp();

        // The counter read before this launch is counted; a value of 1 means this is the second
        // launch since the last reset.
        int times_open_app = Utils.getSharedPreferences(getApplicationContext()).getInt("times_open_app", 0);
        if (times_open_app == 1) {
            isAbleShowCongratulation = true;
        }
        // The pro package goes straight to initAds. Any other package sets up billing instead. A
        // missing application or an empty package name falls back to initAds.
        if (getApplication() != null) {
            if (!TextUtils.isEmpty(getApplication().getPackageName())) {
                if (getApplication().getPackageName().equalsIgnoreCase("com.pelvedor.android.smartkidspro")) {
                    initAds(true);
                } else {
                    initIabHelper();
                }
            } else {
                initAds(true);
            }
        } else {
            initAds(true);
        }

        // The first launch stores today as the start date in dd/MM/yyyy form.
        String date_begin_open_app = Utils.getSharedPreferences(getApplicationContext()).getString("date_begin_open_app", "");
        Calendar calendar_now = Calendar.getInstance();
        if (TextUtils.isEmpty(date_begin_open_app)) {
            date_begin_open_app = Utils.convertDateToString(calendar_now.getTime(), "dd/MM/yyyy");
            Utils.getSharedPreferences(getApplicationContext()).edit().putString("date_begin_open_app", date_begin_open_app).commit();
        }
        try {
            // Walkthrough: launch one stores the date and raises the counter from 0 to 1. Launch
            // two on the same day sees 1, enables congratulations, finds 0 days and raises the
            // counter to 2. A launch on a later day sees a gap of at least one day, sets
            // isShowRateApp, stores the new date and resets the counter to 0.
            if (times_open_app >= 1) {
                if (!TextUtils.isEmpty(date_begin_open_app)) {
                    Calendar calendar_begin = Utils.convertStringToCalendar(date_begin_open_app, "dd/MM/yyyy");
                    Date d1 = calendar_begin.getTime();
                    Date d2 = calendar_now.getTime();

                    long diff = d2.getTime() - d1.getTime();
                    // TimeUnit.DAYS.convert truncates, so a gap of 23 hours counts as 0 days.
                    long day = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                    if (day >= 1) {
                        isShowRateApp = true;
                        date_begin_open_app = Utils.convertDateToString(calendar_now.getTime(), "dd/MM/yyyy");
                        Utils.getSharedPreferences(getApplicationContext()).edit().putString("date_begin_open_app", date_begin_open_app).commit();
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("times_open_app", 0).commit();
                        // Returns early, so the counter stays 0 after a reset instead of being
                        // raised to 1.
                        return;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached on every launch that did not reset, including the first.
        times_open_app++;
        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("times_open_app", times_open_app).commit();
    }
}
