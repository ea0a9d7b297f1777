/*
 * Runs a jigsaw puzzle mini-game inside a retained DialogFragment: a level screen offers a 4-piece
 * or 9-piece board, and choosing one loads a picture list in the background while the level screen
 * fades out, starting the round once both have finished. Each round picks a picture not used yet
 * in the current cycle, cuts it with drawable masks into tray-size and board-size pieces, shows
 * the whole picture, then flies the tray pieces in from below. Pieces are moved with the platform
 * drag-and-drop API; a drop close enough to a piece's home snaps it there and fires confetti, and
 * when as many bursts as pieces have finished the next round begins. Shared flags such as
 * enableClick, stopGame and enableOnTouch serialize button taps, cut off pending steps after
 * leaving a game, and allow one drag at a time, while non-premium play is limited by a counter
 * kept in shared preferences.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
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
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissPuzzleFunDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IFinishDictionaryActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IShowUnlockLiteDialogPuzzleFun;
import com.pelvedor.android.smartkids2017.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.view.ImageDragShadowBuilder;
import com.pelvedor.android.smartkids2017.utils.Constants;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements View.OnClickListener for the toolbar and level buttons, and IFinishConfettiAnimation
 * so that finished confetti bursts can be counted toward completing the board.
 */
public class PuzzleFun extends DialogFragment implements View.OnClickListener, IFinishConfettiAnimation {
    private static final String TAG = "PuzzleFun";
    private View mainView;
    private Context context;
    // component layout choose level
    private RelativeLayout content, bgrChooseLevel, bgrContent;
    private TextView txtPuzzle;
    private ImageView imgHome, imgSound, imgLanguage, imgBack, imgLevel4, imgLevel9;
    /**
     * Gate for onClick: cleared when a tap is accepted and set again only when that tap's work
     * ends (in the button animation listeners, or in startGame after a level choice), so a second
     * tap in between is dropped.
     */
    private boolean enableClick = true;

    /**
     * True while the level screen is showing; the back key, back button and home button branch on
     * it. startGame clears it and showViewChooseLevel sets it.
     */
    private boolean chooseLevelMode = true;
    /**
     * Set when leaving a game or pressing home or back; MakeImageRunnable and
     * onFinishConfettiAnimator return early while it is true, and startGame clears it.
     */
    private boolean stopGame = false;
    /**
     * These three flags form a rendezvous: the level-screen fade and SetDataAsync may finish in
     * either order, whichever finishes second sees the other's flag and calls startGame, and
     * isStartGame keeps it from being called twice.
     */
    private boolean isStartGame = false;
    private boolean isFinishAnimationShowBgrContent = false;
    private boolean isFinishSetData = false;
    private ImageCategoryModel currentImageCategoryModel = null;

    // component layout game
    private ImageView mainImage;
    private View bgrMainImage;
    private RelativeLayout borderMainImage;
    private ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;

    private IShowUnlockLiteDialogPuzzleFun iShowUnlockLiteDialogPuzzleFun;
    // paint method
    private int widthImage, heightImage, widthImageCut, heightImageCut, sizeMask = 9;
    /**
     * Mask drawables for the two levels; entry k is the shape of piece k and pairs with entry k of
     * the matching x, y, width and height tables below.
     */
    private int[] listMaskType4 = new int[]{R.drawable.puzzle_4_1, R.drawable.puzzle_4_2, R.drawable.puzzle_4_3, R.drawable.puzzle_4_4};
    private int[] listMaskType9 = new int[]{R.drawable.puzzle_9_1, R.drawable.puzzle_9_2, R.drawable.puzzle_9_3, R.drawable.puzzle_9_4, R.drawable.puzzle_9_5, R.drawable.puzzle_9_6, R.drawable.puzzle_9_7, R.drawable.puzzle_9_8, R.drawable.puzzle_9_9};
    /**
     * Piece rectangles in thousandths of the square picture side, so they scale to any board as
     * size * value / 1000. The 4-piece rectangles overlap where tabs stick out; piece 1 spans x
     * 325 to 1000 and y 0 to 500, so on a 900 px board it starts at 292 px and is 607 px wide.
     */
    private int[] xMaskType4 = new int[]{0, 325, 0, 500};
    private int[] yMaskType4 = new int[]{0, 0, 500, 325};
    private int[] widthMaskType4 = new int[]{500, 675, 675, 500};
    private int[] heightMaskType4 = new int[]{675, 500, 500, 675};
    /**
     * Same scheme for the 3 by 3 board; every rectangle stays inside the 1000-unit square, for
     * example piece 2 ends at 665 + 333 = 998 and piece 8 at 549 + 450 = 999.
     */
    private int[] xMaskType9 = new int[]{0, 216, 665, 0, 216, 665, 0, 333, 549};
    private int[] yMaskType9 = new int[]{0, 0, 0, 333, 333, 333, 549, 549, 549};
    private int[] widthMaskType9 = new int[]{333, 568, 333, 333, 568, 333, 451, 335, 450};
    private int[] heightMaskType9 = new int[]{450, 450, 450, 333, 333, 333, 450, 450, 450};
    /**
     * Tables of the level being played; makeImageCut points them at the type 4 or type 9 arrays,
     * and the drop check reads them through indexRandom.
     */
    int[] currentXMask = new int[9], currentYMask = new int[9], currentWidthMask = new int[9], currentHeightMask = new int[9];
    /**
     * Cut pieces of the current round in view order: scaledBitmaps at tray size (60 % of the
     * board) and originalBitmaps at board size, the latter swapped into a view once it is placed.
     * Both lists are recycled at the start of the next cut.
     */
    ArrayList<Bitmap> scaledBitmaps = new ArrayList<>();
    ArrayList<Bitmap> originalBitmaps = new ArrayList<>();

    // temp array list
    private ArrayList<ImageCategoryModel> tempImageCategoryModelArrayList = new ArrayList<>();
    /**
     * Final top margin of each tray view in layout order, filled by the layout runnable in
     * makeImageCut and read by animationTranslateShowImageCut as the y each piece flies to.
     */
    private ArrayList<Integer> firstPosition = new ArrayList<>();
    /**
     * On the 9-piece board, the views occupying the left and right tray columns, three each; when
     * a piece is placed, the view revealed in its slot replaces it here so changeTopMargin can
     * re-space that column.
     */
    private ArrayList<ImageView> listLeftImageView = new ArrayList<>(), listRightImageView = new ArrayList<>();
    // sound button
    private boolean enableSound, enableBgSound;
    /**
     * Values 0 and 1 choose the flag icon, values 0 to 6 choose a title; stored under
     * smartkid_language.
     */
    private int currentLanguage;
    /**
     * Set once the language toggle is used and passed to both the dismiss and the home callbacks.
     */
    private boolean isChangeLanguage;

    // self utilities
    private int[] indexRandom;
    /**
     * Index into tempImageCategoryModelArrayList of the picture picked last round, or -1 before
     * the first pick; startNewGame removes that entry before picking again.
     */
    private int randomImage = -1;
    /**
     * countCorrectPiece counts pieces snapped into place and selects which hidden tray view to
     * reveal; countFinishedCorrectPiece counts confetti bursts that have ended and decides when
     * the board is complete. makeImageCut zeroes both.
     */
    private int countCorrectPiece = 0, countFinishedCorrectPiece = 0;

    /**
     * Holds the delayed MakeImageRunnable so a newer round or onDismiss can drop a cut that is
     * still pending.
     */
    private Handler makeImageHandler;
    private IDismissPuzzleFunDialog iDismissPuzzleFunDialog;
    private IFinishDictionaryActivity iFinishDictionaryActivity;
    /**
     * Tracks the level screen for outside callers; unlike chooseLevelMode it is cleared as soon as
     * a level is tapped, before the game has started.
     */
    private boolean isChooseLevel = true;

    private Animation animationBack, animationHome, animationLanguage, animationSound;

    /**
     * Picture list built by SetDataAsync, held softly so the collector may reclaim it;
     * startNewGame reloads it when get() returns null.
     */
    private SoftReference<ArrayList<ImageCategoryModel>> imageCategoryModelArrayListSoftReference;
    private SetDataAsync setDataAsync;
    /**
     * True while a drag is in progress: MyTouchListener starts a drag only when it is false, and
     * MyDragListener clears it on exit, end or drop.
     */
    private boolean enableOnTouch = false;
    /**
     * Decoded background and level bitmaps kept so recycleAllImageView can recycle them on
     * dismiss.
     */
    private Bitmap bitmapMain, bitmapImage4, bitmapImage9;
    private Drawable drawableMain, drawableImage4, drawableImage9;

    /**
     * Games played by a non-premium user, read from quota_play_PuzzleFun on a level tap and raised
     * by animationStart; at 5 or more the next round ends in the unlock dialog.
     */
    private int countNewGame = 0;
    /**
     * Kept so stopAllAnimatorSet can stop the round's opening and closing animations.
     */
    private AnimatorSet animatorSetStartGame, animatorSetFinishGame;

    /**
     * Lets callers know whether the dialog is on the level screen.
     */
    public boolean isChooseLevel() {
        return isChooseLevel;
    }


    /**
     * Factory used by callers; the context passed in is stored on the instance.
     */
    public static PuzzleFun newInstance(Context context) {
        return new PuzzleFun(context);
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the dialog.
     */
    public PuzzleFun() {
    }

    private PuzzleFun(Context context) {
        this.context = context;
    }

    /**
     * Builds the window without a title and with the DialogDetailAnimation style, and takes over
     * the back key: on key release it leaves the dialog from the level screen or returns to the
     * level screen from a game, consuming the event, while the key press and other keys pass
     * through.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // On the level screen the animator sets are stopped first so their end
                    // listeners cannot start another step, then the dialog is dismissed.
                    if (chooseLevelMode) {
                        stopAllAnimatorSet();
                        checkShowInterestitialAds(false);
                    } else {
                        // During play the home button shows a home icon; the music on/off icon is
                        // restored for the level screen.
                        if (enableBgSound) {
                            imgHome.setImageResource(R.drawable.btn_music);
                        } else {
                            imgHome.setImageResource(R.drawable.btn_music_off);
                        }
                        showViewChooseLevel();
                    }
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the delegates and game state
        // survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first because initUI reads currentLanguage for the flag icon and the
        // title.
        initData();
        initUI();
        initAnimationButton();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.layout_zigsaw_puzzle, container, false);
        return mainView;
    }

    /**
     * Loads the saved language index, 0 when nothing was stored.
     */
    private void initData() {
        if (getActivity() != null) {
            currentLanguage = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("smartkid_language", 0);
        }
    }

    /**
     * Callbacks for going home, for dismissal and for the unlock prompt; any may be null, and each
     * call site checks before calling.
     */
    public void setDelegate(IFinishDictionaryActivity iFinishDictionaryActivity, IDismissPuzzleFunDialog iDismissPuzzleFunDialog, IShowUnlockLiteDialogPuzzleFun iShowUnlockLiteDialogPuzzleFun) {
        this.iFinishDictionaryActivity = iFinishDictionaryActivity;
        this.iDismissPuzzleFunDialog = iDismissPuzzleFunDialog;
        this.iShowUnlockLiteDialogPuzzleFun = iShowUnlockLiteDialogPuzzleFun;
    }

    public void setChangeLanguage(boolean isChangeLanguage) {
        this.isChangeLanguage = isChangeLanguage;
    }

    /**
     * Each button gets its own zoom animation, so the listener attached in onClick belongs to that
     * button alone.
     */
    private void initAnimationButton() {
        if (getActivity() != null) {
            animationBack = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
            animationHome = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
            animationLanguage = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
            animationSound = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_out_button);
        }
    }

    private void initUI() {
        content = mainView.findViewById(R.id.id_bgr_mainview);
        if (getActivity() != null) {
            // Sampled to screen size to limit memory for the full-screen background.
            bitmapMain = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_puzzle, Global.screenWidth, Global.screenHeight);
            drawableMain = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapMain);
            content.setBackground(drawableMain);
        }
        txtPuzzle = mainView.findViewById(R.id.id_txt_puzzle);
        updateTitlePuzzle();

        imgHome = mainView.findViewById(R.id.id_icon_home_zigsaw_puzzle);
        imgLanguage = mainView.findViewById(R.id.id_icon_language_zigsaw_puzzle);
        if (imgLanguage != null) {
            imgLanguage.setVisibility(View.VISIBLE);
        }
        imgSound = mainView.findViewById(R.id.id_icon_sound_zigsaw_puzzle);
        imgBack = mainView.findViewById(R.id.id_icon_back_zigsaw_puzzle);

        //choose level mode
        bgrChooseLevel = mainView.findViewById(R.id.id_bgr_choose_level);
        bgrContent = mainView.findViewById(R.id.id_bgr_content);
        imgLevel4 = mainView.findViewById(R.id.id_level_4);
        if (getActivity() != null) {
            // Both level buttons decode the same image at 200 dp square, each into its own bitmap
            // so they can be recycled separately.
            bitmapImage4 = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.text_puzzle, Utils.convertDpToPixel(200, getActivity().getApplicationContext()), Utils.convertDpToPixel(200, getActivity().getApplicationContext()));
            drawableImage4 = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapImage4);
            imgLevel4.setBackground(drawableImage4);
        }


        imgLevel9 = mainView.findViewById(R.id.id_level_9);
        if (getActivity() != null) {
            bitmapImage9 = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.text_puzzle, Utils.convertDpToPixel(200, getActivity().getApplicationContext()), Utils.convertDpToPixel(200, getActivity().getApplicationContext()));
            drawableImage9 = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapImage9);
            imgLevel9.setBackground(drawableImage9);
        }

        imgLevel4.setOnClickListener(this);
        imgLevel9.setOnClickListener(this);

        // set layout to display 2 levels in equidistant
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgLevel9.getLayoutParams();
        // Two 200 dp buttons leave screenWidth - 400 dp free and a third of it goes before the
        // second button: at 1920 px wide and 3 px per dp that is (1920 - 1200) / 3 = 240 px.
        if (getActivity() != null)
            layoutParams.leftMargin = (Global.screenWidth - Utils.convertDpToPixel(400, getActivity().getApplicationContext())) / 3;
        imgLevel9.setLayoutParams(layoutParams);

        // play mode
        borderMainImage = mainView.findViewById(R.id.id_border_main_image);
        bgrMainImage = mainView.findViewById(R.id.id_bgr_main_image);
        mainImage = mainView.findViewById(R.id.id_main_image);

        img1 = mainView.findViewById(R.id.id_img1);
        img2 = mainView.findViewById(R.id.id_img2);
        img3 = mainView.findViewById(R.id.id_img3);
        img4 = mainView.findViewById(R.id.id_img4);
        img5 = mainView.findViewById(R.id.id_img5);
        img6 = mainView.findViewById(R.id.id_img6);
        img7 = mainView.findViewById(R.id.id_img7);
        img8 = mainView.findViewById(R.id.id_img8);
        img9 = mainView.findViewById(R.id.id_img9);

        // Each piece view gets its own touch listener; placed pieces lose theirs and
        // resetBeforeStartNewGame attaches new ones.
        img1.setOnTouchListener(new MyTouchListener());
        img2.setOnTouchListener(new MyTouchListener());
        img3.setOnTouchListener(new MyTouchListener());
        img4.setOnTouchListener(new MyTouchListener());
        img5.setOnTouchListener(new MyTouchListener());
        img6.setOnTouchListener(new MyTouchListener());
        img7.setOnTouchListener(new MyTouchListener());
        img8.setOnTouchListener(new MyTouchListener());
        img9.setOnTouchListener(new MyTouchListener());

        // Drags are received on the root layout, so drop coordinates are in its space.
        content.setOnDragListener(new MyDragListener());

        imgHome.setOnClickListener(this);
        imgLanguage.setOnClickListener(this);
        imgSound.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        // Only languages 0 and 1 set a flag icon; other values keep the layout's image.
        if (currentLanguage == 0) {
            imgLanguage.setImageResource(R.drawable.btn_flag_english);
        } else if (currentLanguage == 1) {
            imgLanguage.setImageResource(R.drawable.btn_flag_vn);
        }
        if (getActivity() != null) {
            enableSound = Utils.getSharedPreferences(getActivity().getApplicationContext()).getBoolean("read_sound", true);
        }
        if (enableSound) {
            imgSound.setImageResource(R.drawable.btn_sound);
        } else {
            imgSound.setImageResource(R.drawable.btn_mute);
        }
        if (getActivity() != null)
            enableBgSound = Utils.getSharedPreferences(getActivity().getApplicationContext()).getBoolean("background_sound", true);
        if (enableBgSound) {
            imgHome.setImageResource(R.drawable.btn_music);
        } else {
            imgHome.setImageResource(R.drawable.btn_music_off);
        }
        // init size
        widthImage = Global.screenHeight - Utils.convertDpToPixel(50, getActivity().getApplicationContext());
        // The board is a square as tall as the screen minus 50 dp, and tray pieces are cut at 60 %
        // of it. At 1080 px and 3 px per dp: 1080 - 150 = 930 px board, 558 px cut size, and a 990
        // px border frame (930 + 20 dp).
        heightImage = widthImage;
        widthImageCut = heightImageCut = (int) (widthImage * 0.6);
        if (getActivity() != null) {
            int widthHeightBorder = widthImage + Utils.convertDpToPixel(20, getActivity().getApplicationContext());

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) borderMainImage.getLayoutParams();
            layoutParams1.width = widthHeightBorder;
            layoutParams1.height = widthHeightBorder;
            borderMainImage.setLayoutParams(layoutParams1);
        }

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
        layoutParams1.width = widthImage;
        layoutParams1.height = widthImage;
        mainImage.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) bgrMainImage.getLayoutParams();
        layoutParams2.width = widthImage;
        layoutParams2.height = widthImage;
        bgrMainImage.setLayoutParams(layoutParams2);
    }

    /**
     * Sets the title from currentLanguage; values outside 0 to 6 leave the text as it was.
     */
    private void updateTitlePuzzle() {
        switch (currentLanguage) {
            case 0:
                txtPuzzle.setText("XẾP HÌNH");
                break;
            case 1:
                txtPuzzle.setText("PUZZLE");
                break;
            case 2:
                txtPuzzle.setText("CASSE-TÊTE");
                break;
            case 3:
                txtPuzzle.setText("PUZZLE");
                break;
            case 4:
                txtPuzzle.setText("ENIGMA");
                break;
            case 5:
                txtPuzzle.setText("ACERTIJO");
                break;
            case 6:
                txtPuzzle.setText("PUZZLE");
                break;
        }
    }

    private final class MyTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // One drag at a time; MyDragListener clears the flag when the drag leaves, ends or
                // drops.
                if (!enableOnTouch) {
                    ClipData data = ClipData.newPlainText("", "");
                    // d is the board-to-tray ratio, 1 / 0.6, about 1.67 (930 / 558), handed to the
                    // shadow builder and used again in the drop check.
                    float d = widthImage * 1f / widthImageCut;
                    ImageDragShadowBuilder shadowBuilder = new ImageDragShadowBuilder(view, d);
                    shadowBuilder.getView().setAlpha(1f);
                    // The view itself is the drag's local state, which the drop handler reads for
                    // the piece's tag and size; the original is hidden only when the drag actually
                    // starts.
                    if (view.startDrag(data, shadowBuilder, view, 0)) {
                        // sound start drag
                        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                            ((MainActivity) getActivity()).getInstance().get().playSoundTapPictureZigSawPuzzle();
                        }
                        view.setVisibility(View.INVISIBLE);
                        enableOnTouch = true;
                    }
                }
                // Touch-down is consumed whether or not a drag began; other actions are left to
                // the view.
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Hides the source piece during a drag, restores it when the drag leaves or ends without a
     * drop, and on a drop decides whether the piece landed on its home.
     */
    class MyDragListener implements View.OnDragListener {

        public boolean onDrag(View v, DragEvent event) {
            View view = (View) event.getLocalState();
            // Drags without a local view did not start from a piece and are ignored.
            if (view == null) {
                return true;
            }
            // Every event returns true, so the layout keeps receiving the drag through to its end.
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
                // Leaving the layout shows the piece again in the tray and allows a new drag.
                case DragEvent.ACTION_DRAG_EXITED:
                    view.setVisibility(View.VISIBLE);
                    enableOnTouch = false;
                    break;
                // After a drop handled below the flag is already false, so this branch acts for
                // drags that ended without one.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (enableOnTouch) {
                        enableOnTouch = false;
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    if (getActivity() == null) {
                        break;
                    }
                    if (view != null && view.getTag() != null) {
                        // The tag is the view's slot i from makeImageCut; indexRandom[i] names the
                        // mask, and so the home rectangle, drawn on that view.
                        int indexImageCut = (int) view.getTag();

                        // viewWidth and viewHeight are the piece scaled up to board size, so
                        // eventX and eventY estimate its top-left corner if it were centered under
                        // the finger.
                        float d = widthImage * 1f / widthImageCut;
                        float viewWidth = view.getWidth() * d;
                        float viewHeight = view.getHeight() * d;

                        float eventX = event.getX() - viewWidth / 2;
                        float eventY = event.getY() - viewHeight / 2;
                        float margin = (Global.screenWidth - widthImage) / 2;
                        float topMargin = Utils.convertDpToPixel(25, getActivity().getApplicationContext());
                        // Home corner on screen: the board is centered horizontally and taken as
                        // 25 dp from the top, and mask coordinates are thousandths of widthImage,
                        // computed in int before being added to the float margin.
                        float xCorrect = margin + currentXMask[indexRandom[indexImageCut]] * widthImage / 1000;
                        float yCorrect = topMargin + currentYMask[indexRandom[indexImageCut]] * widthImage / 1000;
                        float errorMargin = Utils.convertDpToPixel(30, getActivity().getApplicationContext());

                        // Accepts a drop whose estimated corner is within 30 dp of home on both
                        // axes. Example: 1920 px screen, 930 px board, mask x 325: xCorrect = 495
                        // + 302 = 797; a 405 px tray piece is 675 px at board size, so a drop at x
                        // 1130 gives 1130 - 337.5 = 792.5, inside 797 plus or minus 90 px at 3 px
                        // per dp.
                        if (eventX >= xCorrect - errorMargin && eventX <= xCorrect + errorMargin && eventY >= yCorrect - errorMargin && eventY <= yCorrect + errorMargin) {
                            // sound correct
                            if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                                ((MainActivity) getActivity()).getInstance().get().playSoundPuzzlePutPeices();
                            }

                            // animation
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // layoutParams holds the view's old tray parameters, read before the
                            // view gets new ones; it is reused below to put a hidden piece into
                            // the freed tray slot.
                            view.setVisibility(View.VISIBLE);
                            if (view instanceof ImageView) {
                                // snap the piece to its correct position
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) viewWidth, (int) viewHeight);
                                // Snaps the piece to its exact home rectangle at board size,
                                // replacing the tray parameters and any right-alignment rule.
                                params.topMargin = (int) (topMargin + currentYMask[indexRandom[indexImageCut]] * widthImage / 1000);
                                params.leftMargin = (int) (margin + currentXMask[indexRandom[indexImageCut]] * widthImage / 1000);
                                view.setLayoutParams(params);

                                // replace with the full size piece
                                if (originalBitmaps != null && indexImageCut < originalBitmaps.size()) {
                                    // originalBitmaps was filled in the same loop order as the
                                    // tags, so index indexImageCut is this piece at board size;
                                    // the size check above covers a shorter list.
                                    if (originalBitmaps.get(indexImageCut) != null)
                                        ((ImageView) view).setImageBitmap(originalBitmaps.get(indexImageCut));
                                }
                                // piece placed, remove touch listener
                                view.setOnTouchListener(null);
                                // Counts placements; on the 9-piece board the first three values
                                // reveal img7, img8 and img9, the pieces not shown in the six tray
                                // slots.
                                countCorrectPiece++;
                                if (sizeMask == 9) {
                                    // show one of the remaining pieces in the freed slot
                                    ImageView imageViewTransform = null;
                                    switch (countCorrectPiece) {
                                        case 1:
                                            imageViewTransform = img7;
                                            break;
                                        case 2:
                                            imageViewTransform = img8;
                                            break;
                                        case 3:
                                            imageViewTransform = img9;
                                            break;
                                    }
                                    if (imageViewTransform != null) {
                                        imageViewTransform.setVisibility(View.VISIBLE);
                                        // The revealed view starts at scale 0 and is grown back by
                                        // animationFadeInImageView.
                                        imageViewTransform.setScaleX(0f);
                                        imageViewTransform.setScaleY(0f);
                                        if (getActivity() != null) {
                                            // widthSetData is the width of one side tray;
                                            // leftMargin centers the revealed view within it.
                                            int widthSetData = (Global.screenWidth - widthImage - Utils.convertDpToPixel(20, getActivity().getApplicationContext())) / 2;
                                            int leftMargin = (widthSetData - imageViewTransform.getWidth()) / 2;
                                            // Finds which column held the placed piece; the
                                            // revealed view takes its slot there, by left margin
                                            // in the left column and by right margin in the right
                                            // one.
                                            if (view.getId() != -1) {
                                                boolean isCurrentValueInFirstRow = false;
                                                for (int i = 0; i < listLeftImageView.size(); i++) {
                                                    if (view.getId() == listLeftImageView.get(i).getId()) {
                                                        isCurrentValueInFirstRow = true;
                                                        break;
                                                    }
                                                }
                                                boolean isCurrentValueInSecondRow = false;

                                                for (int i = 0; i < listRightImageView.size(); i++) {
                                                    if (view.getId() == listRightImageView.get(i).getId()) {
                                                        isCurrentValueInSecondRow = true;
                                                        break;
                                                    }
                                                }
                                                if (isCurrentValueInFirstRow) {
                                                    layoutParams.rightMargin = 0;
                                                    layoutParams.leftMargin = leftMargin;
                                                    imageViewTransform.setLayoutParams(layoutParams);
                                                    if (countCorrectPiece <= 3) {
                                                        for (int i = 0; i < listLeftImageView.size(); i++) {
                                                            if (listLeftImageView.get(i).getId() == view.getId()) {
                                                                listLeftImageView.set(i, imageViewTransform);
                                                                break;
                                                            }
                                                        }
                                                        // The column is re-spaced because the revealed piece
                                                        // may differ in height from the one it replaces.
                                                        changeTopMargin(listLeftImageView);
                                                        animationFadeInImageView(imageViewTransform);
                                                    }
                                                } else if (isCurrentValueInSecondRow) {
                                                    layoutParams.rightMargin = leftMargin;
                                                    layoutParams.leftMargin = 0;
                                                    imageViewTransform.setLayoutParams(layoutParams);
                                                    if (countCorrectPiece <= 3) {
                                                        for (int i = 0; i < listRightImageView.size(); i++) {
                                                            if (listRightImageView.get(i).getId() == view.getId()) {
                                                                listRightImageView.set(i, imageViewTransform);
                                                                break;
                                                            }
                                                        }
                                                        changeTopMargin(listRightImageView);
                                                        animationFadeInImageView(imageViewTransform);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // One burst per placed piece, centered on its board cell; its end
                                // is counted in onFinishConfettiAnimator.
                                CommonConfetti commonConfetti = getCommonConfetti(indexRandom[indexImageCut], new int[]{R.drawable.star_6, R.drawable.star_7, R.drawable.star_8, R.drawable.star_9, R.drawable.star_10});
                                commonConfetti.oneShot();
                            }

                        } else {
                            // Missed drop: the piece reappears at its tray position and the miss
                            // sounds play.
                            view.setVisibility(View.VISIBLE);
                            if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                                // sound incorrect put
                                ((MainActivity) getActivity()).getInstance().get().playSoundIncorrectPuzzle();
                                // sound put
                                ((MainActivity) getActivity()).getInstance().get().playSoundPutPuzzle();
                            }
                        }
                    }
                    // Ends the drag so the next touch can start one.
                    enableOnTouch = false;
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Plays the click sound, then handles one tap at a time: toolbar buttons start a zoom
     * animation whose listener does the work when it ends, and level buttons set the board size
     * and start the game.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().playSoundClick();
        }
        if (!enableClick)
            return;
        // Reopened by the animation listeners below or, after a level choice, by startGame.
        enableClick = false;
        switch (v.getId()) {
            case R.id.id_icon_home_zigsaw_puzzle:
                imgHome.startAnimation(animationHome);
                animationHome.setAnimationListener(listenerAnimationHome);
                break;
            case R.id.id_icon_language_zigsaw_puzzle:
                imgLanguage.startAnimation(animationLanguage);
                animationLanguage.setAnimationListener(listenerAnimationLanguage);
                break;
            case R.id.id_icon_sound_zigsaw_puzzle:
                imgSound.startAnimation(animationSound);
                animationSound.setAnimationListener(listenerAnimationSound);
                break;
            case R.id.id_icon_back_zigsaw_puzzle:
                imgBack.startAnimation(animationBack);
                animationBack.setAnimationListener(listenerAnimationBack);
                break;
            // A level tap reads the saved play count for non-premium users before leaving the
            // level screen.
            case R.id.id_level_9:
                sizeMask = 9;
                if (!AppDataManager.getInstance().isPremiumUser) {
                    countNewGame = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("quota_play_PuzzleFun", 0);
                }
                showViewToStartGame();
                break;
            case R.id.id_level_4:
                sizeMask = 4;
                if (!AppDataManager.getInstance().isPremiumUser) {
                    countNewGame = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("quota_play_PuzzleFun", 0);
                }
                showViewToStartGame();
                break;
        }
    }

    /**
     * Toggles between languages 0 and 1 when the zoom ends and saves the choice synchronously with
     * commit; other values change nothing but the title refresh.
     */
    private Animation.AnimationListener listenerAnimationLanguage = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Set before the switch, so it is true even when currentLanguage was neither 0 nor 1.
            isChangeLanguage = true;
            switch (currentLanguage) {
                case 0:
                    imgLanguage.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 1;
                    if (getActivity() != null) {
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                    }
                    break;
                case 1:
                    imgLanguage.setImageResource(R.drawable.btn_flag_english);
                    currentLanguage = 0;
                    if (getActivity() != null) {
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("smartkid_language", currentLanguage).commit();
                    }
                    break;
            }
            updateTitlePuzzle();
            enableClick = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Flips the setting that gates the effect sounds played through MainActivity, updates the icon
     * and saves it as read_sound.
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
            enableClick = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * From the level screen the back button dismisses after 500 ms; from a game it returns to the
     * level screen.
     */
    private Animation.AnimationListener listenerAnimationBack = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Set before branching so a pending cut or confetti callback from the game does
            // nothing.
            stopGame = true;
            if (chooseLevelMode) {
                // Stopping the animator sets first keeps their end listeners from starting another
                // step during the 500 ms wait.
                stopAllAnimatorSet();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkShowInterestitialAds(false);
                    }
                }, 500);
            } else {
                if (enableBgSound) {
                    imgHome.setImageResource(R.drawable.btn_music);
                } else {
                    imgHome.setImageResource(R.drawable.btn_music_off);
                }
                showViewChooseLevel();
            }
            enableClick = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * Waits 500 ms after the zoom, then on the level screen toggles background music and saves it
     * as background_sound; during a game it hands control to the home callback.
     */
    private Animation.AnimationListener listenerAnimationHome = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            stopAllAnimatorSet();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopGame = true;
                    if (chooseLevelMode) {
                        if (enableBgSound) {
                            enableBgSound = false;
                            imgHome.setImageResource(R.drawable.btn_music_off);
                            if (getActivity() != null) {
                                Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("background_sound", enableBgSound).commit();
                                if (((MainActivity) getActivity()).getInstance() != null && ((MainActivity) getActivity()).getInstance().get() != null)
                                    ((MainActivity) getActivity()).getInstance().get().pauseBackgoundSound();
                            }
                        } else {
                            enableBgSound = true;
                            imgHome.setImageResource(R.drawable.btn_music);
                            if (getActivity() != null) {
                                Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("background_sound", enableBgSound).commit();
                                if (((MainActivity) getActivity()).getInstance() != null && ((MainActivity) getActivity()).getInstance().get() != null)
                                    ((MainActivity) getActivity()).getInstance().get().playBgrSound();
                            }
                        }
                    } else {
                        // In a game the button shows the home icon, so it leaves through the home
                        // callback.
                        checkShowInterestitialAds(true);
                    }
                    enableClick = true;
                }
            }, 500);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * true passes the language flag to the home callback; false dismisses the dialog, which runs
     * onDismiss.
     */
    private void checkShowInterestitialAds(boolean isShowHome) {
        if (isShowHome) {
            if (iFinishDictionaryActivity != null)
                iFinishDictionaryActivity.onClickGoToHome(isChangeLanguage);

        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Moves from the level screen to the game: switches to the game-play music, starts the
     * background load and fades the screens over 500 ms; startGame runs from whichever of
     * SetDataAsync or the fade finishes last.
     */
    private void showViewToStartGame() {
        isChooseLevel = false;
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableBgSound && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().pauseBackgoundSound();
            ((MainActivity) getActivity()).getInstance().get().playBgrSoundGamePlay();
        }

        // The home button becomes a home icon during play; the back paths restore the music icon.
        if (imgHome != null) {
            imgHome.setImageResource(R.drawable.button_home_result_test_game);
        }
        // Board background matching the 2 by 2 or 3 by 3 layout.
        if (sizeMask == 4) {
            bgrMainImage.setBackgroundResource(R.drawable.puzzle_4);
        } else {
            bgrMainImage.setBackgroundResource(R.drawable.puzzle_9);
        }

        setData();

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(txtPuzzle, "alpha", 0.0f);
        fadeOut.setDuration(500);

        // Level buttons are disabled so a tap during the fade cannot start a second load.
        disableClickChooseLevel();
        ObjectAnimator fadeInChoose = ObjectAnimator.ofFloat(bgrContent, "alpha", 1.0f);
        fadeInChoose.setDuration(500);

        ObjectAnimator fadeOutChoose = ObjectAnimator.ofFloat(bgrChooseLevel, "alpha", 0.0f);
        fadeOutChoose.setDuration(500);

        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.playTogether(fadeOut, fadeInChoose, fadeOutChoose);
        mAnimationSet.start();
        mAnimationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fade half of the rendezvous; the load half is in SetDataAsync.onPostExecute.
                isFinishAnimationShowBgrContent = true;
                if (!isStartGame && isFinishSetData) {
                    startGame();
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
     * Builds the picture list on a pool thread, then on the main thread completes its half of the
     * start rendezvous.
     */
    private class SetDataAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && ((MainActivity) getActivity()).getInstance().get() != null) {
                // Non-premium users without the unlock flag get the bundled pictures; others may
                // use downloaded ones through initDataForNewGame.
                if (!AppDataManager.getInstance().isPremiumUser) {
                    if (Constants.isUnLockPuzzleFun)
                        initDataForNewGame();
                    else getImageFromResource();
                } else
                    initDataForNewGame();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Not reached for a cancelled task, so a load replaced by setData does not start a
            // game.
            isFinishSetData = true;
            if (isFinishAnimationShowBgrContent && !isStartGame)
                startGame();

        }
    }

    /**
     * Replaces any running load; the thread-pool executor lets it run beside other AsyncTasks
     * instead of queued behind them.
     */
    private void setData() {
        if (setDataAsync != null) {
            setDataAsync.cancel(true);
            setDataAsync = null;
        }
        setDataAsync = new SetDataAsync();
        setDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Chooses downloaded pictures when available, judged by the saved download and unzip flags
     * without SD storage or by Utils.checkDownloadPuzzleFun with it; otherwise the bundled
     * pictures are used.
     */
    private void initDataForNewGame() {
        if (!((MainActivity) getActivity()).getInstance().get().isSDPresent) {
            if (getActivity() != null) {
                boolean isFinishDownload = Utils.getSharedPreferences(getActivity().getApplicationContext()).getBoolean("finishPuzzleFunDownload", false);
                boolean isFinishUnzip = Utils.getSharedPreferences(getActivity().getApplicationContext()).getBoolean("finishUnzip_PuzzleFun", false);
                if (isFinishDownload && isFinishUnzip) {// FILE
                    getImageFromFile();
                } else {
                    getImageFromResource();
                }
            }
        } else {
            if (Utils.checkDownloadPuzzleFun()) {
                getImageFromFile();
            } else {
                getImageFromResource();
            }
        }
    }

    /**
     * Builds the list from bundled resources: one entry per line of the English list with its
     * picture decoded at board size and an optional sound, then second titles and sounds from the
     * Vietnamese list matched by line index.
     */
    private void getImageFromResource() {
        int[] resIds = new int[]{R.raw.imagelistpuzzle, R.raw.wordlistpuzzle};
        ArrayList<ImageCategoryModel> imageCategoryModelArrayList = new ArrayList<>();
        // English item
        if (getActivity() == null) {
            return;
        }
        ArrayList<String> englishList = Utils.readFileText(getActivity().getApplicationContext(), resIds[0]);
        for (String englishItem : englishList) {
            ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
            // add bitmap
            String nameImage = "puzzle_" + englishItem.toLowerCase();
            // The picture resource name is puzzle_ plus the lower-cased entry, looked up by name
            // at run time.
            int iconId = getActivity().getApplicationContext().getResources().getIdentifier(nameImage, "drawable", getActivity().getApplicationContext().getPackageName());
            Bitmap bitmap = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), iconId, widthImage, heightImage);
            imageCategoryModel.setBitmap(bitmap);
            // add English sound
            String key = englishItem.toLowerCase().replaceAll("[^a-z]+", "");
            // The sound key keeps only lower-case letters, so an entry Ice Cream reads
            // English/icecream.snd under the sound folder; a missing file leaves the sound unset.
            String soundPath = Global.folderLocation + Global.folderSound + "English" + File.separator + key + ".snd";
            byte[] soundEng = null;
            File file = new File(soundPath);
            if (file.exists()) {
                // Bytes read from storage go through Utils.decryptXOR; an exception there only
                // leaves this sound out.
                byte[] soundEngDecrypt = Utils.readFileInSdcard(soundPath);
                if (soundEngDecrypt != null) {
                    try {
                        soundEng = Utils.decryptXOR(soundEngDecrypt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (soundEng != null) {
                imageCategoryModel.setFirstSound(soundEng);
            }
            imageCategoryModelArrayList.add(imageCategoryModel);
        }
        // Vietnamese item
        if (getActivity() == null) {
            return;
        }
        ArrayList<String> vietnameseList = Utils.readFileText(getActivity().getApplicationContext(), resIds[1]);
        // Line i of this list belongs to entry i of the English list; blank lines are skipped.
        for (int i = 0; i < vietnameseList.size(); i++) {
            String vietnameseItem = vietnameseList.get(i);
            if (!TextUtils.isEmpty(vietnameseItem)) {
                // add sound vietnames
                String key = vietnameseItem.toString().trim().toLowerCase().replace(" ", "");
                // The key is trimmed, lower-cased and stripped of spaces, so Con Ca reads
                // Vietnamese/conca.snd.
                String soundPath = Global.folderLocation + Global.folderSound + "Vietnamese" + File.separator + key + ".snd";
                if (!TextUtils.isEmpty(soundPath)) {
                    byte[] soundVietnamese = null;
                    File file = new File(soundPath);
                    if (file.exists()) {
                        byte[] soundDecrypt = Utils.readFileInSdcard(soundPath);
                        if (soundDecrypt != null) {
                            try {
                                soundVietnamese = Utils.decryptXOR(soundDecrypt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // add title vietnames
                    ImageCategoryModel imageCategoryModel = imageCategoryModelArrayList.get(i);
                    imageCategoryModel.setTitleSecond(vietnameseItem);
                    if (soundVietnamese != null) {
                        imageCategoryModel.setSecondSound(soundVietnamese);
                    }
                }
            }
        }
        imageCategoryModelArrayListSoftReference = new SoftReference<>(imageCategoryModelArrayList);
    }

    /**
     * Builds the list from downloaded text files: English entries keep their title, and pictures
     * are loaded later in startNewGame from that title. If either list file is missing, the
     * bundled list is used and the download state is reset.
     */
    private void getImageFromFile() {
        // read folder
        String[] filePathGroup = new String[2];

        filePathGroup[0] = Global.folderLocation + Global.folderPuzzleFun + File.separator + "ImageListFull.txt";
        filePathGroup[1] = Global.folderLocation + Global.folderPuzzleFun + File.separator + "WordListFull.txt";

        File englishList = new File(filePathGroup[0]);
        File vietnameseList = new File(filePathGroup[1]);

        if (englishList.exists() && vietnameseList.exists()) {
            ArrayList<ImageCategoryModel> imageCategoryModelArrayList = new ArrayList<>();
            // English item
            ArrayList<String> englishListFile = Utils.readFileTextFromSdcard(filePathGroup[0]);
            // Blank English lines are skipped, so entries are added only for non-empty titles.
            for (String englishItem : englishListFile) {
                ImageCategoryModel imageCategoryModel = new ImageCategoryModel();
                if (!TextUtils.isEmpty(englishItem)) {
                    imageCategoryModel.setTitleEnglish(englishItem);
                    // add English sound
                    String key = englishItem.toLowerCase().replaceAll("[^a-z]+", "");
                    String soundPath = Global.folderLocation + Global.folderSound + "English" + File.separator + key + ".snd";
                    byte[] soundEng = null;
                    File file = new File(soundPath);
                    if (file.exists()) {
                        byte[] soundEngDecrypt = Utils.readFileInSdcard(soundPath);
                        if (soundEngDecrypt != null) {
                            try {
                                soundEng = Utils.decryptXOR(soundEngDecrypt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (soundEng != null) {
                        imageCategoryModel.setFirstSound(soundEng);
                    }
                    imageCategoryModelArrayList.add(imageCategoryModel);
                }
            }
            // Vietnamese item
            ArrayList<String> vietnameseListFile = Utils.readFileTextFromSdcard(filePathGroup[1]);

            // Vietnamese line i is paired with list entry i.
            for (int i = 0; i < vietnameseListFile.size(); i++) {
                String vietnameseItem = vietnameseListFile.get(i);
                if (!TextUtils.isEmpty(vietnameseItem)) {
                    // add sound vietnamese
                    String key = vietnameseItem.toString().trim().toLowerCase().replace(" ", "");
                    String soundPath = Global.folderLocation + Global.folderSound + "Vietnamese" + File.separator + key + ".snd";
                    if (!TextUtils.isEmpty(soundPath)) {
                        byte[] soundVietnamese = null;
                        File file = new File(soundPath);
                        if (file.exists()) {
                            byte[] soundDecrypt = Utils.readFileInSdcard(soundPath);
                            if (soundDecrypt != null) {
                                try {
                                    soundVietnamese = Utils.decryptXOR(soundDecrypt);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // add title vietnamese
                        ImageCategoryModel imageCategoryModel = imageCategoryModelArrayList.get(i);
                        imageCategoryModel.setTitleSecond(vietnameseItem);
                        if (soundVietnamese != null) {
                            imageCategoryModel.setSecondSound(soundVietnamese);
                        }
                    }
                }
            }
            imageCategoryModelArrayListSoftReference = new SoftReference<>(imageCategoryModelArrayList);
        } else {
            // Falls back to the bundled pictures; without SD storage the saved flags are cleared
            // so the flag check in initDataForNewGame picks the bundled path, and with SD storage
            // the folder is deleted on a pool thread.
            getImageFromResource();
            if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && ((MainActivity) getActivity()).getInstance().get() != null) {
                if (!((MainActivity) getActivity()).getInstance().get().isSDPresent) {
                    if (getActivity() != null) {
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("finishPuzzleFunDownload", false).commit();
                        Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("finishUnzip_PuzzleFun", false).commit();
                    }
                } else {
                    File file = new File(Global.folderLocation + Global.folderPuzzleFun);
                    if (file.exists()) {
                        DeleteFileAsync deleteFileAsync = new DeleteFileAsync();
                        deleteFileAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
                    }
                }
            }
        }
    }

    /**
     * Runs once per level choice after the rendezvous: clears stopGame, resets the tray views,
     * begins the first round and reopens clicks.
     */
    private void startGame() {
        isStartGame = true;
        stopGame = false;

        resetBeforeStartNewGame();
        startNewGame();
        enableClick = true;
        chooseLevelMode = false;
    }

    /**
     * The previous pick is removed from the pool before choosing, so pictures do not repeat until
     * the pool is empty and refilled from the loaded list.
     */
    private void startNewGame() {
        Random random = new Random();
        if (randomImage != -1 && randomImage < tempImageCategoryModelArrayList.size())
            tempImageCategoryModelArrayList.remove(randomImage);
        if (tempImageCategoryModelArrayList.size() == 0) {
            if (imageCategoryModelArrayListSoftReference != null) {
                ArrayList<ImageCategoryModel> imageCategoryModelArrayList = imageCategoryModelArrayListSoftReference.get();
                // If the soft list was reclaimed, the whole load runs again and its onPostExecute
                // calls startGame, since isStartGame is cleared here.
                if (imageCategoryModelArrayList == null) {
                    // data was collected, load it again
                    isStartGame = false;
                    setData();
                    return;
                }
                tempImageCategoryModelArrayList.addAll(imageCategoryModelArrayList);
            }
        }

        // With no pictures loaded the round does not start.
        if (tempImageCategoryModelArrayList.size() == 0) {
            return;
        }
        randomImage = random.nextInt(tempImageCategoryModelArrayList.size());
        if (randomImage < tempImageCategoryModelArrayList.size()) {
            currentImageCategoryModel = tempImageCategoryModelArrayList.get(randomImage);

            if (currentImageCategoryModel != null) {
                // Entries from downloaded lists have no bitmap yet; the picture file is named from
                // the English title and decoded at board size, and only when a bitmap results does
                // the round go on.
                if (currentImageCategoryModel.getBitmap() == null) {
                    if (!TextUtils.isEmpty(currentImageCategoryModel.getTitleEnglish())) {
                        Bitmap bitmap = null;
                        String filePath = Global.folderLocation + Global.folderPuzzleFun + File.separator + "puzzle_" + currentImageCategoryModel.getTitleEnglish() + Global.imageType;
                        File file = new File(filePath);
                        if (file.exists()) {// FILE
                            byte[] bytes = Utils.readFileInSdcard(filePath);
                            byte[] bytesDecrypt = Utils.decryptPicture(bytes);
                            if (bytesDecrypt != null) {
                                bitmap = Utils.decodeSampledBitmapFromByteArray(bytesDecrypt, widthImage, heightImage);
                            }
                        }
                        if (bitmap != null) {
                            currentImageCategoryModel.setBitmap(bitmap);
                            startMakeImage();
                        }
                    }
                } else {
                    startMakeImage();
                }
            }
        }
    }

    /**
     * Cuts the picture 300 ms later on the main thread, dropping any cut still pending.
     */
    private void startMakeImage() {
        if (makeImageHandler != null) {
            makeImageHandler.removeCallbacksAndMessages(null);
            makeImageHandler = null;
        }
        makeImageHandler = new Handler();
        makeImageHandler.postDelayed(new MakeImageRunnable(), 300);
    }

    private class MakeImageRunnable implements Runnable {
        @Override
        public void run() {
            // The game was left in the meantime, so no cut is made.
            if (stopGame)
                return;
            if (currentImageCategoryModel != null && currentImageCategoryModel.getBitmap() != null) {
                mainImage.setImageBitmap(currentImageCategoryModel.getBitmap());
            }
            // makeImageCut posts its tray layout while the hide animations start now; the posted
            // layout runs after this method returns, so firstPosition is cleared by the hide step
            // before it is refilled.
            makeImageCut();
            animationTranslateHideAllImageView();
        }
    }

    /**
     * Cuts the picture into sizeMask pieces twice, at tray size and at board size, shows the tray
     * versions with a soft shadow on img1 onward, tags each view with its slot, then posts the
     * tray layout.
     */
    private void makeImageCut() {
        // get mask to cut
        int[] listMask = new int[sizeMask];
        switch (sizeMask) {
            case 4:
                listMask = listMaskType4;
                currentXMask = xMaskType4;
                currentYMask = yMaskType4;
                currentWidthMask = widthMaskType4;
                currentHeightMask = heightMaskType4;
                break;
            case 9:
                listMask = listMaskType9;
                currentXMask = xMaskType9;
                currentYMask = yMaskType9;
                currentWidthMask = widthMaskType9;
                currentHeightMask = heightMaskType9;
                break;
        }
        // get bitmap
        Bitmap bitmap = null;
        if (currentImageCategoryModel != null)
            bitmap = currentImageCategoryModel.getBitmap();

        // get index random to get mask in array listMask
        indexRandom = new int[sizeMask];
        // indexRandom[i] is the mask placed on view i, taken from Utils.getRandomListIndex.
        indexRandom = Utils.getRandomListIndex(sizeMask, sizeMask);
        // Recycle Bitmap
        if (scaledBitmaps.size() > 0)
            Utils.recycleListBitmap(scaledBitmaps);

        // The previous round's pieces are recycled before new lists replace them.
        if (originalBitmaps.size() > 0)
            Utils.recycleListBitmap(originalBitmaps);

        final ArrayList<Bitmap> scaled = new ArrayList<>();
        final ArrayList<Bitmap> original = new ArrayList<>();

        countCorrectPiece = 0;
        countFinishedCorrectPiece = 0;
        // get bitmap corresponding to require size
        for (int i = 0; i < sizeMask; i++) {
            // The rectangle is scaled from thousandths to the cut size; at 558 px, 9-piece mask 1
            // gives x = 216 * 558 / 1000 = 120 and width = 568 * 558 / 1000 = 316, and 4 dp are
            // then taken off width and height before masking.
            int xMask = currentXMask[indexRandom[i]];
            xMask = widthImageCut * xMask / 1000;
            int yMask = currentYMask[indexRandom[i]];
            yMask = heightImageCut * yMask / 1000;
            int widthMask = currentWidthMask[indexRandom[i]];
            widthMask = widthMask * widthImageCut / 1000;
            int heightMask = currentHeightMask[indexRandom[i]];
            heightMask = heightMask * heightImageCut / 1000;
            if (getActivity() == null) return;
            int widthMaskScale = widthMask - Utils.convertDpToPixel(4, getActivity().getApplicationContext());
            int heightMaskScale = heightMask - Utils.convertDpToPixel(4, getActivity().getApplicationContext());
            Bitmap bitmapNew = makeMaskImage(bitmap, xMask, yMask, widthMaskScale, heightMaskScale, listMask[indexRandom[i]], widthImageCut, heightImageCut);
            if (bitmapNew != null) {
                ImageView imageViewTemp = null;
                scaled.add(bitmapNew);
                // The tray view gets the piece with its shadow border, and its tag records slot i
                // for the drop check.
                imageViewTemp = getImageViewFollowIndex(i);
                if (imageViewTemp != null) {
                    setBackgroundGlowBottomView(imageViewTemp, bitmapNew);
                    imageViewTemp.setTag(i);
                }
            }
            // get bitmap corresponding to original size
            xMask = currentXMask[indexRandom[i]];
            // The same rectangle at full board size, without the 4 dp reduction, for the piece
            // shown once placed.
            xMask = widthImage * xMask / 1000;
            yMask = currentYMask[indexRandom[i]];
            yMask = heightImage * yMask / 1000;
            widthMask = currentWidthMask[indexRandom[i]];
            widthMask = widthMask * widthImage / 1000;
            heightMask = currentHeightMask[indexRandom[i]];
            heightMask = heightMask * heightImage / 1000;

            bitmapNew = makeMaskImage(bitmap, xMask, yMask, widthMask, heightMask, listMask[indexRandom[i]], widthImage, heightImage);
            if (bitmapNew != null) {
                original.add(bitmapNew);
            }
        }
        scaledBitmaps = scaled;
        originalBitmaps = original;

        if (scaledBitmaps == null) return;

        // Posted to the main looper, so it runs after the current step returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The tray is laid out only when every piece was cut.
                if (scaled.size() == sizeMask) {
                    if (getActivity() == null) return;
                    int maginTopScreen = Utils.convertDpToPixel(50, getActivity().getApplicationContext());// set up 50dp
                    int standardY, standardX;
                    int widthMargin = Utils.convertDpToPixel(20, getActivity().getApplicationContext());
                    int widthBorder = Utils.convertDpToPixel(4, getActivity().getApplicationContext());
                    // standardX is the width of one side tray: (screen width - board - 20 dp - 4
                    // dp) / 2. standardYArr holds the equal vertical gap per column: screen height
                    // minus the column's piece heights, 50 dp of top space and 8 or 12 dp of
                    // borders, split into three gaps for two pieces or four for three.
                    standardX = (Global.screenWidth - widthImage - widthMargin - widthBorder) / 2;
                    int[] standardYArr = new int[2];// first index for the left column, second index for the right column
                    if (sizeMask == 4) {
                        standardYArr[0] = (Global.screenHeight - scaled.get(0).getHeight() - scaled.get(1).getHeight() - maginTopScreen - Utils.convertDpToPixel(8, getActivity().getApplicationContext())) / 3;
                        standardYArr[1] = (Global.screenHeight - scaled.get(2).getHeight() - scaled.get(3).getHeight() - maginTopScreen - Utils.convertDpToPixel(8, getActivity().getApplicationContext())) / 3;
                    } else {
                        standardYArr[0] = (Global.screenHeight - scaled.get(0).getHeight() - scaled.get(1).getHeight() - scaled.get(2).getHeight() - maginTopScreen - Utils.convertDpToPixel(12, getActivity())) / 4;
                        standardYArr[1] = (Global.screenHeight - scaled.get(3).getHeight() - scaled.get(4).getHeight() - scaled.get(5).getHeight() - maginTopScreen - Utils.convertDpToPixel(12, getActivity())) / 4;
                    }
                    // pieces per column
                    int numberX = sizeMask == 4 ? 2 : 3;
                    // numberX pieces per column and numberY = 2 * numberX views laid out; on the
                    // 9-piece board views 7 to 9 stay hidden until revealed on a drop.
                    int numberY;
                    if (sizeMask == 4) {
                        numberY = 4;
                    } else {
                        numberY = 6;
                    }
                    for (int i = 0; i < numberY; i++) {
                        ImageView imageViewTemp = getImageViewFollowIndex(i);
                        if (imageViewTemp != null) {
                            // groupId 0 is the left column and 1 the right; currentId is the slot
                            // from the top. Top margin is (slot + 1) gaps plus 50 dp plus the
                            // heights of the views above, so with a 73 px gap, 150 px top space
                            // and 200 px pieces, slot 2 gets 3 * 73 + 150 + 400 = 769 px.
                            int groupId = i / numberX;
                            int standardYValue = groupId == 0 ? standardYArr[0] : standardYArr[1];
                            int standardXValueForImage = (standardX - imageViewTemp.getWidth()) / 2;
                            int currentId = i % numberX;
                            int topPadding;
                            switch (currentId) {
                                case 1:
                                    topPadding = (currentId + 1) * standardYValue + maginTopScreen;
                                    topPadding = topPadding + getImageViewFollowIndex(i - 1).getHeight();
                                    break;
                                case 2:
                                    topPadding = (currentId + 1) * standardYValue + maginTopScreen;
                                    topPadding = topPadding + getImageViewFollowIndex(i - 2).getHeight() + getImageViewFollowIndex(i - 1).getHeight();
                                    break;
                                default:
                                    topPadding = (currentId + 1) * standardYValue + maginTopScreen;

                            }
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageViewTemp.getLayoutParams();
                            layoutParams.topMargin = topPadding;
                            // The left column is placed from the left edge; the right column is
                            // aligned to the parent's right edge.
                            if (groupId == 0)
                                layoutParams.leftMargin = standardXValueForImage;
                            else {
                                layoutParams.rightMargin = standardXValueForImage;
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            }
                            imageViewTemp.setLayoutParams(layoutParams);
                            // Stored in view order, which animationTranslateShowImageCut relies
                            // on.
                            firstPosition.add(topPadding);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps 0-based slot i to img(i+1); indexes outside 0 to 8 give null.
     */
    private ImageView getImageViewFollowIndex(int index) {
        ImageView imageViewTemp = null;
        switch (index) {
            case 0:
                imageViewTemp = img1;
                break;
            case 1:
                imageViewTemp = img2;
                break;
            case 2:
                imageViewTemp = img3;
                break;
            case 3:
                imageViewTemp = img4;
                break;
            case 4:
                imageViewTemp = img5;
                break;
            case 5:
                imageViewTemp = img6;
                break;
            case 6:
                imageViewTemp = img7;
                break;
            case 7:
                imageViewTemp = img8;
                break;
            case 8:
                imageViewTemp = img9;
                break;
        }
        return imageViewTemp;
    }

    /**
     * Cuts one piece: resizes the picture to widthScale by heightScale, crops the rectangle at x,
     * y, scales the mask drawable to the crop size and keeps the crop only where the mask is
     * opaque. Returns null when detached or when an exception hits before the result bitmap
     * exists, for example a crop rectangle outside the resized picture.
     */
    public Bitmap makeMaskImage(Bitmap bitmapRawImage, int x, int y, int width, int height, int maskImage, int widthScale, int heightScale) {
        Bitmap bitmapNew = null;
        try {
            Bitmap resizedRawImage = getResizedBitmap(bitmapRawImage, widthScale, heightScale);
            Bitmap bitmapForCut = Bitmap.createBitmap(resizedRawImage, x, y, width, height, new Matrix(), false);// x, y start, widthExpected, heightExpected
            // get mask
            if (getActivity() == null) return null;
            Bitmap mask = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), maskImage);
            // getResizedBitmap takes height before width, so this scales the mask to width by
            // height, the size of the crop.
            Bitmap resizedMask = getResizedBitmap(mask, height, width);// bitmapForCut had been resized previously
            // cut bitmapForCut base on mask
            bitmapNew = Bitmap.createBitmap(resizedMask.getWidth(), resizedMask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bitmapNew);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // DST_IN keeps the destination (the crop) and multiplies its alpha by the mask's,
            // giving the piece outline.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mCanvas.drawBitmap(bitmapForCut, 0, 0, null);
            mCanvas.drawBitmap(resizedMask, 0, 0, paint);
            Canvas canvas = new Canvas();
            canvas.drawBitmap(bitmapNew, 0, 0, paint);
            paint.setXfermode(null);
            // Recycle Bitmap
            resizedRawImage.recycle();
            // Intermediate bitmaps are recycled; only bitmapNew leaves this method.
            bitmapForCut.recycle();
            mask.recycle();
            resizedMask.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapNew;
    }

    // resize
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        // Scales by independent x and y factors, taking the new height before the new width; a
        // 1000 by 800 picture resized to 600 square uses factors 0.6 and 0.75.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(newWidth * 1f / width, newHeight * 1f / height);
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    // border
    private void setBackgroundGlowBottomView(ImageView imageView, Bitmap bitmap) {
        // Draws the piece on a canvas 4 dp larger, with a half-transparent black outer blur of its
        // silhouette behind it, offset 2 dp so the shadow shows on every side; returns early when
        // detached.
        if (getActivity() == null) return;
        int outerGlowWidth = Utils.convertDpToPixel(4, getActivity().getApplicationContext());
        int offset = outerGlowWidth / 2;
        int blurRadius = Utils.convertDpToPixel(4, getActivity().getApplicationContext());
        int startColor = Color.argb(128, 0, 0, 0);

        // extractAlpha gives an alpha-only copy, so the blur paint colors the silhouette rather
        // than the picture.
        Bitmap currentBitmap = bitmap.extractAlpha();
        Bitmap bitmapWithBorder =
                Bitmap.createBitmap(bitmap.getWidth() + outerGlowWidth,
                        bitmap.getHeight() + outerGlowWidth, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithBorder);

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(startColor);
        shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));

        canvas.drawBitmap(currentBitmap, offset, offset, shadowPaint);
        canvas.drawBitmap(bitmap, offset, offset, null);
        imageView.setImageBitmap(bitmapWithBorder);
    }

    /**
     * Drops the tray pieces off the bottom of the screen before the round starts; indexes here are
     * 1-based and the last one triggers the quota check.
     */
    private void animationTranslateHideAllImageView() {
        firstPosition.clear();
        // animation
        animationHideImageView(img1, 1);
        animationHideImageView(img2, 2);
        animationHideImageView(img3, 3);
        animationHideImageView(img4, 4);
        if (sizeMask == 9) {
            animationHideImageView(img5, 5);
            animationHideImageView(img6, 6);
        }
    }

    private void animationHideImageView(final ImageView imageView, final int index) {
        imageView.setPivotX(imageView.getWidth() / 2);
        imageView.setPivotY(imageView.getHeight() / 2);

        // A 100 ms move of the view's y to the screen height.
        ObjectAnimator moveTranslateY = ObjectAnimator.ofFloat(imageView, "y", Global.screenHeight);
        moveTranslateY.setInterpolator(new DecelerateInterpolator());
        moveTranslateY.setDuration(100);
        moveTranslateY.start();
        moveTranslateY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the last view's end continues, so the round starts once; premium users
                // start directly, others stop at the unlock dialog once countNewGame reaches 5.
                int last = sizeMask == 4 ? 4 : 6;
                if (index == last) {
                    if (AppDataManager.getInstance().isPremiumUser) {
                        animationStart();
                    } else {
                        if (countNewGame >= 5) {
                            if (iShowUnlockLiteDialogPuzzleFun != null)
                                iShowUnlockLiteDialogPuzzleFun.onShowUnlockLiteDialogPuzzleFun();
                            dismissAllowingStateLoss();
                        } else {
                            animationStart();
                        }
                    }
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
     * Counts a play for non-premium users and stops above 5, then shows the whole picture: it
     * pulses (to 1.0 over 1 s, to 0.9 and back over 0.5 s each), waits 2 s, shrinks away over 1 s,
     * and then the pieces fly in.
     */
    private void animationStart() {
        if (!AppDataManager.getInstance().isPremiumUser) {
            countNewGame = Utils.getSharedPreferences(getActivity().getApplicationContext()).getInt("quota_play_PuzzleFun", 0);
            countNewGame = countNewGame + 1;
            Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putInt("quota_play_PuzzleFun", countNewGame).apply();
            // From a saved 0 in one session, rounds raise the count to 1 through 5 and play;
            // before round 6 animationHideImageView already sees 5 and stops.
            if (countNewGame > 5) {
                if (iShowUnlockLiteDialogPuzzleFun != null)
                    iShowUnlockLiteDialogPuzzleFun.onShowUnlockLiteDialogPuzzleFun();
                dismissAllowingStateLoss();
                return;
            }
        }
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && ((MainActivity) getActivity()).getInstance().get() != null && !AppDataManager.getInstance().isPremiumUser) {
            if (countNewGame > 5) {
                if (!Constants.isUnLockPuzzleFun) {
                    countNewGame = 1;
                    if (iShowUnlockLiteDialogPuzzleFun != null) {
                        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null)
                            ((MainActivity) getActivity()).getInstance().get().pauseBackgoundSoundGamePlay();
                        dismissAllowingStateLoss();
                    }
                }
            }
        }
        // The word sound plays as the whole picture is shown.
        playSoundWord();

        mainImage.setPivotX(widthImage / 2);
        mainImage.setPivotY(heightImage / 2);

        ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(mainImage, "scaleX", 1.0f);
        scaleXObjectAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(mainImage, "scaleY", 1.0f);
        scaleYObjectAnimator.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(scaleXObjectAnimator, scaleYObjectAnimator);
        animatorSet1.setDuration(1000);

        ObjectAnimator scaleXObjectAnimator2 = ObjectAnimator.ofFloat(mainImage, "scaleX", 0.9f);
        scaleXObjectAnimator2.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleYObjectAnimator2 = ObjectAnimator.ofFloat(mainImage, "scaleY", 0.9f);
        scaleYObjectAnimator2.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(scaleXObjectAnimator2, scaleYObjectAnimator2);
        animatorSet2.setDuration(500);

        ObjectAnimator scaleXObjectAnimator3 = ObjectAnimator.ofFloat(mainImage, "scaleX", 1.0f);
        scaleXObjectAnimator3.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleYObjectAnimator3 = ObjectAnimator.ofFloat(mainImage, "scaleY", 1.0f);
        scaleYObjectAnimator3.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playTogether(scaleXObjectAnimator3, scaleYObjectAnimator3);
        animatorSet3.setDuration(500);

        ObjectAnimator scaleXObjectAnimator4 = ObjectAnimator.ofFloat(mainImage, "scaleX", 0.0f);
        scaleXObjectAnimator4.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleYObjectAnimator4 = ObjectAnimator.ofFloat(mainImage, "scaleY", 0.0f);
        scaleYObjectAnimator4.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.playTogether(scaleXObjectAnimator4, scaleYObjectAnimator4);
        animatorSet4.setStartDelay(2000);
        animatorSet4.setDuration(1000);

        // Stored so stopAllAnimatorSet can remove this listener and stop it; otherwise leaving
        // during the 5 s sequence would still fly the pieces in.
        animatorSetStartGame = new AnimatorSet();
        animatorSetStartGame.playSequentially(animatorSet1, animatorSet2, animatorSet3, animatorSet4);
        animatorSetStartGame.start();
        animatorSetStartGame.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The whole picture is hidden and set back to scale 1 for later; from here the
                // pieces are the only picture on the board.
                mainImage.setVisibility(View.INVISIBLE);

                ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(mainImage, "scaleX", 1.0f);
                scaleXObjectAnimator.setInterpolator(new AccelerateInterpolator());
                ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(mainImage, "scaleY", 1.0f);
                scaleYObjectAnimator.setInterpolator(new AccelerateInterpolator());
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleXObjectAnimator, scaleYObjectAnimator);
                animatorSet.setDuration(100);
                animatorSet.start();
                // sound start puzzle
                if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                    ((MainActivity) getActivity()).getInstance().get().playSoundPuzzleStart();
                }

                animationTranslateShowAllImageCut();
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
     * Language 1 plays the first sound (from the English folder); any other language plays the
     * second sound.
     */
    private void playSoundWord() {
        if (getActivity() == null) return;
        if (currentImageCategoryModel == null) {
            return;
        }

        if (currentLanguage == 1) {
            if (currentImageCategoryModel.getFirstSound() != null) {
                Utils.playSoundWord(currentImageCategoryModel.getFirstSound(), getActivity().getApplicationContext(), null);
            }
        } else if (currentImageCategoryModel.getSoundSecond() != null) {
            Utils.playSoundWord(currentImageCategoryModel.getSoundSecond(), getActivity().getApplicationContext(), null);
        }
    }

    private void animationTranslateShowAllImageCut() {
        // animation
        animationTranslateShowImageCut(img1, 0);
        animationTranslateShowImageCut(img2, 1);
        animationTranslateShowImageCut(img3, 2);
        animationTranslateShowImageCut(img4, 3);
        if (sizeMask == 9) {
            animationTranslateShowImageCut(img5, 4);
            animationTranslateShowImageCut(img6, 5);
        }
    }

    /**
     * Flies one piece from below to its stored top margin with a full turn over 1 s, staggered by
     * slot so a column lands top to bottom 300 ms apart; a piece with no stored position stays
     * hidden.
     */
    private void animationTranslateShowImageCut(final ImageView imageView, final int index) {
        if (firstPosition.size() > 0) {
            if (index < firstPosition.size()) {
                imageView.setVisibility(View.VISIBLE);

                imageView.setPivotX(imageView.getWidth() / 2);
                imageView.setPivotY(imageView.getHeight() / 2);
                ObjectAnimator moveTranslateY = ObjectAnimator.ofFloat(imageView, "y", firstPosition.get(index));
                moveTranslateY.setInterpolator(new DecelerateInterpolator());
                moveTranslateY.setDuration(1000);

                ObjectAnimator rotateYObjectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0.0f, 360.0f);
                rotateYObjectAnimator.setInterpolator(new DecelerateInterpolator());
                rotateYObjectAnimator.setDuration(1000);

                int divideValue = (sizeMask == 4) ? 2 : 3;

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(moveTranslateY, rotateYObjectAnimator);
                animatorSet.setStartDelay(300 * (index % divideValue));
                animatorSet.start();
            }
        }
    }

    /**
     * Re-spaces a three-view column with equal gaps below 50 dp of top space; lists of another
     * size are left alone.
     */
    private void changeTopMargin(ArrayList<ImageView> listImageView) {
        // change height for listImageView
        if (listImageView.size() == 3) {
            if (getActivity() == null) return;
            int maginTopScreen = Utils.convertDpToPixel(50, getActivity().getApplicationContext());// set up 50dp
            int standardY;
            standardY = (Global.screenHeight - listImageView.get(0).getHeight() - listImageView.get(1).getHeight() - listImageView.get(2).getHeight() - maginTopScreen) / 4;

            for (int i = 0; i < listImageView.size(); i++) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listImageView.get(i).getLayoutParams();
                if (i == 0) {
                    layoutParams.topMargin = standardY + maginTopScreen;
                } else if (i == 1) {
                    layoutParams.topMargin = (i + 1) * standardY + maginTopScreen;
                    layoutParams.topMargin = layoutParams.topMargin + listImageView.get(i - 1).getHeight();
                } else if (i == 2) {
                    layoutParams.topMargin = (i + 1) * standardY + maginTopScreen;
                    layoutParams.topMargin = layoutParams.topMargin + listImageView.get(i - 1).getHeight() + listImageView.get(i - 2).getHeight();
                }
                listImageView.get(i).setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Brings a revealed piece from scale 0 to full size and alpha 1 over 500 ms around its center.
     */
    private void animationFadeInImageView(ImageView imageView) {
        ObjectAnimator fadeInObjectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f);
        fadeInObjectAnimator.setDuration(500);

        ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f);
        scaleXObjectAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f);
        scaleYObjectAnimator.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(scaleXObjectAnimator, scaleYObjectAnimator);
        animatorSet1.setDuration(500);

        imageView.setPivotX(imageView.getWidth() / 2);
        imageView.setPivotY(imageView.getHeight() / 2);
        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.playTogether(fadeInObjectAnimator, animatorSet1);
        animatorSet4.start();
    }

    /**
     * Starts a confetti burst at the center of board cell index, with this fragment as finish
     * listener. Cells are row-major: on the 3 by 3 board index 5 is column 2, row 1, so on a 930
     * px board x = margin + 620 + 155 and y = 20 dp + 310 + 155. Returns null when detached.
     */
    private CommonConfetti getCommonConfetti(int index, int[] arrDrawableStar) {
        int value = sizeMask == 4 ? 2 : 3;
        if (getActivity() != null) {
            int point_x = (Global.screenWidth - widthImage) / 2 + (index % value * widthImage / value) + (widthImage / (2 * value));
            int point_y = Utils.convertDpToPixel(20, getActivity().getApplicationContext()) + (index / value * widthImage / value) + (widthImage / (2 * value));
            CommonConfetti commonConfetti = CommonConfetti.explosion(700, this, content, point_x, point_y, arrDrawableStar, false);
            return commonConfetti;
        }
        return null;

    }

    /**
     * Stops the load and any pending cut, destroys the loaded list, recycles images, then notifies
     * the dismiss callback with the language flag.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (setDataAsync != null) {
            setDataAsync.cancel(true);
            setDataAsync = null;
        }
        if (makeImageHandler != null) {
            makeImageHandler.removeCallbacksAndMessages(null);
            makeImageHandler = null;
        }
        if (imageCategoryModelArrayListSoftReference != null && imageCategoryModelArrayListSoftReference.get() != null) {
            Utils.destroyArrayList(imageCategoryModelArrayListSoftReference.get());
        }
        // Must run before content is cleared, because it resets content's background.
        recycleAllImageView();
        if (content != null) {
            content.removeAllViews();
            content = null;
        }
        freeAllArray();
        if (iDismissPuzzleFunDialog != null) {
            iDismissPuzzleFunDialog.onDismissPuzzleFunDialog(isChangeLanguage);
        }
    }

    private void freeAllArray() {
        if (indexRandom != null)
            indexRandom = null;
        if (listMaskType4 != null)
            listMaskType4 = null;
        if (listMaskType9 != null)
            listMaskType9 = null;

        if (xMaskType4 != null)
            xMaskType4 = null;
        if (yMaskType4 != null)
            yMaskType4 = null;
        if (widthMaskType4 != null)
            widthMaskType4 = null;
        if (heightMaskType4 != null)
            heightMaskType4 = null;

        if (xMaskType9 != null)
            xMaskType9 = null;
        if (yMaskType9 != null)
            yMaskType9 = null;
        if (widthMaskType9 != null)
            widthMaskType9 = null;
        if (heightMaskType9 != null)
            heightMaskType9 = null;

        if (currentXMask != null)
            currentXMask = null;
        if (currentYMask != null)
            currentYMask = null;

        if (currentWidthMask != null)
            currentWidthMask = null;
        if (currentHeightMask != null)
            currentHeightMask = null;
    }

    /**
     * Recycles the three decoded backgrounds and unbinds img1 to img9 through the 1-based
     * getImageView.
     */
    private void recycleAllImageView() {
        if (bitmapMain != null) {
            bitmapMain.recycle();
            bitmapMain = null;
        }
        content.setBackground(null);

        if (bitmapImage4 != null) {
            bitmapImage4.recycle();
            bitmapImage4 = null;
        }
        imgLevel4.setBackground(null);

        if (bitmapImage9 != null) {
            bitmapImage9.recycle();
            bitmapImage9 = null;
        }
        imgLevel9.setBackground(null);

        for (int i = 0; i < 9; i++) {
            ImageView imageView = getImageView(i + 1);
            if (imageView != null)
                Utils.unbindDrawables(imageView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ImageView getImageView(int index) {
        ImageView imageView = null;
        switch (index) {
            case 1:
                imageView = img1;
                break;
            case 2:
                imageView = img2;
                break;
            case 3:
                imageView = img3;
                break;
            case 4:
                imageView = img4;
                break;
            case 5:
                imageView = img5;
                break;
            case 6:
                imageView = img6;
                break;
            case 7:
                imageView = img7;
                break;
            case 8:
                imageView = img8;
                break;
            case 9:
                imageView = img9;
                break;
        }
        return imageView;
    }

    /**
     * Deletes the file or folder passed as the first argument on a pool thread.
     */
    private class DeleteFileAsync extends AsyncTask<File, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(File... files) {
            Utils.deleteDir(files[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Counts finished confetti bursts; when their number reaches sizeMask the board is complete,
     * the win sound plays and the next round is prepared. Ignored after the game was left.
     */
    @Override
    public void onFinishConfettiAnimator() {
        if (stopGame)
            return;
        countFinishedCorrectPiece++;
        if (countFinishedCorrectPiece == sizeMask) {
            if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableSound && ((MainActivity) getActivity()).getInstance().get() != null) {
                ((MainActivity) getActivity()).getInstance().get().playSoundCorrectPuzzle();
            }
            // Hiding the pieces and showing mainImage leaves the full picture for the finishing
            // animation.
            resetBeforeStartNewGame();
            showAnimationFinish();
        }
    }

    /**
     * Returns the first sizeMask views to hidden, unpositioned tray pieces with fresh touch
     * listeners, and rebuilds the 9-piece tray columns.
     */
    private void resetBeforeStartNewGame() {
        mainImage.setVisibility(View.VISIBLE);
        for (int i = 0; i < sizeMask; i++) {
            ImageView imageViewTemp = getImageViewFollowIndex(i);
            if (imageViewTemp != null) {
                imageViewTemp.setVisibility(View.INVISIBLE);
                // New WRAP_CONTENT params drop the snapped board position and the right-alignment
                // rule.
                imageViewTemp.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageViewTemp.setOnTouchListener(new MyTouchListener());
            }
        }

        // release the image views of the previous game
        for (int i = 0; i < listLeftImageView.size(); i++)
            Utils.unbindDrawables(listLeftImageView.get(i));
        // Drawables of the previous columns are released before the lists are cleared.
        for (int i = 0; i < listRightImageView.size(); i++)
            Utils.unbindDrawables(listRightImageView.get(i));
        listLeftImageView.clear();
        listRightImageView.clear();

        // The 4-piece board leaves both lists empty; the drop handler reads them only on the
        // 9-piece board.
        if (sizeMask == 9) {
            // img1, img2, img3 on the left, img4, img5, img6 on the right
            listLeftImageView.add(img1);
            listLeftImageView.add(img2);
            listLeftImageView.add(img3);
            listRightImageView.add(img4);
            listRightImageView.add(img5);
            listRightImageView.add(img6);
        }
    }

    /**
     * Pulses the completed picture to 1.05 and back over 1 s, waits 2 s, shrinks it over 1 s, then
     * starts the next round.
     */
    private void showAnimationFinish() {
        Log.d(TAG, "showAnimationFinish");
        playSoundWord();

        ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(mainImage, "scaleX", 1.05f);
        scaleXObjectAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(mainImage, "scaleY", 1.05f);
        scaleYObjectAnimator.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(scaleXObjectAnimator, scaleYObjectAnimator);
        animatorSet1.setDuration(500);

        ObjectAnimator scaleXObjectAnimator2 = ObjectAnimator.ofFloat(mainImage, "scaleX", 1.0f);
        scaleXObjectAnimator2.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleYObjectAnimator2 = ObjectAnimator.ofFloat(mainImage, "scaleY", 1.0f);
        scaleYObjectAnimator2.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(scaleXObjectAnimator2, scaleYObjectAnimator2);
        animatorSet2.setDuration(500);

        ObjectAnimator scaleXObjectAnimator4 = ObjectAnimator.ofFloat(mainImage, "scaleX", 0.0f);
        scaleXObjectAnimator4.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleYObjectAnimator4 = ObjectAnimator.ofFloat(mainImage, "scaleY", 0.0f);
        scaleYObjectAnimator4.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.playTogether(scaleXObjectAnimator4, scaleYObjectAnimator4);
        animatorSet4.setStartDelay(2000);
        animatorSet4.setDuration(1000);

        animatorSetFinishGame = new AnimatorSet();
        animatorSetFinishGame.playSequentially(animatorSet1, animatorSet2, animatorSet4);
        animatorSetFinishGame.start();
        animatorSetFinishGame.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNewGame();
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
     * Back from a game to level choice, the reverse of showViewToStartGame: the game stopped (a
     * step still pending then does nothing), menu music again, the level screen faded in and its
     * buttons enabled.
     */
    private void showViewChooseLevel() {
        stopAllAnimatorSet();
        stopGame = true;
        chooseLevelMode = true;
        isChooseLevel = true;
        isStartGame = false;
        // Cleared so the next level tap again waits for both its fade and its load.
        isFinishAnimationShowBgrContent = false;
        isFinishSetData = false;
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && enableBgSound && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().pauseBackgoundSoundGamePlay();
            ((MainActivity) getActivity()).getInstance().get().playBgrSound();
        }
        txtPuzzle.setAlpha(1.0f);
        bgrContent.setAlpha(0.0f);
        bgrChooseLevel.setAlpha(1.0f);
        imgLevel4.setEnabled(true);
        imgLevel9.setEnabled(true);
    }

    private void disableClickChooseLevel() {
        imgLevel4.setEnabled(false);
        imgLevel9.setEnabled(false);
    }

    /**
     * Listeners are removed before end() and cancel(), because end() would otherwise run
     * onAnimationEnd and start the next step.
     */
    private void stopAllAnimatorSet() {
        if (animatorSetFinishGame != null) {
            animatorSetFinishGame.removeAllListeners();
            animatorSetFinishGame.end();
            animatorSetFinishGame.cancel();
        }
        if (animatorSetStartGame != null) {
            animatorSetStartGame.removeAllListeners();
            animatorSetStartGame.end();
            animatorSetStartGame.cancel();
        }
    }
}
