/*
 * Shows the main screen's category cards and, on a tap, builds the word list for the chosen
 * category and opens the matching full-screen dialog. The flow runs from onItemClick, which reads
 * word lists from raw resources or external storage and hands them to CategoryDetail, TestGame or
 * MakePair. Only one dialog of each kind is open at a time, because each one is kept in a field
 * and that field blocks a second copy. The isClick* flags set the current mode, and
 * isClickItemCategory stops repeated taps. Free users who have used up a game's quota are sent to
 * showUnlockLiteNewDialog, which shows either a landing page or the unlock dialog.
 */
package com.pelvedor.android.smartkids2017.activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.billing.utils.IabHelper;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.minotro.ppclinkads.AppDataManager;
import com.minotro.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CongratulationsDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkids2017.dictionary.dialog.InfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.MakePair;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupRateApp;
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
import com.pelvedor.android.smartkids2017.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import retrofit2.Callback;

/**
 * The activity is the delegate for the dialogs it opens and for billing, login and scroll
 * callbacks; setDelegate(this, this, this) hands this same object to each dialog.
 */
public class MainActivity extends AppCompatActivity implements
        IFinishScrollRecyclerView,
        IOnClickGame,
        IFirstClickItemCenter,
        View.OnClickListener,
        IFinishConfettiAnimation,
        IOnClickItemDictionary,
        IFinishDictionaryActivity,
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
        LandingPageDialog.IDismissLandingPage {

    /**
     * Selects language resources: 0 picks the _vn files, 1 _en, 2 _fr, 3 _de, 4 _pt, 5 _es and 6
     * _it; any other value matches no alphabet file.
     */
    private int currentLanguage = 0;
    /**
     * Passed to every category and game dialog through setChangeLanguage.
     */
    private boolean isChangeLanguage = false;
    /**
     * Refreshed from the "read_sound" preference on each item click.
     */
    private boolean enableSound = false;
    // dialog
    private TestGame testGameDialog;
    /**
     * Each field is non-null while its dialog exists, and onItemClick refuses to open a game
     * dialog while any of the three is set.
     */
    private MakePair makePairDialog;
    private FindShadow findShadowDialog;
    private CategoryDetail categoryDetailDialog;
    private UnlockLite unlockLite;
    private UnlockLiteNew unlockLiteNew;
    private LandingPageDialog landingPageDialog;
    /**
     * Only the exact value "VN" sends unlock requests to the landing page, and the value is also
     * passed to UnlockLiteNew.
     */
    private String countryCodeFollowIP;
    // other
    private int widthCardView, heightCardView;
    /**
     * Indexed directly by the adapter position given to onItemClick.
     */
    private ArrayList<CategoryModel> categoryModels;
    /**
     * A gate for onItemClick: it is cleared before a dialog opens, and the shown code sets it true
     * again only when the tap is rejected, so taps made while a dialog is loading are ignored.
     */
    private boolean isClickItemCategory;
    /**
     * Mode flags that choose which dialog a category tap opens; dictionary mode is checked first.
     */
    private boolean isClickDictionary;
    private boolean isClickTest;
    private boolean isClickMakePair;
    private boolean isClickFindShadow;

    /**
     * Divisor for the card size used when decoding pictures, so a 600x800 card with scaleImage 2
     * decodes to about 300x400.
     */
    private int scaleImage;
    /**
     * When set, the unlock dialog is told to show its parent gate.
     */
    private boolean isShowParentgateBeforeLogin;

    /**
     * Builds an ImageCategoryModel list for the tapped category and opens a dialog for it.
     * Dictionary mode loads titles plus one picture and sound. Test and make-pair modes load
     * titles only, each with an id taken from its line index.
     */
    @Override
    public void onItemClick(int position) {
        // Read again on every tap, so a change in settings takes effect on the next click without
        // a restart.
        boolean isEnableSound = Utils.getSharedPreferences(MainActivity.this).getBoolean("read_sound", true);
        this.enableSound = isEnableSound;
        // The click sound plays before the gate check, so even an ignored tap is heard.
        if (isEnableSound)
            playSoundClick();
        // Closing the gate here turns a fast double tap into a single dialog.
        if (!isClickItemCategory)
            return;
        isClickItemCategory = false;
        if (isClickDictionary) {
            // An out-of-range position or an open detail dialog makes the tap do nothing.
            if (categoryModels != null && position < categoryModels.size() && categoryDetailDialog == null) {
                CategoryModel categoryModel = categoryModels.get(position);
                // Type 0 categories ship inside the app; any other type must be downloaded first.
                // If neither is true, the gate reopens so the user can pick another card.
                boolean enableShow = categoryModel.isDownloaded() || categoryModel.getType() == 0;
                if (!enableShow) {
                    isClickItemCategory = true;
                    return;
                }
                ArrayList<ImageCategoryModel> imageCategoryModelArrayList = new ArrayList<>();
                // Category id 12 of type 0 is the alphabet, which is read from per-language raw
                // files instead of the shared word files.
                if (categoryModel.getType() == 0 && categoryModel.getId() == 12) {
                    ArrayList<String> strings = null;
                    int id = 0;
                    // If the language code maps to no file, id stays 0 and an empty list is passed
                    // to the dialog.
                    if (currentLanguage == 1)
                        id = R.raw.alphabets_en;
                    else if (currentLanguage == 0)
                        id = R.raw.alphabets_vn;
                    else if (currentLanguage == 2)
                        id = R.raw.alphabets_fr;
                    else if (currentLanguage == 6)
                        id = R.raw.alphabets_it;
                    else if (currentLanguage == 5)
                        id = R.raw.alphabets_es;
                    else if (currentLanguage == 4)
                        id = R.raw.alphabets_pt;
                    else if (currentLanguage == 3)
                        id = R.raw.alphabets_de;
                    if (id != 0){
                        // only the first entry gets its picture and sound
                        boolean read_sound = true;
                        // Each line of the raw text file is one letter entry; blank lines are
                        // skipped.
                        strings = Utils.readFileText(getApplicationContext(), id);
                        for (String s : strings) {
                            if (TextUtils.isEmpty(s))
                                continue;
                            Bitmap bitmap = null;
                            byte[] sound = null;
                            // read_sound is cleared at the end of the first non-empty entry,
                            // whether or not its files loaded, so later entries carry only a
                            // title.
                            if (read_sound) {
                                // An empty file name skips both the picture and the sound, but
                                // read_sound is still cleared below.
                                String nameFileAlphabets = Utils.getNameFileAlphabets(currentLanguage, s);
                                if (!TextUtils.isEmpty(nameFileAlphabets))
                                {
                                    // The picture resource is found by name, "alphabet_" plus the
                                    // letter's file name, in the raw folder of this package.
                                    InputStream inputStreamBitmap = getApplicationContext().getResources().openRawResource(getApplicationContext().getResources().getIdentifier("alphabet_" + nameFileAlphabets, "raw", getPackageName()));
                                    if (inputStreamBitmap != null) {
                                        byte[] inputBitmap = Utils.readFile(inputStreamBitmap);
                                        byte[] bytes = Utils.decryptPicture(inputBitmap);
                                        if (bytes != null) {
                                            // The decrypted bytes are decoded at the card size
                                            // divided by scaleImage, which keeps the bitmap small.
                                            bitmap = Utils.decodeSampledBitmapFromByteArray(bytes, widthCardView / scaleImage, heightCardView / scaleImage);
                                        }
                                    }
                                    // The sound resource name adds a language prefix, so a letter
                                    // file name x under code 2 resolves to "alphabet_fr_x". An
                                    // unmapped code leaves the prefix empty, and the name becomes
                                    // the same as the picture's.
                                    String prefix = "";
                                    if (currentLanguage == 1)
                                        prefix = "en_";
                                    else if (currentLanguage == 0)
                                        prefix = "vn_";
                                    else if (currentLanguage == 2)
                                        prefix = "fr_";
                                    else if (currentLanguage == 6)
                                        prefix = "it_";
                                    else if (currentLanguage == 5)
                                        prefix = "es_";
                                    else if (currentLanguage == 4)
                                        prefix = "pt_";
                                    else if (currentLanguage == 3)
                                        prefix = "de_";
                                    // The sound goes through decryptXOR. A failure is only logged,
                                    // which leaves sound null and the entry silent.
                                    InputStream inputStream = getApplicationContext().getResources().openRawResource(getApplicationContext().getResources().getIdentifier("alphabet_"+prefix+ nameFileAlphabets, "raw", getPackageName()));
                                    if (inputStream != null) {
                                        byte[] input = Utils.readFile(inputStream);
                                        if (input != null) {
                                            try {
                                                sound = Utils.decryptXOR(input);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                // Cleared here so the costly resource work happens for one entry
                                // only.
                                read_sound = false;
                            }
                            ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
                            // For English the letter is the first title and sound; for every other
                            // language it fills the second title and sound, and the English fields
                            // stay empty.
                            if (currentLanguage == 1) {
                                imageCategoryModel.setTitleEnglish(s);
                                if (sound != null)
                                    imageCategoryModel.setFirstSound(sound);
                            } else {
                                imageCategoryModel.setTitleSecond(s);
                                if (sound != null)
                                    imageCategoryModel.setSecondSound(sound);
                            }
                            if (bitmap != null)
                                imageCategoryModel.setBitmap(bitmap);
                            imageCategoryModelArrayList.add(imageCategoryModel);
                        }
                    }
                } else {
                    // getTextFile returns two raw resource ids: index 0 is the English word list
                    // and index 1 is the list in the current language. If either id is 0, nothing
                    // is read and the dialog opens with an empty list.
                    int[] ints = Utils.getTextFile(categoryModel, currentLanguage);
                    String name = Utils.getNameCategory(categoryModel.getId());
                    // The category name returned by getNameCategory is the image sub-folder
                    // searched on storage.
                    if (ints.length == 2 && ints[0] != 0 && ints[1] != 0) {
                        // Unlike the alphabet branch, read_sound is cleared only after a picture
                        // or sound really loads. Entries are tried in order until one has a file
                        // on storage.
                        boolean read_sound = true;
                        ArrayList<String> fileTextEn = Utils.readFileText(getApplicationContext(), ints[0]);
                        //get text english
                        for (String engItem : fileTextEn) {
                            if (TextUtils.isEmpty(engItem))
                                continue;
                            Bitmap bitmap = null;
                            byte[] firstSound = null;
                            if (read_sound) {
                                //get bitmap
                                String nameImage = engItem.toLowerCase().replaceAll("[^a-z]+", "");
                                String locationImg = Global.folderLocation + Global.folderImage +
                                        name + "/" + nameImage + ".img";
                                File file = new File(locationImg);
                                if (file.exists()) {
                                    byte[] data = Utils.decryptPicture(Utils.readFileInSdcard(locationImg));
                                    if (data != null) {
                                        bitmap = Utils.decodeSampledBitmapFromByteArray(data, widthCardView / scaleImage, heightCardView / scaleImage);
                                        // Once a picture loads, the sound block below still runs
                                        // for this same entry, so the first word with media can
                                        // get both.
                                        read_sound = false;
                                    }
                                }
                                //get sound english
                                String nameSound = engItem.toLowerCase().replaceAll("[^a-z]+", "");
                                String locationSound = Global.folderLocation + Global.folderSound +
                                        "English" + File.separator + nameSound + ".snd";
                                File fileSound = new File(locationSound);
                                if (fileSound.exists()) {
                                    byte[] bytes = Utils.readFileInSdcard(locationSound);
                                    if (bytes != null) {
                                        try {
                                            firstSound = Utils.decryptXOR(bytes);
                                            // Only a sound that decrypts without error stops later
                                            // entries from being tried; an exception leaves the
                                            // flag set.
                                            read_sound = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
                            imageCategoryModel.setTitleEnglish(engItem);
                            if (firstSound != null)
                                imageCategoryModel.setFirstSound(firstSound);
                            if (bitmap != null)
                                imageCategoryModel.setBitmap(bitmap);
                            imageCategoryModelArrayList.add(imageCategoryModel);
                        }
                        // Works the same way for the second-language sound: it stops trying after
                        // the first sound that loads.
                        boolean hasSound = true;
                        ArrayList<String> fileTextSecond = Utils.readFileText(getApplicationContext(), ints[1]);
                        // Line i of the second file is paired with the model at list position i,
                        // so both files are expected to list the same words in the same order.
                        for (int i = 0; i < fileTextSecond.size(); i++) {
                            String secondItem = fileTextSecond.get(i);
                            secondItem.getBytes();
                            if (TextUtils.isEmpty(secondItem))
                                continue;
                            byte[] secondSound = null;
                            if (hasSound) {
                                // The name is trimmed, lowercased and stripped of spaces only, so
                                // "Big Dog " becomes "bigdog". The file is always looked up in the
                                // "Vietnamese" sound folder, whatever currentLanguage is.
                                String nameSound = secondItem.toString().trim().toLowerCase().replace(" ", "");
                                String location = Global.folderLocation + Global.folderSound +
                                        "Vietnamese" + File.separator + nameSound + ".snd";
                                if (location != null && new File(location).exists()) {
                                    byte[] bytes = Utils.readFileInSdcard(location);
                                    if (bytes != null) {
                                        try {
                                            secondSound = Utils.decryptXOR(bytes);
                                            hasSound = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Fills the second title and sound on the model already created from
                            // the English list.
                            ImageCategoryModel imageCategoryModel = imageCategoryModelArrayList.get(i);
                            imageCategoryModel.setTitleSecond(secondItem);
                            if (secondSound != null)
                                imageCategoryModel.setSecondSound(secondSound);
                        }
                    }
                }

                // The list is stored on the shared CategoryModel from categoryModels, so it
                // replaces any list built by an earlier tap on the same card.
                categoryModel.setImageCategoryModels(imageCategoryModelArrayList);
                // The activity is the delegate for all three callback slots, which is how the
                // dialog reports dismissal and unlock requests back here.
                categoryDetailDialog = CategoryDetail.newInstance(getApplicationContext());
                categoryDetailDialog.setData(categoryModel);
                categoryDetailDialog.setChangeLanguage(isChangeLanguage);
                categoryDetailDialog.setDelegate(this, this, this);
                categoryDetailDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                // The background sound is paused only after the dialog has been asked to show.
                categoryDetailDialog.show(getSupportFragmentManager(), "DetailCategoryDialog");
                pauseBackgoundSound();
            }
        } else if ((isClickTest || isClickMakePair || isClickFindShadow) && (testGameDialog == null && makePairDialog == null && findShadowDialog == null)) {
            CategoryModel categoryModel = categoryModels.get(position);
            // The same download rule as dictionary mode applies, and a rejected card reopens the
            // gate.
            boolean enableShow = categoryModel.isDownloaded() || categoryModel.getType() == 0;
            if (!enableShow) {
                isClickItemCategory = true;
                return;
            }
            ArrayList<ImageCategoryModel> imageCategoryModelArrayList = new ArrayList<>();
            // Games need only titles, so no pictures or sounds are decoded here and the dialog
            // opens faster.
            if (categoryModel.getType() == 0 && categoryModel.getId() == 12) {
                ArrayList<String> strings = null;
                int id = 0;
                if (currentLanguage == 1)
                    id = R.raw.alphabets_en;
                else if (currentLanguage == 0)
                    id = R.raw.alphabets_vn;
                else if (currentLanguage == 2)
                    id = R.raw.alphabets_fr;
                else if (currentLanguage == 6)
                    id = R.raw.alphabets_it;
                else if (currentLanguage == 5)
                    id = R.raw.alphabets_es;
                else if (currentLanguage == 4)
                    id = R.raw.alphabets_pt;
                else if (currentLanguage == 3)
                    id = R.raw.alphabets_de;
                // The id is the raw line index, so blank lines leave gaps: lines "A", "", "B" give
                // ids 0 and 2.
                if (id != 0){
                    strings = Utils.readFileText(getApplicationContext(), id);
                    for (int i = 0; i < strings.size(); i++) {
                        String s = strings.get(i);
                        if (TextUtils.isEmpty(s))
                            continue;
                        ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
                        if (currentLanguage == 1)
                            imageCategoryModel.setTitleEnglish(s);
                        else
                            imageCategoryModel.setTitleSecond(s);
                        // Uses the line index as the id, which is what the game dialogs receive.
                        imageCategoryModel.setId(i);
                        imageCategoryModelArrayList.add(imageCategoryModel);
                    }
                }
            } else {
                // The same pair of raw list ids as in dictionary mode; a zero id leaves the list
                // empty.
                int[] ints = Utils.getTextFile(categoryModel, currentLanguage);
                if (ints.length == 2 && ints[0] != 0 && ints[1] != 0) {
                    ArrayList<String> fileTextEn = Utils.readFileText(getApplicationContext(), ints[0]);
                    // English titles create the models, and each model's id is its line number in
                    // the English file.
                    for (int i = 0; i < fileTextEn.size(); i++) {
                        String english = fileTextEn.get(i);
                        if (TextUtils.isEmpty(english))
                            continue;
                        ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
                        imageCategoryModel.setId(i);
                        imageCategoryModel.setTitleEnglish(english);
                        imageCategoryModelArrayList.add(imageCategoryModel);
                    }
                    // Second-language titles are attached by position, as in dictionary mode.
                    ArrayList<String> fileTextSecond = Utils.readFileText(getApplicationContext(), ints[1]);
                    for (int i = 0; i < fileTextSecond.size(); i++) {
                        String second = fileTextSecond.get(i);
                        if (TextUtils.isEmpty(second))
                            continue;
                        // Reads position i of the list that the English pass built.
                        ImageCategoryModel imageCategoryModel = imageCategoryModelArrayList.get(i);
                        imageCategoryModel.setTitleSecond(second);
                    }
                }
            }
            // Attached before the quota check, so even a blocked game leaves the freshly built
            // list on the category.
            categoryModel.setImageCategoryModels(imageCategoryModelArrayList);
            // Any exception while building or showing a game dialog is logged and swallowed, and
            // the tap produces no dialog.
            try {
                if (isClickTest) {
                    // Free users are limited by a play counter kept in shared preferences; premium
                    // users skip the check entirely.
                    if (!AppDataManager.getInstance().isPremiumUser){
                        int quota_play_test = Utils.getSharedPreferences(getApplicationContext()).getInt("quota_play_Test", 0);
                        // With a stored count of 4 the game opens; at 5 or more the unlock dialog
                        // appears instead and the gate reopens. The counter is not raised in this
                        // method.
                        if (quota_play_test >= 5){
                            showUnlockLiteNewDialog("");
                            isClickItemCategory = true;
                        }else {
                            testGameDialog = TestGame.newInstance(getApplicationContext());
                            testGameDialog.setData(categoryModel);
                            testGameDialog.setChangeLanguage(isChangeLanguage);
                            testGameDialog.setDelegate(this, this, this);
                            testGameDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            testGameDialog.show(getSupportFragmentManager(), "TestGameDialog");
                        }
                    }else {
                            testGameDialog = TestGame.newInstance(getApplicationContext());
                            testGameDialog.setData(categoryModel);
                            testGameDialog.setChangeLanguage(isChangeLanguage);
                            testGameDialog.setDelegate(this, this, this);
                            testGameDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            testGameDialog.show(getSupportFragmentManager(), "TestGameDialog");
                    }
                }
                // Checked separately from the test flag, so each flag set opens its own dialog.
                if (isClickMakePair) {
                    if (!AppDataManager.getInstance().isPremiumUser){
                        int quotaMemory = Utils.getSharedPreferences(getApplicationContext()).getInt("quota_play_MemoryMatch", 0);
                        // Make-pair has its own counter, "quota_play_MemoryMatch", with the same
                        // limit of 5.
                        if (quotaMemory >= 5){
                            showUnlockLiteNewDialog("");
                            isClickItemCategory = true;
                        }else {
                            makePairDialog = MakePair.newInstance(getApplicationContext());
                            makePairDialog.setData(categoryModel);
                            makePairDialog.setChangeLanguage(isChangeLanguage);
                            makePairDialog.setDelegate(this, this, this);
                            makePairDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            makePairDialog.show(getSupportFragmentManager(), "MakePairDialog");
                            // Unlike the test dialog, make-pair swaps the background track for the
                            // gameplay track as soon as it opens.
                            pauseBackgoundSound();
                            playBgrSoundGamePlay();
                        }
                    }else {
                            makePairDialog = MakePair.newInstance(getApplicationContext());
                            makePairDialog.setData(categoryModel);
                            makePairDialog.setChangeLanguage(isChangeLanguage);
                            makePairDialog.setDelegate(this, this, this);
                            makePairDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            makePairDialog.show(getSupportFragmentManager(), "MakePairDialog");
                            pauseBackgoundSound();
                            playBgrSoundGamePlay();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The three callbacks below all open the same unlock flow with an empty category name.
     */
    @Override
    public void showUnlockLiteFromTest() {
        showUnlockLiteNewDialog("");
    }

    @Override
    public void showUnlockLiteFromMakePair() {
        showUnlockLiteNewDialog("");
    }

    @Override
    public void showUnlockLiteFromCategoryDetail() {
        showUnlockLiteNewDialog("");
    }

    /**
     * Returns at once while an UnlockLite instance is held, so only one can be shown.
     */
    private void showUnlockLiteDialog() {
        if (unlockLite != null)
            return;
        unlockLite = UnlockLite.newInstance(getApplicationContext());
        unlockLite.setDelegate(this);
        unlockLite.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        unlockLite.show(getSupportFragmentManager(), "UnlockDialog");
    }

    /**
     * Chooses between a landing page and the UnlockLiteNew dialog; name is passed on as the
     * current category.
     */
    private void showUnlockLiteNewDialog(String name) {
        // The landing page is tried only when the IP country code is "VN".
        if (!TextUtils.isEmpty(countryCodeFollowIP) && countryCodeFollowIP.equals("VN")) {
            String showLandingPage = PpclinkAds.getConfig().getLandingPage();
            // The remote config must hold exactly "1" and a non-empty link; otherwise the unlock
            // dialog is used instead.
            if (!TextUtils.isEmpty(showLandingPage) && showLandingPage.equals("1") && !TextUtils.isEmpty(PpclinkAds.getConfig().getLandingPageLink())) {
                landingPageDialog = LandingPageDialog.newInstance(getApplicationContext());
                landingPageDialog.setDelegate(this);
                landingPageDialog.setLink(PpclinkAds.getConfig().getLandingPageLink());
                landingPageDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                landingPageDialog.show(getSupportFragmentManager(), "UnlockDialog");
                // Returning here means the unlock dialog is never created while the landing page
                // is chosen.
                return;
            }
        }

        try {
            // A held instance blocks a second unlock dialog.
            if (unlockLiteNew != null)
                return;
            unlockLiteNew = UnlockLiteNew.newInstance(getApplicationContext());
            unlockLiteNew.setDelegate(this);
            unlockLiteNew.setCountryFollowIP(countryCodeFollowIP);
            unlockLiteNew.setCategoryCurrent(name);
            // The parent gate is only switched on, never off, for each new instance.
            if (isShowParentgateBeforeLogin)
                unlockLiteNew.setShowParentGate(true);

            unlockLiteNew.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            unlockLiteNew.show(getSupportFragmentManager(), "UnlockDialog");
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(currentLanguage, getApplicationContext());
        }
    }

    /**
     * Called by the landing page when it closes; it is also safe to call when the page is already
     * gone.
     */
    @Override
    public void onDismissLandingPage() {
        // A null field means there is nothing to close.
        if (landingPageDialog != null) {
            // dismissAllowingStateLoss avoids the IllegalStateException that a normal dismiss can
            // throw after the activity has saved its state.
            if (landingPageDialog.getDialog() != null && landingPageDialog.getDialog().isShowing())
                landingPageDialog.dismissAllowingStateLoss();
            // Clearing the field lets the next unlock request create a new landing page.
            landingPageDialog = null;
        }
    }
}
