/*
 * Runs a drag-and-drop matching game in a dialog fragment: four bottom pictures have to be dropped
 * onto four top slots that show the same pictures as tinted silhouettes in shuffled order.
 * startNewGame loads up to four word entries into imageCategoryModelArrayList, either from
 * downloaded encrypted files or from bundled fruit resources. It then draws the silhouettes and
 * the glowing pieces, animates the bottom row in, and then shows the top slots one after another.
 * The drag listener on the content layout checks each drop against the slot tagged with the
 * dragged piece's index; a correct drop reveals the picture, plays effects and, at the end of a
 * chain of rotation callbacks, raises countTrueAnswer. The fourth match starts a chained centre,
 * pulse and fade sequence whose end begins the next round, unless a stored round counter stops
 * play for non-premium users, and the dismissDialog flag set in onDismiss makes late animation
 * callbacks return early.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissFindShadowDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IShowUnlockLiteDialogFindShadow;
import com.pelvedor.android.smartkids2017.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.view.ImageDragShadowBuilder;
import com.pelvedor.android.smartkids2017.utils.Constants;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Acts as click listener for the back, home, language and sound buttons, and as the
 * IFinishConfettiAnimation receiver passed into CommonConfetti.explosion.
 */
public class FindShadow extends DialogFragment implements View.OnClickListener, IFinishConfettiAnimation {
    private static final String TAG = "FindShadow";
    private Context context;
    private IFinishDictionaryActivity iFinishDictionaryActivity;
    /**
     * Set to true in onDismiss and checked at the start of every chained animation callback and of
     * startNewGame, so animators or handlers that still finish after the dialog closes do not
     * start the next stage.
     */
    private boolean dismissDialog = false;
    /**
     * Posts the first round 300 ms after the UI is built; onDismiss removes its pending callbacks
     * so a dialog closed within that delay never starts a round.
     */
    private Handler handlerStartNewGame;
    private View mainView;
    private ImageView imgBack;

    /**
     * Each of these fields holds only the animator created most recently. For example, after the
     * fade-out of all four slots it refers to the fourth slot's set, and that is the one onDismiss
     * detaches and stops.
     */
    private AnimatorSet animatorSetFadeOutAllTopImageView;
    private AnimatorSet animatorSetZoomAllTopImageView;
    private ObjectAnimator objectAnimatorTranslateToCenter;

    // main layout
    private RelativeLayout content;
    private Drawable drawableMain;
    private Bitmap bitmapMain;

    private Drawable drawableBgrBottom;
    private Bitmap bitmapBgrBottom;
    private TextView txtFindShadow;
    private ImageView imgHome, imgLanguage, imgSound, bgrBottom;
    private boolean enableSound = false;
    private int currentLanguage;
    private Animation animationBack, animationHome, animationLanguage, animationSound;

    private IShowUnlockLiteDialogFindShadow iShowUnlockLiteDialogFindShadow;

    /**
     * enableOnTouch is true while a drag is in progress and blocks new drags from MyTouchListener;
     * isChangeLanguage records whether the language button was used and is passed to both
     * delegates when leaving.
     */
    private boolean enableOnTouch = false, isChangeLanguage = false;

    private View currentDraggingView;

    // image view
    private ImageView topImageView1, topImageView2, topImageView3, topImageView4, bottomImageView1, bottomImageView2, bottomImageView3, bottomImageView4;
    /**
     * Sizes and margins in pixels, computed once in initUI and reused by the slot layout, hit
     * tests, confetti position and centre animation; level picks which branch of setUIImageView
     * lays out the slots.
     */
    private int widthImage, heightImage, topMargin, leftMargin, level = 4;
    /**
     * Gap in dp used to size the images: five gaps of padding dp are removed from the screen width
     * before it is split into four columns.
     */
    private int padding = 20;
    /**
     * Models of the current round, indexed 0 to 3; the bottom pieces carry these indices as tags
     * and the top slots refer to them through listIndex. Cleared and refilled by each data load.
     */
    private ArrayList<ImageCategoryModel> imageCategoryModelArrayList = new ArrayList<>();
    /**
     * Number of words requested from Utils.getRandomListIndex when a round's data is loaded.
     */
    private int numberImage = 4;
    /**
     * listIndex[i] is the model index shown in top slot i; the drop handler searches it to turn a
     * dragged piece's index back into a slot position.
     */
    private int[] listIndex;
    /**
     * Raised once per completed correct-answer wobble; reset to 0 by startNewGame, and reaching 4
     * starts the end-of-round sequence.
     */
    private int countTrueAnswer = 0;

    /**
     * listWords holds the word names of the chosen category for one load; listCategories holds
     * categories still available from the downloaded index file; currentCategory is the category
     * played last and is removed from listCategories on the next load.
     */
    private ArrayList<String> listWords = new ArrayList<>();
    private ArrayList<String> listCategories = new ArrayList<>();
    private String currentCategory = null;
    private Handler handlerShowCommon, handlerPlaySoundWord;

    // count number new game -- only for lite version
    private int countNewGame = 0;

    private String nameCategory;

    private IDismissFindShadowDialog iDismissFindShadowDialog;

    /**
     * Public no-argument constructor, which the framework needs in order to re-create the
     * fragment; it leaves context unset.
     */
    public FindShadow() {
        super();
    }

    private FindShadow(Context context) {
        this.context = context;
    }

    /**
     * Factory used by callers; it stores the given Context through the private constructor.
     */
    public static FindShadow newInstance(Context context) {
        return new FindShadow(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Replaces the window animations of the base dialog and intercepts the back key before the
        // dialog handles it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of the back key is consumed and routed through
                // checkShowInterestitialAds(false), which dismisses the dialog; the key-down
                // returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    checkShowInterestitialAds(false);
                    return true;
                }
                return false;
            }
        });
        // requestFeature has to run before the window's content is set, which the fragment does
        // only after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, with its fields and game state, across configuration
        // changes instead of creating a new one.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData loads currentLanguage, which initUI needs for the flag and
        // title, and initAnimationButton must run before any button can be clicked.
        initData();
        initUI();
        initAnimationButton();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initUI and the drop handler look views up through it later.
        mainView = inflater.inflate(R.layout.layout_findshadow, container, false);

        return mainView;
    }

    /**
     * Reads the stored language code, defaulting to 0; with no activity attached currentLanguage
     * keeps its previous value.
     */
    private void initData() {
        if(getActivity() != null) {
            currentLanguage = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt(
                    "smartkid_language", 0);
        }
    }

    /**
     * Stores the three callbacks; any of them may stay null, and every use of them checks for null
     * first.
     */
    public void setDelegate(IFinishDictionaryActivity iFinishDictionaryActivity, IDismissFindShadowDialog iDismissFindShadowDialog, IShowUnlockLiteDialogFindShadow iShowUnlockLiteDialogFindShadow) {
        this.iFinishDictionaryActivity = iFinishDictionaryActivity;
        this.iDismissFindShadowDialog = iDismissFindShadowDialog;
        this.iShowUnlockLiteDialogFindShadow = iShowUnlockLiteDialogFindShadow;
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
        this.isChangeLanguage = isChangeLanguage;
    }

    /**
     * Loads a separate zoom_out_button Animation for each button because onClick attaches a
     * different end listener to each; a shared instance would keep only the last listener set.
     */
    private void initAnimationButton() {
        if (getActivity() == null) return;
        animationBack = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
        animationHome = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
        animationLanguage = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
        animationSound = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initUI() {
        content = mainView.findViewById(R.id.id_bgr_content);

        if (getActivity() != null) {
            // Decodes the background sampled to the screen size and keeps the bitmap so onDismiss
            // can recycle it.
            bitmapMain = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_puzzle, Global.screenWidth, Global.screenHeight);
            drawableMain = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapMain);
            content.setBackground(drawableMain);
        }

        txtFindShadow = mainView.findViewById(R.id.id_txt_findshadow);
        imgHome = mainView.findViewById(R.id.id_icon_home_puzzle);
        imgLanguage = mainView.findViewById(R.id.id_icon_language_puzzle);
        imgLanguage.setVisibility(View.VISIBLE);
        imgSound = mainView.findViewById(R.id.id_icon_sound_puzzle);

        imgBack = mainView.findViewById(R.id.id_icon_back_puzzle);

        bgrBottom = mainView.findViewById(R.id.id_bgr_bottom);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bgrBottom.getLayoutParams();
        params.width = Global.screenWidth;
        // Keeps the bottom strip at a 2208:236 width-to-height ratio; for a 1920-pixel-wide screen
        // the height is 1920*236/2208 = 205 with integer division.
        params.height = Global.screenWidth * 236/2208;
        bgrBottom.setLayoutParams(params);

        if (getActivity() != null) {
            bitmapBgrBottom = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_puzzle_shelf, Global.screenWidth, (Global.screenWidth * 236/2208));
            drawableBgrBottom = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapBgrBottom);
            bgrBottom.setBackground(drawableBgrBottom);
        }

        imgHome.setOnClickListener(this);
        imgLanguage.setOnClickListener(this);
        imgSound.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        // With code 0 the button gets btn_flag_english and with code 1 btn_flag_vn; any other code
        // keeps the layout's image until the language listener swaps it.
        if (currentLanguage == 0) {
            imgLanguage.setImageResource(R.drawable.btn_flag_english);
        } else if (currentLanguage == 1) {
            imgLanguage.setImageResource(R.drawable.btn_flag_vn);
        }

        updateTitleFindShadow();

        if (getActivity() != null) {
            // Sound defaults to on when the read_sound preference has never been written.
            enableSound = Utils.getSharedPreferences(getActivity().getApplicationContext()).getBoolean(
                    "read_sound", true);
        }

        if (enableSound) {
            imgSound.setImageResource(R.drawable.btn_sound);
        } else {
            imgSound.setImageResource(R.drawable.btn_mute);
        }

        topImageView1 = mainView.findViewById(R.id.id_top_image1);
        topImageView2 = mainView.findViewById(R.id.id_top_image2);
        topImageView3 = mainView.findViewById(R.id.id_top_image3);
        topImageView4 = mainView.findViewById(R.id.id_top_image4);

        bottomImageView1 = mainView.findViewById(R.id.id_bottom_image1);
        bottomImageView2 = mainView.findViewById(R.id.id_bottom_image2);
        bottomImageView3 = mainView.findViewById(R.id.id_bottom_image3);
        bottomImageView4 = mainView.findViewById(R.id.id_bottom_image4);

        if (getActivity() != null) {
            // Example with a 1920 by 1080 screen at density 2: 100 dp is 200 px, so widthImage =
            // (1920-200)/4 = 430, and heightImage = 430*450/495 = 390 after integer division.
            widthImage = (Global.screenWidth - Utils.convertDpToPixel(padding * 5, getActivity().getApplicationContext())) / 4;
            heightImage = widthImage * 450/495;


            // Splits the height left after a 60 dp top bar and two image rows into three equal
            // gaps; with the numbers above, (1080-120-780)/3 = 60.
            topMargin = (Global.screenHeight - Utils.convertDpToPixel(60, getActivity().getApplicationContext()) - heightImage * 2) / 3;

        }

        // All eight slots get the same computed size; only their margins differ, and those are set
        // per round in setLayoutImageView.
        RelativeLayout.LayoutParams topImageView1Params = (RelativeLayout.LayoutParams)topImageView1.getLayoutParams();
        topImageView1Params.width = widthImage;
        topImageView1Params.height = heightImage;
        topImageView1.setLayoutParams(topImageView1Params);


        RelativeLayout.LayoutParams topImageView2Params = (RelativeLayout.LayoutParams)topImageView2.getLayoutParams();
        topImageView2Params.width = widthImage;
        topImageView2Params.height = heightImage;
        topImageView2.setLayoutParams(topImageView2Params);


        RelativeLayout.LayoutParams topImageView3Params = (RelativeLayout.LayoutParams)topImageView3.getLayoutParams();
        topImageView3Params.width = widthImage;
        topImageView3Params.height = heightImage;
        topImageView3.setLayoutParams(topImageView3Params);


        RelativeLayout.LayoutParams topImageView4Params = (RelativeLayout.LayoutParams)topImageView4.getLayoutParams();
        topImageView4Params.width = widthImage;
        topImageView4Params.height = heightImage;
        topImageView4.setLayoutParams(topImageView4Params);


        RelativeLayout.LayoutParams bottomImageView1Params = (RelativeLayout.LayoutParams)bottomImageView1.getLayoutParams();
        bottomImageView1Params.width = widthImage;
        bottomImageView1Params.height = heightImage;
        bottomImageView1.setLayoutParams(bottomImageView1Params);


        RelativeLayout.LayoutParams bottomImageView2Params = (RelativeLayout.LayoutParams)bottomImageView2.getLayoutParams();
        bottomImageView2Params.width = widthImage;
        bottomImageView2Params.height = heightImage;
        bottomImageView2.setLayoutParams(bottomImageView2Params);


        RelativeLayout.LayoutParams bottomImageView3Params = (RelativeLayout.LayoutParams)bottomImageView3.getLayoutParams();
        bottomImageView3Params.width = widthImage;
        bottomImageView3Params.height = heightImage;
        bottomImageView3.setLayoutParams(bottomImageView3Params);


        RelativeLayout.LayoutParams bottomImageView4Params = (RelativeLayout.LayoutParams)bottomImageView4.getLayoutParams();
        bottomImageView4Params.width = widthImage;
        bottomImageView4Params.height = heightImage;
        bottomImageView4.setLayoutParams(bottomImageView4Params);

        // Spreads the space not used by level images into level+1 equal gaps; with the numbers
        // above, (1920-430*4)/5 = 40 px.
        leftMargin = (Global.screenWidth - widthImage * level)/(level + 1);

        // set on touch
        bottomImageView1.setOnTouchListener(new MyTouchListener());
        bottomImageView2.setOnTouchListener(new MyTouchListener());
        bottomImageView3.setOnTouchListener(new MyTouchListener());
        bottomImageView4.setOnTouchListener(new MyTouchListener());

        // The drag listener sits on the whole content layout, so every drop anywhere on the screen
        // arrives there and is hit-tested against the slots by coordinates.
        content.setOnDragListener(new MyDragListener());

        // Only assigned here; the resource loader reads the fruit resources directly.
        nameCategory = "fruits";

        handlerStartNewGame = new Handler();
        // The 300 ms delay lets the layout pass apply the sizes set above before the first round
        // positions and animates the slots.
        handlerStartNewGame.postDelayed(new StartNewGameRunnable(), 300);
    }

    /**
     * Kept as a named class so the pending post can be cancelled through handlerStartNewGame in
     * onDismiss.
     */
    private class StartNewGameRunnable implements Runnable {

        @Override
        public void run() {
            startNewGame();
        }
    }


    private void disableOnTouch(ImageView imageView, ImageView imageView2, ImageView imageView3) {
        if (imageView.getVisibility() == View.VISIBLE)
            imageView.setOnTouchListener(null);
        if (imageView2.getVisibility() == View.VISIBLE)
            imageView2.setOnTouchListener(null);
        if (imageView3.getVisibility() == View.VISIBLE)
            imageView3.setOnTouchListener(null);
    }

    /**
     * Sets the title for language codes 0 to 6; any other code leaves the current text unchanged.
     */
    private void updateTitleFindShadow() {
        switch (currentLanguage) {
            case 0:
                txtFindShadow.setText("T\u00ccM B\u00d3NG");
                break;
            case 1:
                txtFindShadow.setText("FIND SHADOW");
                break;
            case 2:
                txtFindShadow.setText("RECHERCHER L'OMBRE");
                break;
            case 3:
                txtFindShadow.setText("FINDEN SCHATTEN");
                break;
            case 5:
                txtFindShadow.setText("ENCONTRAR SOMBRA");
                break;
            case 4:
                txtFindShadow.setText("ENCONTRE A SOMBRA");
                break;
            case 6:
                txtFindShadow.setText("TROVA L'OMBRA");
                break;

        }
    }

    private void setUIImageView() {
        // Slots 1 and 2 are positioned in every case; slots 3 and 4 are made visible and
        // positioned only by the branches that use them.
        setLayoutImageView(topImageView1, false, 1);
        setLayoutImageView(topImageView2, false, 2);

        setLayoutImageView(bottomImageView1, true, 1);
        setLayoutImageView(bottomImageView2, true, 2);

        // With no models loaded, the slots are repositioned but keep the images of the previous
        // round.
        if (imageCategoryModelArrayList.size() == 0) return;

        switch (level) {
            case 2:
                if (imageCategoryModelArrayList.size() >= 1) {
                    setBackgroundGlowBottomView(bottomImageView1, imageCategoryModelArrayList.get(0).getBitmap());
                }
                if (imageCategoryModelArrayList.size() >= 2) {
                    setBackgroundGlowBottomView(bottomImageView2, imageCategoryModelArrayList.get(1).getBitmap());
                }
                break;
            case 3:
                topImageView3.setVisibility(View.VISIBLE);
                bottomImageView3.setVisibility(View.VISIBLE);

                setLayoutImageView(topImageView3, false, 3);
                setLayoutImageView(bottomImageView3, true, 3);

                if (imageCategoryModelArrayList.size() >= 1) {
                    setBackgroundGlowBottomView(bottomImageView1, imageCategoryModelArrayList.get(0).getBitmap());
                }
                if (imageCategoryModelArrayList.size() >= 2) {
                    setBackgroundGlowBottomView(bottomImageView2, imageCategoryModelArrayList.get(1).getBitmap());
                }
                if (imageCategoryModelArrayList.size() >= 3) {
                    setBackgroundGlowBottomView(bottomImageView3, imageCategoryModelArrayList.get(2).getBitmap());
                }
                break;
            case 4:
                topImageView3.setVisibility(View.VISIBLE);
                bottomImageView3.setVisibility(View.VISIBLE);

                setLayoutImageView(topImageView3, false, 3);
                setLayoutImageView(bottomImageView3, true, 3);


                topImageView4.setVisibility(View.VISIBLE);
                bottomImageView4.setVisibility(View.VISIBLE);

                setLayoutImageView(topImageView4, false, 4);
                setLayoutImageView(bottomImageView4, true, 4);

                // Draws four random model indices for the four top slots; these decide which
                // silhouette sits in which slot.
                listIndex = Utils.getRandomListIndex(4, 4);

                // Tags top slot i with the string "index" plus the model index it shows, so the
                // drop handler can find it through findViewWithTag; for example listIndex
                // {2,0,3,1} tags slot 1 "index2".
                for (int i = 0; i < listIndex.length; i++) {
                    ImageView tmpImg = null;

                    switch (i) {
                        case 0:
                            tmpImg = topImageView1;
                            break;
                        case 1:
                            tmpImg = topImageView2;
                            break;
                        case 2:
                            tmpImg = topImageView3;
                            break;
                        case 3:
                            tmpImg = topImageView4;
                            break;
                    }

                    if (tmpImg != null)
                        tmpImg.setTag("index" + listIndex[i]);
                }

                // The size checks guard against fewer than four words loading. A slot whose
                // listIndex points past the list is skipped.
                if (imageCategoryModelArrayList.size() > listIndex[0]) {
                    // Top slots get the tinted silhouette of their assigned model with an inner
                    // glow of colour (228,181,131); the real picture replaces it only after a
                    // correct drop.
                    setBackgroundGlow(topImageView1, imageCategoryModelArrayList.get(listIndex[0]).getBitmap(), 228, 181, 131);
                }

                if (imageCategoryModelArrayList.size() > listIndex[1]) {
                    setBackgroundGlow(topImageView2, imageCategoryModelArrayList.get(listIndex[1]).getBitmap(), 228, 181, 131);
                }
                if (imageCategoryModelArrayList.size() > listIndex[2]) {
                    setBackgroundGlow(topImageView3, imageCategoryModelArrayList.get(listIndex[2]).getBitmap(), 228, 181, 131);
                }
                if (imageCategoryModelArrayList.size() > listIndex[3]) {
                    setBackgroundGlow(topImageView4, imageCategoryModelArrayList.get(listIndex[3]).getBitmap(), 228, 181, 131);
                }

                // The bottom row shows models 0 to 3 in order with a dark outer glow; only the top
                // row is shuffled.
                if (imageCategoryModelArrayList.size() >= 1) {
                    setBackgroundGlowBottomView(bottomImageView1, imageCategoryModelArrayList.get(0).getBitmap());
                }
                if (imageCategoryModelArrayList.size() >= 2) {
                    setBackgroundGlowBottomView(bottomImageView2, imageCategoryModelArrayList.get(1).getBitmap());
                }
                if (imageCategoryModelArrayList.size() >= 3) {
                    setBackgroundGlowBottomView(bottomImageView3, imageCategoryModelArrayList.get(2).getBitmap());
                }
                if (imageCategoryModelArrayList.size() >= 4) {
                    setBackgroundGlowBottomView(bottomImageView4, imageCategoryModelArrayList.get(3).getBitmap());
                }

                // Integer tags equal to the model index; the drop handler casts them to int and
                // builds the "index" tag of the matching top slot from them.
                bottomImageView1.setTag(0);
                bottomImageView2.setTag(1);
                bottomImageView3.setTag(2);
                bottomImageView4.setTag(3);

                break;
        }
    }

    /**
     * Places a slot in the top or bottom row at column numberPosition (1 to 4). With the numbers
     * above, the top row is at 60+120 = 180, the bottom row at 60*2+390+120 = 630, and column 2
     * starts at 40*2+430*1 = 510.
     */
    private void setLayoutImageView(ImageView childView, boolean bottom, int numberPosition) {
        if (getActivity() == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)childView.getLayoutParams();

        if (!bottom)
            params.topMargin = topMargin + Utils.convertDpToPixel(60, getActivity().getApplicationContext());
        else
            params.topMargin = topMargin * 2 + heightImage + Utils.convertDpToPixel(60, getActivity().getApplicationContext());

        params.leftMargin = leftMargin * numberPosition + widthImage * (numberPosition - 1);

        childView.setLayoutParams(params);
    }

    /**
     * Builds a silhouette: a copy of the image is tinted to one colour while keeping its alpha,
     * then its alpha mask is drawn on top with an inner blur in colour (r,g,b), so the edges glow
     * inward.
     */
    private void setBackgroundGlow(ImageView glowView, Bitmap initialImage, int r, int g, int b)
    {
        if (getActivity() == null) return;
        int borderSizeDp = 3;
        int borderSize = Utils.convertDpToPixel(borderSizeDp, getActivity().getApplicationContext());

        int padding = 10;
        // Uses the local padding of 10, not the field, so the blur radius is 10/5 = 2 dp.
        float radius = Utils.convertDpToPixel(padding/5, getActivity().getApplicationContext());
        int glowColor = Color.rgb(r, g, b);

        // A model whose picture failed to load leaves the slot's current image unchanged.
        if (initialImage == null) return;

        Bitmap glow = initialImage.extractAlpha();

        // The output is larger than the source by borderSize on each axis, and both layers are
        // drawn at borderSize/2 to centre them; at density 2, 3 dp is 6 px, so a 430 by 390 image
        // gives a 436 by 396 bitmap drawn at (3,3).
        Bitmap mask = Bitmap.createBitmap(initialImage.getWidth() + borderSize, initialImage.getHeight() + borderSize, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(mask);
        Paint paint = new Paint();
        paint.setColor(glowColor);
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER));

        Bitmap bmp = initialImage.copy(Bitmap.Config.ARGB_8888, true);

        // The parsed ARGB colour replaces every pixel's colour while the source alpha is kept,
        // which turns the picture into a flat shape.
        Bitmap tint = tintImage(bmp, Color.parseColor("#80000000"));

        // Drawing order matters: the tinted shape goes first and the blurred mask second, so the
        // glow lies over the shape.
        c.drawBitmap(tint, borderSize/2, borderSize/2, null);
        c.drawBitmap(glow, borderSize/2, borderSize/2, paint);

        glowView.setImageBitmap(mask);
    }

    private static Bitmap createShadow(Bitmap img) {
        Paint shadowPaint = new Paint();
        shadowPaint.setFilterBitmap(false);
        int[] offset = new int[2];
        BlurMaskFilter filter = new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.OUTER);
        shadowPaint.setMaskFilter(filter);
        Bitmap shadow = img.extractAlpha(shadowPaint, offset);
        shadowPaint.setMaskFilter(null);
        return shadow;
    }

    /**
     * Same canvas layout as setBackgroundGlow, but with an outer blur in black at alpha 128 drawn
     * under the untouched picture, which gives the draggable piece a dark halo instead of a
     * silhouette.
     */
    private void setBackgroundGlowBottomView(ImageView glowView, Bitmap initialImage)
    {
        if (getActivity() == null) return;
        int borderSizeDp = 3;
        int borderSize = Utils.convertDpToPixel(borderSizeDp, getActivity().getApplicationContext());

        int padding = 10;
        float radius = Utils.convertDpToPixel(padding/5, getActivity().getApplicationContext());
        int glowColor = Color.argb(128, 0, 0, 0);

        if (initialImage == null) return;

        Bitmap glow = initialImage.extractAlpha();

        Bitmap mask = Bitmap.createBitmap(initialImage.getWidth() + borderSize, initialImage.getHeight() + borderSize, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(mask);
        Paint paint = new Paint();
        paint.setColor(glowColor);
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));

        // The halo is drawn first so the original picture painted next covers its inner part and
        // only the outer blur stays visible.
        c.drawBitmap(glow, borderSize/2, borderSize/2, paint);

        c.drawBitmap(initialImage, borderSize/2, borderSize/2, null);

        glowView.setImageBitmap(mask);
    }

    /**
     * With PorterDuff SRC_IN each output pixel takes the filter colour and the source pixel's
     * alpha, so transparent areas stay transparent and opaque areas become solid colour.
     */
    private Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }


    private void FloodFill(Bitmap loadedBitmap, Point loadedPoint, int originalColor, int fillColor){
        Queue<Point> points = new LinkedList<>();
        points.add(loadedPoint);

        while(points.size() > 0){

            Point temp = points.poll();

            if(loadedBitmap.getPixel(temp.x,temp.y) != originalColor){
                continue;
            }
            Point west = new Point(temp.x + 1, temp.y);
            while(temp.x > 0 && loadedBitmap.getPixel(temp.x, temp.y) == originalColor){
                loadedBitmap.setPixel(temp.x, temp.y, fillColor);
                if(temp.y > 0 && loadedBitmap.getPixel(temp.x, temp.y - 1) == originalColor)
                    points.add(new Point(temp.x, temp.y - 1));

                if(temp.y < loadedBitmap.getHeight() - 1 && loadedBitmap.getPixel(temp.x, temp.y + 1) == originalColor)
                    points.add(new Point(temp.x, temp.y + 1));

                --temp.x;
            }

            while(west.x < loadedBitmap.getWidth() - 1&& loadedBitmap.getPixel(west.x,west.y) == originalColor){
                loadedBitmap.setPixel(west.x, west.y, fillColor);

                if(west.y > 0 && loadedBitmap.getPixel(west.x, west.y - 1) == originalColor)
                    points.add(new Point(west.x, west.y - 1));

                if(west.y < loadedBitmap.getHeight() - 1 && loadedBitmap.getPixel(west.x, west.y + 1) == originalColor)
                    points.add(new Point(west.x, west.y + 1));

                west.x += 1;
            }
        }
    }


    private void showFalseAnswer(View v, float xDragImageView, float yDragImageView) {
        v.setVisibility(View.VISIBLE);

        if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().playSoundIncorrectPuzzle();
            ((MainActivity) getActivity()).getInstance().get().playSoundPutPuzzle();
        }

        ImageView imageViewTarget = null;

        for (int i = 0; i < 4; i++) {
            if (xDragImageView > 0 && yDragImageView > 0 && xDragImageView < Global.screenWidth - widthImage/2 && yDragImageView < Global.screenHeight - heightImage/2 && xDragImageView >= getPositionTopImageView(i)[0] - widthImage/4 && xDragImageView <= getPositionTopImageView(i)[0] + widthImage/4 && yDragImageView >= getPositionTopImageView(i)[1] - heightImage/4 && yDragImageView <= getPositionTopImageView(i)[1] + heightImage/4) {
                switch (i) {
                    case 0:
                        imageViewTarget = topImageView1;
                        break;
                    case 1:
                        imageViewTarget = topImageView2;
                        break;
                    case 2:
                        imageViewTarget = topImageView3;
                        break;
                    case 3:
                        imageViewTarget = topImageView4;
                        break;
                }
                break;
            }
        }

        if (imageViewTarget != null) {
            startAnimationWrongView(imageViewTarget);
        }
    }


    // set animation drag map falsed
    private void startAnimationWrongView(ImageView imageView) {
        // The shake runs only while an activity is attached, because the animation is loaded
        // through its application context.
        if (getActivity() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_shake);
            imageView.startAnimation(animation);
        }
    }

    /**
     * Returns the slot's current x and y truncated to int; these include any translation, so they
     * follow the slot after it has been moved. An index outside 0 to 3 returns {0,0}.
     */
    private int[] getPositionTopImageView(int index) {
        int[] array = new int[2];
        switch (index) {
            case 0:
                array[0] = (int)topImageView1.getX();
                array[1] = (int)topImageView1.getY();
                break;
            case 1:
                array[0] = (int)topImageView2.getX();
                array[1] = (int)topImageView2.getY();
                break;
            case 2:
                array[0] = (int)topImageView3.getX();
                array[1] = (int)topImageView3.getY();
                break;
            case 3:
                array[0] = (int)topImageView4.getX();
                array[1] = (int)topImageView4.getY();
                break;
            default:
        }

        return array;
    }

    // set animation drag correct
    private void startAnimationCorrectView(final ImageView imageView) {
        // After the zoom_out_puzzle animation ends, the revealed slot starts the wobble in
        // startAnimationRotate, whose last step counts the answer.
        if (getActivity() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_puzzle);
            imageView.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Starts at step 0 with 20 degrees, the first of the four swings.
                    startAnimationRotate(imageView, 20, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * Wobbles the slot in four swings; for degrees 20 the sequence is -20 around the bottom-left
     * corner, +10 around the bottom-right, then -6 (20/3) and +5 (20/4), and each swing returns to
     * 0 because of the reverse repeat.
     */
    private void startAnimationRotate(final ImageView imageView, final int degrees, final int index) {
        final int rotation = index == 0 ? -degrees : -degrees/3;
        // startAnimation
        ObjectAnimator rotate = ObjectAnimator.ofFloat(imageView, "rotation", 0f, rotation);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setDuration(250);
        // The pivot at the bottom-left corner makes a negative angle tilt the image away from that
        // corner; the second half swaps to the bottom-right corner.
        imageView.setPivotX(0);
        imageView.setPivotY(imageView.getHeight());
        // One reverse repeat makes every swing go out and back, so the view rests at rotation 0
        // between swings.
        rotate.setRepeatCount(1);
        rotate.setRepeatMode(ObjectAnimator.REVERSE);
        rotate.start();
        final int tmpIndex = index + 1;
        rotate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If the dialog was dismissed during the first swing, the rest of the chain, and
                // with it the answer count, is skipped.
                if (dismissDialog) return;
                // tmpIndex is 1 on the first call and 3 on the recursive one, which picks
                // degrees/2 or degrees/4 for the second swing.
                final int dest = tmpIndex == 1 ? degrees/2 : degrees/4;
                ObjectAnimator rotate2 = ObjectAnimator.ofFloat(imageView, "rotation", 0f, dest);
                rotate2.setInterpolator(new DecelerateInterpolator());
                rotate2.setDuration(250);
                imageView.setPivotX(imageView.getWidth());
                imageView.setPivotY(imageView.getHeight());
                rotate2.setRepeatCount(1);
                rotate2.setRepeatMode(ObjectAnimator.REVERSE);
                rotate2.start();
                rotate2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // After the first pair of swings the method calls itself once with step 2;
                        // only the end of that second pair counts the answer, so each correct drop
                        // raises countTrueAnswer exactly once.
                        if (tmpIndex == 1) {
                            startAnimationRotate(imageView, 20, tmpIndex + 1);
                        } else {
                            // end rotation - count true answer
                            countTrueAnswer++;
                            // The end sequence starts when the fourth wobble has finished, not
                            // when the fourth piece is dropped.
                            if (countTrueAnswer == 4) {
                                startAnimationTranslateToCenter();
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
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Moves all four top slots to the vertical centre at the same time; only slot 4 carries the
     * listener that continues the sequence.
     */
    private void startAnimationTranslateToCenter() {
        animationTranslateToCenter(topImageView1, 1);
        animationTranslateToCenter(topImageView2, 2);
        animationTranslateToCenter(topImageView3, 3);
        animationTranslateToCenter(topImageView4, 4);
    }


    private void animationTranslateToCenter(final ImageView imageView, final int slotNumber) {
        if (dismissDialog) return;
        // startAnimation
        objectAnimatorTranslateToCenter = ObjectAnimator.ofFloat(imageView, "y", (Global.screenHeight - heightImage)/2);
        objectAnimatorTranslateToCenter.setDuration(1000);
        objectAnimatorTranslateToCenter.start();

        // All four animators have the same 1000 ms duration, so the end of slot 4's animation
        // stands for all of them.
        if (slotNumber == 4) {
            objectAnimatorTranslateToCenter.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (dismissDialog) return;
                    // start animation zoom
                    startAnimationZoom(topImageView1, 1);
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
     * Pulses one slot to 1.3 times its size and back in 300 ms each, and plays the ring sound; the
     * end listener moves on to the next slot, giving a chain 1, 2, 3, 4.
     */
    private void startAnimationZoom(final ImageView imageView, final int slotNumber) {
        if (dismissDialog) return;
        if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundRingPuzzle();
        // The pivot at the image centre makes the pulse grow evenly in all directions instead of
        // from the top-left corner.
        imageView.setPivotX(widthImage/2);
        imageView.setPivotY(heightImage/2);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.3f);
        scaleX.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.3f);
        scaleY.setInterpolator(new DecelerateInterpolator());

        AnimatorSet scaleBig  = new AnimatorSet();
        scaleBig.playTogether(scaleX, scaleY);
        scaleBig.setDuration(300);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(imageView, "scaleX", 1.f);
        scaleX2.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(imageView, "scaleY", 1.f);
        scaleY2.setInterpolator(new DecelerateInterpolator());

        AnimatorSet scaleSmall = new AnimatorSet();
        scaleSmall.playTogether(scaleX2, scaleY2);
        scaleSmall.setDuration(300);

        // The field is replaced on every pulse, so onDismiss can stop only the pulse that is
        // currently running.
        animatorSetZoomAllTopImageView = new AnimatorSet();
        animatorSetZoomAllTopImageView.playSequentially(scaleBig, scaleSmall);
        animatorSetZoomAllTopImageView.start();
        animatorSetZoomAllTopImageView.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (dismissDialog) return;
                // After slot 4 has pulsed, all four slots fade out together; the next round starts
                // from the fade-out of slot 4.
                switch (slotNumber) {
                    case 1:
                        startAnimationZoom(topImageView2, 2);
                        break;
                    case 2:
                        startAnimationZoom(topImageView3, 3);
                        break;
                    case 3:
                        startAnimationZoom(topImageView4, 4);
                        break;
                    case 4:
                        fadeOutAllTopImageView(topImageView1, 1);
                        fadeOutAllTopImageView(topImageView2, 2);
                        fadeOutAllTopImageView(topImageView3, 3);
                        fadeOutAllTopImageView(topImageView4, 4);
                        break;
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
     * Fades a slot to alpha 0 and shrinks it to scale 0 over 1000 ms; startNewGame later brings
     * both back to 1 through showTopImageView.
     */
    private void fadeOutAllTopImageView(final ImageView imageView, final int finalWhich ) {
        if (dismissDialog) return;
        final float fadeOut = 0;
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(imageView, "alpha", fadeOut);
        fadeOutAnimator.setInterpolator(new DecelerateInterpolator());
        fadeOutAnimator.setDuration(1000);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", fadeOut);
        objectAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator objectAnimatorReverse = ObjectAnimator.ofFloat(imageView, "scaleY", fadeOut);
        objectAnimatorReverse.setInterpolator(new DecelerateInterpolator());

        objectAnimator.setDuration(1000);
        objectAnimatorReverse.setDuration(1000);

        // The centre pivot makes the slot shrink towards its middle.
        imageView.setPivotX(imageView.getWidth()/2);
        imageView.setPivotY(imageView.getHeight()/2);

        animatorSetFadeOutAllTopImageView = new AnimatorSet();
        animatorSetFadeOutAllTopImageView.playTogether(fadeOutAnimator, objectAnimator, objectAnimatorReverse);
        animatorSetFadeOutAllTopImageView.start();

        // Only slot 4's set gets the listener, so the next round is started once and not four
        // times.
        if (finalWhich == 4) {
            animatorSetFadeOutAllTopImageView.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (dismissDialog) return;
                    // For non-premium users, a finished round with countNewGame at 5 or more shows
                    // the unlock callback and closes the dialog instead of starting another round.
                    if (!AppDataManager.getInstance().isPremiumUser) {
                        if (countNewGame >= 5) {
                            if (iShowUnlockLiteDialogFindShadow != null) {
                                iShowUnlockLiteDialogFindShadow.onShowUnlockLiteFindShadow();
                            }
                            dismissAllowingStateLoss();
                            return;
                        }
                    }

                    startNewGame();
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


    /**
     * Starts a round: resets the slots and the counter, applies the round quota, loads data, lays
     * out the slots, then animates the bottom row in, which in turn reveals the top row.
     */
    private void startNewGame() {
        if (dismissDialog) return;
        // Returns the top slots to their row after the centre animation of the previous round;
        // their alpha and scale stay at 0 until showTopImageView restores them.
        backFirstPositionTopImageView(topImageView1);
        backFirstPositionTopImageView(topImageView2);
        backFirstPositionTopImageView(topImageView3);
        backFirstPositionTopImageView(topImageView4);
        countTrueAnswer = 0;

        if (dismissDialog) return;
        // The counter is read, increased and written back before it is checked, so each start,
        // even a blocked one, raises the stored value. With 5 stored, countNewGame becomes 6,
        // which exceeds 5, so the unlock callback runs and the dialog closes.
        if (!AppDataManager.getInstance().isPremiumUser) {
            // quota play find shadow
            countNewGame = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("quota_play_FindShadow", 0) + 1;
            Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("quota_play_FindShadow", countNewGame).apply();
            if (countNewGame > 5) {
                if (iShowUnlockLiteDialogFindShadow != null) {
                    iShowUnlockLiteDialogFindShadow.onShowUnlockLiteFindShadow();
                }
                dismissAllowingStateLoss();
                return;
            }
        }
        // Data has to be loaded before setUIImageView, which reads imageCategoryModelArrayList to
        // build the silhouettes and pieces.
        setData();
        setUIImageView();

        if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundFindShadowShowUp();

        // Each bottom animation makes its piece visible again on start, which brings back the
        // pieces that were hidden by correct drops in the previous round.
        showAnimationBottomImageView(bottomImageView1, 1);
        showAnimationBottomImageView(bottomImageView2, 2);
        showAnimationBottomImageView(bottomImageView3, 3);
        showAnimationBottomImageView(bottomImageView4, 4);
    }

    private void setData() {
        initDataForNewGame();
    }

    /**
     * Chooses the data source: bundled resources when the activity reports no SD card or when
     * Utils.checkDownloadFindShadow() fails; otherwise the downloaded files, except that
     * non-premium users need Constants.isUnLockFindShadow for them.
     */
    private void initDataForNewGame() {
        if (!((MainActivity) getActivity()).getInstance().get().isSDPresent) {
            Utils.getSharedPreferences(getActivity().getApplicationContext()).getBoolean("finishFindShadowDownload", false);
            Utils.getSharedPreferences(getActivity().getApplicationContext()).getBoolean("finishUnzip_FindShadow", false);

            getDataFromResource();
        } else {
            if (Utils.checkDownloadFindShadow()) {
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && ((MainActivity) getActivity()).getInstance().get() != null && !AppDataManager.getInstance().isPremiumUser) {
                    // for lite version
                    if (Constants.isUnLockFindShadow)
                        getDataFromFile();
                    else getDataFromResource();
                } else {
                    getDataFromFile();
                }
            } else {
                getDataFromResource();
            }
        }
    }

    /**
     * Loads a round from the download folder: it picks a category, reads its word list, and builds
     * a model per word with a decrypted picture and decrypted sounds. Any missing index or
     * category file makes it fall back to the bundled resources.
     */
    private void getDataFromFile() {
        // Removes the category played last, so the next pick comes from the remaining ones.
        if (!TextUtils.isEmpty(currentCategory)) {
            listCategories.remove(currentCategory);
        }

        // The index file folderFindShadow/folderFindShadow.txt is read again only when every
        // listed category has been removed.
        if (listCategories.size() == 0) {
            String findShadowFilePath = Global.folderLocation + Global.folderFindShadow + File.separator + Global.folderFindShadow + ".txt";
            File findShadowFile = new File(findShadowFilePath);
            // Without an index file the round uses bundled data; with no SD card the download and
            // unzip flags are reset to false, otherwise the download folder is deleted in the
            // background.
            if (!findShadowFile.exists()) {
                getDataFromResource();
                if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && ((MainActivity)getActivity()).getInstance().get() != null) {
                    if (!((MainActivity) getActivity()).getInstance().get().isSDPresent) {
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("finishFindShadowDownload", false).commit();
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("finishUnzip_FindShadow", false).commit();
                    } else {
                        File file = new File(Global.folderLocation + Global.folderFindShadow);
                        if (file.exists()) {
                            DeleteFileAsync deleteFileAsync = new DeleteFileAsync();
                            deleteFileAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
                        }
                    }
                }
                return;
            }

            listCategories.addAll(Utils.readFileTextFromSdcard(findShadowFilePath));
        }

        // Picks one random position in the category list; the following size check falls back to
        // resources if the returned index is out of range.
        int[] listWhich = Utils.getRandomListIndex(listCategories.size(), 1);

        if (listCategories.size() > listWhich[0]) {
            currentCategory = listCategories.get(listWhich[0]);

            listWords.clear();

            // Each category has its own folder holding a word list named after the category, for
            // example folderFindShadow/animals/animals.txt for a category animals.
            String categoryPath = Global.folderLocation + Global.folderFindShadow + File.separator + currentCategory + File.separator + currentCategory + ".txt";
            File categoryFile = new File(categoryPath);

            // A listed category without its word file is handled like a missing index: resource
            // fallback plus resetting the download state.
            if (!categoryFile.exists()) {
                getDataFromResource();
                if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && ((MainActivity)getActivity()).getInstance().get() != null) {
                    if (!((MainActivity) getActivity()).getInstance().get().isSDPresent) {
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("finishFindShadowDownload", false).commit();
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("finishUnzip_FindShadow", false).commit();
                    } else {
                        File file = new File(Global.folderLocation + Global.folderFindShadow);
                        if (file.exists()) {
                            DeleteFileAsync deleteFileAsync = new DeleteFileAsync();
                            deleteFileAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
                        }
                    }
                }
                return;
            }

            listWords.addAll(Utils.readFileTextFromSdcard(categoryPath));
            if (listWords != null && listWords.size() > 0) {
                // Draws numberImage random word positions; the model list is cleared only once
                // words exist, so an empty word file keeps the previous round's models.
                int[] arrayWhichs = Utils.getRandomListIndex(listWords.size(), numberImage);

                imageCategoryModelArrayList.clear();

                if (getActivity() == null) return;

                // The translation tables are raw resources named after the category in lower case
                // with _en and _vn suffixes; the nth line of one matches the nth line of the
                // other.
                ArrayList<String> listWordsEnParsed = Utils.readFileText(getActivity().getApplicationContext(), getActivity().getApplicationContext().getResources().getIdentifier(currentCategory.toLowerCase() + "_en" ,"raw",getActivity().getApplicationContext().getPackageName()));

                ArrayList<String> listWordsVnParsed = Utils.readFileText(getActivity().getApplicationContext(), getActivity().getApplicationContext().getResources().getIdentifier(currentCategory.toLowerCase() + "_vn" ,"raw",getActivity().getApplicationContext().getPackageName()));

                for (int i = 0; i < arrayWhichs.length; i++) {
                    // Positions past the end and empty names are skipped, so the round can end up
                    // with fewer than four models.
                    if (arrayWhichs[i] >= listWords.size()) continue;
                    String name = listWords.get(arrayWhichs[i]);

                    if (TextUtils.isEmpty(name)) continue;

                    // get image bitmap
                    ImageCategoryModel imageCategoryModel = new ImageCategoryModel();

                    // The picture file is name + "_puzzle" + Global.imageType inside the category
                    // folder; it is read as bytes and decrypted with Utils.decryptPicture before
                    // decoding.
                    String imagePath = Global.folderLocation + Global.folderFindShadow + File.separator + currentCategory + File.separator + name + "_puzzle" + Global.imageType;
                    Bitmap bitmap = null;

                    File file = new File(imagePath);

                    if (file.exists()) {
                        byte[] imageEncrypted = Utils.readFileInSdcard(imagePath);

                        byte[] imageDecrypted = Utils.decryptPicture(imageEncrypted);

                        if (imageDecrypted != null) {
                            // Decodes at about slot size and then scales exactly to widthImage by
                            // heightImage so all pieces match the slot layout.
                            Bitmap d = Utils.decodeSampledBitmapFromByteArray(imageDecrypted, widthImage, heightImage);
                            bitmap = Bitmap.createScaledBitmap(d, widthImage, heightImage, true);
                        }
                    }

                    if (bitmap != null)
                        imageCategoryModel.setBitmap(bitmap);

                    // get sound name
                    byte[] soundWordEnglish = null;

                    // The English sound file name keeps only lower-case letters, so a word Green
                    // Apple maps to greenapple.snd in the English sound folder; read errors are
                    // caught and leave the sound unset.
                    String engString = name.toLowerCase().replaceAll("[^a-z]+", "");
                    String soundEnglishPath = Global.folderLocation + Global.folderSound + "English" + File.separator + engString + ".snd";

                    File soundEnFile = new File(soundEnglishPath);

                    if (soundEnFile.exists()) {
                        byte[] sound = Utils.readFileInSdcard(soundEnglishPath);
                        try {
                            soundWordEnglish = Utils.decryptXOR(sound);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (soundWordEnglish != null)
                        imageCategoryModel.setFirstSound(soundWordEnglish);

                    String tmpName = null;

                    // Finds the word in the English table ignoring case and takes the line with
                    // the same index from the Vietnamese table; spaces are removed and the text
                    // lowercased to build the Vietnamese sound file name.
                    for (int z = 0; z < listWordsEnParsed.size(); z++) {
                        if (!TextUtils.isEmpty(listWordsEnParsed.get(z))
                                && name.toLowerCase().equals(listWordsEnParsed.get(z).toLowerCase())) {
                            tmpName = listWordsVnParsed.get(z);
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(tmpName)) {
                        String vnString = tmpName.toString().trim().toLowerCase().replace(" ", "");

                        String soundVnPath = Global.folderLocation + Global.folderSound + "Vietnamese" + File.separator + vnString + ".snd";

                        if (!TextUtils.isEmpty(soundVnPath)) {
                            byte[] soundWordVietnamese = null;

                            File soundViFile = new File(soundVnPath);

                            if (soundViFile.exists()) {
                                byte[] sound = Utils.readFileInSdcard(soundVnPath);
                                try {
                                    soundWordVietnamese = Utils.decryptXOR(sound);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (soundWordVietnamese != null)
                                imageCategoryModel.setSecondSound(soundWordVietnamese);
                        }
                    }

                    // The model is added even when its picture or sounds are missing;
                    // setBackgroundGlow skips null pictures, and RunnablePlaySoundWord skips null
                    // sounds.
                    imageCategoryModelArrayList.add(imageCategoryModel);
                }
            }

        } else  getDataFromResource();
    }

    /**
     * Loads a round from the bundled fruit resources: a word list, a drawable named after each
     * word plus _puzzle, an English sound, and a translated word in the current language for a
     * second sound.
     */
    private void getDataFromResource() {
        if (getActivity() == null) return;

        listWords.clear();

        // listWords is cleared and refilled on each call, so repeated fallbacks do not add words
        // twice.
        listWords.addAll(Utils.readFileText(getActivity().getApplicationContext(), R.raw.fruits_findshadow));

        if (listWords != null && listWords.size() > 0) {
            int[] arrayWhichs = Utils.getRandomListIndex(listWords.size(), numberImage);

            imageCategoryModelArrayList.clear();

            ArrayList<String> listWordsEn = Utils.readFileText(getActivity().getApplicationContext(), R.raw.fruits_en);

            ArrayList<String> listWordsByLanguage = new ArrayList<>();

            // The list for currentLanguage must be line-aligned with fruits_en, because the
            // translation is taken from the same index as the English match; codes outside 0 to 6
            // leave it empty.
            switch (currentLanguage) {
                case 0:
                    listWordsByLanguage.addAll(Utils.readFileText(getActivity().getApplicationContext(), R.raw.fruits_vn));
                    break;
                case 1:
                    listWordsByLanguage.addAll(Utils.readFileText(getActivity().getApplicationContext(), R.raw.fruits_en));
                    break;
                case 2:
                    listWordsByLanguage.addAll(Utils.readFileText(getActivity().getApplicationContext(), R.raw.fruits_fr));
                    break;
                case 3:
                    listWordsByLanguage.addAll(Utils.readFileText(getActivity().getApplicationContext(), R.raw.fruits_de));
                    break;
                case 4:
                    listWordsByLanguage.addAll(Utils.readFileText(getActivity().getApplicationContext(), R.raw.fruits_pt));
                    break;
                case 5:
                    listWordsByLanguage.addAll(Utils.readFileText(getActivity().getApplicationContext(), R.raw.fruits_es));
                    break;
                case 6:
                    listWordsByLanguage.addAll(Utils.readFileText(getActivity().getApplicationContext(), R.raw.fruits_it));
                    break;
            }

            for (int i = 0; i < arrayWhichs.length; i++) {
                if (arrayWhichs[i] >= listWords.size()) continue;
                // Names are lower-cased before use, because resource identifiers and the English
                // comparison below both expect lower-case names.
                String name = listWords.get(arrayWhichs[i]).toLowerCase();

                if (TextUtils.isEmpty(name)) continue;

                // get image bitmap
                ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
                // The drawable is found by name at runtime through getIdentifier and read as a raw
                // stream; its bytes are decoded and scaled exactly like the downloaded pictures.
                InputStream inputStream = getActivity().getApplicationContext().getResources().openRawResource(getActivity().getApplicationContext().getResources().getIdentifier(name + "_puzzle","drawable",getActivity().getApplicationContext().getPackageName()));

                Bitmap bitmap = null;
                if (inputStream != null) {
                    byte[] read = Utils.readFile(inputStream);

                    if (read != null) {
                        Bitmap d = Utils.decodeSampledBitmapFromByteArray(read, widthImage, heightImage);
                        bitmap = Bitmap.createScaledBitmap(d, widthImage, heightImage, true);
                    }
                }

                if (bitmap != null)
                    imageCategoryModel.setBitmap(bitmap);

                // get sound
                byte[] soundWordEnglish = null;

                String engString = name.toLowerCase().replaceAll("[^a-z]+", "");
                String soundEnglishPath = Global.folderLocation + Global.folderSound + "English" + File.separator + engString + ".snd";

                File soundEnFile = new File(soundEnglishPath);

                if (soundEnFile.exists()) {
                    byte[] sound = Utils.readFileInSdcard(soundEnglishPath);
                    try {
                        soundWordEnglish = Utils.decryptXOR(sound);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (soundWordEnglish != null)
                    imageCategoryModel.setFirstSound(soundWordEnglish);

                String tmpName = null;

                // The English list entry is lower-cased before comparison, and the first match
                // wins; the translated word then selects a sound file in the Vietnamese sound
                // folder.
                for (int z = 0; z < listWordsEn.size(); z++) {
                    if (name.equals(listWordsEn.get(z).toLowerCase())) {
                        tmpName = listWordsByLanguage.get(z);
                        break;
                    }
                }

                // get name of second language
                if (!TextUtils.isEmpty(tmpName)) {
                    String soundVietnameseString = tmpName.toString().trim().toLowerCase().replace(" ", "");
                    String soundVietnamesePath = Global.folderLocation + Global.folderSound + "Vietnamese" + File.separator + soundVietnameseString + ".snd";

                    if (!TextUtils.isEmpty(soundEnglishPath)) {
                        byte[] soundWordVietnamese = null;
                        if (new File(soundVietnamesePath).exists()) {
                            byte[] sound = Utils.readFileInSdcard(soundVietnamesePath);
                            try {
                                soundWordVietnamese = Utils.decryptXOR(sound);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (soundWordVietnamese != null)
                            imageCategoryModel.setSecondSound(soundWordVietnamese);

                    }
                }

                imageCategoryModelArrayList.add(imageCategoryModel);
            }
        }
    }

    /**
     * Moves a slot back to the top-row y position, topMargin plus 60 dp, which is 180 with the
     * numbers above, in 100 ms.
     */
    private void backFirstPositionTopImageView(ImageView imageView) {
        if (getActivity() == null) return;

        ObjectAnimator translateToFirst = ObjectAnimator.ofFloat(imageView, "y", topMargin + Utils.convertDpToPixel(60, getActivity().getApplicationContext()));
        translateToFirst.setDuration(100);
        translateToFirst.start();
    }

    /**
     * Runs the fade-in-and-scale animation on one bottom piece; the piece becomes visible when the
     * animation starts, and the end of piece 4 starts revealing the top row.
     */
    private void showAnimationBottomImageView(final ImageView imageView, final int position) {
        if (getActivity() == null) return;
        Animation animationDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fadein_scale_puzzle);
        imageView.startAnimation(animationDown);

        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // start animation scale up
                if (position == 4) {
                    // The dismissDialog check stops the reveal chain from starting after the
                    // dialog has closed.
                    if (dismissDialog) return;
                    showTopImageView(topImageView1, 1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Brings one top slot back to alpha 1 and scale 1 over 500 ms with the ring sound, then
     * continues with the next slot, giving the order 1, 2, 3, 4.
     */
    private void showTopImageView(final ImageView imageView, final int finalWordPosition) {
        if (getActivity() == null) return;
        if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null  && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundRingPuzzle();
        final float fadeIn = 1f;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "alpha", fadeIn);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleX.setDuration(500);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleX", fadeIn);
        scaleY.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(imageView, "scaleY", fadeIn);
        scaleY2.setInterpolator(new DecelerateInterpolator());
        scaleY.setDuration(500);
        scaleY2.setDuration(500);

        imageView.setPivotX(imageView.getWidth()/2);
        imageView.setPivotY(imageView.getHeight()/2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, scaleY2);

        // The set is not started after dismissal, and its end listener checks dismissDialog as
        // well, so no further slot is revealed.
        if (!dismissDialog)
            animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (dismissDialog) return;
                switch (finalWordPosition) {
                    case 1:
                        showTopImageView(topImageView2, 2);
                        break;
                    case 2:
                        showTopImageView(topImageView3, 3);
                        break;
                    case 3:
                        showTopImageView(topImageView4, 4);
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Computes the centre of top slot index (0 to 3) as the burst origin; with the numbers above,
     * slot 0 gives x = 40+0+215 = 255 and y = 60+195+120 = 375.
     */
    private CommonConfetti getCommonConfetti(int index, int[] resources) {
        if (getActivity() == null) return null;
        if (((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundParticleSoundEffect();
        int xMargin = leftMargin + (index * (leftMargin + widthImage)) + widthImage/2;
        int yMargin = topMargin + heightImage/2 + Utils.convertDpToPixel(60, getActivity().getApplicationContext());

        // The explosion is attached to the content layout, with this fragment passed as its finish
        // callback.
        return CommonConfetti.explosion(600, this, content, xMargin, yMargin, resources, false);
    }


    /**
     * Starts a drag only on the first touch-down while no other drag is active; the touched piece
     * is both the drag's local state and the source of its shadow image.
     */
    private final class MyTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !enableOnTouch)
            {
                View.DragShadowBuilder shadowBuilder = new ImageDragShadowBuilder(view, 1f);
                // The ClipData is empty text; the listener identifies the piece through
                // getLocalState, not through the clip.
                boolean dragStarted = view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, view, 0);
                if (dragStarted) {
                    if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundClick();
                    view.setVisibility(View.INVISIBLE);
                    enableOnTouch = true;
                }
                // The touch-down is consumed even when startDrag fails, and every other event
                // returns false.
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Handles every drag event on the content layout; it hides the dragged piece during the drag
     * and on drop decides between a correct match and a wrong one.
     */
    class MyDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            // The local state is the bottom piece passed to startDrag; events without one are
            // acknowledged with true and ignored.
            final View view = (View) event.getLocalState();

            if (view == null) return true;

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    view.setVisibility(View.INVISIBLE);
                    if (!enableOnTouch)
                        enableOnTouch = true;
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    view.setVisibility(View.INVISIBLE);
                    if (!enableOnTouch)
                        enableOnTouch = true;
                    break;

                // ACTION_DRAG_ENDED arrives after ACTION_DROP; because the drop resets
                // enableOnTouch, a piece that was matched stays invisible here while a cancelled
                // drag is made visible again.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (enableOnTouch) {
                        enableOnTouch = false;
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                // Leaving the content layout shows the piece again and allows new drags.
                case DragEvent.ACTION_DRAG_EXITED:
                    view.setVisibility(View.VISIBLE);
                    enableOnTouch = false;
                    break;

                case DragEvent.ACTION_DROP:
                    // The drop point is moved by half an image in both directions, so the finger
                    // is treated as the piece's centre and compared as a top-left corner with the
                    // slots' positions.
                    ImageView imageViewTarget = null;

                    // get x, y
                    float x = event.getX() - widthImage/2;
                    float y = event.getY() - heightImage/2;

                    if (view != null && view.getTag() != null) {
                        // The bottom piece's integer tag is its model index, which is also part of
                        // the tag of the top slot showing the same picture.
                        int which = (int) view.getTag();
                        // find the top image matching the dragged one
                        ImageView objView = mainView.findViewWithTag("index" + which);

                        // Takes the matching slot's current position, including any translation,
                        // as the target.
                        float xObj = objView.getX();
                        float yObj = objView.getY();

                        // The drop counts only within a quarter image of the target in both axes,
                        // for example within 107 px across and 97 px down for a 430 by 390 image;
                        // the other conditions keep the corner inside the screen.
                        if (x > 0 && y > 0 && x < Global.screenWidth - widthImage/2 && y < Global.screenHeight - heightImage/2 && x >= xObj - widthImage/4 && x <= xObj + widthImage/4 && y >= yObj - heightImage/4 && y <= yObj + heightImage/4) {
                            if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundCorrectPuzzle();

                            int topSlot = -1;
                            // Converts the data index back into the position of the top slot that
                            // shows it. topSlot stays -1 only if listIndex lacks the value.
                            for (int q = 0; q < listIndex.length; q++) {
                                if (listIndex[q] == which) {
                                    topSlot = q;
                                    break;
                                }
                            }

                            // Without loaded models the drop is acknowledged but nothing is
                            // revealed.
                            if (imageCategoryModelArrayList.size() == 0) return true;

                            // The slot found in listIndex shows the full-colour model picture in
                            // place of its silhouette; the size check prevents an index past the
                            // list.
                            if (topSlot != -1) {
                                if (imageCategoryModelArrayList.size() >= listIndex[topSlot] + 1)
                                    objView.setImageBitmap(imageCategoryModelArrayList.get(listIndex[topSlot]).getBitmap());

                                // show anim
                                startAnimationCorrectView(objView);

                                // show common effect
                                if (handlerShowCommon != null) {
                                    // Any pending confetti from an earlier match is cancelled, so
                                    // for two matches within 300 ms only the later one shows a
                                    // burst.
                                    handlerShowCommon.removeCallbacksAndMessages(null);
                                    handlerShowCommon = null;
                                }

                                handlerShowCommon = new Handler();
                                // The confetti starts 300 ms after the reveal and the word sound
                                // 500 ms after it, so the effects follow the zoom animation one
                                // after the other.
                                handlerShowCommon.postDelayed(new ShowCommonRunnable(objView), 300);

                                // play sound word
                                if (enableSound) {
                                    handlerPlaySoundWord = new Handler();
                                    // Passes the model index and the current list, so the runnable
                                    // can choose the sound for the current language when it runs.
                                    handlerPlaySoundWord.postDelayed(new RunnablePlaySoundWord(which, imageCategoryModelArrayList), 500);
                                }

                            }

                        } else {
                            // return to initial position
                            view.setVisibility(View.VISIBLE);
                            // A wrong drop shows the piece again at its place, plays two sounds,
                            // and shakes whichever top slot, if any, is under the drop point.
                            if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundIncorrectPuzzle();
                            if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundPutPuzzle();

                            // Uses the same quarter-image tolerance as the correct-drop test, but
                            // against every slot; the first slot that matches is shaken.
                            for (int i = 0; i < 4; i++) {
                                if (x > 0 && y > 0 && x < Global.screenWidth - widthImage/2 && y < Global.screenHeight - heightImage/2 && x >= getPositionTopImageView(i)[0] - widthImage/4 && x <= getPositionTopImageView(i)[0] + widthImage/4 && y >= getPositionTopImageView(i)[1] - heightImage/4 && y <= getPositionTopImageView(i)[1] + heightImage/4) {
                                    switch (i) {
                                        case 0:
                                            imageViewTarget = topImageView1;
                                            break;
                                        case 1:
                                            imageViewTarget = topImageView2;
                                            break;
                                        case 2:
                                            imageViewTarget = topImageView3;
                                            break;
                                        case 3:
                                            imageViewTarget = topImageView4;
                                            break;
                                    }
                                    break;
                                }
                            }

                            if (imageViewTarget != null) {
                                startAnimationWrongView(imageViewTarget);
                            }
                        }
                    } else {
                        // The same wrong-drop handling runs when the dragged view has no tag.
                        view.setVisibility(View.VISIBLE);
                        if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundIncorrectPuzzle();
                        if (getActivity() != null && ((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundPutPuzzle();
                        for (int i = 0; i < 4; i++) {
                            if (x > 0 && y > 0 && x < Global.screenWidth - widthImage/2 && y < Global.screenHeight - heightImage/2 && x >= getPositionTopImageView(i)[0] - widthImage/4 && x <= getPositionTopImageView(i)[0] + widthImage/4 && y >= getPositionTopImageView(i)[1] - heightImage/4 && y <= getPositionTopImageView(i)[1] + heightImage/4) {
                                switch (i) {
                                    case 0:
                                        imageViewTarget = topImageView1;
                                        break;
                                    case 1:
                                        imageViewTarget = topImageView2;
                                        break;
                                    case 2:
                                        imageViewTarget = topImageView3;
                                        break;
                                    case 3:
                                        imageViewTarget = topImageView4;
                                        break;
                                }
                                break;
                            }
                        }

                        if (imageViewTarget != null) {
                            startAnimationWrongView(imageViewTarget);
                        }
                    }

                    // Clearing the flag allows the next drag and makes the following
                    // ACTION_DRAG_ENDED leave visibility alone.
                    enableOnTouch = false;

                    break;

                case DragEvent.ACTION_DRAG_LOCATION:
                    break;

                default:
                    break;
            }

            return true;
        }
    }

    /**
     * Holds the slot view weakly and turns its view id into a column index 0 to 3 for the confetti
     * position; a view that is gone or has another id produces no burst.
     */
    private class ShowCommonRunnable implements Runnable {
        private WeakReference<View> viewWeakReference;

        private ShowCommonRunnable(View view) {
            viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            int which = -1;

            if (viewWeakReference != null && viewWeakReference.get() != null) {
                switch (viewWeakReference.get().getId()) {
                    case R.id.id_top_image1:
                        which = 0;
                        break;
                    case R.id.id_top_image2:
                        which = 1;
                        break;
                    case R.id.id_top_image3:
                        which = 2;
                        break;
                    case R.id.id_top_image4:
                        which = 3;
                        break;
                    default:
                        which = -1;
                        break;
                }

                if (which != -1) {
                    getCommonConfetti(which, new int[]
                            {
                                    R.drawable.star_6,
                                    R.drawable.star_7,
                                    R.drawable.star_8,
                                    R.drawable.star_9,
                                    R.drawable.star_10}).oneShot();
                }
            }
        }
    }



    /**
     * Plays the word sound for one model index: the first (English) sound when currentLanguage is
     * 1, and the second sound for every other code.
     */
    private class RunnablePlaySoundWord implements Runnable {
        private int eventTag;
        private WeakReference<ArrayList<ImageCategoryModel>> arrayListWeakReference;

        private RunnablePlaySoundWord(int eventTag, ArrayList<ImageCategoryModel> array) {
            this.eventTag = eventTag;
            this.arrayListWeakReference = new WeakReference<>(array);
        }

        @Override
        public void run() {
            if (arrayListWeakReference != null && arrayListWeakReference.get() != null) {
                ArrayList<ImageCategoryModel> array = arrayListWeakReference.get();

                // The index is checked against the list at run time, because a new round may have
                // refilled or shortened the list after the post.
                if (eventTag < array.size() && getActivity() != null) {
                    if (currentLanguage == 1) {
                        if (array.get(eventTag).getFirstSound() != null)
                            Utils.playSoundWord(array.get(eventTag).getFirstSound(), getActivity().getApplicationContext(), null);
                    } else {
                        if (array.get(eventTag).getSoundSecond() != null)
                            Utils.playSoundWord(array.get(eventTag).getSoundSecond(), getActivity().getApplicationContext(), null);
                    }
                }
            }
        }
    }


    /**
     * Plays the click sound and starts the press animation of the tapped button; each action runs
     * from that animation's end listener, so it happens only after the press effect finishes.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) return;
        if (((MainActivity)getActivity()).getInstance() != null && enableSound && ((MainActivity)getActivity()).getInstance().get() != null) ((MainActivity) getActivity()).getInstance().get().playSoundClick();
        switch (v.getId()) {
            case R.id.id_icon_back_puzzle:
                imgBack.startAnimation(animationBack);
                animationBack.setAnimationListener(listenerAnimationBack);
                break;
            case R.id.id_icon_home_puzzle:
                imgHome.startAnimation(animationHome);
                animationHome.setAnimationListener(listenerAnimationHome);
                break;
            case R.id.id_icon_language_puzzle:
                imgLanguage.startAnimation(animationLanguage);
                animationLanguage.setAnimationListener(listenerAnimationLanguage);
                break;
            case R.id.id_icon_sound_puzzle:
                imgSound.startAnimation(animationSound);
                animationSound.setAnimationListener(listenerAnimationSound);
                break;
            default:
                break;
        }
    }

    /**
     * Home waits 500 ms after the press animation and then asks the delegate to go home, passing
     * whether the language was changed.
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
                }
            }, 500);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Back waits 500 ms and then dismisses the dialog, the same path as the hardware back key.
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


    /**
     * Toggles the language only between codes 0 and 1, saves it with commit and swaps the flag;
     * with any other code only isChangeLanguage is set and the title is refreshed.
     */
    private Animation.AnimationListener listenerAnimationLanguage = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (getActivity() == null) return;
            isChangeLanguage = true;
            switch (currentLanguage) {
                case 0:
                    imgLanguage.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 1;
                    Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                    break;
                case 1:
                    imgLanguage.setImageResource(R.drawable.btn_flag_english);
                    currentLanguage = 0;
                    Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                    break;

            }
            updateTitleFindShadow();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    /**
     * Flips enableSound, swaps the icon and saves the new value under read_sound, which initUI
     * reads the next time the dialog opens.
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
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * true hands control to the home delegate, which may stay null and then does nothing; false
     * closes the dialog with dismissAllowingStateLoss, so it also works after state has been
     * saved.
     */
    private void checkShowInterestitialAds(boolean goHome) {
        if (goHome) {
            if (iFinishDictionaryActivity != null) {
                iFinishDictionaryActivity.onClickGoToHome(isChangeLanguage);
            }
        } else
            dismissAllowingStateLoss();
    }

    /**
     * Stops the game on close and frees resources, then tells the delegate whether the language
     * was changed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The flag is set before the animators are stopped below, so any callback that still fires
        // returns early.
        dismissDialog = true;
        if (handlerStartNewGame != null) {
            handlerStartNewGame.removeCallbacksAndMessages(null);
            handlerStartNewGame = null;
        }

        if (handlerShowCommon != null) {
            handlerShowCommon.removeCallbacksAndMessages(null);
            handlerShowCommon = null;
        }

        if (handlerPlaySoundWord != null) {
            handlerPlaySoundWord.removeCallbacksAndMessages(null);
            handlerPlaySoundWord = null;
        }

        // Listeners are removed before end() and cancel(), because ending an animator calls
        // onAnimationEnd, which would otherwise start the next stage of the chain.
        if (animatorSetFadeOutAllTopImageView != null) {
            animatorSetFadeOutAllTopImageView.removeAllListeners();
            animatorSetFadeOutAllTopImageView.end();
            animatorSetFadeOutAllTopImageView.cancel();
        }

        if (animatorSetZoomAllTopImageView != null) {
            animatorSetZoomAllTopImageView.removeAllListeners();
            animatorSetZoomAllTopImageView.end();
            animatorSetZoomAllTopImageView.cancel();
        }

        if (objectAnimatorTranslateToCenter != null) {
            objectAnimatorTranslateToCenter.removeAllListeners();
            objectAnimatorTranslateToCenter.end();
            objectAnimatorTranslateToCenter.cancel();
        }

        // The round's models are handed to Utils.destroyArrayList so their pictures and sounds are
        // freed with the dialog.
        if (imageCategoryModelArrayList != null) {
            Utils.destroyArrayList(imageCategoryModelArrayList);
        }

        // The background bitmaps are recycled and the views lose their backgrounds, so nothing
        // keeps drawing a recycled bitmap.
        if (bitmapMain != null && !bitmapMain.isRecycled()) {
            bitmapMain.recycle();
            bitmapMain = null;
        }

        content.setBackground(null);

        if (bitmapBgrBottom != null && !bitmapBgrBottom.isRecycled()) {
            bitmapBgrBottom.recycle();
            bitmapBgrBottom = null;
        }

        bgrBottom.setBackground(null);

        if (content != null) {
            content.removeAllViews();
            content = null;
        }

        // isChangeLanguage tells the delegate whether the language was switched while the dialog
        // was open.
        if (iDismissFindShadowDialog != null)
            iDismissFindShadowDialog.onDismissFindShadowDialog(isChangeLanguage);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void recycleAllImageView() {
        if (topImageView1 != null)
            Utils.unbindDrawables(topImageView1);
        if (topImageView2 != null)
            Utils.unbindDrawables(topImageView2);
        if (topImageView3 != null)
            Utils.unbindDrawables(topImageView3);
        if (topImageView4 != null)
            Utils.unbindDrawables(topImageView4);

        if (bottomImageView1 != null)
            Utils.unbindDrawables(bottomImageView1);
        if (bottomImageView2 != null)
            Utils.unbindDrawables(bottomImageView2);
        if (bottomImageView3 != null)
            Utils.unbindDrawables(bottomImageView3);
        if (bottomImageView4 != null)
            Utils.unbindDrawables(bottomImageView4);
    }

    /**
     * Called when a confetti burst ends; the game needs no action then.
     */
    @Override
    public void onFinishConfettiAnimator() {

    }

    /**
     * Deletes the download folder given as the first parameter on a background thread pool, so the
     * file removal does not block the UI thread.
     */
    private class DeleteFileAsync extends AsyncTask<File, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(File... params) {
            Utils.deleteDir(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
