package com.pelvedor.android.smartkids2017.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billing.utils.IabHelper;
import com.android.billing.utils.IabResult;
import com.android.billing.utils.Inventory;
import com.android.billing.utils.Purchase;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.minotro.ppclinkads.PpclinkAds;
import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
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
import com.pelvedor.android.smartkids2017.dictionary.model.ResponseCheckActiveByCard;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.NetworkController;
import com.pelvedor.android.smartkids2017.utils.UserController;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter,
        View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity,
        IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog,
        IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog,
        IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage,
        IDismissActiveByCardDialog, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, IDismissLoginDialog, Callback<LoginResult>, FacebookCallback<com.facebook.login.LoginResult>, IDismissUserInfoDialog, PopupImage.IDismissPopupImageDialog,
        PopupRateApp.IDismissPopupRateApp, CongratulationsDialog.IDismissCongratulationDialog, InfoDialog.IDismissInfoDialog,
        LandingPageDialog.IDismissLandingPage {
    public final String TAG = MainActivity.class.getSimpleName();
    public static LoginResult.UserData userInfo;
    // Animation for button more app
    private boolean isTheFirstShowMoreGame = false;

    // INAPP
    private IabHelper mHelper;
    private int currentLanguage = 0;
    // khi user k có inapp mà đi unlock thì set value = 1 để notify data
    private int viewUnLockLite = 0;

    private Handler handlerShowMoreGame, mHandlerShake;
    private boolean isStartAds = false;
    private ArrayList<Campaign> listNotification;
    private RelativeLayout bgrMoreGame;
    private ImageView imgMoreGame, imgDiscount;
    private RecyclerView recyclerView;
    private AlertDialog confirmDialog;
    private boolean hideVNPay;
    private CallbackManager callbackManager;
    private boolean isClickLogin;
    private boolean theFirstTimeOpenAppWithLogin;
    private boolean isNeedShowLoginDialog;
    private boolean isShowParentgateBeforeLogin;
    private int typeLogin;
    private Runnable runnableShake;

    private void showIconMoreApp() {
        if (PpclinkAds.getAppInfoModel() != null && !TextUtils.isEmpty(PpclinkAds.getAppInfoModel().getAppLatestVersion()) && !TextUtils.isEmpty(Global.versionName)) {
            int check = checkVersion(PpclinkAds.getAppInfoModel().getAppLatestVersion(), Global.versionName);
            if (check >= 0) {
                if (handlerShowMoreGame != null) {
                    handlerShowMoreGame.removeCallbacksAndMessages(null);
                    handlerShowMoreGame = null;
                }

                handlerShowMoreGame = new Handler();
                handlerShowMoreGame.postDelayed(new RunnableShowMoreGame(listNotification, imgMoreGame), 1000);
            }
        }
    }

    private void animationShowMoreApp() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(bgrMoreGame, "translationX", 0);
        animation.setDuration(300);
        animation.start();
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isTheFirstShowMoreGame) {
                    isTheFirstShowMoreGame = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animationHideMoreApp() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(bgrMoreGame, "translationX", -Utils.convertDpToPixel(90, this));
        animation.setDuration(300);
        animation.start();
    }

    private void animationFirstHideMoreApp() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(bgrMoreGame, "translationX", -Utils.convertDpToPixel(90, this));
        animation.setDuration(10);
        animation.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

        queryPurchasedItems();
    }

    public void initIabHelper() {
        mHelper = new IabHelper(this, getString(R.string.base64_encoded_key));
        mHelper.enableDebugLogging(true);

        if (mHelper != null) {
            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.

                            return;
                        }

                        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                        if (result.isSuccess()) {
                            List<String> mSKUs = new ArrayList<>();
                            mSKUs.add(getApplicationContext().getResources().getString(R.string.id_inapp));
                            try {
                                if (mHelper != null) {
                                    mHelper.queryInventoryAsync(MainActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (mHelper == null) return;

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            showIconMoreApp();

            resetClickVariable();

            playBgrSound();
        } else if (requestCode == 2002) {
            // nothing to handle for this request
        } else if (isClickLogin) {
            isClickLogin = false;
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (mHelper == null) return;

            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.e(TAG, "onActivityResult handled by IABUtil.");
            }

        }
    }

    /**
     * Callback for when a purchase is finished
     */
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (mHelper == null) return;

        if (result.isFailure()) {
            // response 7: the item is already owned
            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                if (result.getResponse() == 7) {
                    showDialogActiveFromGoogle();
                    return;
                }

            }

            if (currentLanguage == 1) {
                Log.i(TAG, result.getMessage());
                showConfirmDialog();
            } else if (currentLanguage == 0) {
                Log.i(TAG, result.getMessage());
                showConfirmDialog();
            }
            return;
        } else if (!verifyDeveloperPayload(purchase)) {
            Log.d(TAG, "=======> Error purchasing. Authenticity verification failed.");
            if (currentLanguage == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_upgrade_verification_fail_vn), Toast.LENGTH_SHORT).show();
                showConfirmDialog();
            } else if (currentLanguage == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_upgrade_verification_fail_en), Toast.LENGTH_SHORT).show();
                showConfirmDialog();
            }
            return;
        } else {
            if (userInfo == null || userInfo.getUserData() == null || userInfo.getUserData().isPremiumUser()) {
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("IS_ACTIVE_GOOGLE_PLAY", true).commit();
            } else {
                createPremium("Online", purchase.getOrderId(), purchase.getPackageName(), purchase.getToken(), purchase.getSku());
            }

            if (viewUnLockLite == 1) {
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    viewUnLockLite = 0;
                }
            }
        }

    }

    /**
     * Verifies the developer payload of a purchase.
     */
    public boolean verifyDeveloperPayload(Purchase p) {
        return p != null && !TextUtils.isEmpty(p.getDeveloperPayload()) && p.getDeveloperPayload().equals(getString(R.string.payload_iab));
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.e(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

        // If we were disposed of in the meantime, quit.
        if (mHelper == null) return;

        if (result.isSuccess()) {
            Log.e(TAG, "Consumption successful. Provisioning.");
        } else {
            Log.e(TAG, "Error while consuming: " + result);
        }
        Log.e(TAG, "End consumption flow.");
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d(TAG, "Query inventory finished.");

        if (mHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            Log.d(TAG, "Failed to query inventory: " + result);
            if (!isStartAds) {
                isStartAds = true;
                if (userInfo != null) {
                    initAds(userInfo.getUserData().isPremiumUser());
                } else {
                    initAds(false);
                }
            }
            return;
        } else {
            if (inventory.hasPurchase(getApplicationContext().getResources().getString(R.string.id_inapp))) {
                if (userInfo != null) {
                    initAds(userInfo.getUserData().isPremiumUser());
                } else {
                    initAds(true);
                }
                typeLogin = 1;
                checkShowLoginWhenTheFirstOpenApp(true);
                Log.d(TAG, "updated pro");
            } else {
                Log.d(TAG, "not updated pro yet");

                if (theFirstTimeOpenAppWithLogin) {
                    checkActiveByCard();
                } else {
                    beginInitAds();

                    Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                    theFirstTimeOpenAppWithLogin = false;
                }
            }
        }
        // hide lightning after recheck active
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imgDiscount != null && imgDiscount.getVisibility() == View.VISIBLE) {
                    if (mHandlerShake != null) {
                        if (mHandlerShake != null) {
                            mHandlerShake.removeCallbacks(runnableShake);
                            runnableShake = null;
                            mHandlerShake = null;

                            imgDiscount.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, 1000);
    }

    private void checkShowLoginWhenTheFirstOpenApp(boolean isActiveUser) {
        if (theFirstTimeOpenAppWithLogin && userInfo == null) {
            if (isActiveUser) {
                showLoginDialog(false, true, false);
            } else {
                /*
                 * Hiển thị tòa khoản đăng nhập nếu:
                 * 1. là lần đầu tiên mở app
                 * 2.  lần đầu tiên k active thành công
                 * 3. showPopUpLogin_value == 1.*/
                if (PpclinkAds.getConfig() != null) {
                    boolean isNotActiveSaved = Utils.getSharedPreferences(getApplicationContext()).getBoolean("the_first_time_open_app_with_login_not_active", false);

                    if (PpclinkAds.getConfig().getShowPopupLogin() == 1 && !isNotActiveSaved) {
                        isShowParentgateBeforeLogin = true;
                        Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                        showUnlockLiteNewDialog("");
                    }
                } else {
                    isNeedShowLoginDialog = true;
                }
            }

        } else {
            typeLogin = -1;
        }
    }

    private void checkActiveByCard() {
        if (NetworkController.isNetworkConnected(this)) {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(android_id) && userInfo == null) {
                UserController.checkActiveByCard(new Callback<ResponseCheckActiveByCard>() {
                    @Override
                    public void onResponse(Call<ResponseCheckActiveByCard> call, Response<ResponseCheckActiveByCard> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().getStatus() == -2) {
                                tokenExpired();
                            } else {
                                analyticResponseCheckActiveByCard(response);
                            }

                        } else {
                            beginInitAds();
                            Log.i(ActiveByCardViewModel.class.getSimpleName(), "response = null or response.body() = null ");
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseCheckActiveByCard> call, Throwable t) {
                        beginInitAds();
                        Log.i(ActiveByCardViewModel.class.getSimpleName(), "onFailure responseActiveByCard: " + t.getMessage());
                        Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                        theFirstTimeOpenAppWithLogin = false;
                    }
                }, getApplicationContext().getPackageName(), android_id);
            }
        } else {
            beginInitAds();
            Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
            theFirstTimeOpenAppWithLogin = false;
        }
    }

    private void beginInitAds() {
        if (!isStartAds) {
            isStartAds = true;
            if (userInfo != null) {
                initAds(userInfo.getUserData().isPremiumUser());
            } else {
                initAds(false);
            }
            typeLogin = 0;
            checkShowLoginWhenTheFirstOpenApp(false);
        }
    }

    private void analyticResponseCheckActiveByCard(Response<ResponseCheckActiveByCard> response) {
        try {
            ResponseCheckActiveByCard responseActiveByCard = response.body();
            if (responseActiveByCard != null) {
                if (responseActiveByCard.getStatus() == 1) {
                    initAds(true);
                    typeLogin = 2;
                    checkShowLoginWhenTheFirstOpenApp(true);
                } else {
                    beginInitAds();
                    if (responseActiveByCard.getError() != null)
                        Log.i(ActiveByCardViewModel.class.getSimpleName(), responseActiveByCard.getError().getCode() + ": " + responseActiveByCard.getError().getMessage());
                    Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                    theFirstTimeOpenAppWithLogin = false;
                }
            } else {
                beginInitAds();
                Log.i(ActiveByCardViewModel.class.getSimpleName(), "responseActiveByCard: null");
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                theFirstTimeOpenAppWithLogin = false;
            }
        } catch (Exception exception) {
            beginInitAds();
            Log.i(ActiveByCardViewModel.class.getSimpleName(), "error Exception getListCusOrder: " + exception.getMessage());
            Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
            theFirstTimeOpenAppWithLogin = false;
        }
    }

    private void queryPurchasedItems() {
        if (mHelper != null && mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
            List<String> mSKUs = new ArrayList<>();
            mSKUs.add(getApplicationContext().getResources().getString(R.string.id_inapp));
            mHelper.queryInventoryAsync(MainActivity.this);
        }
    }

    public void showDialogActiveFromGoogle() {
        String title = "";
        String msg = "";
        String ok = "";
        String cancel = "";

        if (currentLanguage == 0) {
            title = getApplicationContext().getString(R.string.confirm_inapp_vn);
            msg = getApplicationContext().getString(R.string.msg_bought_app);
            ok = getApplicationContext().getString(R.string.button_yes_vn);
            cancel = getApplicationContext().getString(R.string.button_cancel_vn);
        } else {
            title = getApplicationContext().getString(R.string.confirm_inapp_vn);
            msg = getApplicationContext().getString(R.string.msg_bought_app);
            ok = getApplicationContext().getString(R.string.button_yes_vn);
            cancel = getApplicationContext().getString(R.string.button_cancel_vn);
        }
        confirmDialog = new AlertDialog.Builder(this).setTitle("" + title).setMessage("" + msg)
                // Button mo khoa
                .setPositiveButton("" + ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();

                        updateUserAfterActiveByCard(true, false);
                    }
                })
                .setNegativeButton("" + cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                }).show();
    }

    public void showConfirmDialog() {
        if (hideVNPay) {
            return;
        }

        String title = "";
        String msg = "";
        String ok = "";
        String cancel = "";

        if (currentLanguage == 0) {
            title = getApplicationContext().getString(R.string.confirm_inapp_vn);
            msg = getApplicationContext().getString(R.string.msg_confirm_buy_in_app_vn);
            ok = getApplicationContext().getString(R.string.button_ok_vn);
            cancel = getApplicationContext().getString(R.string.button_cancel_vn);
        } else {
            title = getApplicationContext().getString(R.string.confirm_inapp_vn);
            msg = getApplicationContext().getString(R.string.msg_confirm_buy_in_app_vn);
            ok = getApplicationContext().getString(R.string.button_ok_vn);
            cancel = getApplicationContext().getString(R.string.button_cancel_vn);
        }
        confirmDialog = new AlertDialog.Builder(this).setTitle("" + title).setMessage("" + msg)
                // Button mo khoa
                .setPositiveButton("" + ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();

                        showActiveByCardDialog(true);
                    }
                })
                .setNegativeButton("" + cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                }).show();

    }

}
