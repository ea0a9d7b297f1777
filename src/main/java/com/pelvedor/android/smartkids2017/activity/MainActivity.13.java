package com.pelvedor.android.smartkids2017.activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.billing.utils.IabHelper;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.gson.Gson;
import com.minotro.ppclinkads.AppDataManager;
import com.minotro.ppclinkads.PpclinkAds;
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
import com.pelvedor.android.smartkids2017.dictionary.model.LogoutResult;
import com.pelvedor.android.smartkids2017.dictionary.model.SimpleResult;
import com.pelvedor.android.smartkids2017.dictionary.model.UserDetailModel;
import com.pelvedor.android.smartkids2017.dictionary.model.UserModel;
import com.pelvedor.android.smartkids2017.dictionary.model.buyinapp.PremiumResult;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.UserController;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView,
        IOnClickGame, IFirstClickItemCenter, View.OnClickListener,
        IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity,
        IDismissCategoryDetailDialog, IDismissTestGameDialog,
        IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog,
        IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow,
        IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage, IDismissActiveByCardDialog,
        IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog,
        PelvedorGalleryDialog.IDismissPelvedorGalleryDialog,
        DiscreteScrollView.OnItemChangedListener,
        IDismissLoginDialog, Callback<LoginResult>,
        FacebookCallback<com.facebook.login.LoginResult>, IDismissUserInfoDialog,
        PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp,
        CongratulationsDialog.IDismissCongratulationDialog,
        InfoDialog.IDismissInfoDialog,
        LandingPageDialog.IDismissLandingPage {
    private InfoDialog infoDialog;

    private CongratulationsDialog congratulationsDialog;
    private boolean isFinishGetAllConfigPpclinkbase;

    private boolean isUpdateUserWhenOpenApp;

    public static LoginResult.UserData userInfo;

    private int typeLogin;


    public class DownloadFindShadowAsync extends AsyncTask<String, String, String> {

        InputStream input;
        FileOutputStream output = null;
        int downloaded = 0;
        boolean running = true;

        @Override
        public void onCancelled() {
            running = false;
        }

        @Override
        protected String doInBackground(String... string) {
            try {
                File fileReceive = new File(Global.unzipLocation
                        + Global.folderFindShadow + File.separator);

                boolean success = true;

                if (!fileReceive.exists()) {
                    success = fileReceive.mkdirs();
                }

                if (success) {
                    String pathZipFile = Global.zipFile + Global.folderFindShadow + File.separator + Global.folderFindShadow + ".zip";

                    URL url = new URL(string[0]);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();

                    // download the file
                    urlConnection.setReadTimeout(10000);
                    input = new BufferedInputStream(urlConnection.getInputStream());
                    output = new FileOutputStream(pathZipFile);

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = urlConnection.getContentLength();

                    Utils.getSharedPreferences(getApplicationContext()).edit()
                            .putInt("totalData_FindShadow", fileLength)
                            .commit();

                    byte data[] = new byte[1024 * 10];
                    int count;

                    downloaded = 0;
                    while ((count = input.read(data)) != -1) {
                        if (running) {
                            output.write(data, 0, count);
                            downloaded += count;
                            Utils.getSharedPreferences(getApplicationContext()).edit()
                                    .putInt("downloadedData_FindShadow", downloaded)
                                    .commit();
                        } else {
                            break;
                        }
                    }
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (output != null) {
                                output.close();
                            }

                            if (input != null && downloaded > 0) {
                                input.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        stopDownloadFindShadow();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            // Unzip zipFile

            if (Utils.getSharedPreferences(getApplicationContext()).getInt(
                    "totalData_FindShadow", 0) == Utils.getSharedPreferences(getApplicationContext()).getInt(
                    "downloadedData_FindShadow", 0)) {

                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishFindShadowDownload", true)
                        .commit();

                new UnZipFindShadowTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        Global.zipFile + Global.folderFindShadow + File.separator + Global.folderFindShadow + ".zip",
                        Global.unzipFindShadowLocation
                );
            }
        }
    }

    public class DownloadPuzzleFunAsync extends AsyncTask<String, String, String> {

        InputStream input;
        FileOutputStream output = null;
        int downloaded = 0;
        boolean running = true;

        @Override
        public void onCancelled() {
            running = false;
        }

        @Override
        protected String doInBackground(String... string) {
            try {

                File fileReceive = new File(Global.unzipLocation
                        + Global.folderPuzzleFun + File.separator);

                boolean success = true;

                if (!fileReceive.exists()) {
                    success = fileReceive.mkdirs();
                }

                if (success) {
                    String pathZipFile = Global.zipFile + Global.folderPuzzleFun + File.separator + Global.folderPuzzleFun + ".zip";

                    URL url = new URL(string[0]);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();

                    // download the file
                    urlConnection.setReadTimeout(10000);
                    input = new BufferedInputStream(urlConnection.getInputStream());
                    output = new FileOutputStream(pathZipFile);

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = urlConnection.getContentLength();

                    Utils.getSharedPreferences(getApplicationContext()).edit()
                            .putInt("totalData_PuzzleFun", fileLength)
                            .commit();

                    byte data[] = new byte[1024 * 10];
                    int count;

                    downloaded = 0;
                    while ((count = input.read(data)) != -1) {
                        if (running) {
                            output.write(data, 0, count);
                            downloaded += count;

                            Utils.getSharedPreferences(getApplicationContext()).edit()
                                    .putInt("downloadedData_PuzzleFun", downloaded)
                                    .commit();
                        } else {
                            break;
                        }
                    }
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (output != null) {
                                output.close();
                            }

                            if (input != null && downloaded > 0) {
                                input.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        stopDownloadPuzzleFun();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            // Unzip zipFile

            if (Utils.getSharedPreferences(getApplicationContext()).getInt(
                    "totalData_PuzzleFun", 0) == Utils.getSharedPreferences(getApplicationContext()).getInt(
                    "downloadedData_PuzzleFun", 0)) {

                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishPuzzleFunDownload", true)
                        .commit();

                new UnZipPuzzleFunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        Global.zipFile + Global.folderPuzzleFun + File.separator + Global.folderPuzzleFun + ".zip",
                        Global.unzipPuzzleFunLocation
                );
            }
        }
    }


    private void logout() {

        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.msg_network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        if (userInfo == null || TextUtils.isEmpty(userInfo.getSecretKey())) {
            Toast.makeText(this, getString(R.string.msg_error_insert_database_vn), Toast.LENGTH_SHORT).show();
            return;
        }

        showLoginProgress(getString(R.string.msg_logout_fb));

        UserController.logout(new Callback<LogoutResult>() {
            @Override
            public void onResponse(Call<LogoutResult> call, Response<LogoutResult> response) {

                dismissLoginProgress();

                if (response == null || response.body() == null || TextUtils.isEmpty(response.body().getStatus())) {
                    Toast.makeText(MainActivity.this, getString(R.string.msg_error_insert_database_vn), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (response.body().getStatus().equalsIgnoreCase("1")) {
                    resetUser();
                    Toast.makeText(MainActivity.this, getString(R.string.msg_logout_facebook_successful), Toast.LENGTH_SHORT).show();
                    if (typeLogin == 3) {
                        FirebaseAuth.getInstance().signOut();
                    }
                    typeLogin = -1;
                    subscribeTopicLogout();
                } else if (response.body().getStatus().equalsIgnoreCase("0")) {
                    String error = "";
                    if (response != null && response.body() != null && response.body().getError() != null && response.body().getError().size() > 0) {
                        error = (String) response.body().getError().get(0);
                    }
                    if (TextUtils.isEmpty(error) && response != null && response.errorBody() != null) {
                        error = response.errorBody().toString();
                    }
                    if (TextUtils.isEmpty(error)) {
                        error = getString(R.string.msg_error_insert_database_vn);
                    }
                    Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus().equalsIgnoreCase("-1")) {
                    Toast.makeText(MainActivity.this, getString(R.string.error_no_secretkey), Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus().equalsIgnoreCase("-2")) {
                    tokenExpired();
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.msg_error_insert_database_vn), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<LogoutResult> call, Throwable t) {
                dismissLoginProgress();
                Toast.makeText(MainActivity.this, getString(R.string.msg_error_insert_database_vn), Toast.LENGTH_SHORT).show();
            }
        }, userInfo.getSecretKey());
    }

    private void resetUser() {
        userInfo = null;
        AppDataManager.getInstance().setIsPremiumUser(false);
        typeLogin = 0;

        SharedPreferences.Editor editor = Utils.getSharedPreferences(this.getApplicationContext()).edit();
        editor.putString("USER_INFO_KEY", "");
        editor.commit();
        editor.apply();
    }

    private void updateUserInfo(final boolean isShowPopup) {
        if (!Utils.isNetworkConnected(this)) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        showLoginProgress(getString(R.string.msg_update_user_info));

        Callback<UserDetailModel> callback = new Callback<UserDetailModel>() {
            @Override
            public void onResponse(@NonNull Call<UserDetailModel> call, @NonNull Response<UserDetailModel> response) {
                dismissLoginProgress();
                UserDetailModel model = response.body();
                if (model != null) {

                    if (model.getStatus().equalsIgnoreCase("-2")) {
                        tokenExpired();
                        return;
                    }

                    SimpleResult.ObjectError error = model.getError();
                    UserModel userData = model.getData();
                    if (userData != null && model.getStatus().equalsIgnoreCase("1")) {
                        userInfo.setUserData(userData);
                        if (userInfo.getUserData() != null) {
                            userInfo.getUserData().setPremiumUser(false);
                        }
                        if (userInfo != null && userInfo.getUserData() != null) {
                            AppDataManager.getInstance().setIsPremiumUser(userInfo.getUserData().isPremiumUser());
                        }
                        String jsonUser = new Gson().toJson(userInfo);
                        SharedPreferences.Editor editor = Utils.getSharedPreferences(MainActivity.this.getApplicationContext()).edit();
                        editor.putString("USER_INFO_KEY", jsonUser);
                        editor.commit();
                    } else if (error != null) {
                        Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    isUpdateUserWhenOpenApp = true;
                    if (isShowPopup && isFinishGetAllConfigPpclinkbase) {
                        showAllPopup();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserDetailModel> call, @NonNull Throwable t) {
                dismissLoginProgress();
                isUpdateUserWhenOpenApp = true;
            }
        };

        UserController.getUserDetail(callback, userInfo != null ? userInfo.getSecretKey() : "");
    }

    public void tokenExpired() {
        resetUser();
        if (typeLogin == 3) {
            FirebaseAuth.getInstance().signOut();
        }
        typeLogin = -1;
        subscribeTopicLogout();
    }

    private void createPremium(String idFacebook, String typePurchase, String orderId, String packageName, String token) {
        if (!Utils.isNetworkConnected(this)) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        showLoginProgress(getString(R.string.msg_update_user_info));

        Callback<PremiumResult> callback = new Callback<PremiumResult>() {
            @Override
            public void onResponse(@NonNull Call<PremiumResult> call, @NonNull Response<PremiumResult> response) {
                dismissLoginProgress();
                PremiumResult model = response.body();
                if (model != null && !TextUtils.isEmpty(model.getStatus()) && model.getStatus().equalsIgnoreCase("-2")) {
                    tokenExpired();
                    return;
                }
                SimpleResult.ObjectError error = model != null ? model.getError() : null;
                if (model != null && (model == null || TextUtils.isEmpty(model.getStatus()) || model.getStatus().equalsIgnoreCase("1"))) {
                    PremiumResult.PremiumModel userData = model.getData();
                    if (userData != null) {
                        ArrayList<PremiumResult.PremiumModel> items = new ArrayList<>();
                        items.add(userData);
                        if (userInfo != null && userInfo.getUserData() != null) {
                            userInfo.getUserData().setArrayPremium(items);
                            userInfo.getUserData().setPremiumUser(true);
                            AppDataManager.getInstance().setIsPremiumUser(userInfo.getUserData().isPremiumUser());
                        }

                    }
                } else {
                    if (error != null) {
                        Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (userInfo != null && userInfo.getUserData() != null) {
                        userInfo.getUserData().setPremiumUser(false);
                        AppDataManager.getInstance().setIsPremiumUser(userInfo.getUserData().isPremiumUser());
                    }
                }
            }

            @Override
            public void onFailure(Call<PremiumResult> call, Throwable t) {
                dismissLoginProgress();
                if (userInfo != null && userInfo.getUserData() != null) {
                    userInfo.getUserData().setPremiumUser(false);
                    AppDataManager.getInstance().setIsPremiumUser(userInfo.getUserData().isPremiumUser());
                }
            }
        };

        UserController.createPremium(callback, userInfo.getSecretKey(), idFacebook, typePurchase, orderId, packageName, token);
    }




    public void handleDeeplink(JSONObject data) {
        try {
            if (data.has("screen")) {
                Object screen = data.get("screen");
                //Move to screen keys.screen
                deepLink(screen.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deepLink(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (key.equals("buypro")) {
                showUnlockLiteNewDialog("");
            } else if (key.equals("popup")) {
                if (congratulationsDialog == null) {
                    congratulationsDialog = CongratulationsDialog.newInstance(getApplicationContext());
                    congratulationsDialog.setiDismissCongratulationDialog(this);
                    congratulationsDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                    congratulationsDialog.show(getSupportFragmentManager(), "SettingDialog");
                }
            } else if (key.equals("imgBanner")) {
                if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getImgBanner()) && !TextUtils.isEmpty(PpclinkAds.getConfig().getImgBannerLink())) {
                    showPopupPurchase(PpclinkAds.getConfig().getImgBanner(), PpclinkAds.getConfig().getImgBannerLink(), 3);
                }
            } else if (key.equals("browserLink")) {
                if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getBrowserLink())) {
                    openUrl(PpclinkAds.getConfig().getBrowserLink());
                }
            }
        }
    }

    @Override
    public void onDismissInfoDialog(boolean isLoginSuccessful) {
        if (infoDialog != null) {
            infoDialog = null;
        }
        if (isLoginSuccessful) {
            showLoginDialog(true, false, false);
        }
    }

    @Override
    public void onCancel() {

    }

    public class InAppMessagingClickListener implements FirebaseInAppMessagingClickListener {

        @Override
        public void messageClicked(InAppMessage inAppMessage, Action action) {
            String actionUrl = action.getActionUrl();
            try {
                if (!TextUtils.isEmpty(actionUrl)) {
                    JSONObject data = getQueryString(action.getActionUrl());
                    //deepLink
                    if (data.has("screen")) {
                        Object screen = data.get("screen");
                        String deepLink = screen.toString();
                        if (!TextUtils.isEmpty(deepLink)) {
                            if (deepLink.equals("buypro")) {
                                showUnlockLiteNewDialog("");
                            } else if (deepLink.equals("popup")) {
                                if (congratulationsDialog == null) {
                                    congratulationsDialog = CongratulationsDialog.newInstance(getApplicationContext());
                                    congratulationsDialog.setiDismissCongratulationDialog(MainActivity.this);
                                    congratulationsDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                                    congratulationsDialog.show(getSupportFragmentManager(), "SettingDialog");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
