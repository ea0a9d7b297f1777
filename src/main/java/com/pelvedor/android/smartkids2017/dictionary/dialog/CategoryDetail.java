package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.adapter.DetailCategoryAdapter;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissCategoryDetailDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnBottomItemClickListener;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnTopItemClickListener;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkids2017.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.view.ItemCategoryFragment;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Dialog that shows the words of one dictionary category: a page with the big picture and title on
 * top, and a horizontal strip of all the word pictures below. The owner fills the category's word
 * list (titles, plus the picture and sound of the first word) before it is shown; the other
 * pictures and sounds are decoded here in the background. Tapping a word plays it. A word locked by
 * the strip's rule is not paged to; tapping it asks the owner for the unlock screen.
 */
public class CategoryDetail extends DialogFragment implements View.OnClickListener, IOnBottomItemClickListener, IOnTopItemClickListener {

    private View mainView; // main view
    private RelativeLayout content; // content
    private ImageView imgBackDetail; // icon back
    private ImageView imgHomeDetail; // icon home
    private ImageView imgLanguageDetail; // icon language
    private ImageView imgSoundDetail; // icon sound
    private TextView txtDetail; // title of the category
    private ViewPager viewPager; // top page
    private RecyclerView recyclerView; // bottom strip

    // ANIMATION BUTTON
    private Animation animationBack;
    private Animation animationLanguage;
    private Animation animationSound;
    private Animation animationHome;

    private Context context;
    private DetailCategoryAdapter detailCategoryAdapter;
    private DetailPagerAdapter detailPagerAdapter;
    private DecryptMediaAsync decryptMediaAsync;
    /**
     * Decode size of the pictures. Like the owner's first picture, they are decoded at the top card
     * size divided by scaleImage, which keeps the bitmaps small.
     */
    private int widthImage;
    private int heightImage;
    private int scaleImage = 3;

    // OTHER
    private boolean isChangeLanguage = false;
    /**
     * Only 0 and 1 can be switched by the language button; other values can come from the stored
     * preference.
     */
    private int currentLanguage = 0; // language: 0. Vie - 1. Eng
    private boolean enableSound = true; // is read sound
    private CategoryModel categoryModel; // category model
    private IFinishDictionaryActivity iFinishDictionaryActivity;
    private IDismissCategoryDetailDialog iDismissCategoryDetailDialog;
    private IShowUnlockLiteNewDialog iShowUnlockLiteNewDialog;

    // create new instance
    public static CategoryDetail newInstance(Context context) {
        CategoryDetail categoryDetail = new CategoryDetail(context);
        return categoryDetail;
    }

    // set data
    public void setData(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
        this.isChangeLanguage = isChangeLanguage;
    }

    public void setDelegate(IFinishDictionaryActivity iFinishDictionaryActivity, IDismissCategoryDetailDialog iDismissCategoryDetailDialog, IShowUnlockLiteNewDialog iShowUnlockLiteNewDialog) {
        this.iFinishDictionaryActivity = iFinishDictionaryActivity;
        this.iDismissCategoryDetailDialog = iDismissCategoryDetailDialog;
        this.iShowUnlockLiteNewDialog = iShowUnlockLiteNewDialog;
    }

    // constructor
    public CategoryDetail() {
    }

    private CategoryDetail(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialogInstance = super.onCreateDialog(savedInstanceState);
        dialogInstance.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        // The back key closes the dialog, handled only on ACTION_UP and consumed there.
        dialogInstance.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        checkShowInterestitialAds(false);
                        return true;
                    }
                }
                return false;
            }
        });
        dialogInstance.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialogInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so the category and its decoded
        // pictures survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.category_detail, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initUI();
        initAnimationButton();
        decryptMedia();
        // The owner has already loaded the first word's sound, so it is spoken at once.
        if (!isLocked(0)) {
            playSoundWord(0);
        }
    }

    // initialize data
    private void initData() {
        if (getActivity() != null) {
            if (context == null) {
                context = getActivity().getApplicationContext();
            }
            // get current language and sound flag from SharePreferences
            currentLanguage = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("smartkid_language", 0);
            enableSound = Utils.getSharedPreferences(getActivity().getApplicationContext()).getBoolean("read_sound", true);
        }
    }

    private void initUI() {
        content = (RelativeLayout) mainView.findViewById(R.id.id_content_detail);
        imgBackDetail = (ImageView) mainView.findViewById(R.id.id_icon_back_detail); // icon back
        imgHomeDetail = (ImageView) mainView.findViewById(R.id.id_icon_home_detail); // icon home
        imgLanguageDetail = (ImageView) mainView.findViewById(R.id.id_icon_language_detail); // icon language
        imgSoundDetail = (ImageView) mainView.findViewById(R.id.id_icon_sound_detail); // icon sound
        txtDetail = (TextView) mainView.findViewById(R.id.id_txt_detail); // title
        if (Global.booBold != null) {
            txtDetail.setTypeface(Global.booBold);
        }
        // The alphabet (category 12) is read per language by the owner, so its language cannot be
        // switched here.
        if (categoryModel != null && categoryModel.getId() == 12) {
            imgLanguageDetail.setVisibility(View.GONE);
        }

        // set listener
        imgBackDetail.setOnClickListener(this);
        imgHomeDetail.setOnClickListener(this);
        imgLanguageDetail.setOnClickListener(this);
        imgSoundDetail.setOnClickListener(this);

        // apply data
        if (currentLanguage == 0) { // vie
            imgLanguageDetail.setImageResource(R.drawable.btn_flag_english);
        } else if (currentLanguage == 1) { // eng
            imgLanguageDetail.setImageResource(R.drawable.btn_flag_vn);
        }
        if (enableSound) { // is playing
            imgSoundDetail.setImageResource(R.drawable.btn_sound);
        } else { // is not playing
            imgSoundDetail.setImageResource(R.drawable.btn_mute);
        }
        updateTitleDetail();

        if (getActivity() != null) {
            // Top card: 8/11 of the screen height minus 30dp, in a 1080:756 ratio; the strip
            // below takes the other 3/11.
            int heightCard = (Global.screenHeight * 8 / 11) - Utils.convertDpToPixel(30.0F, getActivity().getApplicationContext());
            int widthCard = (heightCard * 1080) / 756;
            widthImage = widthCard / scaleImage;
            heightImage = heightCard / scaleImage;
        }

        // top page
        viewPager = (ViewPager) mainView.findViewById(R.id.id_viewpager_detail);
        RelativeLayout.LayoutParams paramsViewPager = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        paramsViewPager.height = Global.screenHeight * 8 / 11;
        viewPager.setLayoutParams(paramsViewPager);
        detailPagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(detailPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                playSoundWord(position);
            }
        });

        // bottom strip
        recyclerView = (RecyclerView) mainView.findViewById(R.id.id_recyclerview_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        detailCategoryAdapter = new DetailCategoryAdapter();
        if (categoryModel != null) {
            // setData must come before the first layout, because the holders read the category
            // and border colour when they are created.
            detailCategoryAdapter.setData(categoryModel.getId(), categoryModel.getImageCategoryModels(), this, Utils.getColorBorderImage(categoryModel.getId()));
        }
        detailCategoryAdapter.setCurrentLanguage(currentLanguage);
        recyclerView.setAdapter(detailCategoryAdapter);
    }

    // update title
    private void updateTitleDetail() {
        if (categoryModel == null) return;
        switch (currentLanguage) {
            case 0: {
                txtDetail.setText(categoryModel.getTitleVietnamese());
                break;
            }
            case 1: {
                txtDetail.setText(categoryModel.getTitleEnglish());
                break;
            }
            case 2: {
                txtDetail.setText(categoryModel.getTitleFrance());
                break;
            }
            case 3: {
                txtDetail.setText(categoryModel.getTitleGermany());
                break;
            }
            case 4: {
                txtDetail.setText(categoryModel.getTitlePortugal());
                break;
            }
            case 5: {
                txtDetail.setText(categoryModel.getTitleSpain());
                break;
            }
            case 6: {
                txtDetail.setText(categoryModel.getTitleItaly());
                break;
            }
        }
    }

    // initialize button animation
    private void initAnimationButton() {
        if (getActivity() != null) {
            animationBack = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
            animationHome = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
            animationLanguage = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
            animationSound = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
        }
    }

    // listener animation back
    private Animation.AnimationListener listenerAnimationBack = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkShowInterestitialAds(false);
                }
            }, 500);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    // listener animation language
    private Animation.AnimationListener listenerAnimationLanguage = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Marks the change so that the dismiss and go-home callbacks tell the owner to
            // refresh its language.
            isChangeLanguage = true;
            switch (currentLanguage) {
                case 0: { // vie - > eng
                    imgLanguageDetail.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 1;
                    // save data to sharedpreferences
                    if (getActivity() != null) {
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                    }
                    break;
                }
                case 1: { // eng - > vie
                    imgLanguageDetail.setImageResource(R.drawable.btn_flag_english);
                    currentLanguage = 0;
                    // save data to sharedpreferences
                    if (getActivity() != null) {
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // Redraws the titles in the new language and speaks the current word again.
            updateTitleDetail();
            if (detailCategoryAdapter != null) {
                detailCategoryAdapter.setCurrentLanguage(currentLanguage);
                detailCategoryAdapter.notifyDataSetChanged();
            }
            updatePages();
            if (viewPager != null && detailPagerAdapter != null && detailPagerAdapter.getCount() > 0) {
                playSoundWord(viewPager.getCurrentItem());
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    // listener animation sound
    private Animation.AnimationListener listenerAnimationSound = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (enableSound) { // is playing
                enableSound = false;
                imgSoundDetail.setImageResource(R.drawable.btn_mute); // no read
            } else {
                enableSound = true; // read
                imgSoundDetail.setImageResource(R.drawable.btn_sound);
            }
            if (getActivity() != null) {
                Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("read_sound", enableSound).commit();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    // zoom home when click
    private Animation.AnimationListener listenerAnimationHome = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkShowInterestitialAds(true);
                }
            }, 500);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_icon_language_detail: { // language
                playSoundClick();
                imgLanguageDetail.startAnimation(animationLanguage);
                animationLanguage.setAnimationListener(listenerAnimationLanguage);
                break;
            }
            case R.id.id_icon_sound_detail: { // sound
                playSoundClick();
                imgSoundDetail.startAnimation(animationSound);
                animationSound.setAnimationListener(listenerAnimationSound);
                break;
            }
            case R.id.id_icon_home_detail: { // home
                playSoundClick();
                imgHomeDetail.startAnimation(animationHome);
                animationHome.setAnimationListener(listenerAnimationHome);
                break;
            }
            case R.id.id_icon_back_detail: { // back
                playSoundClick();
                imgBackDetail.startAnimation(animationBack);
                animationBack.setAnimationListener(listenerAnimationBack);
                break;
            }
            default: {
                break;
            }
        }
    }

    // click sound of the owner, only when sound is on
    private void playSoundClick() {
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().playSoundClick();
        }
    }

    /**
     * A tap on the strip. A locked word opens the unlock screen; this dialog stays open so that
     * updateDetailCategoryAdapter can unlock it after a login or activation. Any other word is
     * paged to and spoken.
     */
    @Override
    public void onBottomItemClick(int page) {
        if (isLocked(page)) {
            if (iShowUnlockLiteNewDialog != null) {
                iShowUnlockLiteNewDialog.showUnlockLiteFromCategoryDetail();
            }
            return;
        }
        if (viewPager != null) {
            if (viewPager.getCurrentItem() != page) {
                // The page change listener speaks the word.
                viewPager.setCurrentItem(page, true);
            } else {
                playSoundWord(page);
            }
        }
    }

    // a tap on the big picture speaks its word
    @Override
    public void onTopItemClick(int topId) {
        if (isLocked(topId)) {
            if (iShowUnlockLiteNewDialog != null) {
                iShowUnlockLiteNewDialog.showUnlockLiteFromCategoryDetail();
            }
            return;
        }
        playSoundWord(topId);
    }

    /**
     * Refreshes the locks after a login or an activation: the strip redraws its lock icons and the
     * pages grow or shrink to the unlocked words.
     */
    public void updateDetailCategoryAdapter() {
        if (detailCategoryAdapter != null) {
            detailCategoryAdapter.notifyDataSetChanged();
        }
        if (detailPagerAdapter != null) {
            detailPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rule as DetailCategoryAdapter's lock icon: without premium only the first 5 words of
     * categories below 8 are free.
     */
    private boolean isLocked(int position) {
        if (AppDataManager.getInstance().isPremiumUser) {
            return false;
        }
        return !(position < 5 && categoryModel != null && categoryModel.getId() < 8);
    }

    private ImageCategoryModel getImageCategoryModel(int position) {
        if (categoryModel != null && categoryModel.getImageCategoryModels() != null
                && position >= 0 && position < categoryModel.getImageCategoryModels().size()) {
            return categoryModel.getImageCategoryModels().get(position);
        }
        return null;
    }

    // play the word in the current language: English uses the first sound, others the second
    private void playSoundWord(int position) {
        if (!enableSound || getActivity() == null) return;
        ImageCategoryModel imageCategoryModel = getImageCategoryModel(position);
        if (imageCategoryModel == null) return;
        if (currentLanguage == 1) {
            if (imageCategoryModel.getFirstSound() != null)
                Utils.playSoundWord(imageCategoryModel.getFirstSound(), getActivity().getApplicationContext(), null);
        } else {
            if (imageCategoryModel.getSoundSecond() != null)
                Utils.playSoundWord(imageCategoryModel.getSoundSecond(), getActivity().getApplicationContext(), null);
        }
    }

    // gives every page that exists its model again, so it shows a newly decoded picture or language
    private void updatePages() {
        if (detailPagerAdapter == null) return;
        for (int i = 0; i < detailPagerAdapter.fragments.size(); i++) {
            int position = detailPagerAdapter.fragments.keyAt(i);
            ItemCategoryFragment itemCategoryFragment = detailPagerAdapter.fragments.valueAt(i);
            if (itemCategoryFragment != null) {
                itemCategoryFragment.setData(categoryModel, getImageCategoryModel(position), this, position, currentLanguage);
            }
        }
    }

    // decrypt the pictures and sounds the owner did not load
    private void decryptMedia() {
        if (decryptMediaAsync != null) {
            decryptMediaAsync.cancel(true);
        }
        decryptMediaAsync = new DecryptMediaAsync();
        // The task walks a copy, because onDismiss empties the category's list on this thread.
        if (categoryModel != null && categoryModel.getImageCategoryModels() != null) {
            decryptMediaAsync.list.addAll(categoryModel.getImageCategoryModels());
        }
        decryptMediaAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Pages hold only the unlocked words, which are always the first ones of the list, so a locked
     * word can't be swiped to.
     */
    private class DetailPagerAdapter extends FragmentStatePagerAdapter {
        private SparseArray<ItemCategoryFragment> fragments = new SparseArray<>();

        private DetailPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // setData must run before the page's view is created.
            ItemCategoryFragment itemCategoryFragment = ItemCategoryFragment.newInstance(position);
            itemCategoryFragment.setData(categoryModel, getImageCategoryModel(position), CategoryDetail.this, position, currentLanguage);
            return itemCategoryFragment;
        }

        @Override
        public int getCount() {
            if (categoryModel == null || categoryModel.getImageCategoryModels() == null) {
                return 0;
            }
            int count = 0;
            while (count < categoryModel.getImageCategoryModels().size() && !isLocked(count)) {
                count++;
            }
            return count;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            fragments.put(position, (ItemCategoryFragment) object);
            return object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        // pages past the unlocked count are removed when the locks come back
        @Override
        public int getItemPosition(@NonNull Object object) {
            int index = fragments.indexOfValue((ItemCategoryFragment) object);
            if (index >= 0 && fragments.keyAt(index) < getCount()) {
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }
    }

    /**
     * Decodes, word by word, the pictures and sounds that are still missing, from the same sources
     * the owner uses for the first word: raw resources for the alphabet, the downloaded category
     * files for the others. Each finished word is redrawn in the strip and on its page.
     */
    class DecryptMediaAsync extends AsyncTask<Void, Integer, Void> {
        private ArrayList<ImageCategoryModel> list = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            if (categoryModel == null || context == null) {
                return null;
            }
            for (int i = 0; i < list.size(); i++) {
                if (isCancelled()) {
                    break;
                }
                ImageCategoryModel imageCategoryModel = list.get(i);
                if (imageCategoryModel == null) {
                    continue;
                }
                boolean hasNew;
                if (categoryModel.getType() == 0 && categoryModel.getId() == 12) {
                    hasNew = decryptAlphabet(imageCategoryModel);
                } else {
                    hasNew = decryptWord(imageCategoryModel);
                }
                if (hasNew && !isCancelled()) {
                    publishProgress(i);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (getActivity() == null || values == null || values.length == 0) return;
            int position = values[0];
            if (detailCategoryAdapter != null) {
                detailCategoryAdapter.notifyItemChanged(position);
            }
            if (detailPagerAdapter != null) {
                ItemCategoryFragment itemCategoryFragment = detailPagerAdapter.fragments.get(position);
                if (itemCategoryFragment != null) {
                    itemCategoryFragment.setData(categoryModel, getImageCategoryModel(position), CategoryDetail.this, position, currentLanguage);
                }
            }
        }

        /**
         * Alphabet letter: picture raw "alphabet_" + file name, sound raw "alphabet_" + language
         * prefix + file name. English letters are in the first title and sound, the other
         * languages in the second ones.
         */
        private boolean decryptAlphabet(ImageCategoryModel imageCategoryModel) {
            boolean hasNew = false;
            String letter = currentLanguage == 1 ? imageCategoryModel.getTitleEnglish() : imageCategoryModel.getTitleSecond();
            if (TextUtils.isEmpty(letter)) {
                return false;
            }
            String nameFileAlphabets = Utils.getNameFileAlphabets(currentLanguage, letter);
            if (TextUtils.isEmpty(nameFileAlphabets)) {
                return false;
            }
            if (imageCategoryModel.getBitmap() == null) {
                int idPicture = context.getResources().getIdentifier("alphabet_" + nameFileAlphabets, "raw", context.getPackageName());
                if (idPicture != 0) {
                    InputStream inputStreamBitmap = context.getResources().openRawResource(idPicture);
                    byte[] bytes = Utils.decryptPicture(Utils.readFile(inputStreamBitmap));
                    if (bytes != null) {
                        Bitmap bitmap = Utils.decodeSampledBitmapFromByteArray(bytes, widthImage, heightImage);
                        if (bitmap != null && !isCancelled()) {
                            imageCategoryModel.setBitmap(bitmap);
                            hasNew = true;
                        }
                    }
                }
            }
            boolean hasSound = currentLanguage == 1 ? imageCategoryModel.getFirstSound() != null : imageCategoryModel.getSoundSecond() != null;
            if (!hasSound) {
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
                int idSound = context.getResources().getIdentifier("alphabet_" + prefix + nameFileAlphabets, "raw", context.getPackageName());
                if (idSound != 0) {
                    InputStream inputStream = context.getResources().openRawResource(idSound);
                    byte[] input = Utils.readFile(inputStream);
                    if (input != null) {
                        try {
                            byte[] sound = Utils.decryptXOR(input);
                            if (sound != null) {
                                if (currentLanguage == 1) {
                                    imageCategoryModel.setFirstSound(sound);
                                } else {
                                    imageCategoryModel.setSecondSound(sound);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return hasNew;
        }

        /**
         * Other categories: picture and English sound are named after the English title with
         * everything but a to z removed, the second sound after the second title without spaces,
         * always in the "Vietnamese" sound folder, as the owner reads them.
         */
        private boolean decryptWord(ImageCategoryModel imageCategoryModel) {
            boolean hasNew = false;
            String name = Utils.getNameCategory(categoryModel.getId());
            String nameEng = imageCategoryModel.getTitleEnglish();
            if (!TextUtils.isEmpty(nameEng)) {
                String title = nameEng.toLowerCase().replaceAll("[^a-z]+", "");
                //------------------------ IMAGE --------------------------------
                if (imageCategoryModel.getBitmap() == null && !TextUtils.isEmpty(name)) {
                    String pathImage = Global.folderLocation + Global.folderImage + name + "/" + title + ".img";
                    if (new File(pathImage).exists()) {
                        byte[] data = Utils.decryptPicture(Utils.readFileInSdcard(pathImage));
                        if (data != null) {
                            Bitmap bitmap = Utils.decodeSampledBitmapFromByteArray(data, widthImage, heightImage);
                            if (bitmap != null && !isCancelled()) {
                                imageCategoryModel.setBitmap(bitmap);
                                hasNew = true;
                            }
                        }
                    }
                }
                //------------------------ SOUND --------------------------------
                if (imageCategoryModel.getFirstSound() == null) {
                    String pathSound = Global.folderLocation + Global.folderSound + "English" + File.separator + title + ".snd";
                    if (new File(pathSound).exists()) {
                        byte[] bytes = Utils.readFileInSdcard(pathSound);
                        if (bytes != null) {
                            try {
                                byte[] sound = Utils.decryptXOR(bytes);
                                if (sound != null) {
                                    imageCategoryModel.setFirstSound(sound);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            String nameSecond = imageCategoryModel.getTitleSecond();
            if (!TextUtils.isEmpty(nameSecond) && imageCategoryModel.getSoundSecond() == null) {
                String title = nameSecond.trim().toLowerCase().replace(" ", "");
                String pathSound = Global.folderLocation + Global.folderSound + "Vietnamese" + File.separator + title + ".snd";
                if (new File(pathSound).exists()) {
                    byte[] bytes = Utils.readFileInSdcard(pathSound);
                    if (bytes != null) {
                        try {
                            byte[] sound = Utils.decryptXOR(bytes);
                            if (sound != null) {
                                imageCategoryModel.setSecondSound(sound);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return hasNew;
        }
    }

    // go to home or close the dialog
    private void checkShowInterestitialAds(boolean isGoHome) {
        if (isGoHome) {
            if (iFinishDictionaryActivity != null) {
                iFinishDictionaryActivity.onClickGoToHome(isChangeLanguage);
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (decryptMediaAsync != null) {
            decryptMediaAsync.cancel(true);
            decryptMediaAsync = null;
        }
        if (animationBack != null) {
            animationBack.cancel();
        }
        if (animationLanguage != null) {
            animationLanguage.cancel();
        }
        if (animationSound != null) {
            animationSound.cancel();
        }
        if (animationHome != null) {
            animationHome.cancel();
        }
        // The views go first, so nothing draws a bitmap after it is recycled below.
        if (content != null) {
            content.removeAllViews();
            content = null;
        }
        // On a rotation the retained instance keeps its category and media for the new view.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        if (categoryModel != null) {
            if (categoryModel.getImageCategoryModels() != null) {
                // The bitmaps and sounds cached on the category's models are released here.
                Utils.destroyArrayList(categoryModel.getImageCategoryModels());
            }
        }
        if (iDismissCategoryDetailDialog != null) {
            iDismissCategoryDetailDialog.onDismissCategoryDetailDialog(isChangeLanguage);
        }
    }
}
