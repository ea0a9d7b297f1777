/*
 * Runs the dictionary category screen: it builds a two-row horizontal grid of categories with
 * back, language-flag and music buttons, then coordinates the full-screen dialog fragments opened
 * from it. Each dialog (category detail, test game, make pair, find shadow, puzzle, popup image)
 * is kept in a field while it shows. Its dismiss callback closes it if it is still showing, clears
 * the field, restores background sound and, when the dialog reports a language change, re-reads
 * the stored language, updates the flag and redraws the adapter. Promotional popups are chosen
 * from the remote config and lists held by PpclinkAds, together with counters kept in shared
 * preferences. Storage permission requests are answered later in onRequestPermissionsResult.
 */
package com.pelvedor.android.smartkids2017.activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.billing.utils.IabHelper;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.minotro.ppclinkads.AppDataManager;
import com.minotro.ppclinkads.PpclinkAds;
import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.adapter.CategoryAdapter;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CongratulationsDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkids2017.dictionary.dialog.InfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.MakePair;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PuzzleFun;
import com.pelvedor.android.smartkids2017.dictionary.dialog.TestGame;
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
import com.pelvedor.android.smartkids2017.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import retrofit2.Callback;

/**
 * One activity acts as the callback target for every dialog, billing, login and scroll interface
 * it opens, so all of them return control here through the dismiss and result methods below.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter,
        View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog,
        IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog,
        IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite,
        IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage, IDismissActiveByCardDialog, IabHelper.QueryInventoryFinishedListener
        , IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog,
        PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, IDismissLoginDialog,
        Callback<LoginResult>, FacebookCallback<com.facebook.login.LoginResult>, IDismissUserInfoDialog, PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, CongratulationsDialog.IDismissCongratulationDialog, InfoDialog.IDismissInfoDialog, LandingPageDialog.IDismissLandingPage {
    /**
     * Static, so it is shared by every instance. The popup checks treat null as "not logged in"
     * and non-null as logged in, with premium status read separately from AppDataManager.
     */
    public static LoginResult.UserData userInfo;

    /**
     * Set back to true at the end of each dismiss handler shown here, whatever happened inside the
     * dialog.
     */
    private boolean isClickItemCategory;

    /**
     * Raised by a dismiss callback when a dialog reports a language change.
     */
    private boolean isChangeLanguage;
    /**
     * Raised together with isChangeLanguage in the same dismiss callbacks.
     */
    private boolean isChangeLanguageDownloading;

    /**
     * Mirrors the "background_sound" preference, which defaults to true when it has never been
     * saved.
     */
    private boolean enableBgSound;

    /**
     * When true, a granted permission result reopens the app through openApp.
     */
    public boolean isSDPresent;

    private ImageView imgLanguageDict;

    private ImageView imgSoundDict;

    private ImageView imgBackDict;

    private TextView title;

    private RecyclerView recyclerView;

    CategoryAdapter categoryAdapter;

    private CategoryDetail categoryDetailDialog;

    private TestGame testGameDialog;

    private MakePair makePairDialog;

    private FindShadow findShadowDialog;

    private PuzzleFun puzzleFun;

    private PopupImage popupImage;

    private RelativeLayout contentDict;

    /**
     * Language index read from "smartkid_language". The dismiss handlers map 0–6 to the English,
     * Vietnamese, French, German, Portuguese, Spanish and Italian flags.
     */
    private int currentLanguage;

    /**
     * Handed to the adapter in initUIDictionary, so it must be filled before that call.
     */
    private ArrayList<CategoryModel> categoryModels;

    /**
     * Must be non-null before showPelvedorGalleryWhenOpenApp runs, because that method calls isEmpty
     * on it.
     */
    private ArrayList<Campaign> listNotification;

    private Campaign campaign;

    /**
     * Wires the category grid and the header buttons. It needs the content view to be set already,
     * and it reads currentLanguage and categoryModels at the moment it is called.
     */
    private void initUIDictionary() {
        contentDict = findViewById(R.id.id_bgr_content_category);

        recyclerView = (RecyclerView)findViewById(R.id.id_recyclerview);
        // With a span count of 2 and HORIZONTAL orientation, categories fill two rows and the grid
        // scrolls sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.HORIZONTAL));
        recyclerView.setHasFixedSize(true);
        categoryAdapter = new CategoryAdapter();
        // The language is set before setDelegate and setAdapter, so the first bind already uses
        // it.
        categoryAdapter.setCurrentLanguage(currentLanguage);
        categoryAdapter.setDelegate(this,categoryModels);
        recyclerView.setAdapter(categoryAdapter);

        title = (TextView)findViewById(R.id.id_txt_category);

        imgBackDict = (ImageView)findViewById(R.id.id_icon_back_dict);
        imgBackDict.setOnClickListener(this);
        imgLanguageDict = (ImageView) findViewById(R.id.id_icon_language_dict);
        imgLanguageDict.setOnClickListener(this);
        imgLanguageDict.setVisibility(View.VISIBLE);
        imgSoundDict = (ImageView)findViewById(R.id.id_icon_bgr_sound_dict);
        imgSoundDict.setOnClickListener(this);

        // Only indexes 0 and 1 change the flag here. Any other stored value leaves the layout's
        // default image until a dismiss handler updates it.
        if (imgLanguageDict != null) {
            if (currentLanguage == 0) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
            } else if (currentLanguage == 1) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
            }
        }

        // The music icon shows the saved state. A missing key counts as on, which gives btn_music.
        enableBgSound = Utils.getSharedPreferences(this).getBoolean("background_sound", true);
        if (imgSoundDict != null) {
            if (enableBgSound) {
                imgSoundDict.setImageResource(R.drawable.btn_music);
            } else {
                imgSoundDict.setImageResource(R.drawable.btn_music_off);
            }
        }
    }

    /**
     * On API 23 and above a missing WRITE_EXTERNAL_STORAGE grant starts an asynchronous request
     * with code 1 and returns false at once. The user's answer arrives later in
     * onRequestPermissionsResult, so callers must not wait on the return value.
     */
    public boolean checkStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // The request code here is 1. onRequestPermissionsResult sends every code except
                // 1011 to the storage branch.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Same check and request as checkStoragePermissionGranted, with the same code 1 and the same
     * return values.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Splits results by request code. Code 1011 calls onCall only when the first permission was
     * granted. Every other code, including 1, goes to the storage handling below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1011) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                onCall();
            }
        } else {
            // An empty result array, as happens when the request is interrupted, is ignored: the
            // app neither opens nor finishes.
            if (grantResults.length != 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //resume tasks needing this permission
                    if (isSDPresent) {
                        openApp(isSDPresent);
                    }
                } else {
                    // A denied storage permission closes the activity.
                    finish();
                }
            }
        }
    }

    /**
     * Runs when the category detail dialog closes. If it reports a language change, the flag, the
     * adapter and the title are refreshed from the stored preference.
     */
    @Override
    public void onDismissCategoryDetailDialog(boolean isChangeLanguage) {
        // The dialog may already be gone, so dismiss is called only when it is still showing. The
        // field is then cleared so the next detail dialog starts fresh.
        if(categoryDetailDialog != null){
            if (categoryDetailDialog.getDialog() != null && categoryDetailDialog.getDialog().isShowing()) {
                categoryDetailDialog.dismiss();
            }
            categoryDetailDialog = null;
        }
        // Only the background track is resumed here. The game dialogs below pause game-play sound
        // first.
        playBgrSound();

        if (isChangeLanguage) {

            this.isChangeLanguage = true;
            isChangeLanguageDownloading = true;

            // The switch expression stores the preference in currentLanguage before matching. For
            // example, a stored 3 sets the Germany flag and leaves 3. A value outside 0–6 hits
            // default, so currentLanguage keeps that value and the flag stays as it was.
            switch (currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0)) {
                case 0:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                    currentLanguage = 0;
                    break;
                case 1:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 1;
                    break;
                case 2:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_france);
                    currentLanguage = 2;
                    break;
                case 3:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_germany);
                    currentLanguage = 3;
                    break;
                case 4:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_portugal);
                    currentLanguage = 4;
                    break;
                case 5:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_spain);
                    currentLanguage = 5;
                    break;
                case 6:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_italian);
                    currentLanguage = 6;
                    break;
                default:
                    break;
            }


            // notifyDataSetChanged rebinds every card so the labels pick up the new language.
            if (categoryAdapter != null) {
                categoryAdapter.setCurrentLanguage(currentLanguage);
                categoryAdapter.notifyDataSetChanged();
            }

            // Runs after the adapter update so the header title follows the same language.
            changeTitleCategory();
        }
        isClickItemCategory = true;
    }



    //check hiển thị popup đăng kí pelvedor library
    private boolean showPelvedorGalleryWhenOpenApp() {
        // Returns true when the library sign-up popup was shown, so the caller can tell whether a
        // popup is already open.
        boolean isShowPelvedorGallery = false;
        // Nothing is shown unless the remote config exists and its show-popup-library flag is
        // exactly 1.
        if(PpclinkAds.getConfig() != null && PpclinkAds.getConfig().getShowPopupPelvedorLibrary() == 1){
            // Counter read from preferences under "kconfig_open_app", defaulting to 0. All three
            // branches show the popup only when it is a multiple of 3, and 0 counts as one.
            int kconfigAppOpen = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
            // Both version strings must be non-empty and contain a dot, checkVersion on the latest
            // and the current version must return 0 or more, and listNotification must not be
            // empty.
            if (PpclinkAds.getAppInfoModel() != null
                    && !TextUtils.isEmpty(PpclinkAds.getAppInfoModel().getAppLatestVersion())
                    && !TextUtils.isEmpty(Global.versionName)
                    && PpclinkAds.getAppInfoModel().getAppLatestVersion().contains(".")
                    && Global.versionName.contains(".")
                    && checkVersion(PpclinkAds.getAppInfoModel().getAppLatestVersion(), Global.versionName)
                        >= 0
                    && !listNotification.isEmpty()) {
                //số lần đã hiển thị popup đăng kí pelvedor gallery cho user pro
                int showPelvedorGallery = Utils.getSharedPreferences(this).getInt("number_off_gallery_when_pro", 0);

                // A logged-in non-premium user and a logged-out user follow the same rule. A
                // logged-in premium user is further limited by the "number_off_gallery_when_pro"
                // count.
                if (MainActivity.userInfo != null && !AppDataManager.getInstance().isPremiumUser) {
                    //chỉ hiển thị popup đăng kí pelvedor gallery cho user đăng nhập  và không phải pro
                    if (kconfigAppOpen % 3 == 0) {
                        showPelvedorGallery();
                        isShowPelvedorGallery = true;
                    }
                } else if (MainActivity.userInfo == null) {
                    //nếu user chưa đăng nhập cũng hiển thị popup đăng kí
                    if (kconfigAppOpen % 3 == 0) {
                        showPelvedorGallery();
                        isShowPelvedorGallery = true;
                    }
                    //nếu user đăng nhập, và là user pro.
                } else if (MainActivity.userInfo != null && AppDataManager.getInstance().isPremiumUser) {
                    // Trace for premium users: counter 6 with 2 earlier shows passes and stores 3.
                    // Counter 9 then fails because 3 < 3 is false, so a premium user sees this
                    // popup at most three times.
                    if (kconfigAppOpen % 3 == 0 && showPelvedorGallery < 3){
                        showPelvedorGallery();
                        isShowPelvedorGallery = true;

                        //set hiển thị pelvedor gallery cho user pro +1
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("number_off_gallery_when_pro", showPelvedorGallery + 1).commit();
                    }
                }
            }
        }
        // Stays false whenever a guard fails.
        return isShowPelvedorGallery;
    }

    //check hiển thị popup campaign
    private boolean checkShowPopupCampaign(){
        // Returns true only if a campaign popup was actually shown.
        boolean isShowPopup = false;

        // The same "kconfig_open_app" counter that the library popup uses.
        int kconfigOpenApp = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
        // Null or empty campaign lists skip the whole check.
        if (PpclinkAds.getListCampaign() != null && !PpclinkAds.getListCampaign().isEmpty()) {
            // Collects creatives whose format name equals "popup_banner", ignoring case, from
            // every campaign. Campaigns with null or empty creative lists are skipped.
            ArrayList<Campaign.AdCreatives> listPopupBanner = new ArrayList<>();
            for (Campaign campaign : PpclinkAds.getListCampaign()) {
                if (campaign.getAd_creatives() != null && !campaign.getAd_creatives().isEmpty()) {
                    for (Campaign.AdCreatives adCreatives : campaign.getAd_creatives()) {
                        if (!TextUtils.isEmpty(adCreatives.getAdformat_name()) && adCreatives.getAdformat_name().equalsIgnoreCase("popup_banner")) {
                            listPopupBanner.add(adCreatives);
                        }
                    }
                }
            }

            //nếu có list quảng cáo popup_banner, lấy quảng cáo đầu tiên
            if (!listPopupBanner.isEmpty()) {
                // The catch also covers a null creative info and a show rate of 0: the modulo then
                // throws ArithmeticException, which is swallowed, so no popup shows.
                try {
                    // Only the first matching creative is considered, even when there are several.
                    Campaign.AdCreatives popupBanner = listPopupBanner.get(0);
                    // Show rate example: with 4, counters 0, 4 and 8 can show the popup, while 5
                    // cannot.
                    int showRateOpenApp = popupBanner.getAd_creative_info().getShow_rate_open_app();
                    // Click and impression counts are only read here, per creative id, under
                    // "number_click_popupbanner_" and "number_impression_popupbanner_" plus the
                    // id.
                    if( kconfigOpenApp % showRateOpenApp == 0){
                        //số lần click và số lần hiển thị popup campaign
                        int popupBannerNumClick = Utils.getSharedPreferences(this).getInt("number_click_popupbanner_" + popupBanner.getId(), 0);
                        int popupBannerNumImpression = Utils.getSharedPreferences(this).getInt("number_impression_popupbanner_" + popupBanner.getId(), 0);

                        //số lần click popup không vượt quá max_click, số lần hiển thị không vượt quá max_impression
                        if (popupBannerNumClick < popupBanner.getAd_creative_info().getMax_click() && popupBannerNumImpression < popupBanner.getAd_creative_info().getMax_impression()) {
                            // Shown only while both counts are strictly below their maximums. For
                            // example, max_impression 3 with 3 stored impressions blocks it.
                            showPopupCampaign(popupBanner);
                            isShowPopup = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isShowPopup;
    }

    //check hiển thị popup purchase
    private boolean checkShowPopupPurchase(){
        // Applies only to users who are not premium or not logged in, and only when the config has
        // a non-empty Vietnamese purchase popup link.
        if ((MainActivity.userInfo == null || (MainActivity.userInfo != null &&
                !AppDataManager.getInstance().isPremiumUser)) && PpclinkAds.getConfig() != null &&
                !TextUtils.isEmpty(PpclinkAds.getConfig().getPurchasePopupVi())) {
            // Number of times the purchase popup has been shown. Values other than 0 or 1 mean it
            // is never shown again.
            int kConfigOpenApp = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
            int showPopupPurchase = Utils.getSharedPreferences(this).getInt("number_show_popuppurchase", 0);
            // First showing: it waits until the open counter reaches 3, and 0, 1 or 2 return
            // false.
            if(showPopupPurchase == 0){
                // Unlike the other popups, this check uses ">= 3" rather than a modulo, so once
                // the counter reaches 3 every later call passes while the count is still 0.
                if(kConfigOpenApp >= 3){
                    showPopupPurchase(PpclinkAds.getConfig().getPurchasePopupVi(), null, 2);
                    return true;
                }
            }else if(showPopupPurchase == 1){
                //check số ngày sau ngày đầu tiên hiển thị popup, nếu vượt quá 7 ngày kể từ ngày đầu tiên hiển thị thì hiển thị lại
                String timeStart = Utils.getSharedPreferences(getApplicationContext()).getString("time_first_show_popuppurchase", "");
                // Second showing: it needs a saved start date, and an empty
                // "time_first_show_popuppurchase" returns false.
                Calendar currentCal = Calendar.getInstance();
                if(!TextUtils.isEmpty(timeStart)){
                    // The start date is parsed with the pattern "dd/MM/yyyy", so it carries no
                    // time of day.
                    Date timeStartDate = Utils.convertStringToCalendar(timeStart,"dd/MM/yyyy").getTime();
                    // Elapsed milliseconds from the stored date to now.
                    long difference = currentCal.getTime().getTime() - timeStartDate.getTime();
                    // TimeUnit.convert truncates: 6 days 23 hours gives 6, so it is not shown; 7
                    // days 1 hour gives 7, so it is shown.
                    long differenceDates = TimeUnit.DAYS.convert(difference,TimeUnit.MILLISECONDS);
                    if(differenceDates >= 7){
                        showPopupPurchase(PpclinkAds.getConfig().getPurchasePopupVi(), null, 2);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Popup type 2 shows the purchase link passed in linkShare. checkShowPopupPurchase always
     * passes null as the browser link.
     */
    private void showPopupPurchase(String linkShare, String linkBrowser, int typePopup){
        try {
            // Campaign and purchase popups share the popupImage field. While one is open any other
            // request returns silently, so two never stack.
            if (popupImage != null) {
                return;
            }
            // The field is set before show(), so a call that arrives before the dialog draws is
            // still blocked.
            popupImage = new PopupImage();
            popupImage.setLink(linkShare);
            popupImage.setBrowserLink(linkBrowser);
            popupImage.setTypePopup(typePopup);
            popupImage.setiDismissPopupImageDialog(this);
            // A frameless full-screen style is used. show() can throw on a saved fragment state,
            // which the catch swallows.
            popupImage.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            popupImage.show(getSupportFragmentManager(), "PopupImageDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same single-instance guard as showPopupPurchase, but with type 1 and the campaign creative
     * instead of links.
     */
    private void showPopupCampaign(Campaign.AdCreatives popupCampaign) {
        try {
            if (popupImage != null) {
                return;
            }
            popupImage = new PopupImage();
            popupImage.setAdCreatives(popupCampaign);
            popupImage.setTypePopup(1);
            popupImage.setiDismissPopupImageDialog(this);
            popupImage.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);

            popupImage.show(getSupportFragmentManager(), "PopupImageDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing popupImage releases the guard so a later popup can open. Then either the unlock
     * dialog opens with an empty argument, or a tapped image opens its link.
     */
    @Override
    public void onDismissPopupImage(boolean isUserClickUnlockButton, boolean isUserClickImage, String urlLink) {
        if (popupImage != null) {
            if (popupImage.getDialog() != null && popupImage.getDialog().isShowing()) {
                popupImage.dismiss();
            }
            popupImage = null;
        }
        // The unlock button takes priority: when it is set, any image link is ignored.
        if (isUserClickUnlockButton) {
            showUnlockLiteNewDialog("");
        } else {
            // An image tap with an empty or null URL does nothing.
            if (isUserClickImage && !TextUtils.isEmpty(urlLink)) {
                openUrl(urlLink);
            }
        }
    }

    /**
     * Same close-and-refresh steps as the category detail handler, but game-play sound is paused
     * before the background track resumes.
     */
    @Override
    public void onDismissTestGameDialog(boolean isChangeLanguage) {
        if(testGameDialog != null){
            if (testGameDialog.getDialog() != null && testGameDialog.getDialog().isShowing()) {
                testGameDialog.dismiss();
            }
            testGameDialog = null;
        }

        // Pause comes before play, so the game track stops before the background track restarts.
        pauseBackgoundSoundGamePlay();

        playBgrSound();

        // Only indexes 0 and 1 change the flag in this handler. For 2–6 the index and adapter
        // update but the flag image keeps its previous picture.
        if (isChangeLanguage) {

            this.isChangeLanguage = true;
            isChangeLanguageDownloading = true;

            // The stored value is assigned first. A value outside 0–6 stays in currentLanguage
            // through the default branch.
            switch (currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0)) {
                case 0:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                    currentLanguage = 0;
                    break;
                case 1:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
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
                default:
                    break;
            }

            if (categoryAdapter != null) {
                categoryAdapter.setCurrentLanguage(currentLanguage);
                categoryAdapter.notifyDataSetChanged();
            }

            changeTitleCategory();
        }
        isClickItemCategory = true;
    }

    /**
     * Same steps as onDismissTestGameDialog for the make-pair dialog, with the same
     * pause-then-play order.
     */
    @Override
    public void onDismissMakePair(boolean isChangeLanguage) {
        if(makePairDialog != null){
            if (makePairDialog.getDialog() != null && makePairDialog.getDialog().isShowing()) {
                makePairDialog.dismiss();
            }
            makePairDialog = null;
        }

        // Stops game-play sound before resuming the background track.
        pauseBackgoundSoundGamePlay();

        playBgrSound();

        if (isChangeLanguage) {

            this.isChangeLanguage = true;
            isChangeLanguageDownloading = true;

            // Same mapping as the test game handler: only 0 and 1 set a flag, and 2–6 only set the
            // index.
            switch (currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0)) {
                case 0:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                    currentLanguage = 0;
                    break;
                case 1:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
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
                default:
                    break;
            }

            if (categoryAdapter != null) {
                categoryAdapter.setCurrentLanguage(currentLanguage);
                categoryAdapter.notifyDataSetChanged();
            }

            changeTitleCategory();
        }
        isClickItemCategory = true;
    }

    /**
     * Unlike the handlers above, the language refresh, click reset and more-app icon run only when
     * the dialog field was set. Sound is restored either way.
     */
    @Override
    public void onDismissFindShadowDialog(boolean languageChanged) {
        // A second call after the field has been cleared skips straight to the sound calls.
        if (findShadowDialog != null) {
            if (findShadowDialog.getDialog() != null && findShadowDialog.getDialog().isShowing()) {
                findShadowDialog.dismiss();
            }

            findShadowDialog = null;

            // A language change goes through changeLanguageMenu. Otherwise resetClickVariable runs
            // instead; the two are never both called.
            if (languageChanged) {

                changeLanguageMenu();

            } else {

                resetClickVariable();
            }
            // Shown after either branch, but only on the first dismiss, while the field was still
            // set.
            showIconMoreApp();
        }

        // Runs even if findShadowDialog was already null.
        pauseBackgoundSoundGamePlay();

        playBgrSound();
    }

    /**
     * Same structure as onDismissFindShadowDialog, applied to the puzzle dialog.
     */
    @Override
    public void onDismissPuzzleFunDialog(boolean languageChanged) {
        if (puzzleFun != null) {
            if (puzzleFun.getDialog() != null && puzzleFun.getDialog().isShowing()) {
                puzzleFun.dismiss();
            }

            puzzleFun = null;

            // The language change goes through changeLanguageMenu rather than the inline switch
            // used by the other handlers.
            if (languageChanged) {

                changeLanguageMenu();

            } else {

                resetClickVariable();
            }
            showIconMoreApp();
        }

        // Sound is paused and resumed even when puzzleFun was already cleared.
        pauseBackgoundSoundGamePlay();

        playBgrSound();
    }
}
