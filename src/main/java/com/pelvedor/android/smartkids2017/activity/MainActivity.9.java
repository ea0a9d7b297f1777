package com.pelvedor.android.smartkids2017.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billing.utils.IabHelper;
import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.minotro.ppclinkads.AppDataManager;
import com.minotro.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.adapter.CategoryAdapter;
import com.pelvedor.android.smartkids2017.dictionary.dialog.ChooseLanguage;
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
import com.pelvedor.android.smartkids2017.home.snap.SnapAdapter;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import retrofit2.Callback;

public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView,
        IOnClickGame, IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation,
        IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog,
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
        LandingPageDialog.IDismissLandingPage {

    private int currentLanguage = 0;

    private RecyclerView recyclerView;

    private boolean isChangeLanguage = false;
    private boolean isChangeLanguageDownloading = false;

    CategoryAdapter categoryAdapter;
    SnapAdapter snapAdapter;

    private ImageView imgLanguageDict;
    private String countryCodeFollowIP;

    private void updateViewCurrentCategory() {
        if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null) {
            if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null) {
                recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.GONE);
            }
            if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download) != null) {
                recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download).setVisibility(View.GONE);
            }

            if (!AppDataManager.getInstance().isPremiumUser) {
                // the first three categories are free
                if (Global.currentIndexCategoryDownload < 3) {
                    if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_mask) != null) {
                        recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_mask).setVisibility(View.GONE);
                    }
                } else {
                    if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_lock) != null) {
                        recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_lock).setVisibility(View.VISIBLE);
                    }
                }

            } else {
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_mask) != null) {
                    recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_mask).setVisibility(View.GONE);
                }
            }

            if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_title_category) != null) {
                recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_title_category).setVisibility(View.VISIBLE);
            }
        }
    }

    public void readPlistAndWriteFile(String type, String categoryNamePlist) {

        try {
            if (type.equals("image_")) {
                String filePathImage = Global.unzipLocation + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + File.separator;


                File file = new File(filePathImage);
                if (!file.exists()) {
                    file.mkdirs();
                }

                NSArray imageArr = (NSArray) PropertyListParser.parse(new File(filePathImage + "image.plist"));

                NSDictionary dict = null;


                for (int i = 0; i < imageArr.count(); i++) {
                    if (imageArr.objectAtIndex(i).getClass().equals(NSDictionary.class)) {
                        if (dict != null) dict.clear();
                        dict = (NSDictionary) imageArr.objectAtIndex(i);

                        NSData data = (NSData) dict.objectForKey("Data");
                        NSObject word = dict.objectForKey("Word");

                        if (data != null) {
                            byte[] byte_data_img = data.bytes();
                            String PATH = Global.folderLocation + Global.folderImage + Global.currentCategoryDownload + File.separator + File.separator;
                            File file2 = new File(PATH);
                            if (!file2.exists()) {
                                file2.mkdirs();
                            }
                            File file3 = new File(PATH + word.toString().toLowerCase().replaceAll("[^a-z]+", "") + ".img");
                            FileOutputStream fos5 = new FileOutputStream(file3);
                            fos5.write(byte_data_img, 0, byte_data_img.length);
                            fos5.flush();
                            fos5.close();
                        }

                    }
                }


                if (imageArr != null) {
                    for (int i = imageArr.count(); i > 0; i--) {
                        imageArr.setValue(0, null);
                        imageArr.remove(0);
                    }
                }

                NSArray arr_sound = (NSArray) PropertyListParser.parse(new File(Global.unzipLocation + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + File.separator + "sound.plist"));


                for (int i = 0; i < arr_sound.count(); i++) {
                    if (arr_sound.objectAtIndex(i).getClass().equals(NSDictionary.class)) {
                        if (dict != null) dict.clear();
                        dict = (NSDictionary) arr_sound.objectAtIndex(i);

                        NSData data = (NSData) dict.objectForKey("Data");
                        NSObject word = dict.objectForKey("Word");

                        String PATH = Global.folderLocation + Global.folderSound + "English" + File.separator;

                        File file2 = new File(PATH);
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }

                        if (data != null) {

                            File file3 = new File(PATH + word.toString().toLowerCase().replaceAll("[^a-z]+", "") + ".snd");
                            FileOutputStream fos5 = new FileOutputStream(file3);
                            fos5.write(data.bytes(), 0, data.length());
                            fos5.flush();
                            fos5.close();
                        }

                    }
                }



                if (arr_sound != null) {
                    for (int i = arr_sound.count(); i > 0; i--) {
                        arr_sound.setValue(0, null);
                        arr_sound.remove(0);
                    }
                }

                System.gc();


            } else {
                NSArray arr = (NSArray) PropertyListParser.parse(new File(Global.unzipLocation + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".plist"));

                NSDictionary dict = null;


                for (int i = 0; i < arr.count(); i++) {
                    if (arr.objectAtIndex(i).getClass().equals(NSDictionary.class)) {
                        if (dict != null) dict.clear();
                        dict = (NSDictionary) arr.objectAtIndex(i);

                        NSData data = (NSData) dict.objectForKey("Data");
                        NSObject word = dict.objectForKey("Word");

                        String PATH = Global.folderLocation + Global.folderSound  + "Vietnamese" + File.separator;


                        File file2 = new File(PATH);
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }

                        if (data != null) {

                            File file3 = new File(PATH + word.toString().trim().toLowerCase().replace(" ", "") + ".snd");
                            FileOutputStream fos5 = new FileOutputStream(file3);

                            fos5.write(data.bytes(), 0, data.length());
                            fos5.flush();
                            fos5.close();
                        }

                    }
                }

                if (arr != null) {
                    for (int i = arr.count(); i > 0; i--) {
                        arr.setValue(0, null);
                        arr.remove(0);
                    }
                }


                File file2 = new File(Global.zipFile + Global.currentCategoryDownload);
                if (file2.exists()) {
                    try {
                        Utils.deleteDir(file2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                System.gc();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void unzipEntry(ZipFile zipFile, ZipEntry zipEntry, String outputDir) throws IOException {
        if (zipEntry.isDirectory()) {
            createDir(resolveEntryFile(outputDir, zipEntry.getName()));
            return;
        }

        File outputFile = resolveEntryFile(outputDir, zipEntry.getName());
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }

        BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

        byte[] buffer = new byte[8192];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    private File resolveEntryFile(String outputDir, String entryName) throws IOException {
        File baseDir = new File(outputDir, "").getCanonicalFile();
        File target = new File(outputDir, entryName).getCanonicalFile();
        String basePath = baseDir.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!target.equals(baseDir) && !target.getPath().startsWith(basePath)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    private void createDir(File dir) {
        if (dir.exists()) {
            return;
        }
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    DownloadDataAsync downloadDataAsync;
    UnZipTask unzipTask;

    private void cancelAllAsynTask() {
        if (downloadDataAsync != null) {
            downloadDataAsync.onCancelled();
            downloadDataAsync.cancel(true);
            downloadDataAsync = null;
        }
        if (unzipTask != null) {
            unzipTask.onCancelled();
            unzipTask.cancel(true);
            unzipTask = null;
        }
    }

    private Animation animationBackDict;
    private Animation animationSetting;
    private Animation animationSoundDict;
    private Animation animationLanguage;
    private Animation animationLanguageDict;
    private Animation animationMoreGame;

    private void initAnimationButton() {
        animationBackDict = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationSetting = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationSoundDict = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationLanguage = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationLanguageDict = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
        animationMoreGame = AnimationUtils.loadAnimation(this, R.anim.zoom_out_button);
    }

    private void changeLanguage() {
        if (isChangeLanguage) return;
        isChangeLanguage = true;
        cancelAnimationForCenterView();

        isChangeLanguageDownloading = true;


        switch (currentLanguage) {
            case 0:
                currentLanguage = 1;

                break;

            case 1:
                currentLanguage = 0;
                break;
        }
        if (snapAdapter != null) {
            snapAdapter.setCurrentLanguage(currentLanguage);
            snapAdapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isChangeLanguage = false;
                }
            }, 300);
        }
        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
    }

    private void changeLanguageTheFirst() {
        if (isChangeLanguage) return;
        isChangeLanguage = true;
        cancelAnimationForCenterView();

        isChangeLanguageDownloading = true;


        if (snapAdapter != null) {
            snapAdapter.setCurrentLanguage(currentLanguage);
            snapAdapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isChangeLanguage = false;
                }
            }, 300);
        }
        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
    }

    private ChooseLanguage chooseLanguage;

    private void showChooseLanguageDialog(boolean theFirstOpen) {
        try {
            if (chooseLanguage != null) return;
            chooseLanguage = ChooseLanguage.newInstance(getApplicationContext());
            chooseLanguage.setDelegate(this);
            chooseLanguage.setTheFirstOpen(theFirstOpen);
            chooseLanguage.setCurrentLanguage(currentLanguage);
            chooseLanguage.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            chooseLanguage.show(getSupportFragmentManager(), "MusicDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isFinishScrollSnapRecyclerView) {
            isFinishScrollSnapRecyclerView = true;
        }
    }

    private boolean isFinishScrollSnapRecyclerView = false;
    private boolean onClickChangeLanguageMain = false;

    @Override
    public void onDismissChooseLanguage(int _currentLanguage, boolean theFirstOpen) {
        if (chooseLanguage != null) {
            if (chooseLanguage.getDialog() != null && chooseLanguage.getDialog().isShowing()) {
                chooseLanguage.dismissAllowingStateLoss();
            }
            chooseLanguage = null;
        }

        if (currentLanguage != _currentLanguage) {
            currentLanguage = _currentLanguage;
            if (onClickChangeLanguageMain) {
                if (theFirstOpen) {
                    changeLanguageTheFirst();
                } else {
                    changeLanguage();
                }
            } else {
                changeLanguageDict();
            }
        }
        if (theFirstOpen) {
            downloadData();
            checkDownloadDataPuzzleFun();
            checkDownloadDataFindShadow();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(PpclinkAds.getConfig().getOpenAppPopup()) && PpclinkAds.getConfig().getOpenAppPopup().equals("1") && !TextUtils.isEmpty(countryCodeFollowIP) && countryCodeFollowIP.equals("VN") && infoDialog == null){
                        infoDialog = InfoDialog.newInstance(getApplicationContext());
                        infoDialog.setiDismissInfoDialog(MainActivity.this);
                        infoDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                        infoDialog.show(getSupportFragmentManager(), "SettingDialog");
                    }
                }
            }, 500);
        }
    }

    private void changeLanguageDict() {

        isChangeLanguage = true;
        isChangeLanguageDownloading = true;

        switch (currentLanguage) {
            case 0: // english -> vietnamese
                imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
                currentLanguage = 1;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;
            case 1: // vietnamese -> england
                imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                currentLanguage = 0;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;
            case 2: // france
                imgLanguageDict.setImageResource(R.drawable.btn_flag_france);
                currentLanguage = 2;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;
            case 3: //  germany
                imgLanguageDict.setImageResource(R.drawable.btn_flag_germany);
                currentLanguage = 3;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;
            case 4: //portugal
                imgLanguageDict.setImageResource(R.drawable.btn_flag_portugal);
                currentLanguage = 4;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;
            case 5: //spain
                imgLanguageDict.setImageResource(R.drawable.btn_flag_spain);
                currentLanguage = 5;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;
            case 6: //italian
                imgLanguageDict.setImageResource(R.drawable.btn_flag_italian);
                currentLanguage = 6;
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                break;
        }

        // update current data
        if (categoryAdapter != null) {
            updateDataDictionary();
        }
        changeTitleCategory();
    }

    private InfoDialog infoDialog;

    private PopupRateApp popupRateApp;

    private void checkShowPopupRate(int numberOpenApp) {
        if (!Utils.getSharedPreferences(MainActivity.this).getBoolean("config_rated", false)) {
            if (numberOpenApp > 0 && (numberOpenApp % 3 == 0) && numberOpenApp < 10 && PpclinkAds.getConfig() != null && PpclinkAds.getConfig().getShowPopupRateApp() == 1) {
                showPopupRate();
            } else {
                showSettingDialog(1, -1, -1, -1);
            }
        } else {
            showSettingDialog(1, -1, -1, -1);
        }

    }

    private void showPopupRate() {
        try {
            if (popupRateApp != null) return;
            popupRateApp = new PopupRateApp();
            popupRateApp.setiDismissPopupRateApp(this);
            popupRateApp.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            popupRateApp.show(getSupportFragmentManager(), "SettingDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissPopupRateApp(boolean isRate) {
        if (popupRateApp != null) {
            if (popupRateApp.getDialog() != null && popupRateApp.getDialog().isShowing()) {
                popupRateApp.dismiss();
            }
            popupRateApp = null;
        }

        showSettingDialog(1, -1, -1, -1);

        if (isRate) {
            rateApp();
        }

    }

}
