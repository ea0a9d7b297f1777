/*
 * Runs the home screen that shows a menu of six games in a snapping, scaling carousel and keeps
 * the dictionary's category list alongside it. initData fills the menu list and reads the saved
 * language, and initUI then binds the views and hands that list to the carousel adapter, so
 * initData has to run first. initUI also scrolls to the last centered game, wires the icon buttons
 * and builds the eighteen dictionary categories. Language, background sound and the centered game
 * are read from shared preferences on every refresh, so settings changed elsewhere show up when
 * updateButton or updateDataDictionary runs again. checkDeepLink acts once on navigation data
 * carried by the launching intent.
 */
package com.pelvedor.android.smartkids2017.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billing.utils.IabHelper;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.adapter.CategoryAdapter;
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
import com.pelvedor.android.smartkids2017.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.home.model.ItemModel;
import com.pelvedor.android.smartkids2017.home.snap.SnapAdapter;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Callback;

/**
 * Besides owning the carousel, the activity is the single listener for the adapters, the dialogs,
 * billing, login callbacks and carousel item changes, so each dialog reports its dismissal back
 * here.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame , IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog,
        IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow,
         IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage, IDismissActiveByCardDialog, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, IDismissLoginDialog, Callback<LoginResult>, FacebookCallback<com.facebook.login.LoginResult>, IDismissUserInfoDialog,
        PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, CongratulationsDialog.IDismissCongratulationDialog, InfoDialog.IDismissInfoDialog, LandingPageDialog.IDismissLandingPage {
    /**
     * Holds the six menu items; the order of itemModelArrayList decides which position each game
     * takes.
     */
    DiscreteScrollView scrollView;
    /**
     * Each view reference stays null until initUI binds it.
     */
    private RelativeLayout content;
    private RelativeLayout menu;
    private RelativeLayout categoryDictionary;
    SnapAdapter snapAdapter;
    CategoryAdapter categoryAdapter;
    /**
     * Kept only while a congratulations dialog is shown and cleared again when that dialog reports
     * its dismissal.
     */
    private CongratulationsDialog congratulationsDialog;
    /**
     * Card height and width in pixels, set by setSizeMaxImage with the width kept at a 1080:756
     * ratio to the height.
     */
    private int heightCardView;
    private int widthCardView;
    /**
     * Carousel index to scroll to after start-up, taken from the saved center game id in initUI.
     */
    private int currentPosition = 0;
    /**
     * Cleared and refilled by initData, and shared with the SnapAdapter, so changes to it reach
     * the carousel.
     */
    private ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();
    /**
     * Language code read from the "smartkid_language" preference, where 0 is the default and is
     * shown with the English flag.
     */
    private int currentLanguage = 0;
    private boolean enableBgSound = false;
    /**
     * Set to the category count right after updateDataDictionary fills the list, which is 18 with
     * the current entries.
     */
    int numberCategoryHasImage;
    private ArrayList<CategoryModel> categoryModels;
    private RelativeLayout bgrMoreGame;
    private ImageView imgLanguageDict;
    private ImageView imgSoundDict;
    private ImageView imgDiscount;
    private ImageView imgSetting;
    private ImageView imgMoreGame;
    private ImageView btnInfo;
    private boolean hideVNPay;

    /**
     * Extras are checked in a fixed order, and "BRANCH_PARAMS" wins, because the early return
     * skips the "screen" extra even when both are present.
     */
    private void checkDeepLink() {
        if (getIntent() != null && getIntent().hasExtra("BRANCH_PARAMS")) {
            String link = getIntent().getStringExtra("BRANCH_PARAMS");
            // An empty value skips parsing, so an intent whose extra was already emptied by an
            // earlier call does nothing here.
            if (!TextUtils.isEmpty(link)) {
                try {
                    // A malformed JSON string is only logged, and the extra is still cleared
                    // below.
                    handleDeeplink(new JSONObject(link));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The extra is overwritten with an empty string rather than removed, so later calls on
            // the same intent still find it but take the empty branch.
            getIntent().putExtra("BRANCH_PARAMS", "");
            return;
        }
        if (getIntent() != null && getIntent().hasExtra("screen")) {
            String screen = getIntent().getStringExtra("screen");
            // The raw string is handed to deepLink without an emptiness check.
            deepLink(screen);
            // Replacing the value means a later call no longer passes the original screen name to
            // deepLink.
            getIntent().putExtra("screen", "");
        }
    }

    @Override
    public void onDismissCongratulationDialog() {
        // Dropping the reference lets the finished dialog be collected and allows a fresh one to
        // be created next time.
        if (congratulationsDialog != null) {
            congratulationsDialog = null;
        }
    }

    /**
     * Card height takes 8/11 of the screen height minus 30dp, and the width follows from the
     * 1080:756 ratio. For example, with a 1100 px screen and 30dp equal to 60 px, heightCard is
     * 800 - 60 = 740 and widthCard is 740 * 1080 / 756 = 1057. Multiplying before dividing keeps
     * the integer result from losing more than the final fraction.
     */
    private void setSizeMaxImage() {
        int heightCard = ((Global.screenHeight) * 8 / 11) - Utils.convertDpToPixel(30.0F, this);
        int widthCard = (heightCard * 1080) / 756;
        // A 5dp margin is added to the height and scaled by the same ratio for the width. With 5dp
        // equal to 10 px, that gives 750 and 10 * 1080 / 756 + 1057 = 14 + 1057 = 1071.
        heightCardView = heightCard + Utils.convertDpToPixel(5.0F, this);
        widthCardView = (Utils.convertDpToPixel(5.0F, this) * 1080)/756 + widthCard;
    }

    private void initData() {
        // Clearing first keeps repeated calls from adding the six items twice.
        itemModelArrayList.clear();

        // Each item takes a numeric id, an English title, a Vietnamese title and an icon, and its
        // place in this list becomes its carousel index, from 0 for DICTIONARY to 5 for MAKE PAIR.
        itemModelArrayList.add(new ItemModel(2, "DICTIONARY", "TỪ ĐIỂN", R.drawable.i_menu_dict));
        itemModelArrayList.add(new ItemModel(4, "FIND SHADOW","TÌM BÓNG", R.drawable.i_menu_findshadow));
        itemModelArrayList.add(new ItemModel( 5, "PUZZLE","XẾP HÌNH", R.drawable.i_menu_puzzle));
        itemModelArrayList.add(new ItemModel( 6, "TEST", "KIỂM TRA", R.drawable.i_menu_test));
        itemModelArrayList.add(new ItemModel( 1, "MUSIC", "ÂM NHẠC", R.drawable.i_menu_music));
        itemModelArrayList.add(new ItemModel( 3, "MAKE PAIR", "GHÉP CẶP", R.drawable.i_menu_makepair));

        // Read here so initUI can hand the language to the adapter before the adapter binds any
        // views.
        currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0);
    }

    /**
     * Needs initData to have filled itemModelArrayList and currentLanguage first, since the
     * adapter is built from that list.
     */
    private void initUI() {
        content = findViewById(R.id.id_bgr_content);

        categoryDictionary = findViewById(R.id.id_category_dictionary);
        // Zero alpha makes the dictionary panel invisible while it still takes part in layout, so
        // it can be faded in later without re-measuring.
        categoryDictionary.setAlpha(0.0F);
        menu = findViewById(R.id.id_menu);

        scrollView = findViewById(R.id.picker);
        snapAdapter = new SnapAdapter(itemModelArrayList);

        snapAdapter.setCurrentLanguage(currentLanguage);

        // Clicks on carousel items come back to this activity through the delegate.
        snapAdapter.setDelagate(this);

        scrollView.setAdapter(snapAdapter);
        // A 150 ms transition with a minimum scale of 0.8 shrinks side items to 80% of the size of
        // the centered one.
        scrollView.setItemTransitionTimeMillis(150);
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        // This activity is told whenever a different item snaps to the center.
        scrollView.addOnItemChangedListener(this);

        // Map the saved center game id to its position in the menu list
        int centerIndex = Utils.getSharedPreferences(getApplicationContext()).getInt("center_game", 0);
        // For example, a saved id of 5 centers PUZZLE at index 2, and any id not listed here falls
        // back to index 0.
        switch (centerIndex) {
            case 5:
                currentPosition =  2;
                break;
            case 3:
                currentPosition = 4;
                break;
            case 6:
                currentPosition = 3;
                break;
            case 2:
                currentPosition = 0;
                break;
            case 4:
                currentPosition = 1;
                break;
            default:
                currentPosition = 0;
                break;
        }
        // The scroll is posted with a 500 ms delay so the carousel has time to lay out its adapter
        // items first. A Handler built without a Looper uses the current thread's looper, which is
        // the main thread here.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    scrollView.smoothScrollToPosition(currentPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
        imgMoreGame = findViewById(R.id.id_icon_more_game);
        imgMoreGame.setOnClickListener(this);
        bgrMoreGame = findViewById(R.id.id_bgr_moregame);

        imgDiscount = findViewById(R.id.id_icon_discount);
        imgDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string is passed as the argument when the dialog is opened from the
                // discount icon.
                showUnlockLiteNewDialog("");
            }
        });

        btnInfo = findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(this);
        // The info button shows only while hideVNPay is false; GONE, not INVISIBLE, also removes
        // the space it takes.
        if (!hideVNPay) {
            btnInfo.setVisibility(View.VISIBLE);
        } else {
            btnInfo.setVisibility(View.GONE);
        }

        imgSetting = findViewById(R.id.id_icon_setting);
        imgSetting.setOnClickListener(this);

        // Background sound is on by default when the preference has never been saved.
        enableBgSound = Utils.getSharedPreferences(this).getBoolean("background_sound", true);
        // categoryAdapter is not created yet at this point, so this call only fills the list, and
        // the adapter refresh at the end of the method is skipped.
        updateDataDictionary();
        numberCategoryHasImage = categoryModels.size();

        initUIDictionary();
    }

    /**
     * Rebuilds all eighteen categories from scratch each time, so the download status from Utils
     * is current after every call. Each category's id equals its list index, from 0 for Colors to
     * 17 for Jobs.
     */
    private void updateDataDictionary() {
        // Clearing before rebuilding keeps repeated calls from adding duplicate categories.
        categoryModels.clear();
        // Beyond the id and titles, each category gets Utils.checkDownloadedCategory for its index
        // and a downloading state worked out from that index and
        // Global.currentIndexCategoryDownload.
        CategoryModel colorCategory = new CategoryModel(0, 1, "Colors", "Màu sắc", R.drawable.i_color, Utils.checkDownloadedCategory(0),
                Utils.getCurrentCategoryDownloading(this, 0,
                        Global.currentIndexCategoryDownload));
        // Titles for the other languages are set one by one after construction, because the
        // constructor takes only the English and Vietnamese ones.
        colorCategory.setTitleFrance("Couleurs");
        colorCategory.setTitleItaly("Colori");
        colorCategory.setTitlePortugal("Farben");
        colorCategory.setTitleSpain("Colores");
        colorCategory.setTitleGermany("Farben");
        categoryModels.add(colorCategory);
        CategoryModel fruitCategory = new CategoryModel(1, 1, "Fruits", "Hoa quả", R.drawable.i_fruit, Utils.checkDownloadedCategory(1),
                Utils.getCurrentCategoryDownloading(this, 1,
                        Global.currentIndexCategoryDownload));
        fruitCategory.setTitleFrance("Fruits");
        fruitCategory.setTitleItaly("Frutta");
        fruitCategory.setTitlePortugal("Früchte");
        fruitCategory.setTitleSpain("Frutas");
        fruitCategory.setTitleGermany("Früchte");
        categoryModels.add(fruitCategory);
        CategoryModel animalCategory = new CategoryModel(2, 1, "Animals", "Động vật", R.drawable.i_animal, Utils.checkDownloadedCategory(2),
                Utils.getCurrentCategoryDownloading(this, 2,
                        Global.currentIndexCategoryDownload));
        animalCategory.setTitleFrance("Animaux");
        animalCategory.setTitleItaly("Animali");
        animalCategory.setTitlePortugal("Tiere");
        animalCategory.setTitleSpain("Animales");
        animalCategory.setTitleGermany("Tiere");
        categoryModels.add(animalCategory);
        CategoryModel vegetablesCategory = new CategoryModel(3, 1, "Vegetables", "Rau quả", R.drawable.i_vegetable, Utils.checkDownloadedCategory(3),
                Utils.getCurrentCategoryDownloading(this, 3,
                        Global.currentIndexCategoryDownload));
        vegetablesCategory.setTitleFrance("Des légumes");
        vegetablesCategory.setTitleItaly("Verdure");
        vegetablesCategory.setTitlePortugal("Gemüse");
        vegetablesCategory.setTitleSpain("Vegetales");
        vegetablesCategory.setTitleGermany("Gemüse");
        categoryModels.add(vegetablesCategory);
        CategoryModel shapesCategory = new CategoryModel(4, 1, "Shapes", "Hình dạng", R.drawable.i_shapes, Utils.checkDownloadedCategory(4),
                Utils.getCurrentCategoryDownloading(this, 4,
                        Global.currentIndexCategoryDownload));
        shapesCategory.setTitleFrance("Formes");
        shapesCategory.setTitleItaly("Forme");
        shapesCategory.setTitlePortugal("Formen");
        shapesCategory.setTitleSpain("Formas");
        shapesCategory.setTitleGermany("Formen");
        categoryModels.add(shapesCategory);
        CategoryModel appliancesCategory = new CategoryModel(5, 1, "Appliances", "Đồ gia dụng", R.drawable.i_appliances, Utils.checkDownloadedCategory(5),
                Utils.getCurrentCategoryDownloading(this, 5,
                        Global.currentIndexCategoryDownload));
        appliancesCategory.setTitleFrance("Appareils");
        appliancesCategory.setTitleItaly("Appliances");
        appliancesCategory.setTitlePortugal("Geräte");
        appliancesCategory.setTitleSpain("Accesorios");
        appliancesCategory.setTitleGermany("Geräte");
        categoryModels.add(appliancesCategory);
        CategoryModel transportationCategory = new CategoryModel(6, 1, "Transportation", "Giao thông", R.drawable.i_transportstion, Utils.checkDownloadedCategory(6),
                Utils.getCurrentCategoryDownloading(this, 6,
                        Global.currentIndexCategoryDownload));
        transportationCategory.setTitleFrance("Transport");
        transportationCategory.setTitleItaly("Trasporti");
        transportationCategory.setTitlePortugal("Transport");
        transportationCategory.setTitleSpain("Transporte");
        transportationCategory.setTitleGermany("Transport");
        categoryModels.add(transportationCategory);
        CategoryModel gardenCategory = new CategoryModel(7, 1, "Garden", "Vườn", R.drawable.i_garden, Utils.checkDownloadedCategory(7),
                Utils.getCurrentCategoryDownloading(this, 7,
                        Global.currentIndexCategoryDownload));
        gardenCategory.setTitleFrance("Jardin");
        gardenCategory.setTitleItaly("Giardino");
        gardenCategory.setTitlePortugal("Garten");
        gardenCategory.setTitleSpain("Jardín");
        gardenCategory.setTitleGermany("Garten");
        categoryModels.add(gardenCategory);
        CategoryModel clothingCategory = new CategoryModel(8, 1, "Clothing", "Quần áo", R.drawable.i_clothing, Utils.checkDownloadedCategory(8),
                Utils.getCurrentCategoryDownloading(this, 8,
                        Global.currentIndexCategoryDownload));
        clothingCategory.setTitleFrance("Vêtements");
        clothingCategory.setTitleItaly("Abbigliamento");
        clothingCategory.setTitlePortugal("Kleidung");
        clothingCategory.setTitleSpain("Ropa");
        clothingCategory.setTitleGermany("Kleidung");
        categoryModels.add(clothingCategory);
        CategoryModel schoolCategory = new CategoryModel(9, 1, "School", "Trường học", R.drawable.i_school, Utils.checkDownloadedCategory(9),
                Utils.getCurrentCategoryDownloading(this, 9,
                        Global.currentIndexCategoryDownload));
        schoolCategory.setTitleFrance("École");
        schoolCategory.setTitleItaly("Scuola");
        schoolCategory.setTitlePortugal("Schule");
        schoolCategory.setTitleSpain("Colegio");
        schoolCategory.setTitleGermany("Schule");
        categoryModels.add(schoolCategory);
        CategoryModel kitchenCategory = new CategoryModel(10, 1, "Kitchen", "Bếp", R.drawable.i_kitchen, Utils.checkDownloadedCategory(10),
                Utils.getCurrentCategoryDownloading(this, 10,
                        Global.currentIndexCategoryDownload));
        kitchenCategory.setTitleFrance("Cuisine");
        kitchenCategory.setTitleItaly("Cucina");
        kitchenCategory.setTitlePortugal("Küche");
        kitchenCategory.setTitleSpain("Cocina");
        kitchenCategory.setTitleGermany("Küche");
        categoryModels.add(kitchenCategory);
        CategoryModel sportsCategory = new CategoryModel(11, 1, "Sports", "Thể thao", R.drawable.i_sport, Utils.checkDownloadedCategory(11),
                Utils.getCurrentCategoryDownloading(this, 11,
                        Global.currentIndexCategoryDownload));
        sportsCategory.setTitleFrance("Des sports");
        sportsCategory.setTitleItaly("Gli sport");
        sportsCategory.setTitlePortugal("Sport");
        sportsCategory.setTitleSpain("Deportes");
        sportsCategory.setTitleGermany("Sport");
        categoryModels.add(sportsCategory);
        // Alphabets is built differently from the rest: its second constructor value is 0 where
        // every other category passes 1, and it passes the literals true and false in place of the
        // download lookups.
        CategoryModel alphabets = new CategoryModel(12, 0, "Alphabets", "Bảng chữ cái", R.drawable.i_alophabet, true, false);
        alphabets.setTitleFrance("Alphabets");
        alphabets.setTitleItaly("Alfabeto");
        alphabets.setTitlePortugal("Alphabet");
        alphabets.setTitleSpain("Alfabeto");
        alphabets.setTitleGermany("Alphabet");
        categoryModels.add(alphabets);
        CategoryModel numbers = new CategoryModel(13, 1, "Numbers", "Số đếm", R.drawable.i_number, Utils.checkDownloadedCategory(13),
                Utils.getCurrentCategoryDownloading(this, 13,
                        Global.currentIndexCategoryDownload));
        numbers.setTitleFrance("Nombres");
        numbers.setTitleItaly("Numeri");
        numbers.setTitlePortugal("Zahlen");
        numbers.setTitleSpain("Números");
        numbers.setTitleGermany("Zahlen");
        categoryModels.add(numbers);
        CategoryModel toolsCategory = new CategoryModel(14, 1, "Tools", "Dụng cụ", R.drawable.i_tools, Utils.checkDownloadedCategory(14),
                Utils.getCurrentCategoryDownloading(this, 14,
                        Global.currentIndexCategoryDownload));
        toolsCategory.setTitleFrance("Outils");
        toolsCategory.setTitleItaly("Utensili");
        toolsCategory.setTitlePortugal("Werkzeuge");
        toolsCategory.setTitleSpain("Herramientas");
        toolsCategory.setTitleGermany("Werkzeuge");
        categoryModels.add(toolsCategory);
        CategoryModel musicalsCategory = new CategoryModel(15, 1, "Musicals", "Nhạc cụ", R.drawable.i_musical, Utils.checkDownloadedCategory(15),
                Utils.getCurrentCategoryDownloading(this, 15,
                        Global.currentIndexCategoryDownload));
        musicalsCategory.setTitleFrance("Musique");
        musicalsCategory.setTitleItaly("Strumenti musicali");
        musicalsCategory.setTitlePortugal("Musik");
        musicalsCategory.setTitleSpain("Musicales");
        musicalsCategory.setTitleGermany("Musik");
        categoryModels.add(musicalsCategory);
        CategoryModel bodyPartsCategory = new CategoryModel(16, 1, "Body Parts", "Bộ phận cơ thể", R.drawable.i_body_part, Utils.checkDownloadedCategory(16),
                Utils.getCurrentCategoryDownloading(this, 16,
                        Global.currentIndexCategoryDownload));
        bodyPartsCategory.setTitleFrance("Parties du corps");
        bodyPartsCategory.setTitleItaly("Parti del corpo");
        bodyPartsCategory.setTitlePortugal("Körperteile");
        bodyPartsCategory.setTitleSpain("Partes del cuerpo");
        bodyPartsCategory.setTitleGermany("Körperteile");
        categoryModels.add(bodyPartsCategory);
        CategoryModel jobsCategory = new CategoryModel(17, 1, "Jobs", "Nghề nghiệp", R.drawable.i_job, Utils.checkDownloadedCategory(17),
                Utils.getCurrentCategoryDownloading(this, 17,
                        Global.currentIndexCategoryDownload));
        jobsCategory.setTitleFrance("Emploi");
        jobsCategory.setTitleItaly("Lavoro");
        jobsCategory.setTitlePortugal("Beruf");
        jobsCategory.setTitleSpain("Trabajo");
        jobsCategory.setTitleGermany("Beruf");
        categoryModels.add(jobsCategory);
        // The adapter is refreshed only once it exists, and it is given the new language and the
        // rebuilt list before notifyDataSetChanged so the rows bind with both.
        if (categoryAdapter != null) {
            categoryAdapter.setCurrentLanguage(currentLanguage);
            categoryAdapter.setDelegate(this, categoryModels);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-reads language and sound from preferences so changes made in another screen show on the
     * dictionary buttons. Both views are null-checked because they may not be bound when this
     * runs.
     */
    private void updateButton() {
        currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0);
        if (imgLanguageDict != null) {
            // Codes map to flags as 0 English, 1 Vietnamese, 2 France, 3 Germany, 4 Portugal, 5
            // Spain and 6 Italian, and any other value keeps the image that was already set.
            if (currentLanguage == 0) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
            } else if (currentLanguage == 1) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
            } else if (currentLanguage == 2) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_france);
            } else if (currentLanguage == 6) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_italian);
            } else if (currentLanguage == 5) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_spain);
            }else if (currentLanguage == 4) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_portugal);
            } else if (currentLanguage == 3) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_germany);
            }
        }
        // This uses the same default of true as initUI, so both places agree when the preference
        // is missing.
        enableBgSound = Utils.getSharedPreferences(this).getBoolean("background_sound", true);
        if (imgSoundDict != null) {
            // The icon only shows the saved setting, and the music image means sound is on.
            if (enableBgSound) {
                imgSoundDict.setImageResource(R.drawable.btn_music);
            } else {
                imgSoundDict.setImageResource(R.drawable.btn_music_off);
            }
        }
    }

}
