/*
 * Runs a picture quiz inside a dialog. The player first picks how many questions to answer, from 1
 * to 60 and starting at 5. Each question then shows four images and a word, and the player taps
 * the image that matches. At the end the dialog shows a count of right and wrong answers and up to
 * three stars. Clicking "done" builds the whole round at once in newAlgorithm. DecryptImageAsync
 * then loads the current question's four images one task after another and reveals them once all
 * four are in. A tap starts a fixed chain (waitShowAnswer, showAnswer, animationWaitAnswer,
 * showAnimationHideAllImage) that ends in the next question or in showResult. Language, sound and
 * the free-round counter live in shared preferences, and the host is reached through the three
 * callbacks given to setDelegate.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissTestGameDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IShowUnlockLiteNewDialog;
import com.pelvedor.android.smartkids2017.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.model.QuestionForTest;
import com.pelvedor.android.smartkids2017.dictionary.view.RoundedImageView;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

/**
 * Dialog fragment that is also its own click listener: every button and all four answer images
 * route to onClick, which switches on the view id.
 */
public class TestGame extends DialogFragment implements View.OnClickListener{

    // IMAGEVIEW
    private View mainView; // main view
    /**
     * Root of the dialog's layout; its background is swapped between the level-result image and
     * one of three game backgrounds, and onDismiss empties it.
     */
    private RelativeLayout content; // content
    /**
     * Full-screen background bitmap. It is reassigned by randomBackGround when a round starts and
     * by showResult at the end, and onDismiss recycles whichever bitmap it refers to last.
     */
    private Bitmap bitmapMain;
    private Drawable drawableMain;
    /**
     * Question-count chooser; visible before a round and again after "back" on the result screen,
     * hidden by showContentTestGame.
     */
    private RelativeLayout viewChooseQuestionNumber; // layout choose question number test
    private RelativeLayout bgrContentLevelResult; // background
    private Bitmap bitmapBgrChooseNumberQuestion;
    private Drawable drawableBgrChooseNumberQuestion;
    private ImageView imgBackTest; // icon back
    private ImageView imgHomeTest; // icon home
    private ImageView imgLanguageTest; // icon language
    private ImageView imgSoundTest; // icon sound
    private TextView txtTest; // title
    private TextView txtQuestionNumber; // current question number
    private ImageView imgChooseBack; // icon back choose number question
    private ImageView imgChooseNext; // icon next choose number question
    private ImageView imgClose; // icon close choose number question
    private ImageView imgDone; // icon check done
    private ImageView wingLeft; // wing left
    private ImageView wingRight; // wing right
    private RelativeLayout layoutBgrContentGame; // layout content game
    private ImageView imgStar1; // star 1
    private ImageView imgStar2; // star 2
    private ImageView imgStar3; // star 3
    /**
     * Result panel with the right and wrong counts and the home, replay and back buttons; shown by
     * showResult, hidden again when a replayed round's first question is ready.
     */
    private RelativeLayout bgrResult;  // layout result
    private TextView txtCurrentQuestionNumber;
    private LinearLayout bgrImage; // container of the four images

    // first image of word
    private View bgrImage1;
    private View bgrShadowImage1;
    private RoundedImageView imageView1;

    // second image of word
    private View bgrImage2;
    private View bgrShadowImage2;
    private RoundedImageView imageView2;

    // third image of word
    private View bgrImage3;
    private View bgrShadowImage3;
    private RoundedImageView imageView3;

    // four image of word
    private View bgrImage4;
    private View bgrShadowImage4;
    private RoundedImageView imageView4;
    private TextView txtQuestion; // word name

    private TextView txtRightResult;
    private TextView txtWrongResult;
    private ImageView imgHomeResult;
    private ImageView imgReplayResult;
    private ImageView imgBackResult;
    /**
     * Top bar with the title and buttons; hidden on the result screen and shown again on replay or
     * when returning to the chooser.
     */
    private RelativeLayout bgrTop;

    // ANIMATION BUTTON
    private Animation animationBack;
    private Animation animationLanguage;
    private Animation animationSound;
    private Animation animationHome;
    /**
     * Last wait animation played on a correct tile; kept so onDismiss can cancel it.
     */
    private Animation animationWaitAnswer;

    private RelativeLayout bgrImageResult;
    private Bitmap bitmapImageResult;
    private Drawable drawableImageResult;
    /**
     * Holds the 2-second delay between a tap and showAnswer. It is recreated on each tap and
     * cleared in onDismiss, so a pending reveal cannot run after the dialog is gone.
     */
    private Handler handerWaitShowAnswer;

    /**
     * Shrink phase of the star currently animating. animationStar cancels the previous one before
     * starting the next, and onDismiss cancels it too.
     */
    private AnimatorSet scaleDown;
    /**
     * Holds the delayed start of the wing animation; replaced on each call to animationForWing and
     * cleared in onDismiss.
     */
    private Handler animationForWingHandler; // animation wing
    /**
     * Pixel size of each answer image, computed in initUI. DecryptImageAsync scales every loaded
     * bitmap to exactly this size, so initUI must run before the first load.
     */
    private int widthImageView;
    private int heightImageView;
    private Context context;

    // OTHER
    private boolean isChangeLanguage = false;
    /**
     * Read from the preference "smartkid_language" in initData. updateTitleTest knows the values 0
     * to 6, while the language button only toggles between 0 and 1.
     */
    private int currentLanguage = 0; // language: 0. Vie - 1. Eng
    private boolean enableSound = true; // is read sound
    /**
     * Stops a second replay while the replayed round is still loading. It is set when replay
     * starts and cleared in onPostExecute once the four images of the new question are shown.
     */
    private boolean isClickReplay = false;
    /**
     * Chosen round length, kept between 1 and 60 by the arrow buttons. It bounds the question loop
     * in newAlgorithm and is the divisor in getPercentTrueAnswer, so it must stay above zero.
     */
    private int questionNumber = 5; // number of question
    /**
     * 1-based number of the question on screen, and 0 while the chooser is up. Both listQuestions
     * and the counter label read it as currentQuestionNumber - 1 or as "n/total".
     */
    private int currentQuestionNumber = 0; // current question 1,2,3
    private IFinishDictionaryActivity iFinishDictionaryActivity;
    private IDismissTestGameDialog iDismissTestGameDialog;
    private IShowUnlockLiteNewDialog iShowUnlockLiteNewDialog;
    /**
     * Copy of the "quota_play_Test" counter after showTestGame has raised it for a non-premium
     * player.
     */
    private int countNewGame = 0;
    /**
     * All questions of the current round, rebuilt by randomAllQuestion each time a round starts or
     * replays.
     */
    private ArrayList<QuestionForTest> listQuestions = new ArrayList<>();
    /**
     * Question whose word is on screen; set by showCurrentStringQuestion and read by showAnswer to
     * find the correct tile.
     */
    private QuestionForTest currentQuestionForTest = null; // current question
    /**
     * While this is -1, taps are accepted. Once a tile is tapped, any further tap is ignored until
     * the value is reset, which happens only when the next question's four images are shown or the
     * round resets.
     */
    private int imageClicked = -1; // index of question clicked : 0, 1, 2, 3
    /**
     * Right and wrong tallies for the round; showAnswer adds to them, resetAllVariable clears
     * them, and the result timers and star rating read them.
     */
    private int trueAnswerNumber = 0; // number trued answer
    private int falseAnswerNumber = 0; // number false answer
    private CategoryModel categoryModel; // category model
    /**
     * Count-up timers of the result screen; each is cancelled before a new one starts and again in
     * onDismiss.
     */
    private DecreasePointCountDownTimer decreasePointCountDownTimer;
    private IncreasePointCountDownTimer increasePointCountDownTimer;
    /**
     * Images of the current question in the order the chained loads finished. Reaching four
     * entries is the signal to fill the four image views.
     */
    private ArrayList<ImageCategoryModel> currentListImageCategoryModels = new ArrayList<>();
    /**
     * True while the question-count chooser is shown; the host reads it through the getter below.
     */
    private boolean isChooseNumberQuestion = true;

    public boolean isChooseNumberQuestion() {
        return isChooseNumberQuestion;
    }

    // create new instance
    public static TestGame newInstance(Context context) {
        TestGame testGame = new TestGame(context);
        return testGame;
    }

    // set data
    public void setData(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    /**
     * Lets the caller preset the flag that is reported back on dismissal and on going home.
     */
    public void setChangeLanguage(boolean isChangeLanguage) {
        this.isChangeLanguage = isChangeLanguage;
    }

    // constructor
    public TestGame() {
    }

    private TestGame(Context context) {
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialogInstance = super.onCreateDialog(savedInstanceState);
        dialogInstance.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        // Back acts only on key release. The release is consumed and closes the dialog through
        // checkShowInterestitialAds(false), so the dialog's default back handling does not run;
        // the press itself returns false.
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
        // The title bar is removed on the window before the dialog is shown, since
        // Window.requestFeature has to come before any content is added.
        dialogInstance.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialogInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so categoryModel, the delegates and a
        // round in progress survive. They are passed through setters, not fragment arguments, and
        // would otherwise be lost.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must come before initUI, because initUI reads currentLanguage to pick the flag
        // icon and the title.
        initData();
        initUI();
        initAnimationButton();
        animationForWing();
        // The start sound plays only when the "read_sound" preference, read in initUI, is on. The
        // host activity is reached through a holder whose get() may return null, so both the
        // holder and its target are checked first; every sound call in this class uses the same
        // check.
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().playSoundStartTestGame();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.layout_test_game, container, false);
        return mainView;
    }

    // initialize data
    private void initData() {
        // get current language from SharePreferences
        if (getActivity() != null)
            currentLanguage = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("smartkid_language", 0);
    }

    /**
     * Each callback is checked for null before use, so any of the three may be left null.
     */
    public void setDelegate(IFinishDictionaryActivity iFinishDictionaryActivity, IDismissTestGameDialog iDismissTestGameDialog, IShowUnlockLiteNewDialog iShowUnlockLiteNewDialog) {
        this.iFinishDictionaryActivity = iFinishDictionaryActivity;
        this.iDismissTestGameDialog = iDismissTestGameDialog;
        this.iShowUnlockLiteNewDialog = iShowUnlockLiteNewDialog;
    }

    private void initUI() {
        // get views
        content = (RelativeLayout) mainView.findViewById(R.id.id_content_test);
        if (getActivity() != null) {
            // Decoded at screen size from a resource and kept in bitmapMain, so that onDismiss can
            // recycle it.
            bitmapMain = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_level_result, Global.screenWidth, Global.screenHeight);
            drawableMain = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapMain);
            content.setBackground(drawableMain);
        }
        viewChooseQuestionNumber = (RelativeLayout) mainView.findViewById(R.id.id_bgr_choose_question_number); // get background choose number question
        imgBackTest = (ImageView) mainView.findViewById(R.id.id_icon_back_test); // icon back
        imgHomeTest = (ImageView) mainView.findViewById(R.id.id_icon_home_test); // icon home
        imgLanguageTest = (ImageView) mainView.findViewById(R.id.id_icon_language_test); // icon language
        if (imgLanguageTest != null) {
            imgLanguageTest.setVisibility(View.VISIBLE);
        }
        if (categoryModel != null) {
            // The language button is shown by default and hidden only for category 12, so tests in
            // that category have no language toggle.
            if (categoryModel.getId() == 12) { // alphabet
                imgLanguageTest.setVisibility(View.GONE);
            }
        }
        imgSoundTest = (ImageView) mainView.findViewById(R.id.id_icon_sound_test); // icon sound
        imgChooseBack = (ImageView) mainView.findViewById(R.id.id_choose_back); // choose back
        imgChooseNext = (ImageView) mainView.findViewById(R.id.id_choose_next); // choose next
        imgClose = (ImageView) mainView.findViewById(R.id.id_img_close);  // choose close
        imgDone = (ImageView) mainView.findViewById(R.id.id_img_done); // choose done
        txtTest = (TextView) mainView.findViewById(R.id.id_txt_test); // title
        bgrContentLevelResult = (RelativeLayout) mainView.findViewById(R.id.id_bgr); // background
        if (getActivity() != null) {
            // Panel behind the question-count chooser, decoded from the resource at 300 x 209 dp.
            bitmapBgrChooseNumberQuestion = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_contentlevel_result, Utils.convertDpToPixel(300f, getActivity().getApplicationContext()), Utils.convertDpToPixel(209f, getActivity().getApplicationContext()));
            drawableBgrChooseNumberQuestion = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapBgrChooseNumberQuestion);
            bgrContentLevelResult.setBackground(drawableBgrChooseNumberQuestion);
        }
        txtQuestionNumber = (TextView) mainView.findViewById(R.id.id_txt_question_number); // question number
        if (Global.booBold != null) {
            txtQuestionNumber.setTypeface(Global.booBold);
        }
        wingLeft = (ImageView) mainView.findViewById(R.id.id_img_wing_left); // left wing
        wingRight = (ImageView) mainView.findViewById(R.id.id_img_wing_right); // right wing

        // set listener
        imgSoundTest.setOnClickListener(this); // sound
        imgLanguageTest.setOnClickListener(this); // language
        imgHomeTest.setOnClickListener(this); // home
        imgBackTest.setOnClickListener(this); // back
        imgChooseBack.setOnClickListener(this); // back choose question number
        imgChooseNext.setOnClickListener(this); // choose next question number
        imgClose.setOnClickListener(this); // close
        imgDone.setOnClickListener(this); // check done

        // apply data
        if (currentLanguage == 0) { // vie
            // The flag shows the language the button switches to: Vietnamese (0) shows the English
            // flag and English (1) shows the Vietnamese one. Any other value leaves the icon from
            // the layout.
            imgLanguageTest.setImageResource(R.drawable.btn_flag_english);
        } else if (currentLanguage == 1) { // eng
            imgLanguageTest.setImageResource(R.drawable.btn_flag_vn);
        }
        // The title follows currentLanguage, so it must be set after initData.
        updateTitleTest();

        if (getActivity() != null) {
            // Defaults to true when the preference has never been saved.
            enableSound = Utils.getSharedPreferences(getActivity().getApplicationContext()).getBoolean("read_sound", true);
        }
        if (enableSound) { // is playing
            imgSoundTest.setImageResource(R.drawable.btn_sound);
        } else { // is not playing
            imgSoundTest.setImageResource(R.drawable.btn_mute);
        }

        // Game area holding the counter, the word and the four tiles; hidden until
        // showContentTestGame runs for the first question.
        layoutBgrContentGame = (RelativeLayout) mainView.findViewById(R.id.id_bgr_content_game);
        txtCurrentQuestionNumber = (TextView) mainView.findViewById(R.id.id_txt_current_number); // current question number 1, 2, 3
        if (Global.booBold != null) {
            txtCurrentQuestionNumber.setTypeface(Global.booBold);
        }
        bgrImage = (LinearLayout) mainView.findViewById(R.id.id_bgr_image);

        // first image
        bgrImage1 = mainView.findViewById(R.id.id_bgr_image1);
        // shadow
        bgrShadowImage1 = mainView.findViewById(R.id.id_bgr_shadow_image1);

        // second image
        bgrImage2 = mainView.findViewById(R.id.id_bgr_image2);
        // shadow
        bgrShadowImage2 = mainView.findViewById(R.id.id_bgr_shadow_image2);

        // third image
        bgrImage3 = mainView.findViewById(R.id.id_bgr_image3);
        // shadow
        bgrShadowImage3 = mainView.findViewById(R.id.id_bgr_shadow_image3);

        // fourth image
        bgrImage4 = mainView.findViewById(R.id.id_bgr_image4);
        // shadow
        bgrShadowImage4 = mainView.findViewById(R.id.id_bgr_shadow_image4);

        imageView1 = (RoundedImageView) mainView.findViewById(R.id.id_img1);
        imageView2 = (RoundedImageView) mainView.findViewById(R.id.id_img2);
        imageView3 = (RoundedImageView) mainView.findViewById(R.id.id_img3);
        imageView4 = (RoundedImageView) mainView.findViewById(R.id.id_img4);
        txtQuestion = (TextView) mainView.findViewById(R.id.id_question);
        if (Global.booBold != null) {
            txtQuestion.setTypeface(Global.booBold);
        }

        // The stars sit in this top bar and are reset to the empty image on the first question of
        // each round.
        bgrTop = (RelativeLayout) mainView.findViewById(R.id.id_bgrtop);
        imgStar1 = (ImageView) mainView.findViewById(R.id.id_star1);
        imgStar2 = (ImageView) mainView.findViewById(R.id.id_star2);
        imgStar3 = (ImageView) mainView.findViewById(R.id.id_star3);

        // image of current word
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        if (getActivity() != null) {
            RelativeLayout.LayoutParams paramsForImage1 = (RelativeLayout.LayoutParams) bgrImage1.getLayoutParams();
            // Four tiles share the screen width less 16 dp, and every height follows the 756:1080
            // ratio. For a 1080 px screen where 16 dp is 32 px: the width is (1080 - 32) / 4 =
            // 262. The height is 262 * 756 / 1080 = 183, and with 3 dp (6 px) added the frame is
            // 189 px tall.
            int widthImage = (Global.screenWidth - Utils.convertDpToPixel(16, getActivity().getApplicationContext())) / 4;
            int heightImage = (widthImage * 756) / 1080;
            paramsForImage1.height = heightImage + Utils.convertDpToPixel(3, getActivity().getApplicationContext());
            paramsForImage1.width = widthImage;
            bgrImage1.setLayoutParams(paramsForImage1);

            RelativeLayout.LayoutParams paramsForImage2 = (RelativeLayout.LayoutParams) bgrImage2.getLayoutParams();
            paramsForImage2.height = heightImage + Utils.convertDpToPixel(3, getActivity().getApplicationContext());
            paramsForImage2.width = widthImage;
            bgrImage2.setLayoutParams(paramsForImage2);

            RelativeLayout.LayoutParams paramsForImage3 = (RelativeLayout.LayoutParams) bgrImage3.getLayoutParams();
            paramsForImage3.height = heightImage + Utils.convertDpToPixel(3, getActivity().getApplicationContext());
            paramsForImage3.width = widthImage;
            bgrImage3.setLayoutParams(paramsForImage3);

            RelativeLayout.LayoutParams paramsForImage4 = (RelativeLayout.LayoutParams) bgrImage4.getLayoutParams();
            paramsForImage4.height = heightImage + Utils.convertDpToPixel(3, getActivity().getApplicationContext());
            paramsForImage4.width = widthImage;
            bgrImage4.setLayoutParams(paramsForImage4);

            RelativeLayout.LayoutParams paramsForShadowImage1 = (RelativeLayout.LayoutParams) bgrShadowImage1.getLayoutParams();
            // The shadow is 12 dp narrower than the frame and 2 dp taller than its own ratio
            // height. With 12 dp = 24 px it is 262 - 24 = 238 wide and 238 * 756 / 1080 + 4 = 170
            // high.
            int widthShadowImage = widthImage - (Utils.convertDpToPixel(12, getActivity().getApplicationContext()));
            int heightShadowImage = (widthShadowImage * 756) / 1080 + (Utils.convertDpToPixel(2, getActivity().getApplicationContext()));
            paramsForShadowImage1.height = heightShadowImage;
            paramsForShadowImage1.width = widthShadowImage;
            bgrShadowImage1.setLayoutParams(paramsForShadowImage1);

            RelativeLayout.LayoutParams paramsForShadowImage2 = (RelativeLayout.LayoutParams) bgrShadowImage2.getLayoutParams();
            paramsForShadowImage2.height = heightShadowImage;
            paramsForShadowImage2.width = widthShadowImage;
            bgrShadowImage2.setLayoutParams(paramsForShadowImage2);

            RelativeLayout.LayoutParams paramsForShadowImage3 = (RelativeLayout.LayoutParams) bgrShadowImage3.getLayoutParams();
            paramsForShadowImage3.height = heightShadowImage;
            paramsForShadowImage3.width = widthShadowImage;
            bgrShadowImage3.setLayoutParams(paramsForShadowImage3);

            RelativeLayout.LayoutParams paramsForShadowImage4 = (RelativeLayout.LayoutParams) bgrShadowImage4.getLayoutParams();
            paramsForShadowImage4.height = heightShadowImage;
            paramsForShadowImage4.width = widthShadowImage;
            bgrShadowImage4.setLayoutParams(paramsForShadowImage4);

            RelativeLayout.LayoutParams paramsForRoundImageView1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
            // The image view is 18 dp narrower than the frame and 2 dp shorter than its ratio
            // height: 262 - 36 = 226 wide and 226 * 756 / 1080 - 4 = 154 high. Both values are
            // kept in fields because every loaded bitmap is scaled to them.
            widthImageView = widthImage - (Utils.convertDpToPixel(18, getActivity().getApplicationContext()));
            heightImageView = (widthImageView * 756) / 1080 - (Utils.convertDpToPixel(2, getActivity().getApplicationContext()));
            paramsForRoundImageView1.width = widthImageView;
            paramsForRoundImageView1.height = heightImageView;
            imageView1.setLayoutParams(paramsForRoundImageView1);

            RelativeLayout.LayoutParams paramsForRoundImageView2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
            paramsForRoundImageView2.width = widthImageView;
            paramsForRoundImageView2.height = heightImageView;
            imageView2.setLayoutParams(paramsForRoundImageView2);

            RelativeLayout.LayoutParams paramsForRoundImageView3 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
            paramsForRoundImageView3.width = widthImageView;
            paramsForRoundImageView3.height = heightImageView;
            imageView3.setLayoutParams(paramsForRoundImageView3);

            RelativeLayout.LayoutParams paramsForRoundImageView4 = (RelativeLayout.LayoutParams) imageView4.getLayoutParams();
            paramsForRoundImageView4.width = widthImageView;
            paramsForRoundImageView4.height = heightImageView;
            imageView4.setLayoutParams(paramsForRoundImageView4);
        }

        bgrImageResult = (RelativeLayout) mainView.findViewById(R.id.id_bgr_content_choose_result);
        if (getActivity() != null) {
            // Result panel, decoded from the same resource as the chooser panel but at 350 x 243
            // dp.
            bitmapImageResult = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_contentlevel_result, Utils.convertDpToPixel(350f, getActivity().getApplicationContext()), Utils.convertDpToPixel(243f, getActivity().getApplicationContext()));
            drawableImageResult = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapImageResult);
            bgrImageResult.setBackground(drawableImageResult);
        }

        bgrResult = (RelativeLayout) mainView.findViewById(R.id.id_bgr_choose_result);
        txtRightResult = (TextView) mainView.findViewById(R.id.id_txt_result_true);
        txtWrongResult = (TextView) mainView.findViewById(R.id.id_txt_result_false);
        if (Global.booBold != null) {
            txtRightResult.setTypeface(Global.booBold);
        }
        if (Global.booBold != null) {
            txtWrongResult.setTypeface(Global.booBold);
        }
        imgHomeResult = (ImageView) mainView.findViewById(R.id.id_img_home_result);
        imgReplayResult = (ImageView) mainView.findViewById(R.id.id_img_replay_result);
        imgBackResult = (ImageView) mainView.findViewById(R.id.id_img_back_result);
        // The three result buttons go to onClick like everything else; replay and back also apply
        // the free-round limit there.
        imgHomeResult.setOnClickListener(this);
        imgReplayResult.setOnClickListener(this);
        imgBackResult.setOnClickListener(this);
    }

    // update title
    private void updateTitleTest() {
        // Sets the heading for language codes 0 to 6; any other code leaves the current text. It
        // runs at start and after each language toggle.
        switch (currentLanguage) {
            case 0: {
                txtTest.setText("KIỂM TRA");
                break;
            }
            case 1: {
                txtTest.setText("TEST");
                break;
            }
            case 2: {
                txtTest.setText("TEST");
                break;
            }
            case 3: {
                txtTest.setText("TEST");
                break;
            }
            case 4: {
                txtTest.setText("TESTE");
                break;
            }
            case 5: {
                txtTest.setText("EXAMEN");
                break;
            }
            case 6: {
                txtTest.setText("TEST");
                break;
            }
        }
    }

    // animation wings
    private void animationForWing() {
        // Any earlier handler is dropped first so only one delayed start is pending; the wings
        // start 300 ms later.
        if (animationForWingHandler != null) {
            animationForWingHandler.removeCallbacksAndMessages(null);
            animationForWingHandler = null;
        }
        animationForWingHandler = new Handler();
        animationForWingHandler.postDelayed(new AnimationForWingRunnable(wingLeft, wingRight), 300);
    }

    // Runnable animation for wings
    private class AnimationForWingRunnable implements Runnable {
        /**
         * The wing views are held through weak references so the pending post does not keep them
         * alive. run does nothing if either view is gone or the fragment has no activity.
         */
        private WeakReference<ImageView> leftViewWeakReference;
        private WeakReference<ImageView> rightViewWeakReference;

        private AnimationForWingRunnable(ImageView leftView, ImageView rightView) {
            leftViewWeakReference = new WeakReference<ImageView>(leftView);
            rightViewWeakReference = new WeakReference<ImageView>(rightView);
        }

        @Override
        public void run() {
            if (leftViewWeakReference != null && rightViewWeakReference != null) {
                if (leftViewWeakReference.get() != null && rightViewWeakReference.get() != null) {
                    View leftView = leftViewWeakReference.get();
                    View rightView = rightViewWeakReference.get();

                    if (getActivity() != null) {
                        Animation wingLeft = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_wing);
                        leftView.startAnimation(wingLeft);

                        Animation wingRight = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.right_wing);
                        rightView.startAnimation(wingRight);
                    }
                }
            }
        }
    }

    // initialize button animation
    private void initAnimationButton() {
        // Each button gets its own instance of the same zoom animation, so each can carry its own
        // end listener. onClick uses these without a null check.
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
            // Waits 500 ms after the zoom ends, then closes the dialog without going home.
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
            // Toggles between Vietnamese and English when the zoom ends, and stores the choice
            // with a synchronous commit. It then shows the current question's word and plays its
            // sound in the new language, and updates the title. From codes 2 to 6 the language
            // stays as it is, but isChangeLanguage is still set. Before a round,
            // currentQuestionNumber is 0 and the word step does nothing.
            isChangeLanguage = true;
            switch (currentLanguage) {
                case 0: { // vie - > eng
                    imgLanguageTest.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 1;
                    // save data to sharedpreferences
                    if (getActivity() != null) {
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                    }
                    break;
                }
                case 1: { // eng - > vie
                    imgLanguageTest.setImageResource(R.drawable.btn_flag_english);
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
            showCurrentStringQuestion();
            updateTitleTest();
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
            // Flips enableSound and its icon when the zoom ends, and saves the new value as
            // "read_sound". The click sound in onClick was decided by the old value.
            if (enableSound) { // is playing
                enableSound = false;
                imgSoundTest.setImageResource(R.drawable.btn_mute); // no read
            } else {
                enableSound = true; // read
                imgSoundTest.setImageResource(R.drawable.btn_sound);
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
            // Waits 500 ms after the zoom ends, then asks the host to go home, passing whether the
            // language changed.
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

    /**
     * Releases what the dialog built: pending handlers and timers, the three decoded backgrounds,
     * the tile drawables and the animations. It then empties the content view and reports the
     * language flag to the host last. The category's image list, which carries the bitmaps and
     * sounds cached on its models during play, is passed to Utils.destroyArrayList.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (animationForWingHandler != null) {
            animationForWingHandler.removeCallbacksAndMessages(null);
            animationForWingHandler = null;
        }
        if (categoryModel != null) {
            if (categoryModel.getImageCategoryModels() != null) {
                Utils.destroyArrayList(categoryModel.getImageCategoryModels());
            }
        }
        if (bitmapMain != null) {
            bitmapMain.recycle();
            bitmapMain = null;
        }
        content.setBackground(null);
        if (bitmapBgrChooseNumberQuestion != null) {
            bitmapBgrChooseNumberQuestion.recycle();
            bitmapBgrChooseNumberQuestion = null;
        }
        bgrContentLevelResult.setBackground(null);
        if (bitmapImageResult != null) {
            bitmapImageResult.recycle();
            bitmapImageResult = null;
        }
        bgrImageResult.setBackground(null);
        if (imageView1 != null) {
            Utils.unbindDrawables(imageView1);
        }
        if (imageView2 != null) {
            Utils.unbindDrawables(imageView2);
        }
        if (imageView3 != null) {
            Utils.unbindDrawables(imageView3);
        }
        if (imageView4 != null) {
            Utils.unbindDrawables(imageView4);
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
        if (animationWaitAnswer != null) {
            animationWaitAnswer.cancel();
        }
        // Removing the queued callbacks stops a pending showAnswer from running after dismissal.
        if (handerWaitShowAnswer != null) {
            handerWaitShowAnswer.removeCallbacksAndMessages(null);
            handerWaitShowAnswer = null;
        }
        if (decreasePointCountDownTimer != null) {
            decreasePointCountDownTimer.cancel();
            decreasePointCountDownTimer = null;
        }
        if (increasePointCountDownTimer != null) {
            increasePointCountDownTimer.cancel();
            increasePointCountDownTimer = null;
        }
        // Listeners are removed before cancel, because cancelling an animator also delivers its
        // end callback, which would otherwise swap in a star image after dismissal.
        if (scaleDown != null) {
            scaleDown.removeAllListeners();
            scaleDown.cancel();
            scaleDown = null;
        }
        if (content != null) {
            content.removeAllViews();
            content = null;
        }
        if (iDismissTestGameDialog != null) {
            iDismissTestGameDialog.onDismissTestGameDialog(isChangeLanguage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches on the view id. Most branches first play the click sound when sound is on. The
     * four top buttons then run their zoom animation and leave the real action to that animation's
     * end listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_icon_language_test: { // language
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                }
                // The listener is set right after startAnimation; the end callback it handles
                // comes only once the zoom finishes.
                imgLanguageTest.startAnimation(animationLanguage);
                animationLanguage.setAnimationListener(listenerAnimationLanguage);
                break;
            }
            case R.id.id_icon_sound_test: { // sound
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                }
                imgSoundTest.startAnimation(animationSound);
                animationSound.setAnimationListener(listenerAnimationSound);
                break;
            }
            case R.id.id_icon_home_test: { // home
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                }
                imgHomeTest.startAnimation(animationHome);
                animationHome.setAnimationListener(listenerAnimationHome);
                break;
            }
            case R.id.id_icon_back_test: { // back
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                }
                imgBackTest.startAnimation(animationBack);
                animationBack.setAnimationListener(listenerAnimationBack);
                break;
            }
            // Closes at once, with no zoom or delay.
            case R.id.id_img_close: { // close choose number question
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                }
                checkShowInterestitialAds(false);
                break;
            }
            case R.id.id_choose_back: { // back choose question number
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                }
                // The round length can go down to 1 and up to 60, and the label changes only when
                // the value does.
                if (questionNumber > 1) {
                    questionNumber--;
                    txtQuestionNumber.setText(questionNumber + "");
                }
                break;
            }
            case R.id.id_choose_next: { // next choose question number
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                }
                if (questionNumber < 60) {
                    questionNumber++;
                    txtQuestionNumber.setText(questionNumber + "");
                }
                break;
            }
            case R.id.id_img_done: { // choose question number
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                }
                // The whole round is built before showTestGame, which loads question 1 from
                // listQuestions at once. After that the menu music is swapped for the game music.
                randomAllQuestion();
                showTestGame();
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().pauseBackgoundSound();
                    ((MainActivity) getActivity()).getInstance().get().playBgrSoundGamePlay();
                }
                break;
            }
            case R.id.id_img1: { // first image
                // A tap counts only while imageClicked is -1. It records the tile's position (0 to
                // 3), shows that tile's frame to mark the choice, and starts the 2-second wait
                // before the answer is revealed.
                if (imageClicked == -1) {
                    imageClicked = 0;
                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundCheckTestGame();
                    }
                    bgrImage1.setVisibility(View.VISIBLE);
                    waitShowAnswer(); // animation show answer
                }
                break;
            }
            case R.id.id_img2: { // second image
                // Same as the first tile, for position 1.
                if (imageClicked == -1) {
                    imageClicked = 1;
                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundCheckTestGame();
                    }
                    bgrImage2.setVisibility(View.VISIBLE);
                    waitShowAnswer(); // animation show answer
                }
                break;
            }
            case R.id.id_img3: { // third image
                // Same as the first tile, for position 2.
                if (imageClicked == -1) {
                    imageClicked = 2;
                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundCheckTestGame();
                    }
                    bgrImage3.setVisibility(View.VISIBLE);
                    waitShowAnswer(); // animation show answer
                }
                break;
            }
            case R.id.id_img4: { // fourth image
                // Same as the first tile, for position 3.
                if (imageClicked == -1) {
                    imageClicked = 3;
                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().playSoundCheckTestGame();
                    }
                    bgrImage4.setVisibility(View.VISIBLE);
                    waitShowAnswer(); // animation show answer
                }
                break;
            }
            case R.id.id_img_home_result: { // home result
                // Goes home at once, without the zoom and delay of the top home button.
                checkShowInterestitialAds(true);
                break;
            }
            case R.id.id_img_replay_result: { // replay result
                // Premium players replay freely. Others are stopped once "quota_play_Test" has
                // reached 5: the dialog closes and the host shows the unlock screen. showTestGame
                // adds 1 per round, so a counter of 4 still allows one more round. That round
                // raises it to 5, and the next replay then shows the unlock screen.
                if (AppDataManager.getInstance().isPremiumUser) {
                    // isClickReplay keeps a second tap from starting another round while the first
                    // is still loading.
                    if (!isClickReplay) {
                        isClickReplay = true;
                        replay();
                    }
                } else {
                    // check the number of plays used
                    if (getActivity() != null) {
                        if (Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("quota_play_Test", 0) >= 5) {
                            dismissAllowingStateLoss();
                            if (iShowUnlockLiteNewDialog != null) {
                                iShowUnlockLiteNewDialog.showUnlockLiteFromTest();
                            }
                            break;
                        }
                        if (!isClickReplay) {
                            isClickReplay = true;
                            replay();
                        }
                    }
                }
                break;
            }
            case R.id.id_img_back_result: { // back result
                // Returns to the chooser and the menu music when the player is premium or still
                // below 5 counted rounds; otherwise the branch below closes and asks for the
                // unlock screen.
                if (AppDataManager.getInstance().isPremiumUser || (getActivity() != null && Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("quota_play_Test", 0) < 5)) {
                    showChooseNumberQuestion();
                    if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && ((MainActivity) getActivity()).getInstance().get() != null) {
                        ((MainActivity) getActivity()).getInstance().get().pauseBackgoundSoundGamePlay();
                        ((MainActivity) getActivity()).getInstance().get().playBgrSound();
                    }
                } else {
                    // check the number of plays used
                    if (getActivity() != null) {
                        // After 5 free rounds, a non-premium user pressing back is sent to the
                        // unlock dialog.
                        if (Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("quota_play_Test", 0) >= 5) {
                            dismissAllowingStateLoss();
                            if (iShowUnlockLiteNewDialog != null) {
                                iShowUnlockLiteNewDialog.showUnlockLiteFromTest();
                            }
                        }
                    }
                }
                break;
            }
            default: {

                break;
            }
        }
    }

    // animation wait answer when user choose
    private void waitShowAnswer() {
        // Delays the reveal by 2 seconds after a tap. Any earlier pending reveal is dropped first,
        // so only one runs.
        if (handerWaitShowAnswer != null) {
            handerWaitShowAnswer.removeCallbacksAndMessages(null);
            handerWaitShowAnswer = null;
        }
        handerWaitShowAnswer = new Handler();
        handerWaitShowAnswer.postDelayed(new WaitShowAnswerRunnable(), 2000);
    }

    /**
     * Inner class so it can call showAnswer on this fragment; it is dropped together with the
     * handler in onDismiss.
     */
    private class WaitShowAnswerRunnable implements Runnable {

        @Override
        public void run() {
            showAnswer();
        }
    }

    // animation wait answer
    private void animationWaitAnswer(final View view, final boolean next) {
        // Plays the wait animation on the correct tile's frame, then resets that frame's alpha to
        // 1. After one more second the tiles fade out. Every caller passes next as true, so the
        // fade leads to the next question or to the result. From a tap the sequence is the 2 s
        // wait, this animation, 1 s, then a 0.5 s fade.
        if (getActivity() != null) {
            animationWaitAnswer = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.wait_answer_test_game);
            view.startAnimation(animationWaitAnswer);
            animationWaitAnswer.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setAlpha(1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAnimationHideAllImage(next);
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    // animation hide all image
    private void showAnimationHideAllImage(boolean next) {
        // Stops the chain if the activity is gone or finishing. Otherwise it fades the tile row
        // and the word to transparent over 500 ms, and the row's listener decides what comes next.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (bgrImage != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bgrImage, "alpha", 0);
            objectAnimator.setDuration(500);
            objectAnimator.start();
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!next) {
                        showAnswer();
                    } else {
                        // Questions remain while the counter is below the round length: after
                        // question 4 of 5 it moves on to 5, and after 5 of 5 it shows the result.
                        if (currentQuestionNumber < questionNumber) {
                            showNextQuestion();
                        } else {
                            showResult();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            objectAnimator = ObjectAnimator.ofFloat(txtQuestion, "alpha", 0);
            objectAnimator.setDuration(500);
            objectAnimator.start();

        }
    }


    // show all image
    private void showAnimationShowAllImages() {
        // Fades the tiles and the word back in over 500 ms once a new question's images are set.
        // It undoes the fade-out, so every question starts fully opaque.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (bgrImage != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bgrImage, "alpha", 1);
            objectAnimator.setDuration(500);
            objectAnimator.start();

            objectAnimator = ObjectAnimator.ofFloat(txtQuestion, "alpha", 1);
            objectAnimator.setDuration(500);
            objectAnimator.start();

        }
    }

    // go to home or close the dialog
    private void checkShowInterestitialAds(boolean isGoHome) {
        // true asks the host to go home and does not dismiss here; false dismisses this dialog,
        // which runs onDismiss.
        if (isGoHome) {
            if (iFinishDictionaryActivity != null) {
                iFinishDictionaryActivity.onClickGoToHome(isChangeLanguage);
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    // algorithm
    private void randomAllQuestion() {
        // Clears the previous round before rebuilding it. With no category, the list stays empty
        // and the lookup in updateDataQuestion throws inside its try block, so nothing loads.
        if (listQuestions != null) listQuestions.clear();
        if (categoryModel != null) {
            newAlgorithm();
        }
    }

    /**
     * Builds questionNumber questions, each with one correct word and up to three others. Correct
     * words are drawn at random from listNotAsked without repeating until every word has been
     * asked, then the pool is refilled. For a 10-word category and 12 questions, questions 1 to 10
     * use 10 different words, and 11 and 12 draw from the refilled pool.
     */
    private void newAlgorithm() {
        int i = 0;
        int index;
        Random random;
        int[] listRandom;
        ArrayList<ImageCategoryModel> currentListImageCategoryModels;
        ImageCategoryModel imageCategoryModel;
        ArrayList<ImageCategoryModel> listImageCategoryModels = new ArrayList<>();
        ArrayList<ImageCategoryModel> listFull = new ArrayList<>();
        ArrayList<ImageCategoryModel> listFullClone = new ArrayList<>(); // pool of wrong answers
        ArrayList<ImageCategoryModel> listNotAsked = new ArrayList<>(); // words not asked yet
        if (categoryModel.getImageCategoryModels() != null) {
            listFull.addAll(categoryModel.getImageCategoryModels());
            listFullClone.addAll(listFull);
        }
        int indexImageInNotAsked;
        int indexImageInFullClone;
        // Ids run 1 to questionNumber, because setId receives the already incremented counter.
        while (i < questionNumber) {
            QuestionForTest questionForTest = new QuestionForTest();
            questionForTest.setId(++i);

            currentListImageCategoryModels = new ArrayList<>();
            listImageCategoryModels.clear();

            // every word has been asked, start again
            if (listNotAsked.size() == 0) {
                listNotAsked.addAll(listFull);
            }
            // An empty category leaves the pool empty even after refilling, so the loop stops with
            // fewer questions than asked for.
            index = listNotAsked.size();
            if (index <= 0) {
                break;
            }
            random = new Random();
            indexImageInNotAsked = random.nextInt(index);
            imageCategoryModel = listNotAsked.get(indexImageInNotAsked);
            listImageCategoryModels.add(imageCategoryModel);

            // keep the right answer out of the wrong answers
            indexImageInFullClone = getIndexFromList(listFullClone, imageCategoryModel);
            if (indexImageInFullClone != -1) {
                listFullClone.remove(indexImageInFullClone);
            }
            // Three indices into the remaining pool, each checked against its size before use.
            // After this loop, listImageCategoryModels holds the correct word at position 0 and
            // the wrong ones after it.
            listRandom = Utils.getRandomListIndex(listFullClone.size(), 3);
            for (int j = 0; j < listRandom.length; j++) {
                if (listRandom[j] < listFullClone.size()) {
                    if (listFullClone.get(listRandom[j]) != null) {
                        listImageCategoryModels.add(listFullClone.get(listRandom[j]));
                    }
                }
            }
            // Reorders the four entries: listRandom[j] names the entry placed in slot j. If it
            // returns {2, 0, 3, 1}, the slots hold wrong 2, correct, wrong 3 and wrong 1. The loop
            // below then finds 0 at j = 1, so indexCorrect is 1.
            listRandom = Utils.getRandomListIndex(4, 4);
            for (int j = 0; j < listRandom.length; j++) {
                currentListImageCategoryModels.add(listImageCategoryModels.get(listRandom[j]));
            }

            // set list
            questionForTest.setListImages(currentListImageCategoryModels);
            questionForTest.setOriginalListIndex(listRandom);

            int indexTrue = -1;
            // The correct slot is the position whose source index is 0, since the correct word was
            // added first.
            for (int j = 0; j < listRandom.length; j++) {
                if (listRandom[j] == 0) {
                    indexTrue = j;
                    break;
                }
            }
            if (indexTrue != -1) {
                questionForTest.setIndexCorrect(indexTrue);
            }

            // add to list question
            listQuestions.add(questionForTest);

            // The asked word leaves the not-asked pool. The correct word goes back into the
            // wrong-answer pool at its old position, so later questions can use it as a wrong
            // answer.
            listNotAsked.remove(indexImageInNotAsked);
            listFullClone.add(indexImageInFullClone, imageCategoryModel);
        }
    }

    // get position of word
    private int getIndexFromList(ArrayList<ImageCategoryModel> list, ImageCategoryModel imageCategoryModel) {
        // Linear search by id rather than by reference; returns the first match or -1.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (imageCategoryModel.getId() == list.get(i).getId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    // get object
    private ImageCategoryModel getObjectFromList(ArrayList<ImageCategoryModel> list, ImageCategoryModel imageCategoryModel) {
        // Same id search, but returns the matching element itself. DecryptImageAsync uses it to
        // reach the category's own model, where loaded bitmaps and sounds are cached across
        // questions.
        ImageCategoryModel model = null;
        for (int i = 0; i < list.size(); i++) {
            if (imageCategoryModel.getId() == list.get(i).getId()) {
                model = list.get(i);
                break;
            }
        }
        return model;
    }

    // start game
    private void showTestGame() {
        // Counts the round against the free quota before starting. A non-premium player's
        // "quota_play_Test" goes up by one; if it now exceeds 5, the dialog closes and the host
        // shows the unlock screen instead. Otherwise the game takes over at question 1 and its
        // images start loading.
        if (!AppDataManager.getInstance().isPremiumUser) {
            countNewGame = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("quota_play_Test", 0);
            countNewGame++;
            // apply writes to disk later, but the new value is visible at once to later reads
            // through the same preferences.
            Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("quota_play_Test", countNewGame).apply();
            if (countNewGame > 5) {
                dismissAllowingStateLoss();
                if (iShowUnlockLiteNewDialog != null) {
                    iShowUnlockLiteNewDialog.showUnlockLiteFromTest();
                }
                return;
            }
        }
        isChooseNumberQuestion = false;
        // Setting 1 here is what makes onPostExecute treat the coming images as the first of a
        // round.
        currentQuestionNumber = 1;
        updateDataQuestion();
    }

    // update data
    private void updateDataQuestion() {
        // Clearing the list first lets its size reach exactly four for this question. The chain
        // starts at image 0, and each task's onPostExecute starts the next. An out-of-range
        // question number throws inside get and is caught here, so nothing loads.
        currentListImageCategoryModels.clear();
        try {
            if (listQuestions != null) {
                if (listQuestions.get(currentQuestionNumber - 1) != null) {
                    DecryptImageAsync decryptImageAsync = new DecryptImageAsync();
                    decryptImageAsync.setIndex(0);
                    // THREAD_POOL_EXECUTOR runs the task outside the shared serial queue; the four
                    // images still load in order because each task starts the next one.
                    decryptImageAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // decrypt image and sounds
    class DecryptImageAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Loads one image of the current question, chosen by index 0 to 3, together with its word
         * sounds. If the category's matching model already has a bitmap, that bitmap and its
         * sounds are reused. Otherwise they are read from files and stored on both the question's
         * model and the category's model, so a later question using the same word skips the load.
         */
        int index = -1;
        /**
         * Set only when a bitmap was obtained. onPostExecute continues the chain only when it is
         * true, so an image that fails to load stops the chain and that question's images are not
         * shown.
         */
        boolean isDecrypt = false;
        ImageCategoryModel imageCategoryModel = null;
        ImageCategoryModel currentImageCategoryModel = null;

        private void setIndex(int index) {
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (listQuestions != null) {
                // The question is chosen by currentQuestionNumber at the moment the task runs in
                // the background.
                if (currentQuestionNumber -1 < listQuestions.size()) {
                    QuestionForTest question = listQuestions.get(currentQuestionNumber - 1);
                    if (categoryModel != null) {
                        if (question.getListImages() != null) {
                            if (categoryModel.getImageCategoryModels() != null) {
                                final ArrayList<ImageCategoryModel> list = question.getListImages();
                                ArrayList<ImageCategoryModel> listData = categoryModel.getImageCategoryModels();
                                if (index != -1) {
                                    if (index < list.size()) {
                                        if (list.get(index) != null) {
                                            imageCategoryModel = list.get(index);
                                            currentImageCategoryModel = getObjectFromList(listData, imageCategoryModel);
                                            // Question images come from the category list, so a
                                            // miss means the id is no longer in it; the task ends
                                            // without a bitmap.
                                            if (currentImageCategoryModel == null) {
                                                return null;
                                            }
                                            if (currentImageCategoryModel.getBitmap() == null) {
                                                // Category 12 with type 0 loads by file name through
                                                // Utils.decryptBitmap and Utils.decryptSound instead
                                                // of by path. In English the name is the lowercased
                                                // English title; otherwise it comes from
                                                // Utils.getNameFileAlphabets for the current
                                                // language and the second title. An empty name skips
                                                // both loads.
                                                if (categoryModel.getId() == 12 && (categoryModel.getType() == 0)) {
                                                    String name = null;
                                                    if (currentLanguage == 1) { // eng
                                                        if (imageCategoryModel != null) {
                                                            if (!TextUtils.isEmpty(imageCategoryModel.getTitleEnglish())) {
                                                                name = imageCategoryModel.getTitleEnglish().toLowerCase();
                                                            }
                                                        }
                                                    } else { // vie
                                                        String nameVie  =  imageCategoryModel.getTitleSecond();
                                                        name = Utils.getNameFileAlphabets(currentLanguage, nameVie);
                                                    }
                                                    if (!TextUtils.isEmpty(name)) {
                                                        if (getActivity() != null) {
                                                            Bitmap bitmap = Utils.decryptBitmap(name, getActivity().getApplicationContext(), widthImageView, heightImageView);
                                                            if (bitmap != null) {
                                                                try {
                                                                    // The same source bitmap is scaled twice, so the
                                                                    // question's model and the category's model each get
                                                                    // their own copy.
                                                                    imageCategoryModel.setBitmap(Bitmap.createScaledBitmap(bitmap, widthImageView, heightImageView, false));
                                                                    if (currentImageCategoryModel != null) {
                                                                        currentImageCategoryModel.setBitmap(Bitmap.createScaledBitmap(bitmap, widthImageView, heightImageView, false));
                                                                    }
                                                                    isDecrypt = true;
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                        if (getActivity() != null) {
                                                            // The sound is loaded only while the activity is not
                                                            // finishing. English goes into the first sound slot
                                                            // and any other language into the second, which
                                                            // matches how showCurrentStringQuestion plays them.
                                                            if (!getActivity().isFinishing()) {
                                                                byte[] sound = Utils.decryptSound(name, getActivity().getApplicationContext(), currentLanguage);
                                                                if (sound != null) {
                                                                    if (currentLanguage == 1) {  // eng
                                                                        imageCategoryModel.setFirstSound(sound);
                                                                        currentImageCategoryModel.setFirstSound(sound);
                                                                    } else {
                                                                        imageCategoryModel.setSecondSound(sound);
                                                                        currentImageCategoryModel.setSecondSound(sound);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // For other categories the folder name comes from
                                                    // Utils.getNameCategory for the category id; without
                                                    // a folder name nothing loads.
                                                    String nameEng = imageCategoryModel.getTitleEnglish();
                                                    String name = Utils.getNameCategory(categoryModel.getId());
                                                    if (!TextUtils.isEmpty(name)) {
                                                        //------------------------ IMAGE --------------------------------
                                                        if (!TextUtils.isEmpty(nameEng)) {
                                                            // File names keep only the letters a to z of the
                                                            // lowercased title. "Ice Cream" becomes "icecream",
                                                            // so the image is read from folderLocation +
                                                            // folderImage + folder + "/icecream.img".
                                                            String title = nameEng.toLowerCase().replaceAll("[^a-z]+", "");
                                                            Bitmap bitmap = null;
                                                            // get image
                                                            String pathImage = Global.folderLocation + Global.folderImage + name + "/" + title + ".img";
                                                            File file = new File(pathImage);
                                                            // A missing file leaves bitmap null and isDecrypt
                                                            // false.
                                                            if (file.exists()) {
                                                                byte[] decrypt = Utils.decryptPicture(Utils.readFileInSdcard(pathImage));
                                                                if (decrypt != null) {
                                                                    bitmap = Utils.decodeSampledBitmapFromByteArray(decrypt, widthImageView, heightImageView);
                                                                    isDecrypt = true;
                                                                }
                                                            }
                                                            //------------------------ SOUND --------------------------------
                                                            String pathSound = Global.folderLocation + Global.folderSound + "English" + File.separator + title + ".snd";
                                                            // The English sound is read from the "English"
                                                            // folder whatever the current language is. Both
                                                            // sounds are stored, so a later language toggle can
                                                            // play either one.
                                                            byte[] sound = null;
                                                            File fileSound = new File(pathSound);
                                                            if (fileSound.exists()) {
                                                                byte[] encryptSound = Utils.readFileInSdcard(pathSound);
                                                                try {
                                                                    byte[] decryptSound = Utils.decryptXOR(encryptSound);
                                                                    sound = decryptSound;
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            // save English sound
                                                            if (sound != null) {
                                                                imageCategoryModel.setFirstSound(sound);
                                                                if (currentImageCategoryModel != null) {
                                                                    currentImageCategoryModel.setFirstSound(sound);
                                                                }
                                                            }
                                                            if (bitmap != null) {
                                                                imageCategoryModel.setBitmap(Bitmap.createScaledBitmap(bitmap, widthImageView, heightImageView, false));
                                                                if (currentImageCategoryModel != null)
                                                                    currentImageCategoryModel.setBitmap(Bitmap.createScaledBitmap(bitmap, widthImageView, heightImageView, false));
                                                            }
                                                        }

                                                        // Vietnamese sound
                                                        String nameVie = imageCategoryModel.getTitleSecond();
                                                        if (!TextUtils.isEmpty(nameVie)) {
                                                            // The Vietnamese file name is the second title
                                                            // trimmed, lowercased and with spaces removed. It
                                                            // does not get the letters-only filter used for
                                                            // English, so accented letters stay.
                                                            String title = nameVie.toString().trim().toLowerCase().replace(" ", "");
                                                            String pathSound = Global.folderLocation + Global.folderSound + "Vietnamese" + File.separator + title + ".snd";
                                                            byte[] sound = null;
                                                            if (!TextUtils.isEmpty(pathSound)) {
                                                                File fileSound = new File(pathSound);
                                                                if (fileSound.exists()) {
                                                                    byte[] encryptSound = Utils.readFileInSdcard(pathSound);
                                                                    try {
                                                                        byte[] decryptSound = Utils.decryptXOR(encryptSound);
                                                                        sound = decryptSound;
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                // save Vietnamese sound
                                                                if (sound != null) {
                                                                    imageCategoryModel.setSecondSound(sound);
                                                                    if (currentImageCategoryModel != null) {
                                                                        currentImageCategoryModel.setSecondSound(sound);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // On the cached path the bitmap and both sounds are
                                                // copied from the category's model. Only the bitmap
                                                // sets isDecrypt, so a cached word without a bitmap
                                                // still stops the chain.
                                                if (currentImageCategoryModel != null) {
                                                    if (currentImageCategoryModel.getBitmap() != null) {
                                                        imageCategoryModel.setBitmap(currentImageCategoryModel.getBitmap());
                                                        isDecrypt = true;
                                                    }
                                                    if (currentImageCategoryModel.getFirstSound() != null) {
                                                        imageCategoryModel.setFirstSound(currentImageCategoryModel.getFirstSound());
                                                    }
                                                    if (currentImageCategoryModel.getSoundSecond() != null) {
                                                        imageCategoryModel.setSecondSound(currentImageCategoryModel.getSoundSecond());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread. It adds the loaded model and starts the task for the next
         * index: 0 starts 1, 1 starts 2, 2 starts 3, and 3 starts none. Since index i loads entry
         * i of the question's list, the load order equals the question's own order, and tile i
         * gets entry i.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isDecrypt && imageCategoryModel != null) {
                currentListImageCategoryModels.add(imageCategoryModel);
                DecryptImageAsync decryptImageAsync = new DecryptImageAsync();
                switch (index) {
                    case 0: {
                        decryptImageAsync.setIndex(1);
                        decryptImageAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    }
                    case 1: {
                        decryptImageAsync.setIndex(2);
                        decryptImageAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    }
                    case 2: {
                        decryptImageAsync.setIndex(3);
                        decryptImageAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    }
                }
                // The fourth model means the question is ready to show.
                if (currentListImageCategoryModels.size() == 4) {
                    // After a replay the result panel is still on screen; it is hidden only now
                    // that the new question is ready.
                    if (isClickReplay) {
                        bgrResult.setVisibility(View.GONE);
                        bgrTop.setVisibility(View.VISIBLE);
                    }
                    // On a round's first question the chooser is swapped for the game and a
                    // background is picked at random. The tile borders take the category's color,
                    // and the three stars are reset to empty.
                    if (currentQuestionNumber == 1) {
                        showContentTestGame();
                        randomBackGround();
                        if (categoryModel != null) {
                            int color = Utils.getColorBorderImage(categoryModel.getId());
                            if (getActivity() != null) {
                                imageView1.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), color));
                                imageView2.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), color));
                                imageView3.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), color));
                                imageView4.setBorderColor(ContextCompat.getColor(getActivity().getApplicationContext(), color));
                            }
                        }
                        imgStar1.setImageResource(R.drawable.star_invi);
                        imgStar2.setImageResource(R.drawable.star_invi);
                        imgStar3.setImageResource(R.drawable.star_invi);
                    }
                    imageView1.setImageBitmap(null);
                    imageView2.setImageBitmap(null);
                    imageView3.setImageBitmap(null);
                    imageView4.setImageBitmap(null);
                    imageView1.setImageBitmap(currentListImageCategoryModels.get(0).getBitmap());
                    imageView2.setImageBitmap(currentListImageCategoryModels.get(1).getBitmap());
                    imageView3.setImageBitmap(currentListImageCategoryModels.get(2).getBitmap());
                    imageView4.setImageBitmap(currentListImageCategoryModels.get(3).getBitmap());
                    showCurrentStringQuestion();
                    // Tiles accept taps again only now, once the new images are in place.
                    imageClicked = -1;
                    isClickReplay = false;
                    showAnimationShowAllImages();
                }
            }
        }

        @Override
        protected void onCancelled() {
            cancel(true);
        }
    }

    // show current question
    private void showCurrentStringQuestion() {
        // Shows and speaks the correct word of the current question. English uses the English
        // title and the first sound; any other language uses the second title and the second
        // sound. Nothing is shown or played when the question number is out of range, as on the
        // chooser where it is 0, or when the title for the language is empty.
        boolean isValid = false;
        ImageCategoryModel imageCategoryModel = null;
        if (listQuestions != null) {
            if (currentQuestionNumber - 1 >= 0 && currentQuestionNumber - 1 < listQuestions.size()) {
                currentQuestionForTest = listQuestions.get(currentQuestionNumber - 1);
                int indexCorrect = currentQuestionForTest.getIndexCorrect();
                if (currentQuestionForTest.getListImages() != null && currentQuestionForTest.getListImages().get(indexCorrect) != null) {
                    imageCategoryModel = currentQuestionForTest.getListImages().get(indexCorrect);
                    if (currentLanguage == 1) { // eng
                        if (!TextUtils.isEmpty(imageCategoryModel.getTitleEnglish())) {
                            isValid = true;
                            // Categories 12 and 13 hide the word, so the player has only the sound
                            // to go by.
                            if (categoryModel != null && (categoryModel.getId() == 12 || categoryModel.getId() == 13)) {
                                txtQuestion.setVisibility(View.GONE);
                            } else {
                                txtQuestion.setVisibility(View.VISIBLE);
                                txtQuestion.setText(imageCategoryModel.getTitleEnglish());
                            }
                        }
                    } else { // vie
                        if (!TextUtils.isEmpty(imageCategoryModel.getTitleSecond())) {
                            isValid = true;
                            if (categoryModel != null && (categoryModel.getId() == 12 || categoryModel.getId() == 13)) {
                                txtQuestion.setVisibility(View.GONE);
                            } else {
                                txtQuestion.setVisibility(View.VISIBLE);
                                txtQuestion.setText(imageCategoryModel.getTitleSecond());
                            }
                        }
                    }
                }
            }
        }
        if (isValid && getActivity() != null) {
            // apply animation
            if (txtQuestion != null)
                txtQuestion.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in_300));

            // The sound plays only if it was loaded; a missing sound file leaves that slot null
            // and the word is shown silently.
            if (enableSound && imageCategoryModel != null) {
                // play sound
                if (currentLanguage == 1) {
                    if (imageCategoryModel.getFirstSound() != null)
                        Utils.playSoundWord(imageCategoryModel.getFirstSound(), getActivity().getApplicationContext(), null);
                } else {
                    if (imageCategoryModel.getSoundSecond() != null)
                        Utils.playSoundWord(imageCategoryModel.getSoundSecond(), getActivity().getApplicationContext(), null);
                }
            }
        }
    }

    // show game content
    private void showContentTestGame() {
        // Swaps the chooser for the game area and sets the counter, for example "1/5" on the first
        // of five questions.
        txtTest.setVisibility(View.GONE);
        txtCurrentQuestionNumber.setVisibility(View.VISIBLE);
        txtCurrentQuestionNumber.setText(currentQuestionNumber + "/" + questionNumber);
        viewChooseQuestionNumber.setVisibility(View.GONE);
        layoutBgrContentGame.setVisibility(View.VISIBLE);
    }

    // random background
    private void randomBackGround() {
        // Picks one of three backgrounds with equal chance. bitmapMain now points to the new
        // bitmap, which onDismiss recycles.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Random random = new Random();
        int index = random.nextInt(3);
        switch (index) {
            case 0: {
                if (getActivity() != null) {
                    bitmapMain = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_test_1, Global.screenWidth, Global.screenHeight);
                    drawableMain = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapMain);
                }
                break;
            }
            case 1: {
                if (getActivity() != null) {
                    bitmapMain = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_test_2, Global.screenWidth, Global.screenHeight);
                    drawableMain = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapMain);
                }
                break;
            }
            case 2: {
                if (getActivity() != null) {
                    bitmapMain = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_test_3, Global.screenWidth, Global.screenHeight);
                    drawableMain = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapMain);
                }
                break;
            }
        }
        if (content != null) {
            if (drawableMain != null) {
                content.setBackground(drawableMain);
            }
        }
    }

    // show answer
    private void showAnswer() {
        // check result
        if (imageClicked != -1 && currentQuestionForTest != null) {
            // Scores the tap: a tile equal to indexCorrect counts as right, anything else as
            // wrong, each with its own sound. The correct tile's frame is then shown with the
            // right-answer background and animated. A wrongly chosen tile keeps the frame made
            // visible in onClick, so both the choice and the answer are on screen. Nothing happens
            // if no tile was tapped.
            if (imageClicked == currentQuestionForTest.getIndexCorrect()) {
                trueAnswerNumber++;
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundCorrectPuzzle();
                }
            } else {
                falseAnswerNumber++;
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundIncorrectPuzzle();
                }
            }
            // Only the correct tile enters the animation chain that moves the game on; its
            // position comes from the question, not from the tap.
            switch (currentQuestionForTest.getIndexCorrect()) {
                case 0: {
                    bgrImage1.setVisibility(View.VISIBLE);
                    bgrImage1.setBackgroundResource(R.drawable.bgr_right_test_game);
                    animationWaitAnswer(bgrImage1, true); // animation show answer
                    break;
                }
                case 1: {
                    bgrImage2.setVisibility(View.VISIBLE);
                    bgrImage2.setBackgroundResource(R.drawable.bgr_right_test_game);
                    animationWaitAnswer(bgrImage2, true); // animation show answer
                    break;
                }
                case 2: {
                    bgrImage3.setVisibility(View.VISIBLE);
                    bgrImage3.setBackgroundResource(R.drawable.bgr_right_test_game);

                    animationWaitAnswer(bgrImage3, true); // animation show answer
                    break;
                }
                case 3: {
                    bgrImage4.setVisibility(View.VISIBLE);
                    bgrImage4.setBackgroundResource(R.drawable.bgr_right_test_game);
                    animationWaitAnswer(bgrImage4, true); // animation show answer
                    break;
                }
            }
        }
    }

    // show next question
    private void showNextQuestion() {
        // Advances the counter and hides all four frames, resetting them to the wrong-answer
        // background so the next tap marks a tile the same way. It then loads the new question's
        // images.
        currentQuestionNumber++;
        txtCurrentQuestionNumber.setText(currentQuestionNumber + "/" + questionNumber);
        bgrImage1.setVisibility(View.GONE);
        bgrImage2.setVisibility(View.GONE);
        bgrImage3.setVisibility(View.GONE);
        bgrImage4.setVisibility(View.GONE);
        bgrImage1.setBackgroundResource(R.drawable.bgr_wrong_test_game);
        bgrImage2.setBackgroundResource(R.drawable.bgr_wrong_test_game);
        bgrImage3.setBackgroundResource(R.drawable.bgr_wrong_test_game);
        bgrImage4.setBackgroundResource(R.drawable.bgr_wrong_test_game);
        updateDataQuestion();
    }

    // show result
    private void showResult() {
        // change background
        if (getActivity() != null) {
            // Switches back to the level-result background before the result panel appears.
            bitmapMain = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_level_result, Global.screenWidth, Global.screenHeight);
            if (bitmapMain != null) {
                drawableMain = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapMain);
                if (drawableMain != null) {
                    if (content != null) {
                        content.setBackground(drawableMain);
                    }
                }
            }
        }
        // Shows the result panel and starts the score chain: the right count climbs first, then
        // the wrong count, then the stars. With no right answers it goes straight to the wrong
        // count, and with neither it goes straight to the stars.
        layoutBgrContentGame.setVisibility(View.GONE);

        bgrTop.setVisibility(View.GONE);
        bgrResult.setVisibility(View.VISIBLE);
        txtRightResult.setText(" : 0");
        txtWrongResult.setText(" : 0");
        if (trueAnswerNumber > 0) {
            if (increasePointCountDownTimer != null) {
                increasePointCountDownTimer.cancel();
                increasePointCountDownTimer = null;
            }
            // The count runs 100 ms per right answer and ticks every 100 ms, so 3 right answers
            // give a 300 ms count. onFinish sets the exact total, so the number of ticks delivered
            // does not matter.
            increasePointCountDownTimer = new IncreasePointCountDownTimer(trueAnswerNumber * 100, 100, txtRightResult);
            increasePointCountDownTimer.start();
        } else {
            showAnimationFalseStar();
        }
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().playSoundResultTestGame();
        }
    }

    // replay
    private void replay() {
        // Clears the frames and the score, builds a new round of the same length, and starts it
        // through showTestGame, which also applies the free-round limit.
        goneAllBgrImageView();
        resetAllVariable();
        randomAllQuestion();
        showTestGame();
    }

    // show choose number question
    private void showChooseNumberQuestion() {
        // Returns to the chooser and keeps the last chosen length. With currentQuestionNumber at
        // 0, showCurrentStringQuestion does nothing until a round starts. The stars and the
        // background are reset when the next round's first question loads.
        isChooseNumberQuestion = true;
        currentQuestionNumber = 0;
        viewChooseQuestionNumber.setVisibility(View.VISIBLE);
        bgrTop.setVisibility(View.VISIBLE);
        bgrResult.setVisibility(View.GONE);
        txtTest.setVisibility(View.VISIBLE);
        txtCurrentQuestionNumber.setVisibility(View.GONE);
        goneAllBgrImageView();
        resetAllVariable();
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().playSoundStartTestGame();
        }
    }


    // gone all background image
    private void goneAllBgrImageView() {
        // Hides the four frames and gives them the wrong-answer background, the state onClick and
        // showAnswer expect at the start of a question.
        if (bgrImage1 != null) {
            bgrImage1.setVisibility(View.GONE);
            bgrImage1.setBackgroundResource(R.drawable.bgr_wrong_test_game);
        }
        if (bgrImage2 != null) {
            bgrImage2.setVisibility(View.GONE);
            bgrImage2.setBackgroundResource(R.drawable.bgr_wrong_test_game);
        }
        if (bgrImage3 != null) {
            bgrImage3.setVisibility(View.GONE);
            bgrImage3.setBackgroundResource(R.drawable.bgr_wrong_test_game);
        }
        if (bgrImage4 != null) {
            bgrImage4.setVisibility(View.GONE);
            bgrImage4.setBackgroundResource(R.drawable.bgr_wrong_test_game);
        }
    }

    // reset all variable
    private void resetAllVariable() {
        // Resets the score and makes taps count again; the question counter and the list are reset
        // elsewhere.
        trueAnswerNumber = 0;
        falseAnswerNumber = 0;
        imageClicked = -1;
    }

    // show animation false star
    private void showAnimationFalseStar() {
        // Second step of the result chain, called after the right count finishes or straight from
        // showResult. It starts the wrong count, or goes directly to the stars when there are no
        // wrong answers.
        if (falseAnswerNumber > 0) {
            if (decreasePointCountDownTimer != null) {
                decreasePointCountDownTimer.cancel();
                decreasePointCountDownTimer = null;
            }
            decreasePointCountDownTimer = new DecreasePointCountDownTimer(falseAnswerNumber * 100, 100, txtWrongResult);
            decreasePointCountDownTimer.start();
        } else {
            getPercentTrueAnswer();
        }
    }

    // point count down timer (decrease)
    private class DecreasePointCountDownTimer extends CountDownTimer {
        /**
         * Counts the wrong answers up on the label, one per tick. The label is held through a soft
         * reference so the timer does not keep it alive. onFinish writes falseAnswerNumber exactly
         * and moves on to the stars.
         */
        int index = 0;
        private SoftReference<TextView> textViewSoftReference;

        public DecreasePointCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            textViewSoftReference = new SoftReference<TextView>(textView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            index++;
            if (textViewSoftReference != null) {
                TextView textView = textViewSoftReference.get();
                if (textView != null) {
                    textView.setText(" : " + index);
                }
            }
        }

        @Override
        public void onFinish() {
            // How many ticks arrive depends on timer scheduling, so the final value is forced to
            // the real tally.
            if (index != falseAnswerNumber) {
                index = falseAnswerNumber;
            }
            TextView textView = textViewSoftReference.get();
            if (textView != null) {
                textView.setText(" : " + index);
            }
            getPercentTrueAnswer();
        }
    }

    // point count down timer (increase)
    private class IncreasePointCountDownTimer extends CountDownTimer {
        /**
         * The same count-up for right answers. Its onFinish starts the wrong-answer count, which
         * keeps the two counts in sequence.
         */
        int index = 0;
        private SoftReference<TextView> textViewSoftReference;

        public IncreasePointCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            textViewSoftReference = new SoftReference<TextView>(textView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            index++;
            if (textViewSoftReference != null) {
                TextView textView = textViewSoftReference.get();
                if (textView != null) {
                    textView.setText(" : " + index);
                }
            }
        }

        @Override
        public void onFinish() {
            if (index != trueAnswerNumber) {
                index = trueAnswerNumber;
            }
            TextView textView = textViewSoftReference.get();
            if (textView != null) {
                textView.setText(" : " + index);
            }
            showAnimationFalseStar();
        }
    }

    /**
     * Maps the integer percent of right answers to stars: below 33 none, 33 to 65 one, 66 to 98
     * two, 99 and up three. With 5 questions, 1 right gives 20 and no star, 2 give 40 and one, 4
     * give 80 and two, 5 give 100 and three. Because a round has at most 60 questions, any score
     * short of all correct stays at or below 98.
     */
    private void getPercentTrueAnswer() {
        int percent = (trueAnswerNumber * 100) / questionNumber;
        if (percent < 33) {
            displayAnimationStar(0); // 0 star
        } else if (percent >= 33 && percent < 66) {
            displayAnimationStar(1); // 1 star
        } else if (percent >= 66 && percent < 99) {
            displayAnimationStar(2); // 2 star
        } else {
            displayAnimationStar(3); // 3 star
        }
    }

    // display animation star
    private void displayAnimationStar(int countStar) {
        // Animates 0 to 3 stars from left to right, 600 ms apart. 0 has no case and leaves every
        // star empty.
        switch (countStar) {
            case 1: {
                // 1st star
                animationStar(imgStar1);

                break;
            }
            case 2: {
                // 1st star
                animationStar(imgStar1);

                // 2nd
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationStar(imgStar2);
                    }
                }, 600);
                break;
            }
            case 3: {
                // 1st star
                animationStar(imgStar1);

                // 2nd
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationStar(imgStar2);
                    }
                }, 600);

                // 3rd
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationStar(imgStar3);
                    }
                }, 1200);
                break;
            }
        }
    }

    // star animation
    private void animationStar(final ImageView imageView) {
        // Runs two 300 ms phases: shrink to zero, swap in the filled star, then grow back to full
        // size. Only the shrink phase is kept in scaleDown. Stars start 600 ms apart, so the
        // previous star's shrink has already ended by the time the next one cancels it.
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(imageView, "scaleX", 0);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(imageView, "scaleY", 0);
        scaleDownX.setDuration(300);
        scaleDownY.setDuration(300);
        if (scaleDown != null) {
            scaleDown.removeAllListeners();
            scaleDown.cancel();
            scaleDown = null;
        }
        scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleDown.start();

        // The listener is added after start; its end callback comes only when the 300 ms shrink
        // completes.
        scaleDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The filled star is swapped in while the view is at zero scale, so the change is
                // hidden before it grows back.
                imageView.setImageResource(R.drawable.star_focus);
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(imageView, "scaleX", 1);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(imageView, "scaleY", 1);
                scaleDownX.setDuration(300);
                scaleDownY.setDuration(300);
                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.playTogether(scaleDownX, scaleDownY);
                scaleDown.start();
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        imageView.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
