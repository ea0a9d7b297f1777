package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissMakePairDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IFinishPlaySoundData;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkids2017.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.view.CardImageView;
import com.pelvedor.android.smartkids2017.dictionary.view.FlipAnimation;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as click listener for all twelve card backs and the four top-bar buttons, as the listener
 * passed to every confetti burst and as the listener passed to Utils.playSoundWord, so each step
 * of the game reports back through this one object and its shared fields.
 */
public class MakePair extends DialogFragment implements View.OnClickListener, IFinishConfettiAnimation, IFinishPlaySoundData {

    /**
     * Set only through newInstance; the public no-argument constructor leaves it null.
     */
    private Context context;
    /**
     * The loader task that is running now; decryptImage cancels it before starting the next one,
     * and onDismiss cancels it so no later onPostExecute keeps the loading chain going after the
     * dialog has closed.
     */
    private DecryptImageAsync decryptImageAsync;
    /**
     * Receives the language-changed flag when the home button's animation ends; that path does not
     * dismiss the dialog itself.
     */
    private IFinishDictionaryActivity iFinishDictionaryActivity;
    /**
     * Told on every dismissal, with isChangeLanguage, after onDismiss has released handlers, the
     * loader, drawables and the background bitmap.
     */
    private IDismissMakePairDialog iDismissMakePairDialog;
    /**
     * Asked to show the unlock prompt once a non-premium player's play counter passes 5; when it
     * is null the round is dealt as usual.
     */
    private IShowUnlockLiteNewDialog iShowUnlockLiteNewDialog;


    private View mainView;
    private ImageView imgBack, imgHome, imgSound, imgLanguage;
    /**
     * False unless setChangeLanguage sets it; each press of the language button sets it true, and
     * it is handed to both the home and the dismiss delegates.
     */
    private boolean isChangeLanguage = false;
    /**
     * Language index from the smartkid_language preference; 1 selects the English title and first
     * sound, every other value selects the second title and second sound.
     */
    private int currentLanguage;
    /**
     * Mirrors the read_sound preference, default true; when false no word sound is played and the
     * end of a card's flip alone triggers showAnswer.
     */
    private boolean enableSound = false;
    private TextView txtMakePair;

    /**
     * Background drawn from bitmapMain, which is decoded at screen size in initUI and recycled in
     * onDismiss.
     */
    private Drawable drawableMain;
    private Bitmap bitmapMain;
    /**
     * Root layout of the dialog; it also receives the confetti bursts, so its coordinates are the
     * ones getCommonConfetti computes.
     */
    private RelativeLayout content;

    //Top bar
    private RelativeLayout bgrTopBar;

    //Space
    private int numberPair = 0;//Number of pairs
    /**
     * Number of games opened by a non-premium player, kept across launches in the
     * quota_play_MemoryMatch preference and raised by one in each initUI.
     */
    private int countPlayGame = 0;
    /**
     * Set to 2 in initUI and to 3 in setUIView once numberPair reaches 5; it never goes back to 2
     * within a game because numberPair only grows.
     */
    private int numberRow = 0;//Number row
    /**
     * Pairs matched in the current round; when it equals numberPair the round ends and it returns
     * to 0.
     */
    private int numberTruePair = 0;
    /**
     * Offsets of the card grid inside the root layout, recomputed by setUIView for each round;
     * leftMargin1 and leftMargin2 are used only in the 5-pair layout, for its 3-card and 4-card
     * rows.
     */
    private int topMargin, leftMargin, leftMargin1, leftMargin2;
    /**
     * Gaps of 14 dp and 15 dp between cards, in pixels; they are read only when locating a
     * confetti burst on a card.
     */
    private int extraWidthImage, extraHeightImage;
    /**
     * Card size in pixels for the current round; heightImage is always widthImage times 756
     * divided by 1080, so 1080 px wide gives 756 px tall.
     */
    private int widthImage, heightImage;

    //Image
    private ArrayList<ImageCategoryModel> imageCategoryModels = new ArrayList<>();
    /**
     * Holds each chosen image twice in pick order; getRandomData shuffles it into
     * imageCategoryModels, the deal, whose entry i belongs to card slot i+1 for clicks, sounds and
     * loading. Both lists hold references taken straight from the category's own list.
     */
    private ArrayList<ImageCategoryModel> tempImageCategoryModels = new ArrayList<>();
    /**
     * Slot containers numbered 1 to 12; each is the view that setLayoutImage positions and that
     * the drop, fly-up and flip animations move.
     */
    private RelativeLayout bgrImage1, bgrImage2, bgrImage3, bgrImage4, bgrImage5, bgrImage6, bgrImage7, bgrImage8, bgrImage9, bgrImage10, bgrImage11, bgrImage12;
    /**
     * Face-side container of each slot, sized to the card; FlipAnimation swaps it with the card
     * back.
     */
    private RelativeLayout bgrCardFace1, bgrCardFace2, bgrCardFace3, bgrCardFace4, bgrCardFace5, bgrCardFace6,
            bgrCardFace7, bgrCardFace8, bgrCardFace9, bgrCardFace10, bgrCardFace11, bgrCardFace12;
    /**
     * Card backs showing the default image; they are the click targets for the twelve card cases
     * in onClick.
     */
    private CardImageView cardBack1, cardBack2, cardBack3, cardBack4, cardBack5, cardBack6, cardBack7, cardBack8, cardBack9, cardBack10, cardBack11, cardBack12;
    /**
     * Card faces; each shows the loaded image and, as its view tag, the image id that showAnswer
     * compares.
     */
    private CardImageView cardFace1, cardFace2, cardFace3, cardFace4, cardFace5, cardFace6, cardFace7, cardFace8, cardFace9, cardFace10, cardFace11, cardFace12;
    /**
     * Shadow views that setLayoutImage makes 4 dp wider and 5 dp taller than the card.
     */
    private View bgrShadowImage1, bgrShadowImage2, bgrShadowImage3, bgrShadowImage4, bgrShadowImage5, bgrShadowImage6,
            bgrShadowImage7, bgrShadowImage8, bgrShadowImage9, bgrShadowImage10, bgrShadowImage11, bgrShadowImage12;
    /**
     * Title under each card, filled by showTitleForImage and hidden for category 12.
     */
    private TextView tvImage1, tvImage2, tvImage3, tvImage4, tvImage5, tvImage6, tvImage7, tvImage8, tvImage9, tvImage10, tvImage11, tvImage12;

    /**
     * Source of images, their ids and the category id that picks colors, titles and the
     * file-loading path; with null, no images are dealt or loaded.
     */
    private CategoryModel categoryModel;
    /**
     * Single gate for every click: onClick clears it at once, and only the end of the step that
     * click started sets it again, so a tap during a flip, sound, confetti or wrong-answer wait is
     * ignored.
     */
    private boolean enableClickImage = true;
    private boolean finishAnswer = false;
    /**
     * finishPlaySound and finishFlipAnimation are the two halves of a join: whichever of the sound
     * callback and the flip end comes last calls showAnswer.
     */
    private boolean finishPlaySound = false;
    private boolean finishFlipAnimation = false;
    /**
     * 1-based slot numbers of the card opened last and the one opened before it; 0 means no card
     * has been opened yet.
     */
    private int currentImageClicked = 0;
    private int previousImageClicked = 0;
    /**
     * Cards turned up in the current try: odd means only the first of a pair is open, even means
     * two are open and must be compared. It returns to 0 after a match and drops by 2 after a
     * wrong pair turns back.
     */
    private int numberImageOpened = 0;
    /**
     * Kept in fields so onDismiss can remove their pending callbacks when the dialog closes.
     */
    private Handler handlerWaitWrongAnswer, handlerSetUIView;

    /**
     * Four separate instances of the same press animation, so each button can keep its own
     * listener.
     */
    private Animation animationHome, animationSound, animationLanguage, animationBack;
    /**
     * False while cards are being dealt or flown away; showTopbar and the end of the loader chain
     * set it true, and the back key dismisses only while it is true.
     */
    private boolean enableBackPress = false;

    /**
     * Used when the framework creates the fragment by itself; it sets no field, so the category
     * and the delegates stay null unless they are set afterwards.
     */
    public MakePair() {

    }

    private MakePair(Context context) {
        this.context = context;
    }

    /**
     * Factory used by callers; they are expected to follow it with setData and setDelegate before
     * the dialog is shown.
     */
    public static MakePair newInstance(Context context) {
        return new MakePair(context);
    }

    /**
     * Must run before the view is created, because initUI, getRandomData and the loader all read
     * categoryModel.
     */
    public void setData(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    /**
     * Lets the caller carry over a language change made earlier, so the delegates still receive
     * true even if the button is not pressed here.
     */
    public void setChangeLanguage(boolean isChangeLanguage) {
        this.isChangeLanguage = isChangeLanguage;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog with the detail window animation and no title bar; requestFeature has
        // to be called before the dialog receives its content view, which is why it is done here.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Takes over the back key: only the key-up event is consumed, and the dialog then closes
        // only while enableBackPress is true, so back presses during dealing or flying are
        // swallowed.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (enableBackPress)
                        checkShowInterestitialAds(false);
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    /**
     * Order matters: initData reads the language before initUI uses it for the flag and title, and
     * initAnimationButton loads the press animations that onClick later starts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initUI();
        initAnimationButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mainView because initUI finds every child view through it.
        mainView = inflater.inflate(R.layout.layout_make_pair, container, false);
        return mainView;
    }

    /**
     * Reads the language index with a default of 0; with no activity attached it stays at its
     * previous value.
     */
    private void initData() {
        if (getActivity() != null)
            currentLanguage = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("smartkid_language", 0);
    }

    /**
     * Stores the three callbacks used for going home, for reporting dismissal and for the unlock
     * prompt; each may be null, and every caller of them checks for null first.
     */
    public void setDelegate(IFinishDictionaryActivity iFinishDictionaryActivity, IDismissMakePairDialog iDismissMakePairDialog, IShowUnlockLiteNewDialog iShowUnlockLiteNewDialog) {
        this.iFinishDictionaryActivity = iFinishDictionaryActivity;
        this.iDismissMakePairDialog = iDismissMakePairDialog;
        this.iShowUnlockLiteNewDialog = iShowUnlockLiteNewDialog;
    }

    /**
     * Looks up every view, applies language, sound and category styling, wires the click
     * listeners, starts the game at 2 pairs, applies the play quota and schedules the first round
     * 300 ms later on the main thread.
     */
    private void initUI() {
        content = (RelativeLayout) mainView.findViewById(R.id.id_mainview);
        if (getActivity() != null) {
            // The background is decoded sampled to the screen size instead of at full resource
            // size, and the resulting bitmap is later recycled in onDismiss.
            bitmapMain = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_test_3, Global.screenWidth, Global.screenHeight);
            drawableMain = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapMain);
        }
        content.setBackground(drawableMain);

        imgHome = (ImageView) mainView.findViewById(R.id.id_icon_home_make_pair);
        imgLanguage = (ImageView) mainView.findViewById(R.id.id_icon_language_make_pair);
        // The language button is shown by default and hidden again below for category 12.
        if (imgLanguage != null) {
            imgLanguage.setVisibility(View.VISIBLE);
        }
        imgSound = (ImageView) mainView.findViewById(R.id.id_icon_sound_make_pair);
        imgBack = (ImageView) mainView.findViewById(R.id.id_icon_back_make_pair);
        txtMakePair = (TextView) mainView.findViewById(R.id.id_txt_makepair);
        updateTitleMakePair();

        //Set background cho bar va main view
        content.setBackground(drawableMain);
        // Top bar that showTopbar fades in after the deal and hideTopbar fades out at the end of a
        // round.
        bgrTopBar = (RelativeLayout) mainView.findViewById(R.id.id_bgrtop);

        //set on click
        imgHome.setOnClickListener(this);
        imgLanguage.setOnClickListener(this);
        imgSound.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        //Hide language button if category id = 12
        if (categoryModel != null) {
            // Category 12 hides the language button here and the card titles in showTitleForImage;
            // when its type is 0 its images and sounds also load through a separate path in
            // DecryptImageAsync.
            if (categoryModel.getId() == 12) {
                imgLanguage.setVisibility(View.GONE);

            }
        }
        //set image button language
        switch (currentLanguage) {
            // Only indexes 0 and 1 have a flag image; any other index keeps the image from the
            // layout.
            case 0:
                imgLanguage.setImageResource(R.drawable.btn_flag_english);
                break;
            case 1:
                imgLanguage.setImageResource(R.drawable.btn_flag_vn);
                break;


            default:
                break;
        }
        if (getActivity() != null) {
            // Sound defaults to on when the preference has never been written.
            enableSound = Utils.getSharedPreferences(getActivity().getApplicationContext()).getBoolean("read_sound", true);
        }
        if (enableSound) {
            imgSound.setImageResource(R.drawable.btn_sound);
        } else {
            imgSound.setImageResource(R.drawable.btn_mute);
        }

        //Image
        bgrImage1 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image1);
        // Each of the twelve slots is looked up the same way: container, shadow, face, face
        // container, back and title. The numbers must match those used by the getView helpers,
        // where slot n is deal entry n-1.
        bgrShadowImage1 = mainView.findViewById(R.id.id_bgr_shadow_image1);
        cardFace1 = mainView.findViewById(R.id.id_cardface1);
        bgrCardFace1 = mainView.findViewById(R.id.id_bgr_cardface1);
        cardBack1 = mainView.findViewById(R.id.id_cardback1);
        tvImage1 = (TextView) mainView.findViewById(R.id.id_tv_image1);
        // The shared Global font is applied only when it has been loaded; otherwise the title
        // keeps the font from the layout.
        if (Global.booMedium != null) {
            tvImage1.setTypeface(Global.booMedium);
        }

        bgrImage2 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image2);
        bgrShadowImage2 = mainView.findViewById(R.id.id_bgr_shadow_image2);
        bgrCardFace2 = mainView.findViewById(R.id.id_bgr_cardface2);
        cardFace2 = mainView.findViewById(R.id.id_cardface2);
        cardBack2 = mainView.findViewById(R.id.id_cardback2);
        tvImage2 = (TextView) mainView.findViewById(R.id.id_tv_image2);
        if (Global.booMedium != null) {
            tvImage2.setTypeface(Global.booMedium);
        }

        bgrImage3 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image3);
        bgrShadowImage3 = mainView.findViewById(R.id.id_bgr_shadow_image3);
        bgrCardFace3 = mainView.findViewById(R.id.id_bgr_cardface3);
        cardFace3 = mainView.findViewById(R.id.id_cardface3);
        cardBack3 = mainView.findViewById(R.id.id_cardback3);
        tvImage3 = (TextView) mainView.findViewById(R.id.id_tv_image3);
        if (Global.booMedium != null) {
            tvImage3.setTypeface(Global.booMedium);
        }

        bgrImage4 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image4);
        bgrShadowImage4 = mainView.findViewById(R.id.id_bgr_shadow_image4);
        bgrCardFace4 = mainView.findViewById(R.id.id_bgr_cardface4);
        cardFace4 = mainView.findViewById(R.id.id_cardface4);
        cardBack4 = mainView.findViewById(R.id.id_cardback4);
        tvImage4 = (TextView) mainView.findViewById(R.id.id_tv_image4);
        if (Global.booMedium != null) {
            tvImage4.setTypeface(Global.booMedium);
        }

        bgrImage5 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image5);
        bgrShadowImage5 = mainView.findViewById(R.id.id_bgr_shadow_image5);
        bgrCardFace5 = mainView.findViewById(R.id.id_bgr_cardface5);
        cardFace5 = mainView.findViewById(R.id.id_cardface5);
        cardBack5 = mainView.findViewById(R.id.id_cardback5);
        tvImage5 = (TextView) mainView.findViewById(R.id.id_tv_image5);
        if (Global.booMedium != null) {
            tvImage5.setTypeface(Global.booMedium);
        }

        bgrImage6 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image6);
        bgrShadowImage6 = mainView.findViewById(R.id.id_bgr_shadow_image6);
        bgrCardFace6 = mainView.findViewById(R.id.id_bgr_cardface6);
        cardFace6 = mainView.findViewById(R.id.id_cardface6);
        cardBack6 = mainView.findViewById(R.id.id_cardback6);
        tvImage6 = (TextView) mainView.findViewById(R.id.id_tv_image6);
        if (Global.booMedium != null) {
            tvImage6.setTypeface(Global.booMedium);
        }

        bgrImage7 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image7);
        bgrShadowImage7 = mainView.findViewById(R.id.id_bgr_shadow_image7);
        bgrCardFace7 = mainView.findViewById(R.id.id_bgr_cardface7);
        cardFace7 = mainView.findViewById(R.id.id_cardface7);
        cardBack7 = mainView.findViewById(R.id.id_cardback7);
        tvImage7 = (TextView) mainView.findViewById(R.id.id_tv_image7);
        if (Global.booMedium != null) {
            tvImage7.setTypeface(Global.booMedium);
        }

        bgrImage8 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image8);
        bgrShadowImage8 = mainView.findViewById(R.id.id_bgr_shadow_image8);
        bgrCardFace8 = mainView.findViewById(R.id.id_bgr_cardface8);
        cardFace8 = mainView.findViewById(R.id.id_cardface8);
        cardBack8 = mainView.findViewById(R.id.id_cardback8);
        tvImage8 = (TextView) mainView.findViewById(R.id.id_tv_image8);
        if (Global.booMedium != null) {
            tvImage8.setTypeface(Global.booMedium);
        }

        bgrImage9 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image9);
        bgrShadowImage9 = mainView.findViewById(R.id.id_bgr_shadow_image9);
        bgrCardFace9 = mainView.findViewById(R.id.id_bgr_cardface9);
        cardFace9 = mainView.findViewById(R.id.id_cardface9);
        cardBack9 = mainView.findViewById(R.id.id_cardback9);
        tvImage9 = (TextView) mainView.findViewById(R.id.id_tv_image9);
        if (Global.booMedium != null) {
            tvImage9.setTypeface(Global.booMedium);
        }

        bgrImage10 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image10);
        bgrShadowImage10 = mainView.findViewById(R.id.id_bgr_shadow_image10);
        bgrCardFace10 = mainView.findViewById(R.id.id_bgr_cardface10);
        cardFace10 = mainView.findViewById(R.id.id_cardface10);
        cardBack10 = mainView.findViewById(R.id.id_cardback10);
        tvImage10 = (TextView) mainView.findViewById(R.id.id_tv_image10);
        if (Global.booMedium != null) {
            tvImage10.setTypeface(Global.booMedium);
        }

        bgrImage11 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image11);
        bgrShadowImage11 = mainView.findViewById(R.id.id_bgr_shadow_image11);
        bgrCardFace11 = mainView.findViewById(R.id.id_bgr_cardface11);
        cardFace11 = mainView.findViewById(R.id.id_cardface11);
        cardBack11 = mainView.findViewById(R.id.id_cardback11);
        tvImage11 = (TextView) mainView.findViewById(R.id.id_tv_image11);
        if (Global.booMedium != null) {
            tvImage11.setTypeface(Global.booMedium);
        }

        bgrImage12 = (RelativeLayout) mainView.findViewById(R.id.id_bgr_image12);
        bgrShadowImage12 = mainView.findViewById(R.id.id_bgr_shadow_image12);
        bgrCardFace12 = mainView.findViewById(R.id.id_bgr_cardface12);
        cardFace12 = mainView.findViewById(R.id.id_cardface12);
        cardBack12 = mainView.findViewById(R.id.id_cardback12);
        tvImage12 = (TextView) mainView.findViewById(R.id.id_tv_image12);
        if (Global.booMedium != null) {
            tvImage12.setTypeface(Global.booMedium);
        }

        // Title color depends only on the category id, so all twelve titles get the same color.
        if (categoryModel != null) {
            Utils.setTextColor(categoryModel.getId(), tvImage1);
            Utils.setTextColor(categoryModel.getId(), tvImage2);
            Utils.setTextColor(categoryModel.getId(), tvImage3);
            Utils.setTextColor(categoryModel.getId(), tvImage4);
            Utils.setTextColor(categoryModel.getId(), tvImage5);
            Utils.setTextColor(categoryModel.getId(), tvImage6);
            Utils.setTextColor(categoryModel.getId(), tvImage7);
            Utils.setTextColor(categoryModel.getId(), tvImage8);
            Utils.setTextColor(categoryModel.getId(), tvImage9);
            Utils.setTextColor(categoryModel.getId(), tvImage10);
            Utils.setTextColor(categoryModel.getId(), tvImage11);
            Utils.setTextColor(categoryModel.getId(), tvImage12);
        }

        // All twelve backs share this fragment as listener; onClick tells them apart by view id.
        cardBack1.setOnClickListener(this);
        cardBack2.setOnClickListener(this);
        cardBack3.setOnClickListener(this);
        cardBack4.setOnClickListener(this);
        cardBack5.setOnClickListener(this);
        cardBack6.setOnClickListener(this);
        cardBack7.setOnClickListener(this);
        cardBack8.setOnClickListener(this);
        cardBack9.setOnClickListener(this);
        cardBack10.setOnClickListener(this);
        cardBack11.setOnClickListener(this);
        cardBack12.setOnClickListener(this);

        if (categoryModel != null && getActivity() != null) {
            // The border color resource is looked up once per category and resolved against the
            // application context for all twelve faces.
            int colorBorder = Utils.getColorBorderImage(categoryModel.getId());
            cardFace1.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace2.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace3.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace4.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace5.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace6.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace7.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace8.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace9.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace10.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace11.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
            cardFace12.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), colorBorder));
        }

        // Every opening of the dialog starts at 2 pairs in 2 rows; each finished round adds one
        // pair until 6.
        numberPair = 2;
        numberRow = 2;

        // Non-premium players spend one play each time the view is created. With the stored count
        // at 5, the increment gives 6, which is above 5, so the unlock prompt is requested and the
        // method returns before the first round is scheduled; apply writes the new count
        // asynchronously.
        if (!AppDataManager.getInstance().isPremiumUser) {
            countPlayGame = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("quota_play_MemoryMatch", 0);
            countPlayGame++;
            Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("quota_play_MemoryMatch", countPlayGame).apply();
            if (countPlayGame > 5) {
                if (iShowUnlockLiteNewDialog != null) {
                    iShowUnlockLiteNewDialog.showUnlockLiteFromMakePair();
                    return;
                }
            }
        }

        // The handler is kept in a field so onDismiss can remove the pending run if the dialog
        // closes within the 300 ms.
        handlerSetUIView = new Handler();
        handlerSetUIView.postDelayed(new SetUIViewHandler(), 300);

    }

    /**
     * Sets one fixed title string for each language index from 0 to 6; any other index leaves the
     * current text.
     */
    private void updateTitleMakePair(){
        switch (currentLanguage){
            case 0:
                txtMakePair.setText("GHÉP CẶP");
                break;
            case 1:
                txtMakePair.setText("MAKE PAIR");
                break;
            case 2:
                txtMakePair.setText("FAIRE UNE PAIRE");
                break;
            case 3:
                txtMakePair.setText("BILDEN EIN PAAR");
                break;
            case 4:
                txtMakePair.setText("FAÇA PAR");
                break;
            case 5:
                txtMakePair.setText("HACER PAREJA");
                break;
            case 6:
                txtMakePair.setText("MEMORY MATCH");
                break;
                default:
                    break;
        }

    }

    /**
     * Runnable posted from initUI that starts the first round on the main thread.
     */
    class SetUIViewHandler implements Runnable {

        @Override
        public void run() {
            setUIView();
        }
    }

    /**
     * Lays out one round for the current numberPair and starts it; it runs once from the handler
     * and again after every finished round except the last.
     */
    private void setUIView() {
        // Skipped once the fragment is detached, because every size below is converted through the
        // activity context.
        if (getActivity() == null)
            return;

        // 14 dp and 15 dp gaps kept only for locating confetti; setLayoutImage converts its own
        // gaps each time.
        extraWidthImage = Utils.convertDpToPixel(14, getActivity().getApplicationContext());
        extraHeightImage = Utils.convertDpToPixel(15, getActivity().getApplicationContext());

        //Set gia tri chung cho hinh anh
        if (numberPair >= 5) {
            // From 5 pairs on, cards sit in 3 rows and are sized for 5 across minus 50 dp; below
            // that they are sized for 4 across minus 66 dp. Example, if 66 dp is 132 px on a 1920
            // px wide screen: (1920 - 132) / 4 = 447 px wide.
            numberRow = 3;
            widthImage = (Global.screenWidth - Utils.convertDpToPixel(50, getActivity().getApplicationContext())) / 5;
        } else {
            widthImage = (Global.screenWidth - Utils.convertDpToPixel(66, getActivity().getApplicationContext())) / 4;
        }
        // Integer math keeps a 1080 by 756 ratio: 447 * 756 = 337932, divided by 1080 gives 312 px
        // after truncation.
        heightImage = (widthImage * 756) / 1080;

        if (getActivity() != null) {
            //Set layout_marginTop
            if (numberPair == 5) {
                // For 5 pairs the rows hold 3, 4 and 3 cards: leftMargin1 centers a 3-card row and
                // leftMargin2 a 4-card row. leftMargin is set as well, but setLayoutImage replaces
                // it for every slot of this layout.
                topMargin = (int) (Global.screenHeight - numberRow * heightImage + Utils.convertDpToPixel(15, getActivity().getApplicationContext())) / 2;
                leftMargin = (int) (Global.screenWidth - (numberPair - 2) * widthImage -
                        Utils.convertDpToPixel((numberPair - 2) * 14, getActivity().getApplicationContext())) / 2;
                leftMargin2 = (int) (Global.screenWidth - (numberPair - 1) * widthImage -
                        Utils.convertDpToPixel((numberPair - 1) * 14, getActivity().getApplicationContext())) / 2;
                leftMargin1 = (int) (Global.screenWidth - (numberPair - 2) * widthImage -
                        Utils.convertDpToPixel((numberPair - 2) * 14, getActivity().getApplicationContext())) / 2;
            } else if (numberPair == 6) {
                // Six pairs make 3 rows of 4, so leftMargin is the screen width minus 4 cards and
                // 4 times 14 dp, halved.
                leftMargin = (int) (Global.screenWidth - (numberPair - 2) * widthImage -
                        Utils.convertDpToPixel((numberPair - 2) * 14, getActivity().getApplicationContext())) / 2;
                topMargin = (int) (Global.screenHeight - numberRow * heightImage + Utils.convertDpToPixel(15, getActivity().getApplicationContext())) / 2;
            } else {
                // Two to four pairs lie in 2 rows of numberPair cards. With the example sizes, 14
                // dp as 28 px and 2 pairs: (1920 - 894 - 56) / 2 = 485 px. On a 1080 px tall
                // screen the top margin is (1080 - 624 + 60) / 2 = 258 px.
                leftMargin = (int) (Global.screenWidth - numberPair * widthImage -
                        Utils.convertDpToPixel(numberPair * 14, getActivity().getApplicationContext())) / 2;
                topMargin = (int) (Global.screenHeight - numberRow * heightImage + Utils.convertDpToPixel(30, getActivity().getApplicationContext())) / 2;

            }
        }

        // Image 1
        setLayoutImage(bgrImage1, bgrShadowImage1, bgrCardFace1, cardBack1, 1);

        //Image 2
        setLayoutImage(bgrImage2, bgrShadowImage2, bgrCardFace2, cardBack2, 2);

        // Image 3
        setLayoutImage(bgrImage3, bgrShadowImage3, bgrCardFace3, cardBack3, 3);

        //Image 4
        setLayoutImage(bgrImage4, bgrShadowImage4, bgrCardFace4, cardBack4, 4);

        // The layout switch runs only for 2 to 6 pairs. Unused slots are hidden so the drop
        // animation and click handlers touch only the dealt cards; slots 11 and 12 are hidden
        // here for every round, and they are laid out only in round 6.
        bgrImage11.setVisibility(View.GONE);
        // Hiding a slot and then laying it out is harmless: setLayoutImage only sets sizes and
        // margins, and the drop animation makes each dealt slot visible when it starts.
        bgrImage12.setVisibility(View.GONE);
        // Each case hides the slots beyond 2 times numberPair and lays out the others beyond slot
        // 4; slots 1 to 4 are laid out above for every round.
        switch (numberPair) {
            case 2:
                bgrImage5.setVisibility(View.GONE);
                bgrImage6.setVisibility(View.GONE);

                bgrImage7.setVisibility(View.GONE);
                bgrImage8.setVisibility(View.GONE);

                bgrImage9.setVisibility(View.GONE);
                bgrImage10.setVisibility(View.GONE);

                break;
            case 3:
                bgrImage5.setVisibility(View.GONE);
                bgrImage6.setVisibility(View.GONE);

                bgrImage7.setVisibility(View.GONE);
                bgrImage8.setVisibility(View.GONE);

                bgrImage9.setVisibility(View.GONE);
                bgrImage10.setVisibility(View.GONE);

                setLayoutImage(bgrImage5, bgrShadowImage5, bgrCardFace5, cardBack5, 5);

                setLayoutImage(bgrImage6, bgrShadowImage6, bgrCardFace6, cardBack6, 6);
                break;
            case 4:

                bgrImage7.setVisibility(View.GONE);
                bgrImage8.setVisibility(View.GONE);

                bgrImage9.setVisibility(View.GONE);
                bgrImage10.setVisibility(View.GONE);

                setLayoutImage(bgrImage5, bgrShadowImage5, bgrCardFace5, cardBack5, 5);

                setLayoutImage(bgrImage6, bgrShadowImage6, bgrCardFace6, cardBack6, 6);

                setLayoutImage(bgrImage7, bgrShadowImage7, bgrCardFace7, cardBack7, 7);

                setLayoutImage(bgrImage8, bgrShadowImage8, bgrCardFace8, cardBack8, 8);
                break;
            case 5:

                bgrImage7.setVisibility(View.GONE);
                bgrImage8.setVisibility(View.GONE);

                bgrImage9.setVisibility(View.GONE);
                bgrImage10.setVisibility(View.GONE);

                setLayoutImage(bgrImage5, bgrShadowImage5, bgrCardFace5, cardBack5, 5);

                setLayoutImage(bgrImage6, bgrShadowImage6, bgrCardFace6, cardBack6, 6);

                setLayoutImage(bgrImage7, bgrShadowImage7, bgrCardFace7, cardBack7, 7);

                setLayoutImage(bgrImage8, bgrShadowImage8, bgrCardFace8, cardBack8, 8);

                setLayoutImage(bgrImage9, bgrShadowImage9, bgrCardFace9, cardBack9, 9);

                setLayoutImage(bgrImage10, bgrShadowImage10, bgrCardFace10, cardBack10, 10);
                break;
            case 6:
                bgrImage7.setVisibility(View.GONE);
                bgrImage8.setVisibility(View.GONE);

                bgrImage9.setVisibility(View.GONE);
                bgrImage10.setVisibility(View.GONE);

                bgrImage11.setVisibility(View.GONE);
                bgrImage12.setVisibility(View.GONE);

                setLayoutImage(bgrImage5, bgrShadowImage5, bgrCardFace5, cardBack5, 5);

                setLayoutImage(bgrImage6, bgrShadowImage6, bgrCardFace6, cardBack6, 6);

                setLayoutImage(bgrImage7, bgrShadowImage7, bgrCardFace7, cardBack7, 7);

                setLayoutImage(bgrImage8, bgrShadowImage8, bgrCardFace8, cardBack8, 8);

                setLayoutImage(bgrImage9, bgrShadowImage9, bgrCardFace9, cardBack9, 9);

                setLayoutImage(bgrImage10, bgrShadowImage10, bgrCardFace10, cardBack10, 10);
                setLayoutImage(bgrImage11, bgrShadowImage11, bgrCardFace11, cardBack11, 11);

                setLayoutImage(bgrImage12, bgrShadowImage12, bgrCardFace12, cardBack12, 12);
                break;
            // numberPair only ever takes values 2 to 6 here, since it starts at 2 and the fly-up
            // listener stops after 6.
            default:
                break;
        }
        //Set max width of titles
        if (getActivity() != null) {
            // Every title is kept 8 dp narrower than the card so its text stays inside the card's
            // width.
            tvImage1.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage2.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage3.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage4.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage5.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage6.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage7.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage8.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage9.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage10.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage11.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
            tvImage12.setMaxWidth(widthImage - Utils.convertDpToPixel(8, getActivity().getApplicationContext()));
        }
        // Order matters: default bitmaps first so the last round's faces are cleared, then the new
        // deal, then startAnimation, which starts loading by deal index; loading before
        // getRandomData would read the previous deal.
        if (getActivity() != null) {
            resetAllBgrCardView();
            getRandomData();
            startAnimation();
        }

    }

    /**
     * Builds the deal: picks numberPair indexes into the category's images, adds each picked image
     * twice, then reorders the 2n entries with a second index array. Example with 2 pairs: picks A
     * and C give A, A, C, C, and a shuffle of 2, 0, 3, 1 gives C, A, C, A, so slots 1 and 3 show
     * C.
     */
    private void getRandomData() {
        if (categoryModel != null) {
            if (categoryModel.getImageCategoryModels() != null && categoryModel.getImageCategoryModels().size() > 0) {
                int[] index = Utils.getRandomListIndex(categoryModel.getImageCategoryModels().size(), numberPair);
                tempImageCategoryModels.clear();
                for (int i = 0; i < numberPair; i++) {
                    // An index of -1 is skipped, so fewer than numberPair images can be picked and
                    // the deal can hold fewer than 2n entries.
                    if (index[i] != -1) {
                        tempImageCategoryModels.add(categoryModel.getImageCategoryModels().get(index[i]));
                        tempImageCategoryModels.add(categoryModel.getImageCategoryModels().get(index[i]));
                    }
                }
            }
        }
        // When nothing was picked, imageCategoryModels keeps its previous contents, since it is
        // cleared only inside this block.
        if (tempImageCategoryModels.size() > 0) {
            int[] index = Utils.getRandomListIndex(numberPair * 2, numberPair * 2);
            imageCategoryModels.clear();
            for (int i = 0; i < numberPair * 2; i++) {
                if (index[i] != -1) {
                    // A shuffled index past the end of the intermediate list is dropped, which
                    // again can make the deal shorter than 2n.
                    if (index[i] < tempImageCategoryModels.size()) {
                        imageCategoryModels.add(tempImageCategoryModels.get(index[i]));
                    }
                }
            }

        }
    }

    /**
     * Places one slot by its 1-based order: top = top margin + row times (card height + 15 dp),
     * left = left margin + column times (card width + 14 dp), where row and column come from
     * integer division and remainder. It also sizes the shadow, face container and back to the
     * card.
     */
    private void setLayoutImage(RelativeLayout relativeLayoutImage, View bgrShadowImage, RelativeLayout bgrCardFace,
                                CardImageView cardBack, int orderImage) {
        int topMarginTemp = topMargin;
        int leftMarginTemp = leftMargin;
        // In the 5-pair layout the outer rows of 3 use leftMargin1 and the middle row of 4 uses
        // leftMargin2.
        if (numberPair == 5) {
            if (orderImage < 4) {
                leftMarginTemp = leftMargin1;
            } else if (orderImage >= 4 && orderImage <= 7) {
                leftMarginTemp = leftMargin2;

            } else {
                leftMarginTemp = leftMargin1;

            }
        }
        //Set layout image
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayoutImage.getLayoutParams();
        if (getActivity() != null) {
            //Set layout_marginTop
            if (numberPair == 5) {
                // Five-pair rows: orders 1 to 3 give (order-1)/5 = 0, orders 4 to 7 give
                // (order+1)/5 = 1 (5/5 up to 8/5), and orders 8 to 10 give order/4 = 2.
                if (orderImage < 4) {
                    params.topMargin = (int) (((orderImage - 1) / numberPair) * (heightImage + Utils.convertDpToPixel(15, getActivity().getApplicationContext())) + topMarginTemp);
                } else if (orderImage >= 4 && orderImage <= 7) {
                    params.topMargin = (int) (((orderImage + 1) / numberPair) * (heightImage + Utils.convertDpToPixel(15, getActivity().getApplicationContext())) + topMarginTemp);
                } else {
                    params.topMargin = (int) ((orderImage / (numberPair - 1)) * (heightImage + Utils.convertDpToPixel(15, getActivity().getApplicationContext())) + topMarginTemp);
                }
            } else if (numberPair == 6) {
                // Six pairs use (order-1)/4 for the row and (order-1)%4 for the column, so order 7
                // lands in row 1, column 2.
                params.topMargin = (int) ((orderImage - 1) / (numberPair - 2) * (heightImage + Utils.convertDpToPixel(15, getActivity().getApplicationContext())) + topMarginTemp);
            } else {
                // Two to four pairs fill rows of numberPair cards: with 3 pairs, order 5 gives row
                // 4/3 = 1 and column 4%3 = 1.
                params.topMargin = (int) (((orderImage - 1) / numberPair) * (heightImage + Utils.convertDpToPixel(15, getActivity().getApplicationContext())) + topMarginTemp);

            }
            //Set layout_marginLeft
            if (numberPair == 5) {
                // Five-pair columns: orders 1 to 3 give 0 to 2, orders 4 to 7 give (order+1)%5 = 0
                // to 3, and orders 8 to 10 give order%4 = 0 to 2.
                if (orderImage < 4) {
                    params.leftMargin = (int) (((orderImage - 1) % numberPair) * (widthImage + Utils.convertDpToPixel(14, getActivity().getApplicationContext())) + leftMarginTemp);
                } else if (orderImage >= 4 && orderImage <= 7) {
                    params.leftMargin = (int) (((orderImage + 1) % numberPair) * (widthImage + Utils.convertDpToPixel(14, getActivity().getApplicationContext())) + leftMarginTemp);

                } else {
                    params.leftMargin = (int) ((orderImage % (numberPair - 1)) * (widthImage + Utils.convertDpToPixel(14, getActivity().getApplicationContext())) + leftMarginTemp);
                }
            } else if (numberPair == 6) {
                params.leftMargin = (int) ((orderImage - 1) % (numberPair - 2) * (widthImage + Utils.convertDpToPixel(14, getActivity().getApplicationContext())) + leftMarginTemp);
            } else {
                params.leftMargin = (int) ((orderImage - 1) % numberPair * (widthImage + Utils.convertDpToPixel(14, getActivity().getApplicationContext())) + leftMarginTemp);
            }
        }
        // The params object is changed in place, and setting it again makes the layout apply the
        // new margins.
        relativeLayoutImage.setLayoutParams(params);

        //Set layout shadow
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bgrShadowImage.getLayoutParams();
        if (getActivity() != null) {
            // The shadow is 4 dp wider and 5 dp taller than the card it sits behind.
            params1.width = widthImage + Utils.convertDpToPixel(4, getActivity().getApplicationContext());
            params1.height = heightImage + Utils.convertDpToPixel(5, getActivity().getApplicationContext());
        }
        bgrShadowImage.setLayoutParams(params1);

        //Set layout cardflipview
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bgrCardFace.getLayoutParams();
        // Both sides of the card get exactly the card size so the flip swaps views of equal size.
        params2.width = widthImage;
        params2.height = heightImage;
        bgrCardFace.setLayoutParams(params2);

        //Set layout cardflipview back
        if (cardBack != null) {
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) cardBack.getLayoutParams();
            params3.width = widthImage;
            params3.height = heightImage;
            cardBack.setLayoutParams(params3);
        }
    }

    /**
     * Loads one instance per button so each keeps its own listener; with no activity attached they
     * stay null.
     */
    private void initAnimationButton() {
        if (getActivity() != null) {
            animationBack = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
            animationHome = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
            animationLanguage = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
            animationSound = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
        }
    }

    /**
     * Begins a round: disables back press, starts loading the deal from entry 0, plays the start
     * sound and drops every dealt slot in random order, one starting every 100 ms.
     */
    private void startAnimation() {
        enableBackPress = false;
        decryptImage(0);
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().playSoundPuzzleStart();
        }
        // A random order of the 2n slots: entry i is dropped i-th, and its slot number index[i] +
        // 1 sets how high it starts.
        int[] index = Utils.getRandomListIndex(numberPair * 2, numberPair * 2);
        for (int i = 0; i < numberPair * 2; i++) {
            //Animation.
            animationTranslateDownImageView(getViewBgrImage(index[i] + 1), index[i], i);
        }
    }

    /**
     * After the home press animation, waits 500 ms and asks the home delegate to leave; clicks are
     * re-enabled afterwards so the dialog keeps working if it stays open.
     */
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
                    if (!enableClickImage) {
                        enableClickImage = true;
                    }
                }
            }, 500);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Toggles only between indexes 0 and 1 and stores the result synchronously with commit. Any
     * other index is left as it is, yet isChangeLanguage still becomes true and the titles and
     * header are refreshed.
     */
    private Animation.AnimationListener listenerAnimationLanguage = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isChangeLanguage = true;
            switch (currentLanguage) {
                case 0: {
                    imgLanguage.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 1;
                    if (getActivity() != null)
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                }
                break;
                case 1: {
                    imgLanguage.setImageResource(R.drawable.btn_flag_english);
                    currentLanguage = 0;
                    if (getActivity() != null)
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                }
                break;
            }
            // Card titles are redrawn for the new language from the current deal, then the header
            // title.
            changeTitle();
            updateTitleMakePair();
            if (!enableClickImage) {
                enableClickImage = true;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Flips enableSound, swaps the icon and stores read_sound synchronously, then reopens the
     * click gate.
     */
    private Animation.AnimationListener listenerAnimationSound = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (enableSound) {
                enableSound = false;
                imgSound.setImageResource(R.drawable.btn_mute);
            } else {
                enableSound = true;
                imgSound.setImageResource(R.drawable.btn_sound);
            }
            if (getActivity() != null)
                Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("read_sound", enableSound).commit();
            if (!enableClickImage) {
                enableClickImage = true;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Waits 500 ms after the back press animation and dismisses; the click gate stays closed
     * because the dialog is closing.
     */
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

    @Override
    public void onClick(View v) {
        if (enableClickImage) {
            enableClickImage = false;
            // Cleared for buttons as well, so a flip end from an earlier card cannot count for the
            // next card.
            finishFlipAnimation = false;
            switch (v.getId()) {
                // Home press: the click sound plays only while sound is on and the activity's
                // sound holder is present.
                case R.id.id_icon_home_make_pair:
                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                    }
                    enableClickImage = false;
                    imgHome.startAnimation(animationHome);
                    animationHome.setAnimationListener(listenerAnimationHome);

                    break;
                case R.id.id_icon_language_make_pair:
                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                    }
                    enableClickImage = false;
                    imgLanguage.startAnimation(animationLanguage);
                    animationLanguage.setAnimationListener(listenerAnimationLanguage);
                    break;
                case R.id.id_icon_sound_make_pair:
                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                    }
                    enableClickImage = false;
                    imgSound.startAnimation(animationSound);
                    animationSound.setAnimationListener(listenerAnimationSound);
                    break;
                case R.id.id_icon_back_make_pair:
                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                    }
                    enableClickImage = false;
                    imgBack.startAnimation(animationBack);
                    animationBack.setAnimationListener(listenerAnimationBack);
                    break;
                // Slot 1 maps to deal entry 0; the twelve card cases differ only in slot number
                // and views.
                case R.id.id_cardback1:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    // The join starts fresh for this card: a sound callback or flip end from
                    // before cannot trigger showAnswer early.
                    finishAnswer = false;
                    finishPlaySound = false;
                    finishFlipAnimation = false;
                    // The current slot before this click becomes the one to compare against; for
                    // the first card of a try it is an older slot, which showAnswer ignores while
                    // numberImageOpened is odd.
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 1;
                    // Odd after this increment means the first card of a try, even means the
                    // second.
                    numberImageOpened++;
                    // With sound on, showAnswer waits for onFinishPlaySoundData; an entry with no
                    // sound for the language marks the sound done at once inside
                    // playSoundCurrentImage.
                    if (enableSound) {
                        if (imageCategoryModels.size() > 0) {
                            playSoundCurrentImage(imageCategoryModels.get(0));
                        }
                    }
                    // Flips from the back to the face container; flipping back elsewhere passes
                    // the same two views in the opposite order.
                    FlipAnimation flipAnimation = new FlipAnimation(cardBack1, bgrCardFace1, 0);
                    bgrImage1.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Marks the flip done and calls showAnswer only when the sound half is
                            // done too or sound is off; otherwise onFinishPlaySoundData makes the
                            // call.
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Slot 2 plays deal entry 1; the remaining steps match slot 1.
                case R.id.id_cardback2:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    // Records slot 2 as the current card for showAnswer and the wrong-answer
                    // flip-back.
                    currentImageClicked = 2;
                    numberImageOpened++;
                    if (enableSound) {
                        if (imageCategoryModels.size() > 1) {
                            playSoundCurrentImage(imageCategoryModels.get(1));
                        }
                    }
                    flipAnimation = new FlipAnimation(cardBack2, bgrCardFace2, 0);
                    bgrImage2.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Slot 3 plays deal entry 2 and is dealt in every round, like slots 1, 2 and 4.
                case R.id.id_cardback3:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 3;
                    numberImageOpened++;
                    if (enableSound) {
                        if (imageCategoryModels.size() > 2) {
                            playSoundCurrentImage(imageCategoryModels.get(2));
                        }
                    }
                    flipAnimation = new FlipAnimation(cardBack3, bgrCardFace3, 0);
                    bgrImage3.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Slot 4 plays deal entry 3; it is the last slot laid out in every round.
                case R.id.id_cardback4:
                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 4;
                    numberImageOpened++;
                    if (enableSound) {
                        if (imageCategoryModels.size() > 3) {
                            playSoundCurrentImage(imageCategoryModels.get(3));
                        }
                    }
                    flipAnimation = new FlipAnimation(cardBack4, bgrCardFace4, 0);
                    bgrImage4.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Slot 5 plays deal entry 4; it is dealt from 3 pairs on.
                case R.id.id_cardback5:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 5;
                    numberImageOpened++;
                    if (enableSound) {

                        // Plays the word for deal entry 4 in the current language.
                        playSoundCurrentImage(imageCategoryModels.get(4));

                    }
                    flipAnimation = new FlipAnimation(cardBack5, bgrCardFace5, 0);
                    bgrImage5.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Slot 6 plays deal entry 5; it is dealt from 3 pairs on.
                case R.id.id_cardback6:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 6;
                    numberImageOpened++;
                    if (enableSound) {

                        playSoundCurrentImage(imageCategoryModels.get(5));

                    }
                    flipAnimation = new FlipAnimation(cardBack6, bgrCardFace6, 0);
                    bgrImage6.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Slot 7 plays deal entry 6; it is dealt from 4 pairs on.
                case R.id.id_cardback7:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 7;
                    numberImageOpened++;
                    if (enableSound) {

                        playSoundCurrentImage(imageCategoryModels.get(6));

                    }
                    flipAnimation = new FlipAnimation(cardBack7, bgrCardFace7, 0);
                    bgrImage7.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Slot 8 plays deal entry 7; it is dealt from 4 pairs on.
                case R.id.id_cardback8:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 8;
                    numberImageOpened++;
                    if (enableSound) {

                        playSoundCurrentImage(imageCategoryModels.get(7));

                    }
                    flipAnimation = new FlipAnimation(cardBack8, bgrCardFace8, 0);
                    bgrImage8.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Slot 9 plays deal entry 8; it is dealt from 5 pairs on.
                case R.id.id_cardback9:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 9;
                    numberImageOpened++;
                    if (enableSound) {

                        playSoundCurrentImage(imageCategoryModels.get(8));

                    }
                    flipAnimation = new FlipAnimation(cardBack9, bgrCardFace9, 0);
                    bgrImage9.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Slot 10 plays deal entry 9; it is dealt from 5 pairs on.
                case R.id.id_cardback10:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 10;
                    numberImageOpened++;
                    if (enableSound) {

                        playSoundCurrentImage(imageCategoryModels.get(9));

                    }
                    flipAnimation = new FlipAnimation(cardBack10, bgrCardFace10, 0);
                    bgrImage10.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Slot 11 plays deal entry 10; it is laid out only in the 6-pair round.
                case R.id.id_cardback11:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 11;
                    numberImageOpened++;
                    if (enableSound) {

                        playSoundCurrentImage(imageCategoryModels.get(10));

                    }
                    flipAnimation = new FlipAnimation(cardBack11, bgrCardFace11, 0);
                    bgrImage11.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;

                // Slot 12 plays deal entry 11; it is laid out only in the 6-pair round.
                case R.id.id_cardback12:

                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                            && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundMakePairTouch();
                    }
                    finishAnswer = false;
                    finishPlaySound = false;
                    previousImageClicked = currentImageClicked;
                    currentImageClicked = 12;
                    numberImageOpened++;
                    if (enableSound) {

                        playSoundCurrentImage(imageCategoryModels.get(11));

                    }
                    flipAnimation = new FlipAnimation(cardBack12, bgrCardFace12, 0);
                    bgrImage12.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finishFlipAnimation = true;
                            if ((finishPlaySound && enableSound) || !enableSound) {
                                showAnswer();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
            }
        }
    }

    /**
     * Routes the leave request: true hands the language flag to the home delegate without
     * dismissing, false dismisses with state loss allowed, so the dialog can close even after the
     * activity has saved its state, and onDismiss then runs.
     */
    private void checkShowInterestitialAds(boolean goToHome) {
        if (goToHome) {
            if (iFinishDictionaryActivity != null)
                iFinishDictionaryActivity.onClickGoToHome(isChangeLanguage);
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Plays the first sound for language 1 and the second sound otherwise, passing this as
     * listener so onFinishPlaySoundData joins with the flip. A missing sound sets finishPlaySound
     * at once so the flip end alone can call showAnswer.
     */
    private void playSoundCurrentImage(ImageCategoryModel imageCategoryModel) {
        if (imageCategoryModel != null) {
            if (currentLanguage == 1) {
                if (imageCategoryModel.getFirstSound() != null) {
                    if (getActivity() != null)
                        Utils.playSoundWord(imageCategoryModel.getFirstSound(), getActivity().getApplicationContext(), this);
                } else {
                    finishPlaySound = true;
                }
            } else {
                if (imageCategoryModel.getSoundSecond() != null) {
                    if (getActivity() != null)
                        Utils.playSoundWord(imageCategoryModel.getSoundSecond(), getActivity().getApplicationContext(), this);
                } else {
                    finishPlaySound = true;
                }
            }
        }

    }

    @Override
    public void onFinishPlaySoundData() {
        // Second half of the join with the flip end: showAnswer runs here only when the flip has
        // already finished.
        finishPlaySound = true;
        if (finishFlipAnimation) {
            showAnswer();
        }

    }

    /**
     * Drops a slot into place: a 10 ms jump up by (3 + index/2) card heights, then, after 100 ms
     * times order, an 800 ms fall back to 0 with a full turn. Example: slot index 5 dealt third
     * (order 2) jumps 5 heights up and starts falling about 200 ms later.
     */
    private void animationTranslateDownImageView(View bgrCardFace, int index, int order) {
        ObjectAnimator objectAnimatorDownBgrItem = ObjectAnimator.ofFloat(bgrCardFace, "translationY", -(3 + index / 2) * heightImage);
        objectAnimatorDownBgrItem.setDuration(10);

        ObjectAnimator objectAnimatorDownTitle = ObjectAnimator.ofFloat(bgrCardFace, "translationY", 0f);
        objectAnimatorDownTitle.setDuration(800);

        ObjectAnimator objectAnimatorRotateItem = ObjectAnimator.ofFloat(bgrCardFace, "rotation", 0f, 360f);
        objectAnimatorRotateItem.setDuration(800);

        AnimatorSet animatorSetUp = new AnimatorSet();
        animatorSetUp.playTogether(objectAnimatorDownTitle, objectAnimatorRotateItem);
        // The stagger lets cards fall one after another instead of all at once.
        animatorSetUp.setStartDelay(100 * order);
        animatorSetUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes slot order+1 visible, not slot index+1; since order covers 0 to 2n-1,
                // slots 1 to 2n all turn visible, in order of start time.
                switch (order) {
                    case 0: {
                        bgrImage1.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 1: {
                        bgrImage2.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 2: {
                        bgrImage3.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 3: {
                        bgrImage4.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 4: {
                        bgrImage5.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 5: {
                        bgrImage6.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 6: {
                        bgrImage7.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 7: {
                        bgrImage8.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 8: {
                        bgrImage9.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 9: {
                        bgrImage10.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 10: {
                        bgrImage11.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 11: {
                        bgrImage12.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final AnimatorSet animatorSetDown = new AnimatorSet();
        // The jump plays before the fall, so the card is already out of place when it becomes
        // visible.
        animatorSetDown.play(objectAnimatorDownBgrItem).before(animatorSetUp);
        animatorSetDown.start();
        // Only the last-ordered slot, which has the longest delay, reports the end of the deal,
        // which fades the top bar in and enables back press.
        if (order == numberPair * 2 - 1) {
            animatorSetDown.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showTopbar(bgrTopBar);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

    }

    /**
     * Flies a slot up to the height it dropped from, turning once over 800 ms with the same 100 ms
     * stagger. The end of the last-ordered slot decides what follows: after 6 pairs the dialog
     * dismisses, otherwise the next round is dealt.
     */
    private void animationTranslateUpImageView(View bgrCardFace, int index, int order) {
        ObjectAnimator objectAnimatorBgrItem = ObjectAnimator.ofFloat(bgrCardFace, "translationY", -(3 + index / 2) * heightImage);
        objectAnimatorBgrItem.setDuration(800);

        ObjectAnimator objectAnimatorRotateItem = ObjectAnimator.ofFloat(bgrCardFace, "rotation", 0f, 360f);
        objectAnimatorRotateItem.setDuration(800);

        AnimatorSet animatorSetUp = new AnimatorSet();
        animatorSetUp.playTogether(objectAnimatorBgrItem, objectAnimatorRotateItem);
        animatorSetUp.setStartDelay(100 * order);
        if (order == numberPair * 2 - 1) {
            animatorSetUp.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (numberPair == 6) {
                            checkShowInterestitialAds(false);
                            return;
                        } else {
                            // Turns all 2n slots face-down in 10 ms so the next round starts with
                            // backs showing; the face comes first here, the reverse of a click
                            // flip.
                            for (int i = 0; i < numberPair * 2; i++) {
                                RelativeLayout bgrImage = getViewBgrImage(i + 1);
                                RelativeLayout bgrCardFace = getViewBgrCardFace(i + 1);
                                CardImageView cardBack = getViewCardBack(i + 1);
                                FlipAnimation flipAnimation = new FlipAnimation(bgrCardFace, cardBack, 0);
                                flipAnimation.setDuration(10);
                                bgrImage.startAnimation(flipAnimation);
                            }
                            // One more pair per round; setUIView then lays out, resets and deals
                            // the larger grid.
                            numberPair = numberPair + 1;
                            setUIView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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

        animatorSetUp.start();
    }

    /**
     * Puts one scaled copy of the default image on all 24 card views, so faces of the coming deal
     * show it until the loader replaces them; it must run after widthImage and heightImage are set
     * for the round.
     */
    private void resetAllBgrCardView() {
        if (getActivity() == null)
            return;
        Bitmap bitmapDefault = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.makepair_default);
        bitmapDefault = Bitmap.createScaledBitmap(bitmapDefault, widthImage, heightImage, false);

        cardBack1.setImageBitmap(bitmapDefault);
        cardBack2.setImageBitmap(bitmapDefault);
        cardBack3.setImageBitmap(bitmapDefault);
        cardBack4.setImageBitmap(bitmapDefault);
        cardBack5.setImageBitmap(bitmapDefault);
        cardBack6.setImageBitmap(bitmapDefault);
        cardBack7.setImageBitmap(bitmapDefault);
        cardBack8.setImageBitmap(bitmapDefault);
        cardBack9.setImageBitmap(bitmapDefault);
        cardBack10.setImageBitmap(bitmapDefault);
        cardBack11.setImageBitmap(bitmapDefault);
        cardBack12.setImageBitmap(bitmapDefault);

        cardFace1.setImageBitmap(bitmapDefault);
        cardFace2.setImageBitmap(bitmapDefault);
        cardFace3.setImageBitmap(bitmapDefault);
        cardFace4.setImageBitmap(bitmapDefault);
        cardFace5.setImageBitmap(bitmapDefault);
        cardFace6.setImageBitmap(bitmapDefault);
        cardFace7.setImageBitmap(bitmapDefault);
        cardFace8.setImageBitmap(bitmapDefault);
        cardFace9.setImageBitmap(bitmapDefault);
        cardFace10.setImageBitmap(bitmapDefault);
        cardFace11.setImageBitmap(bitmapDefault);
        cardFace12.setImageBitmap(bitmapDefault);


    }

    /**
     * Ends a round: fades the top bar out over 500 ms, then plays the start sound and flies every
     * dealt slot up in random order.
     */
    private void hideTopbar(View topbar) {
        //Fade out top bar
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(topbar, "alpha", 1f, 0f);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                        && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundPuzzleStart();
                }
                // A fresh random order for the fly-up, independent of the order used for the drop.
                int[] index = Utils.getRandomListIndex(numberPair * 2, numberPair * 2);
                for (int i = 0; i < numberPair * 2; i++) {
                    //Animation.
                    RelativeLayout bgrCardFace = getViewBgrImage(index[i] + 1);
                    animationTranslateUpImageView(bgrCardFace, index[i], i);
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

    /**
     * Fades the top bar in over 500 ms; back press is enabled right away, not when the fade ends.
     */
    private void showTopbar(View topbar) {
        //Fade in top bar
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(topbar, "alpha", 0f, 1f);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        enableBackPress = true;
    }

    /**
     * Compares the two most recently clicked cards by the tag set in onPostExecute (the image id);
     * a card whose image never loaded has no tag, so that pair is flipped back as a wrong answer.
     */
    private void showAnswer() {
        // The same slot twice or an odd count means there is no pair to judge yet: the gate
        // reopens only once both the flip and, with sound on, the sound are done.
        if (currentImageClicked == previousImageClicked || numberImageOpened % 2 != 0) {
            finishAnswer = true;
            if (finishFlipAnimation && ((finishPlaySound && enableSound) || !enableSound)) {
                enableClickImage = true;
            }
            return;
        }
        CardImageView cardFacePrevious = getViewCardFace(previousImageClicked);

        CardImageView cardFaceCurrent = getViewCardFace(currentImageClicked);

        // With slots 1 to 12 both lookups return views; a slot number of 0 gives null and nothing
        // is judged.
        if (cardFacePrevious != null && cardFaceCurrent != null) {
            if (cardFacePrevious.getTag() != null && cardFacePrevious.getTag().equals(cardFaceCurrent.getTag())) {
                //Effect particle system Animation.
                numberTruePair++;
                // Two bursts, one on each card of the pair; onFinishConfettiAnimator reopens
                // clicks and checks for the end of the round.
                getCommonConfetti(previousImageClicked).oneShot();
                getCommonConfetti(currentImageClicked).oneShot();

            } else {
                //Trong thoi gian cho 0.5 giay phai disable het tat ca click.
                handlerWaitWrongAnswer = new Handler();
                // Clicks stay closed during the 500 ms wait, because onClick closed the gate and
                // this path does not reopen it; the flip-back of the current card does.
                handlerWaitWrongAnswer.postDelayed(new HandlerWaitWrongAnswer(), 500);
            }
        }
    }


    /**
     * Looks up the face container by 1-based slot number; any other number returns null.
     */
    private RelativeLayout getViewBgrCardFace(int index) {
        RelativeLayout relativeLayoutCardFac = null;
        switch (index) {
            case 1:
                relativeLayoutCardFac = bgrCardFace1;
                break;
            case 2:
                relativeLayoutCardFac = bgrCardFace2;
                break;
            case 3:
                relativeLayoutCardFac = bgrCardFace3;
                break;
            case 4:
                relativeLayoutCardFac = bgrCardFace4;
                break;
            case 5:
                relativeLayoutCardFac = bgrCardFace5;
                break;
            case 6:
                relativeLayoutCardFac = bgrCardFace6;
                break;
            case 7:
                relativeLayoutCardFac = bgrCardFace7;
                break;
            case 8:
                relativeLayoutCardFac = bgrCardFace8;
                break;
            case 9:
                relativeLayoutCardFac = bgrCardFace9;
                break;
            case 10:
                relativeLayoutCardFac = bgrCardFace10;
                break;
            case 11:
                relativeLayoutCardFac = bgrCardFace11;
                break;
            case 12:
                relativeLayoutCardFac = bgrCardFace12;
                break;
        }
        return relativeLayoutCardFac;
    }

    /**
     * Looks up the card face by 1-based slot number; any other number returns null.
     */
    private CardImageView getViewCardFace(int index) {
        CardImageView cardView = null;
        switch (index) {
            case 1:
                cardView = cardFace1;
                break;
            case 2:
                cardView = cardFace2;
                break;
            case 3:
                cardView = cardFace3;
                break;
            case 4:
                cardView = cardFace4;
                break;
            case 5:
                cardView = cardFace5;
                break;
            case 6:
                cardView = cardFace6;
                break;
            case 7:
                cardView = cardFace7;
                break;
            case 8:
                cardView = cardFace8;
                break;
            case 9:
                cardView = cardFace9;
                break;
            case 10:
                cardView = cardFace10;
                break;
            case 11:
                cardView = cardFace11;
                break;
            case 12:
                cardView = cardFace12;
                break;
        }
        return cardView;
    }

    /**
     * Looks up the card back by 1-based slot number; any other number returns null.
     */
    private CardImageView getViewCardBack(int index) {
        CardImageView cardViewBack = null;
        switch (index) {
            case 1:
                cardViewBack = cardBack1;
                break;
            case 2:
                cardViewBack = cardBack2;
                break;
            case 3:
                cardViewBack = cardBack3;
                break;
            case 4:
                cardViewBack = cardBack4;
                break;
            case 5:
                cardViewBack = cardBack5;
                break;
            case 6:
                cardViewBack = cardBack6;
                break;
            case 7:
                cardViewBack = cardBack7;
                break;
            case 8:
                cardViewBack = cardBack8;
                break;
            case 9:
                cardViewBack = cardBack9;
                break;
            case 10:
                cardViewBack = cardBack10;
                break;
            case 11:
                cardViewBack = cardBack11;
                break;
            case 12:
                cardViewBack = cardBack12;
                break;
        }
        return cardViewBack;
    }

    /**
     * Looks up the slot container by 1-based slot number; any other number returns null, which
     * onDismiss's loop over 1 to 12 never asks for.
     */
    private RelativeLayout getViewBgrImage(int index) {
        RelativeLayout relativeLayoutImage = null;
        switch (index) {
            case 1:
                relativeLayoutImage = bgrImage1;
                break;
            case 2:
                relativeLayoutImage = bgrImage2;
                break;
            case 3:
                relativeLayoutImage = bgrImage3;
                break;
            case 4:
                relativeLayoutImage = bgrImage4;
                break;
            case 5:
                relativeLayoutImage = bgrImage5;
                break;
            case 6:
                relativeLayoutImage = bgrImage6;
                break;
            case 7:
                relativeLayoutImage = bgrImage7;
                break;
            case 8:
                relativeLayoutImage = bgrImage8;
                break;
            case 9:
                relativeLayoutImage = bgrImage9;
                break;
            case 10:
                relativeLayoutImage = bgrImage10;
                break;
            case 11:
                relativeLayoutImage = bgrImage11;
                break;
            case 12:
                relativeLayoutImage = bgrImage12;
                break;
        }
        return relativeLayoutImage;
    }

    /**
     * Starts loading one deal entry on the shared thread pool; any task still running is cancelled
     * first, so at most one is held in decryptImageAsync at a time.
     */
    private void decryptImage(int index) {
        if (decryptImageAsync != null) {
            decryptImageAsync.cancel(true);
            decryptImageAsync = null;
        }
        decryptImageAsync = new DecryptImageAsync();
        decryptImageAsync.setIndex(index);
        decryptImageAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Category 12 hides the title; otherwise language 1 shows the English title and every other
     * index the second title. With no category nothing changes.
     */
    private void showTitleForImage(TextView textView, ImageCategoryModel imageCategoryModel) {
        if (categoryModel != null) {
            if (categoryModel.getId() != 12) {
                if (currentLanguage == 1) {
                    textView.setText(imageCategoryModel.getTitleEnglish());
                } else {
                    textView.setText(imageCategoryModel.getTitleSecond());

                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads one deal entry off the main thread, then in onPostExecute fills that slot and starts
     * the task for the next index, so entries load strictly one after another. Results are stored
     * on the shared ImageCategoryModel objects, so a later entry holding the same image reuses
     * them.
     */
    class DecryptImageAsync extends AsyncTask<Void, Void, Void> {
        /**
         * 0-based deal index; the card slot it fills is index + 1.
         */
        int index = -1;
        /**
         * Set once a bitmap is available; onPostExecute fills the card face only then.
         */
        boolean isDecrypt = false;
        ImageCategoryModel imageCategoryModel;
        /**
         * The category's own entry with the same id; results are written on it as well.
         */
        ImageCategoryModel imageCategoryModelOri = null;

        /**
         * Picks the entry at this index; past the end of the deal it stays null, so doInBackground
         * does nothing and onPostExecute ends the chain.
         */
        private void setIndex(int index) {
            this.index = index;
            if (index < imageCategoryModels.size()) {
                imageCategoryModel = imageCategoryModels.get(this.index);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread after a cancel; the chain stops because onPostExecute is not
         * called for a cancelled task.
         */
        @Override
        protected void onCancelled() {
            this.cancel(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A missing entry or a cancelled task returns at once, and onPostExecute then just
            // moves the index on.
            if (imageCategoryModel == null || isCancelled()) {
                return null;
            }
            if (categoryModel == null || imageCategoryModel == null) {
                return null;
            }
            // This local is the category's list; the deal field is reached as
            // MakePair.this.imageCategoryModels further down.
            ArrayList<ImageCategoryModel> imageCategoryModels = categoryModel.getImageCategoryModels();

            // The deal holds references from this same list, so the entry found by id is normally
            // the very object being loaded.
            for (int i = 0; i < imageCategoryModels.size(); i++) {
                if (imageCategoryModels.get(i).getId() == imageCategoryModel.getId()) {
                    imageCategoryModelOri = imageCategoryModels.get(i);
                    break;
                }
            }
            // Kiem tra hinh goc nen co hay khong neu khong co thi moi load.
            if (MakePair.this.imageCategoryModels.get(index).getBitmap() == null) {
                // Only entries without a bitmap are loaded from storage; the copy branch further
                // down handles the rest.
                Bitmap bitmapDecrypt = null;
                byte[] bytesDecrypt = null;
                // Category 12 with type 0 names its files from the title, through
                // Utils.getNameFileAlphabets for every language but 1, and loads both image and
                // sound with the Utils decrypt helpers.
                if (categoryModel.getId() == 12 && categoryModel.getType() == 0) {
                    String name = "";
                    if (currentLanguage == 1) {
                        if (!TextUtils.isEmpty(imageCategoryModel.getTitleEnglish())) {
                            name = imageCategoryModel.getTitleEnglish().toLowerCase();
                        }else name = imageCategoryModel.getTitleEnglish();
                    } else {
                        String contentTextAlphabet = imageCategoryModel.getTitleSecond();
                        name = Utils.getNameFileAlphabets(currentLanguage, contentTextAlphabet);
                    }
                    if (!TextUtils.isEmpty(name) && !isCancelled()) {
                        if (getActivity() == null)
                            return null;
                        // Decoded at card size, then scaled again to exactly the card size for
                        // both the entry and its category original.
                        bitmapDecrypt = Utils.decryptBitmap(name, getActivity().getApplicationContext(), widthImage, heightImage);
                        if (bitmapDecrypt != null) {
                            imageCategoryModel.setBitmap(Bitmap.createScaledBitmap(bitmapDecrypt, widthImage, heightImage, false));
                            imageCategoryModelOri.setBitmap(Bitmap.createScaledBitmap(bitmapDecrypt, widthImage, heightImage, false));
                            isDecrypt = true;
                        }
                        if (getActivity() == null)
                            return null;
                        // One sound is loaded, for the current language only, and stored as first
                        // or second sound to match playSoundCurrentImage.
                        bytesDecrypt = Utils.decryptSound(name, getActivity().getApplicationContext(), currentLanguage);
                        if (bytesDecrypt != null) {
                            if (currentLanguage == 1) {
                                imageCategoryModel.setFirstSound(bytesDecrypt);
                                imageCategoryModelOri.setFirstSound(bytesDecrypt);
                            } else {
                                imageCategoryModel.setSecondSound(bytesDecrypt);
                                imageCategoryModelOri.setSecondSound(bytesDecrypt);
                            }
                        }
                    }
                } else {
                    // Other categories read files from a folder named by the category; an empty
                    // name skips loading and leaves the card on the default image.
                    String typeCategory = Utils.getNameCategory(categoryModel.getId());
                    if (!TextUtils.isEmpty(typeCategory)) {
                        String name = "";
                        if (!TextUtils.isEmpty(imageCategoryModel.getTitleEnglish()) && !isCancelled()) {
                            //Kiem tra file trong thu muc English;
                            name = imageCategoryModel.getTitleEnglish();
                            // The file name keeps only letters a to z: for example, "Ice Cream"
                            // becomes "icecream" and "T-Rex 2" becomes "trex".
                            name = name.toLowerCase().replaceAll("[^a-z]+", "");
                            // The image path joins the Global folders, the category folder and the
                            // name with the .img extension.
                            name = Global.folderLocation + Global.folderImage + typeCategory + "/" + name + ".img";
                            File image = new File(name);
                            if (image.exists() && !isCancelled()) {
                                byte[] bytesPicture = Utils.readFileInSdcard(name);
                                byte[] bytesDecryptPicture = Utils.decryptPicture(bytesPicture);
                                if (bytesDecryptPicture != null) {
                                    // Decoded sampled to the card size; isDecrypt marks that a
                                    // bitmap exists for onPostExecute.
                                    bitmapDecrypt = Utils.decodeSampledBitmapFromByteArray(bytesDecryptPicture, widthImage, heightImage);
                                    isDecrypt = true;

                                }
                            }
                            //load first sound file.
                            name = imageCategoryModel.getTitleEnglish();
                            name = name.toLowerCase().replaceAll("[^a-z]+", "");

                            // The English sound is looked up under the same letters-only name in
                            // the English sound folder, with the .snd extension.
                            name = Global.folderLocation + Global.folderSound + "English" + File.separator + name + ".snd";

                            File fileSound = new File(name);
                            if (fileSound.exists() && !isCancelled()) {
                                byte[] bytes = Utils.readFileInSdcard(name);
                                try {
                                    // A failed decode is printed and leaves the sound null, so the
                                    // card plays nothing and the flip alone triggers showAnswer.
                                    bytesDecrypt = Utils.decryptXOR(bytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (bytesDecrypt != null) {
                                imageCategoryModel.setFirstSound(bytesDecrypt);
                                imageCategoryModelOri.setFirstSound(bytesDecrypt);
                            }
                            if (bitmapDecrypt != null) {
                                imageCategoryModel.setBitmap(Bitmap.createScaledBitmap(bitmapDecrypt, widthImage, heightImage, false));
                                imageCategoryModelOri.setBitmap(Bitmap.createScaledBitmap(bitmapDecrypt, widthImage, heightImage, false));
                            }
                        }
                        // The second sound comes from the second title: trimmed, lower-cased and
                        // with spaces removed, so "Red Apple " becomes "redapple", while other
                        // characters such as hyphens stay.
                        if (!TextUtils.isEmpty(imageCategoryModel.getTitleSecond()) && !isCancelled()) {
                            //Load file.
                            name = imageCategoryModel.getTitleSecond().trim();
                            name = name.toString().toLowerCase().replace(" ", "");
                            name = Global.folderLocation + Global.folderSound + "Vietnamese" + File.separator + name + ".snd";
                            if (!TextUtils.isEmpty(name)) {
                                // Cleared first so an English sound loaded above is never stored
                                // as the second sound.
                                bytesDecrypt = null;
                                File fileSound = new File(name);
                                if (fileSound.exists() && !isCancelled()) {
                                    byte[] bytes = Utils.readFileInSdcard(name);
                                    try {
                                        bytesDecrypt = Utils.decryptXOR(bytes);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (bytesDecrypt != null) {
                                    imageCategoryModel.setSecondSound(bytesDecrypt);
                                    imageCategoryModelOri.setSecondSound(bytesDecrypt);
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached when the entry already has a bitmap, as for the second card of a pair.
                // Since both references usually point to one object, the copies change nothing,
                // but isDecrypt still becomes true so this card face is filled too.
                if (imageCategoryModelOri != null && imageCategoryModel != null) {
                    if (imageCategoryModelOri.getBitmap() != null) {
                        imageCategoryModel.setBitmap(imageCategoryModelOri.getBitmap());
                        isDecrypt = true;
                    }
                    if (imageCategoryModelOri.getFirstSound() != null) {
                        imageCategoryModel.setFirstSound(imageCategoryModelOri.getFirstSound());

                    }
                    if (imageCategoryModelOri.getSoundSecond() != null) {
                        imageCategoryModel.setSecondSound(imageCategoryModelOri.getSoundSecond());
                    }
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the card views can be changed here.
            super.onPostExecute(aVoid);
            // Only a card that got a bitmap is filled in; the chain goes on to the next card
            // either way.
            if (isDecrypt) {
                if (imageCategoryModel != null) {
                    // Slot index + 1 gets the bitmap, its image id as tag for showAnswer, and its
                    // title.
                    switch (index + 1) {
                        case 1:
                            if (cardFace1 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace1.setImageBitmap(imageCategoryModel.getBitmap());
                            // The tag is the boxed image id, so two cards of one pair hold equal
                            // tags.
                            cardFace1.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage1, imageCategoryModel);
                            break;
                        case 2:
                            if (cardFace2 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace2.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace2.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage2, imageCategoryModel);
                            break;
                        case 3:
                            if (cardFace3 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace3.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace3.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage3, imageCategoryModel);
                            break;
                        case 4:
                            if (cardFace4 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace4.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace4.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage4, imageCategoryModel);
                            break;
                        case 5:
                            if (cardFace5 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace5.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace5.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage5, imageCategoryModel);
                            break;
                        case 6:
                            if (cardFace6 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace6.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace6.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage6, imageCategoryModel);
                            break;
                        case 7:
                            if (cardFace7 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace7.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace7.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage7, imageCategoryModel);
                            break;
                        case 8:
                            if (cardFace8 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace8.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace8.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage8, imageCategoryModel);
                            break;
                        case 9:
                            if (cardFace9 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace9.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace9.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage9, imageCategoryModel);
                            break;
                        case 10:
                            if (cardFace10 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace10.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace10.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage10, imageCategoryModel);
                            break;
                        case 11:
                            if (cardFace11 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace11.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace11.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage11, imageCategoryModel);
                            break;
                        case 12:
                            if (cardFace12 == null || imageCategoryModel.getBitmap() == null) {
                                break;
                            }
                            cardFace12.setImageBitmap(imageCategoryModel.getBitmap());
                            cardFace12.setTag(imageCategoryModel.getId());
                            showTitleForImage(tvImage12, imageCategoryModel);
                            break;
                    }
                }
            }
            // Moves on to the next deal entry whether or not this one loaded.
            index++;
            // The loop bound is the deal list, so for 2 pairs the chain runs indexes 0 to 3.
            if (index < imageCategoryModels.size()) {
                decryptImage(index);
            } else {
                // Back press turns on once every card has been loaded.
                enableBackPress = true;
            }
        }
    }

    /**
     * Computes the centre of a card for a confetti burst, matching setLayoutImage's rows and
     * columns, and plays the particle sound for each burst. Example with 3 pairs, 447 px cards and
     * 28 px gaps: slot 5 is column 1, row 1, so x = leftMargin + 475 + 237.
     */
    private CommonConfetti getCommonConfetti(int index) {
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound
                && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().playSoundParticleSoundEffect();
        }
        int locationX = leftMargin + (index - 1) % numberPair * (widthImage + extraWidthImage) + (widthImage + extraWidthImage) / 2;
        int locationY = topMargin + (index - 1) / numberPair * (heightImage + extraHeightImage) + (heightImage + extraHeightImage) / 2;
        // Five pairs use the same row and column rules as setLayoutImage: slots 1 to 3 in the
        // first row, 4 to 7 in the second, 8 to 10 in the third.
        if (numberPair == 5) {
            if (index < 4) {
                locationX = leftMargin1 + (index - 1) % numberPair * (widthImage + extraWidthImage) + (widthImage + extraWidthImage) / 2;
                locationY = topMargin + (index) / numberPair * (heightImage + extraHeightImage) + (heightImage + extraHeightImage) / 2;

            } else if (index >= 4 && index <= 7) {
                locationX = leftMargin2 + (index) % (numberPair - 1) * (widthImage + extraWidthImage) + (widthImage + extraWidthImage) / 2;
                locationY = topMargin + (index) / (numberPair - 1) * (heightImage + extraHeightImage) + (heightImage + extraHeightImage) / 2;
            } else {
                locationX = leftMargin1 + (index) % (numberPair - 1) * (widthImage + extraWidthImage) + (widthImage + extraWidthImage) / 2;
                locationY = topMargin + (index) / (numberPair - 1) * (heightImage + extraHeightImage) + (heightImage + extraHeightImage) / 2;
            }
        } else if (numberPair == 6) {
            // Six pairs use rows of 4, matching the (slot-1)/4 and (slot-1)%4 rule of
            // setLayoutImage.
            locationX = leftMargin + (index - 1) % (numberPair - 2) * (widthImage + extraWidthImage) + (widthImage + extraWidthImage) / 2;
            locationY = topMargin + (index - 1) / (numberPair - 2) * (heightImage + extraHeightImage) + (heightImage + extraHeightImage) / 2;
        }
        // Passes this fragment as the finish listener, so onFinishConfettiAnimator runs when a
        // burst reports it is done.
        return CommonConfetti.explosion(600, this, content, locationX, locationY, new int[]{R.drawable.star_6, R.drawable.star_7, R.drawable.star_8
                , R.drawable.star_9, R.drawable.star_10}, false);
    }

    @Override
    public void onFinishConfettiAnimator() {
        // Reopens the gate once the flip and the sound of the last card are done, then resets the
        // open count for the next try.
        finishAnswer = true;
        if (finishFlipAnimation && ((finishPlaySound && enableSound) || !enableSound)) {
            enableClickImage = true;
        }
        numberImageOpened = 0;

        //Check show next frame.
        if (numberTruePair == numberPair) {
            // All pairs of the round are found: back press is disabled and hideTopbar starts the
            // fly-up that leads to the next round or to dismissal.
            numberTruePair = 0;
            enableBackPress = false;
            hideTopbar(bgrTopBar);
        }

    }

    /**
     * Adds nothing; all clean-up happens in onDismiss.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clean-up runs on every dismissal, from the back key, the back button or the last round.
        super.onDismiss(dialog);
        // Pending round starts and wrong-answer flip-backs are dropped so they cannot touch
        // released views.
        if (handlerSetUIView != null) {
            handlerSetUIView.removeCallbacksAndMessages(null);
            handlerSetUIView = null;
        }
        if (handlerWaitWrongAnswer != null) {
            handlerWaitWrongAnswer.removeCallbacksAndMessages(null);
            handlerWaitWrongAnswer = null;
        }

        // Cancelling the loader stops the chain, since a cancelled task skips onPostExecute.
        if (decryptImageAsync != null) {
            decryptImageAsync.cancel(true);
            decryptImageAsync = null;
        }
        if (categoryModel != null) {
            if (categoryModel.getImageCategoryModels() != null) {
                // The loader stored bitmaps and sounds on these category entries, so they are
                // handed to Utils.destroyArrayList here.
                Utils.destroyArrayList(categoryModel.getImageCategoryModels());
            }
        }
        //Free unbind drawable.
        for (int i = 0; i < 12; i++) {
            // All twelve slots are unbound, dealt or not.
            RelativeLayout layout = getViewBgrImage(i + 1);
            if (layout != null) {
                Utils.unbindDrawables(layout);
            }
        }
        // The background bitmap is recycled after being detached from nothing else here; content's
        // background is cleared right after.
        if (bitmapMain != null) {
            bitmapMain.recycle();
            bitmapMain = null;
        }
        // Clears the reference to the recycled bitmap's drawable, then removes every child view.
        content.setBackground(null);
        if (content != null) {
            content.removeAllViews();
            content = null;
        }

        //Delegate
        if (iDismissMakePairDialog != null) {
            // The delegate hears whether the language changed while the dialog was open, or was
            // flagged through setChangeLanguage.
            iDismissMakePairDialog.onDismissMakePair(isChangeLanguage);
        }
    }

    /**
     * Re-applies titles for the slots that have a deal entry; getTextView takes a 0-based index,
     * unlike the other slot lookups.
     */
    private void changeTitle() {
        if (imageCategoryModels.size() > 0) {
            for (int i = 0; i < 12; i++) {
                TextView textView = getTextView(i);
                if (textView != null) {
                    if (i < imageCategoryModels.size()) {
                        ImageCategoryModel imageCategoryModel = imageCategoryModels.get(i);
                        showTitleForImage(textView, imageCategoryModel);
                    }
                }
            }
        }
    }

    /**
     * Looks up a title by 0-based index, so index 0 is slot 1; any other index returns null.
     */
    private TextView getTextView(int index) {
        TextView textView = null;
        switch (index + 1) {
            case 1:
                textView = tvImage1;
                break;
            case 2:
                textView = tvImage2;
                break;
            case 3:
                textView = tvImage3;
                break;
            case 4:
                textView = tvImage4;
                break;
            case 5:
                textView = tvImage5;
                break;
            case 6:
                textView = tvImage6;
                break;
            case 7:
                textView = tvImage7;
                break;
            case 8:
                textView = tvImage8;
                break;
            case 9:
                textView = tvImage9;
                break;
            case 10:
                textView = tvImage10;
                break;
            case 11:
                textView = tvImage11;
                break;
            case 12:
                textView = tvImage12;
        }
        return textView;
    }

    /**
     * Runs 500 ms after a wrong pair: turns both cards face down again with the face given first,
     * and each finished flip lowers numberImageOpened by one.
     */
    private class HandlerWaitWrongAnswer implements Runnable {

        @Override
        public void run() {
            // The slot numbers are read only now; clicks are closed during the wait, so they still
            // name the wrong pair.
            RelativeLayout previousRelativeLayoutImage = getViewBgrImage(previousImageClicked);
            RelativeLayout previousRelativeLayoutFrame = getViewBgrCardFace(previousImageClicked);
            CardImageView previousCardFrame = getViewCardBack(previousImageClicked);

            RelativeLayout currentRelativeLayoutImage = getViewBgrImage(currentImageClicked);
            RelativeLayout currentRelativeLayoutFrame = getViewBgrCardFace(currentImageClicked);
            CardImageView currentCardFrame = getViewCardBack(currentImageClicked);

            if (previousRelativeLayoutImage != null && previousRelativeLayoutFrame != null && previousCardFrame != null) {
                // The previous card's flip-back only lowers the count; reopening clicks is left to
                // the current card.
                FlipAnimation flipAnimation = new FlipAnimation(previousRelativeLayoutFrame, previousCardFrame, 0);
                previousRelativeLayoutImage.startAnimation(flipAnimation);
                flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // One of the two decrements that return the count from 2 to 0.
                        numberImageOpened--;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
            if (currentRelativeLayoutImage != null && currentRelativeLayoutFrame != null && currentCardFrame != null) {
                FlipAnimation flipAnimation = new FlipAnimation(currentRelativeLayoutFrame, currentCardFrame, 0);
                currentRelativeLayoutImage.startAnimation(flipAnimation);
                flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The current card's flip-back ends the wrong try: the count drops again
                        // and the gate reopens, since the flip and sound of this card have
                        // finished by the time showAnswer ran.
                        numberImageOpened--;
                        finishAnswer = true;
                        if (finishFlipAnimation && ((finishPlaySound && enableSound) || !enableSound)) {
                            enableClickImage = true;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }


}
