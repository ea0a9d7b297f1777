/*
 * Hosts the home screen and acts as the single delegate for many full-screen dialog fragments:
 * games, settings, the more-apps list and gallery, unlock, card activation and login. Each dialog
 * is opened by a show method that keeps one instance in a field. Its dismiss callback here closes
 * it if it is still showing, clears the field, and then picks the next screen or action from the
 * flags the dialog passed back. Click flags such as isClickDictionary record which game is open,
 * so onClickGoToHome knows which dialog to close; a posted Runnable resets them afterwards. The
 * chosen language is read from shared preferences under "smartkid_language" and pushed into the
 * SnapAdapter.
 */
package com.pelvedor.android.smartkids2017.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.billing.utils.IabHelper;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.minotro.ppclinkads.PpclinkAds;
import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.dialog.ActiveByCardDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CongratulationsDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkids2017.dictionary.dialog.InfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.MakePair;
import com.pelvedor.android.smartkids2017.dictionary.dialog.MoreGame;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PuzzleFun;
import com.pelvedor.android.smartkids2017.dictionary.dialog.SettingDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.TestGame;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UnlockLite;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UnlockLiteNew;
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
import com.pelvedor.android.smartkids2017.dictionary.model.CheckPhoneActiveVnpayResult;
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.home.snap.SnapAdapter;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.UserController;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements one callback interface per dialog, plus billing, scroll, carousel and login
 * listeners, so every dialog reports back to this one instance.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame,
        IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary,
        IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog,
        IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog,
        IDismissUnlockLite, IShowUnlockLiteDialogFindShadow,
        IShowUnlockLiteDialogPuzzleFun,
        IDismissChooseLanguage, IDismissActiveByCardDialog,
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
        PopupImage.IDismissPopupImageDialog,PopupRateApp.IDismissPopupRateApp,CongratulationsDialog.IDismissCongratulationDialog,
        InfoDialog.IDismissInfoDialog,LandingPageDialog.IDismissLandingPage{
    /**
     * Each dialog field holds at most one live instance, and null means none is open. Show methods
     * such as showMoreGameDialog return early while the field is set, so clearing it in the
     * dismiss callback is what lets the dialog open again.
     */
    private CategoryDetail categoryDetailDialog;
    private TestGame testGameDialog;
    private MakePair makePairDialog;
    private FindShadow findShadowDialog;
    private PuzzleFun puzzleFun;
    private SettingDialog settingDialog;
    private MoreGame moreGameDialog;
    /**
     * Carousel adapter. changeLanguageMenu calls it without a null check.
     */
    SnapAdapter snapAdapter;
    /**
     * Starts true, and both resetClickVariable and changeLanguageMenu set it back to true.
     */
    private boolean isClickItem = true;
    private UnlockLite unlockLite;
    /**
     * Language index read from "smartkid_language" (default 0). It is also passed to
     * Utils.showMessage when the activation dialog fails to open.
     */
    private int currentLanguage = 0;
    /**
     * Set back to 0 by resetClickVariable.
     */
    private int viewUnLockLite = 0;
    /**
     * Cleared 300 ms after changeLanguageMenu updates the adapter.
     */
    private boolean isChangeLanguage = false;
    private UnlockLiteNew unlockLiteNew;
    /**
     * Mark which game dialog is open. onClickGoToHome tests them in a fixed order and acts only on
     * the first true one, so at most one should be set at a time.
     */
    private boolean isClickDictionary, isClickTest, isClickMakePair, isClickFindShadow, isClickZigsawPuzzle, isClickMusic;
    private ActiveByCardDialog activeByCardDialog;
    private PelvedorGalleryDialog pelvedorGalleryDialog;
    /**
     * Campaign list handed to MoreGame when it is created.
     */
    private ArrayList<Campaign> listNotification;

    /**
     * Called by SettingDialog, and also for confirmations raised by onClickItem (dialogID 2). The
     * dialog is always closed and its field cleared first, so a later showSettingDialog gets a
     * fresh instance even after a refusal.
     */
    @Override
    public void onDismissSettingDialog(boolean isAccept, int dialogID,
                                       int settingID, int positionID, int campaignId, int campaignType) {
        //dismiss the dialog first
        if (settingDialog != null) {
            // A fragment whose Dialog is null or hidden is not dismissed again; only the reference
            // is dropped.
            if (settingDialog.getDialog() != null && settingDialog.getDialog().isShowing()) {
                settingDialog.dismiss();
            }
            settingDialog = null;
        }
        // don't process here if isAccept = false
        if (!isAccept) {
            return;
        }
        // dialogID 1 is the settings menu, where settingID selects the action. dialogID 2 confirms
        // opening an app tapped in the more-games list or the gallery, with positionID as that
        // item's position.
        if (dialogID == 1) {
            // setting menu
            switch (settingID) {
                case 1: // Unlock full
                    buyProduct();
                    break;
                case 2: // Invite
                    tellFriend();
                    break;
                case 3: // Rate this app
                    rateApp();
                    break;
                case 4: // Upgrade
                    upgrade();
                    break;
                case 5: // Change language
                    changeLanguage();
                    break;
                case 6: // Facebook
                    // Each social or web link opens through openUrl with ACTION_VIEW.
                    openUrl("https://www.facebook.com/ExamplePage");
                    break;
                case 7: // Youtube
                    openUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
                    break;
                case 8: // Website
                    openUrl("https://app.example");
                    break;
                case 9: // Contact
                    onCall();
                    break;
                case 10: // Support
                    // Support builds a prefilled email. The language stored in preferences picks
                    // the template, not the currentLanguage field: 0 uses the _vn title and text,
                    // 1 the _en ones.
                    String subject = null;
                    String content = null;
                    SharedPreferences pref = Utils.getSharedPreferences(this);
                    int currentLanguage = pref.getInt("smartkid_language", 0);
                    if (currentLanguage == 0) {
                        // The subject is built as title, app name, version, "- Android", release
                        // and "/" device name, all joined by spaces.
                        subject = getString(R.string.titleFeedback_vn) + " " + getString(R.string.app_name) + " " + Global.versionName + " - Android " + Build.VERSION.RELEASE + "/" + Global.deviceName;
                        content = "Chào bạn,\n" +
                                "Vui lòng để lại một số thông tin sau để chúng tôi liên hệ hỗ trợ bạn:\n" +
                                "1. Họ và tên:\n" +
                                "2. Số điện thoại:\n" +
                                "3. Yêu cầu cần hỗ trợ:\n" +
                                "Example cảm ơn bạn đã liên hệ hỗ trợ. Chúng tôi sẽ liên hệ với bạn trong thời gian sớm nhất.\n" +
                                "Trân trọng,\n" +
                                "Example Team";

                    } else if (currentLanguage == 1) {
                        subject = getString(R.string.titleFeedback_en) + " " + getString(R.string.app_name) + " " + Global.versionName + " - Android " + Build.VERSION.RELEASE + "/" + Global.deviceName;
                        content = "Hello,\n" +
                                "Thank you for contacting us. Please leave the following information for us to support you:\n" +
                                "1. Your first and last name:\n" +
                                "2. Your phone number:\n" +
                                "3. Your request: \n" +
                                "We will contact you as soon as possible.\n" +
                                "Best regards,\n" +
                                "Example Team";
                    }
                    // The recipient comes from the emailSupport string resource.
                    Utils.sendEmail(this, getString(R.string.emailSupport), subject, content);
                    break;
                case 11:
                    openUrl("https://zalo.me/0000000000000000000");
                    break;
            }
        } else if (dialogID == 2) {
            if (isAccept) {
                // Each list is checked on its own, and whichever is showing opens the app at
                // positionID.
                if (moreGameDialog != null && moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
                    moreGameDialog.openGame(positionID);
                }
                if (pelvedorGalleryDialog != null && pelvedorGalleryDialog.getDialog() != null && pelvedorGalleryDialog.getDialog().isShowing()) {
                    pelvedorGalleryDialog.getPelvedorGalleryViewModel().openGame(positionID);
                    // Gallery taps are reported to the ads library with the campaign id and type,
                    // and also logged as an analytics event. Taps confirmed from MoreGame are not.
                    PpclinkAds.trackClick(getApplicationContext(), campaignId, campaignType);

                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", "Icon other app");
                    Utils.logEvent_v2(this, "Tap_on_More_app_download", bundle);
                }
            }
            // isShowLogin marks an account step still waiting after this confirmation closes. It
            // is cleared first so it fires once. An existing userInfo opens the user info dialog;
            // otherwise login type 0 is set and the login dialog is shown.
            if (isShowLogin) {
                isShowLogin = false;
                if (userInfo != null) {
                    showUserInfoDialog();
                } else {
                    typeLogin = 0;
                    showLoginDialog(true, false, false);
                }
            }
        }
    }

    private void openUrl(String url){
        // Hands the URL to whichever app handles ACTION_VIEW.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Without CALL_PHONE granted, this only requests the permission under code 1011 and returns.
     * The number is dialled only by a call made while the permission is held, and ACTION_CALL
     * places the call without a dialer confirmation step.
     */
    public void onCall() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1011);
        } else {
            String phone = "0000000000";
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    /**
     * Opens the system chooser with a plain-text invitation that carries the store link for
     * Global.packageName.
     */
    private void tellFriend() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,"Xin chào, dùng thử ứng dụng tại: https://play.google.com/store/apps/details?id=" + Global.packageName);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    private void feedBack() {
        String subject = getString(R.string.titleFeedback_vn) + " " + Global.versionName + " - Android " + Build.VERSION.RELEASE + "/" + Global.deviceName;
        String content = "Xin chào";
        Utils.sendEmail(this, getString(R.string.emailSupport), subject, content);
    }

    /**
     * Upgrade reuses the new unlock dialog with an empty argument.
     */
    private void upgrade() {
        showUnlockLiteNewDialog("");
    }

    private void rateApp() {
        Utils.rateApp(this);
    }

    /**
     * Single-instance guard; only onDismissMoreGameDialog clears the field.
     */
    private void showMoreGameDialog() {
        if (moreGameDialog != null) {
            return;
        }
        moreGameDialog = MoreGame.newInstance(getApplicationContext());
        moreGameDialog.setDelegate(this, listNotification);
        // Frameless full-screen theme, the same style the other dialogs here use.
        moreGameDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        moreGameDialog.show(getSupportFragmentManager(), "MoreGameDialog");
    }

    //callback dismiss more game dialog
    @Override
    public void onDismissMoreGameDialog() {
        // Runs showIconMoreApp every time the list closes, then drops the reference so the list
        // can open again.
        showIconMoreApp();
        if (moreGameDialog != null) {
            if (moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
                moreGameDialog.dismiss();
            }
            moreGameDialog = null;
        }
    }

    @Override
    public void onClickItem(int position) {
        // Taps count only while the list is on screen. They open a dialogID 2 confirmation for the
        // tapped position, passing -1 for campaign id and type.
        if (moreGameDialog != null && moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
            showSettingDialog(2, position, -1,-1);
        }
    }

    private void resetClickVariable() {
        // Posting defers the reset until after the current message on this thread's looper, so
        // code still running in this pass sees the old flags. Afterwards every game flag is false,
        // isClickItem is true and viewUnLockLite is 0.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                isClickDictionary = false;
                isClickTest = false;
                isClickMakePair = false;
                isClickFindShadow = false;
                isClickZigsawPuzzle = false;
                isClickMusic = false;
                isClickItem = true;
                viewUnLockLite = 0;
            }
        });
    }


    /**
     * Called by a game dialog to return home. The open game is found from the click flags in the
     * order dictionary, test, make-pair, find-shadow, puzzle, and nothing happens if that game's
     * field is already null. isDictionary true refreshes the carousel language, which also resets
     * the flags after 300 ms; false resets them on the next message.
     */
    @Override
    public void onClickGoToHome(boolean isDictionary) {
        if (isClickDictionary) {
            if (categoryDetailDialog != null) {
                if (categoryDetailDialog.getDialog() != null && categoryDetailDialog.getDialog().isShowing()) {
                    // Only the category dialog closes with dismissAllowingStateLoss, which works
                    // even after the activity state is saved; the other games use dismiss.
                    categoryDetailDialog.dismissAllowingStateLoss();
                }
                categoryDetailDialog = null;
                // Dictionary, test and make-pair replay the menu animation. Find-shadow and puzzle
                // call showIconMoreApp instead.
                animationShowMenu();
                if (isDictionary) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
            }
        } else if (isClickTest) {
            if (testGameDialog != null) {
                if (testGameDialog.getDialog() != null && testGameDialog.getDialog().isShowing()) {
                    testGameDialog.dismiss();
                }
                testGameDialog = null;
                animationShowMenu();
                if (isDictionary) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
            }
        } else if (isClickMakePair) {
            if (makePairDialog != null) {
                if (makePairDialog.getDialog() != null && makePairDialog.getDialog().isShowing()) {
                    makePairDialog.dismiss();
                }
                makePairDialog = null;
                animationShowMenu();
                if (isDictionary) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
            }
        } else if (isClickFindShadow) {
            if (findShadowDialog != null) {
                if (findShadowDialog.getDialog() != null && findShadowDialog.getDialog().isShowing()) {
                    findShadowDialog.dismiss();
                }
                findShadowDialog = null;
                if (isDictionary) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
                showIconMoreApp();
            }
        } else if (isClickZigsawPuzzle) {
            if (puzzleFun != null) {
                if (puzzleFun.getDialog() != null && puzzleFun.getDialog().isShowing()) {
                    puzzleFun.dismiss();
                }
                puzzleFun = null;
                if (isDictionary) {
                    // After the puzzle, the language refresh waits 100 ms instead of running
                    // directly.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeLanguageMenu();
                        }
                    }, 100);
                } else {
                    resetClickVariable();
                }
                showIconMoreApp();
            }
        }
    }

    private void changeLanguageMenu() {
        // Values 0 to 6 pass through the switch unchanged, and any other value is kept as read.
        currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0);
        switch (currentLanguage){
            case 0:
                currentLanguage = 0;
                break;
            case 1:
                currentLanguage = 1;
                break;
            case 2:
                currentLanguage = 2;
                break;
            case 3:
                currentLanguage = 3;
                break;
            case 4:
                currentLanguage = 4;
                break;
            case 5:
                currentLanguage = 5;
                break;
            case 6:
                currentLanguage = 6;
                break;
        }

        snapAdapter.setCurrentLanguage(currentLanguage);
        // notifyDataSetChanged rebinds every carousel item so each one picks up the new language.
        snapAdapter.notifyDataSetChanged();

        // After 300 ms the language-change flag is cleared, isClickItem is restored, and the other
        // flags are reset through a further posted Runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isChangeLanguage = false;
                isClickItem = true;
                resetClickVariable();
            }
        }, 300);
    }

    @Override
    public void onDismissUnlockLite(boolean isBuy) {
        if (unlockLite != null) {
            if (unlockLite.getDialog() != null && unlockLite.getDialog().isShowing()) {
                unlockLite.dismiss();
            }
            unlockLite = null;
        }
        // A buy choice starts the purchase flow only after the dialog is closed.
        if (isBuy) {
            buyProduct();
        }
    }

    @Override
    public void onDismissUnlockLiteNew(boolean isCancel, boolean isBuy, boolean isActive, String phoneLogin, boolean isUnlockFlow) {
        if (unlockLiteNew != null) {
            if (unlockLiteNew.getDialog() != null && unlockLiteNew.getDialog().isShowing()) {
                unlockLiteNew.dismiss();
            }
            unlockLiteNew = null;
        }

        // On cancel, a buy request starts the purchase. Otherwise a waiting parental-gate login
        // shows the login dialog and clears its flag; failing both, card activation opens.
        // isActive opens card activation separately, and showActiveByCardDialog returns early if
        // one already exists. phoneLogin is not read here.
        if (isCancel) {
            if (isBuy) {
                buyProduct();
            } else if (isShowParentgateBeforeLogin) {
                isShowParentgateBeforeLogin = false;
                showLoginDialog(true, false, false);
            } else {
                showActiveByCardDialog(isUnlockFlow);
            }
        }

        if (isActive) {
            showActiveByCardDialog(isUnlockFlow);
        }
    }

    /**
     * Consumed once in onDismissUnlockLiteNew, where it sends a cancel to the login dialog.
     */
    private boolean isShowParentgateBeforeLogin = false;
    /**
     * Static, so it is shared through MainActivity.userInfo rather than held per instance. null
     * means no logged-in user.
     */
    public static LoginResult.UserData userInfo;
    private int typeLogin;
    /**
     * Account step waiting after a dialogID 2 confirmation; cleared when it runs.
     */
    private boolean isShowLogin;

    private void showActiveByCardDialog(boolean isUnlockFlow) {
        try {
            // Single-instance guard like the other show methods. Any exception while creating or
            // showing the dialog falls back to Utils.showMessage with the current language.
            if (activeByCardDialog != null) {
                return;
            }
            activeByCardDialog = ActiveByCardDialog.newInstance(this.getApplicationContext());
            activeByCardDialog.setDelegate(this, isUnlockFlow);
            activeByCardDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            activeByCardDialog.show(getSupportFragmentManager(), "UnlockDialog");
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.showMessage(currentLanguage, this.getApplicationContext());
        }
    }

    @Override
    public void onDismissActiveByCard(boolean isUnlock, boolean isActived) {
        // Only the reference is cleared here. isUnlock reopens the unlock-all popup. isActived
        // refreshes a logged-in user's info, or for a guest checks the phone saved under
        // "PHONE_VNPAY", and skips the check when none is saved.
        if (activeByCardDialog != null) {
            activeByCardDialog = null;
        }
        if (isUnlock) {
            showUnlockLiteNewDialog("");// Show popup unlock all
        }
        if (isActived) {
            if (userInfo != null) {
                updateUserInfo(false);
            } else {
                SharedPreferences smartkidPreferences = Utils.getSharedPreferences(this);
                String phoneVNPAY = smartkidPreferences.getString("PHONE_VNPAY", "");
                if (!TextUtils.isEmpty(phoneVNPAY)) {
                    checkPhoneActiveVnpay(phoneVNPAY, true);
                }
            }
        }
    }

    private void checkPhoneActiveVnpay(String input, boolean isLog) {
        // Does nothing when offline, with no message shown.
        if (!Utils.isNetworkConnected(this)) {
            return;
        }
        // isLog controls both the progress indicator and the error toasts, so a silent caller gets
        // neither.
        if (isLog) {
            showLoginProgress(getString(R.string.msg_check_phone_active_vnpay));
        }
        UserController.checkPhoneActiveVnpay(new Callback<CheckPhoneActiveVnpayResult>() {
            @Override
            public void onResponse(Call<CheckPhoneActiveVnpayResult> call, Response<CheckPhoneActiveVnpayResult> response) {
                // The progress is dismissed before the body is inspected, so it closes even when
                // the body is null.
                if (isLog) {
                    dismissLoginProgress();
                }
                if (response != null && response.body() != null) {
                    CheckPhoneActiveVnpayResult checkPhoneActiveVnpayResult = response.body();
                    // Status 1 opens the login dialog with its third flag true. Status 0 shows the
                    // server's error message if there is one. Status -2 runs tokenExpired. Any
                    // other status, or an empty body, does nothing.
                    if (checkPhoneActiveVnpayResult.getStatus() == 1) {
                        showLoginDialog(true, false, true);
                    } else if (checkPhoneActiveVnpayResult.getStatus() == 0) {
                        if (isLog && checkPhoneActiveVnpayResult.getError() != null && !TextUtils.isEmpty(checkPhoneActiveVnpayResult.getError().getMessage())) {
                            Toast.makeText(MainActivity.this, checkPhoneActiveVnpayResult.getError().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (checkPhoneActiveVnpayResult.getStatus() == -2) {
                        tokenExpired();
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckPhoneActiveVnpayResult> call, Throwable t) {
                if (isLog) {
                    dismissLoginProgress();
                }
                // On a network failure, only isLog callers see the generic error toast.
                if (isLog) {
                    Toast.makeText(MainActivity.this, getString(R.string.msg_error_call_api), Toast.LENGTH_SHORT).show();
                }
            }
        }, input);
    }

}
