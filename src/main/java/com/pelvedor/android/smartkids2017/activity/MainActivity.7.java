/*
 * Runs the home screen: a DiscreteScrollView carousel of items, a snapping recycler whose centered
 * view pulses after each scroll, toolbar icons, and the background music and click sounds. Taps on
 * toolbar icons play a click and start an animation whose listener is installed at the same
 * moment. Taps on carousel items either select the centered item with confetti or smooth-scroll to
 * the tapped one and select it when the scroll settles, with the flags isChangePosition and
 * isClickItem coordinating the two steps. On resume it picks menu or gameplay music from whichever
 * game dialog is open, and onDestroy tears down handlers, dialogs and the sound pool before ending
 * the process.
 */
package com.pelvedor.android.smartkids2017.activity;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billing.utils.IabHelper;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.minotro.ppclinkads.AppDataManager;
import com.minotro.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.application.MyApplication;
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
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.home.model.ItemModel;
import com.pelvedor.android.smartkids2017.home.snap.SnappingRecyclerView;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import retrofit2.Callback;

public class MainActivity extends AppCompatActivity implements
        IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter,
        View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog,
        IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog,
        IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun,
        IDismissChooseLanguage, IDismissActiveByCardDialog, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, IDismissLoginDialog, Callback<LoginResult>,
        FacebookCallback<com.facebook.login.LoginResult>, IDismissUserInfoDialog, PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp,
        CongratulationsDialog.IDismissCongratulationDialog, InfoDialog.IDismissInfoDialog, LandingPageDialog.IDismissLandingPage {

    /**
     * Index of the last selected item, set directly by onItemClickListener or by
     * onCurrentItemChanged after a tap-driven scroll; onClickFirstItemCenter checks it against the
     * list size before firing confetti.
     */
    private int currentPosition = 0;
    /**
     * Cleared to false by both selection paths.
     */
    private boolean firstSelected = true;
    /**
     * Gate for taps: onItemClickListener sets it false when it starts a smooth scroll, and while
     * it is false item taps, the info button and the center-item confetti are all ignored.
     */
    private boolean isClickItem = true;
    /**
     * True only between a tap-driven smoothScrollToPosition and the onCurrentItemChanged that
     * finishes it, so a second tap can't start another scroll, and a plain swipe, which leaves it
     * false, never counts as a selection.
     */
    private boolean isChangePosition = false;
    private ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();
    /**
     * Counts finishScroll calls but stops at 3, so it never goes above 3.
     */
    private int numberFinishScroll = 0;
    /**
     * While true, item taps and item-change events are ignored; the delayed center animation
     * clears it once the centered view has started animating.
     */
    private boolean isChangeLanguage = false;
    private SnappingRecyclerView snappingRecyclerView;
    /**
     * Set true 600 ms after the center animation starts; when finishScroll sees it true it cancels
     * the pending handlers and the running animation before starting a fresh cycle, and
     * beginScroll clears it.
     */
    private boolean isFinishScrollSnapRecyclerView = false;
    /**
     * The open game dialogs; onResume picks the background track from which of these are non-null.
     */
    private CategoryDetail categoryDetailDialog;
    private TestGame testGameDialog;
    private MakePair makePairDialog;
    private FindShadow findShadowDialog;
    private PuzzleFun puzzleFun;
    /**
     * Both sound flags are re-read from shared preferences ("background_sound" and "read_sound",
     * each defaulting to true) each time they are used, so a settings change takes effect on the
     * next tap or resume.
     */
    private boolean enableBgSound = false;
    private boolean enableSound = false;
    private ImageView imgSoundDict;
    private ImageView imgBackDict;
    private ImageView imgLanguageDict;
    /**
     * Both handlers have all callbacks removed and are nulled in onDestroy.
     */
    private Handler handlerBackPress;
    private Handler handlerShowMoreGame;
    /**
     * Loaded anew for each center animation; while it has not ended, startAnimationForCenterView
     * returns without scheduling another.
     */
    private Animation snapAnimation;
    /**
     * The view last given the snap animation, kept so beginScroll and finishScroll can clear that
     * animation.
     */
    private View centerViewSnappingRecyclerView;
    private Animation animationSoundDict;
    private Animation animationLanguage;
    private Animation animationLanguageDict;
    private Animation animationBackDict;
    /**
     * Each is replaced by a new Handler whenever something is scheduled and nulled when cancelled,
     * so null means nothing is pending on it.
     */
    private Handler handlerRestart, handlerStartCenterAnimation;
    private ImageView btnInfo;
    /**
     * Created once in onResume and dropped in onDestroy.
     */
    private WeakReference<MainActivity> mainActivityWeakReference;

    DiscreteScrollView scrollView;

    //sound
    private int indexBgrSoundGamePlay = -1;
    private int bgrSoundGamePlay[] = new int[]{R.raw.gameplay1, R.raw.gameplay2};

    /**
     * Menu music and gameplay music use separate players; each is released and replaced on every
     * play call and released and nulled on pause.
     */
    public MediaPlayer mediaPlayer = null;
    public MediaPlayer mediaPlayerGamePlay = null;

    private AudioManager audioManager;
    /**
     * The volume
     */
    private float volume;
    /**
     * Holds the short effects; at most 5 can play at once on either API path.
     */
    private SoundPool soundPool;

    /**
     * Set by any load-complete callback; playSoundClick plays nothing until it is true.
     */
    private boolean loaded;
    /**
     * Sample ids returned by soundPool.load in initSoundPool.
     */
    private int soundIdPush;
    private int soundIdStartTest;
    private int soundIdResultTest;
    private int soundIdCheckTestGame;
    private int soundIdParticleSoundEffect;
    private int soundIdShowNewLevelMakePair;
    private int soundIdTapPicture;
    private int soundIdFindShadowShowup;
    private int soundIdMakePairTouch;
    private int soundIdClickMenu;
    private int soundIdClickPuzzle;
    private int soundIdPuzzlePutPeices;
    private int soundIdPutPuzzle;
    private int soundIdCorrectPuzzle;
    private int soundIdIncorrectPuzzle;
    private int soundIdRing;

    /**
     * Dismissed in onDestroy if still showing.
     */
    private AlertDialog confirmDialog;
    private AlertDialog rateAppDialog; //dialog rate app
    /**
     * Set true when the info button is tapped while taps are allowed.
     */
    private boolean isShowLogin;

    /**
     * Attached to a newly created player only if non-null at that moment, so assigning one later
     * does not reach a player that is already playing.
     */
    MediaPlayer.OnCompletionListener completeListener;
    MediaPlayer.OnCompletionListener completeListenerGamePlaySound;
    /**
     * Installed on the matching animation by onClick each time that animation starts.
     */
    private Animation.AnimationListener listenerAnimationSoundDict;
    private Animation.AnimationListener listenerAnimationLanguage;
    private Animation.AnimationListener listenerAnimationLanguageDict;
    private Animation.AnimationListener listenerAnimationBackDict;

    /**
     * Builds the pool for the running API level, registers the load listener, then queues every
     * effect at priority 1; loads finish asynchronously, which is why playback waits on loaded.
     */
    private void initSoundPool() {

        //sound
        // AudioManager audio settings for adjusting the volume
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // Current volumn Index of particular stream type.
        float currentVolumeIndex = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Get the maximum volume index for a particular stream type.
        float maxVolumeIndex = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Volum (0 --> 1)
        this.volume = 0.5f;

        // Suggests an audio stream whose volume should be changed by the hardware volume controls.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // For Android SDK >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // From API 21 the pool is built with game usage and sonification content type; older
            // releases use the legacy constructor on the music stream with the same 5-stream
            // limit.
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(5);

            this.soundPool = builder.build();
        }
        // for Android SDK < 21
        else {
            // SoundPool(int maxStreams, int streamType, int srcQuality)
            this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        // When Sound Pool load complete.
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                loaded = true;
            }
        });

        // Load the sound from res/raw/push
        this.soundIdPush = this.soundPool.load(this, R.raw.push, 1);

        this.soundIdStartTest = this.soundPool.load(this, R.raw.test_start, 1);

        this.soundIdResultTest = this.soundPool.load(this, R.raw.test_result, 1);

        this.soundIdCheckTestGame = this.soundPool.load(this, R.raw.ticktock, 1);

        this.soundIdParticleSoundEffect = this.soundPool.load(this, R.raw.particlesoundeffect, 1);

        this.soundIdShowNewLevelMakePair = this.soundPool.load(this, R.raw.puzzle_start, 1);

        this.soundIdClickPuzzle = this.soundPool.load(this, R.raw.click, 1);

        this.soundIdPuzzlePutPeices = this.soundPool.load(this, R.raw.puzzle_putpiece, 1);

        this.soundIdPutPuzzle = this.soundPool.load(this, R.raw.put, 1);

        this.soundIdCorrectPuzzle = this.soundPool.load(this, R.raw.dung, 1);

        this.soundIdIncorrectPuzzle = this.soundPool.load(this, R.raw.sai, 1);

        this.soundIdRing = this.soundPool.load(this, R.raw.ring, 1);
        this.soundIdTapPicture = this.soundPool.load(this, R.raw.pf_tappicture, 1);
        this.soundIdFindShadowShowup = this.soundPool.load(this, R.raw.findshadow_showup, 1);
        this.soundIdMakePairTouch = this.soundPool.load(this, R.raw.makepair_touch, 1);
        this.soundIdClickMenu = this.soundPool.load(this, R.raw.click_menu, 1);
    }

    @Override
    public void onClick(View v) {
        //check enable sound
        this.enableSound = Utils.getSharedPreferences(this.getApplicationContext()).getBoolean("read_sound", true);
        if (this.enableSound) {
            playSoundClick();
        }

        switch (v.getId()) {
            case R.id.btn_info:
                // The info button is ignored while a tap-driven carousel scroll is still pending.
                if (isClickItem) {
                    isShowLogin = true;
                    btnInfo.startAnimation(animationLanguage);
                    animationLanguage.setAnimationListener(listenerAnimationLanguage);
                }
                break;
            case R.id.id_icon_bgr_sound_dict:
                //show animation
                imgSoundDict.startAnimation(animationSoundDict);
                animationSoundDict.setAnimationListener(listenerAnimationSoundDict);
                break;
            case R.id.id_icon_language_dict:
                imgLanguageDict.startAnimation(animationLanguageDict);
                animationLanguageDict.setAnimationListener(listenerAnimationLanguageDict);
                break;
            case R.id.id_icon_back_dict:
                imgBackDict.startAnimation(animationBackDict);
                animationBackDict.setAnimationListener(listenerAnimationBackDict);
                break;
            case R.id.id_icon_setting: {
                // The count is read, incremented and written back with a synchronous commit; for
                // example, a third tap reads 2, stores 3 and passes 3 to checkShowPopupRate.
                int numberClickButtonSetting = Utils.getSharedPreferences(this).getInt("number_click_setting", 0);
                numberClickButtonSetting++;
                Utils.getSharedPreferences(this).edit().putInt("number_click_setting", numberClickButtonSetting).commit();
                checkShowPopupRate(numberClickButtonSetting);
                break;
            }
            case R.id.id_icon_more_game:
                animationHideMoreApp();
                showPelvedorGallery();
                // Logs an analytics event whose item_id names the home-screen more-app button.
                Bundle params = new Bundle();
                params.putString("item_id", "Button more app from home screen");
                Utils.logEvent_v2(this, "Tap_on_More_app_button", params);
                break;
            case R.id.id_icon_discount:
                showUnlockLiteNewDialog("");
                break;
        }
    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // Acts only on selections begun by onItemClickListener: with item 2 centered, tapping item
        // 4 sets isChangePosition and scrolls; when item 4 settles, currentPosition becomes 4,
        // confetti fires and the flag resets, while a swipe leaves the flag false and nothing
        // happens. isClickItem is not reset here.
        if (!isChangeLanguage) {
            if (isChangePosition){
                this.currentPosition = adapterPosition;
                getCommonConfetti().oneShot();
                firstSelected = false;
                isChangePosition = false;
            }
        }
    }

    @Override
    public void onClickFirstItemCenter() {
        // Confetti needs the snapping list present, an index inside the list, a user touch in
        // progress and the tap gate open; 50 ms later scrolling on the list's layout manager is
        // disabled, locking the list on the current item.
        if (this.snappingRecyclerView != null) {
            if(this.currentPosition < itemModelArrayList.size()){
                if(this.snappingRecyclerView.isUserTouch()){
                    if (this.currentPosition != -1 && this.currentPosition < this.itemModelArrayList.size()) {
                        if (isClickItem) {
                            getCommonConfetti().oneShot();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    snappingRecyclerView.getLayoutManager().setScrollEnabled(false);
                                }
                            }, 50);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClickListener(int currentPosition) {
        // A tap on an off-center item starts a guarded smooth scroll and defers selection to
        // onCurrentItemChanged, while a tap on the centered item selects it at once with confetti.
        if (!isChangeLanguage) {
            if (isClickItem) {
                if(scrollView.getCurrentItem()!=currentPosition){
                    if(!isChangePosition){
                        isChangePosition = true;
                        isClickItem = false;
                        scrollView.smoothScrollToPosition(currentPosition);
                    }
                }else {
                    this.currentPosition = currentPosition;
                    getCommonConfetti().oneShot();
                    firstSelected = false;
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop downloads, cancel scheduled callbacks, dismiss open dialogs so
        // their windows are not left attached to the destroyed activity, then release shared
        // managers and the sound pool.
        super.onDestroy();

        stopDownload();
        stopDownloadPuzzleFun();
        stopDownloadFindShadow();

        cancelHandlerRestart();
        cancelHandlerStartCenterAnimation();

        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }

        if (this.rateAppDialog != null && this.rateAppDialog.isShowing()) {
            this.rateAppDialog.dismiss();
        }

        if (this.handlerBackPress != null) {
            this.handlerBackPress.removeCallbacksAndMessages(null);
            this.handlerBackPress = null;
        }

        if (this.handlerShowMoreGame != null) {
            this.handlerShowMoreGame.removeCallbacksAndMessages(null);
            this.handlerShowMoreGame = null;
        }

        AppDataManager.getInstance().onDestroy();

        if (this.mainActivityWeakReference != null) {
            this.mainActivityWeakReference = null;
        }

        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }
        System.gc();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    ////// ------ IFinishScrollRecyclerView method ------
    @Override
    public void beginScroll() {
        // A new drag stops the pulse cycle: pending delayed starts and flag timers are removed and
        // the centered view's animation is cleared.
        this.isFinishScrollSnapRecyclerView = false;

        cancelHandlerRestart();
        cancelHandlerStartCenterAnimation();
        cancelAnimationForCenterView();
    }

    @Override
    public void finishScroll() {
        // Each settle counts toward the capped counter; if the previous cycle had finished (flag
        // set after 600 ms), its leftovers are cancelled before a new cycle starts.
        if (this.numberFinishScroll < 3) {
            this.numberFinishScroll++;
        }
        if (this.isFinishScrollSnapRecyclerView) {
            this.isFinishScrollSnapRecyclerView = false;
            cancelHandlerRestart();
            cancelHandlerStartCenterAnimation();
            cancelAnimationForCenterView();
        }
        startAnimationForCenterView();
    }

    private void cancelHandlerStartCenterAnimation() {
        if (this.handlerStartCenterAnimation != null) {
            this.handlerStartCenterAnimation.removeCallbacksAndMessages(null);
            this.handlerStartCenterAnimation = null;
        }
    }


    private void cancelHandlerRestart() {
        if (this.handlerRestart != null) {
            this.handlerRestart.removeCallbacksAndMessages(null);
            this.handlerRestart = null;
        }
    }

    private void startAnimationForCenterView() {
        // Two delays chain here: 200 ms after the call the current center view gets the scale
        // animation and the language-change lock is lifted, then 600 ms later the cycle is marked
        // finished, so a settle at t=0 animates at 200 ms and sets the flag at 800 ms.
        if (this.snapAnimation != null && !this.snapAnimation.hasEnded()) {
            return;
        }

        this.cancelHandlerRestart();
        this.cancelHandlerStartCenterAnimation();
        this.handlerStartCenterAnimation = new Handler();
        this.handlerStartCenterAnimation.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view is fetched inside the runnable rather than when scheduling, so it is
                // the item centered after the 200 ms delay.
                if (snappingRecyclerView != null) {
                    if (snappingRecyclerView.getCenterView() != null) {
                        centerViewSnappingRecyclerView = snappingRecyclerView.getCenterView();
                        snapAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_center_view_snap);
                        centerViewSnappingRecyclerView.startAnimation(snapAnimation);

                        if (isChangeLanguage) {
                            isChangeLanguage = false;
                        }

                        cancelHandlerRestart();
                        handlerRestart = new Handler();
                        handlerRestart.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishScrollSnapRecyclerView) {
                                    isFinishScrollSnapRecyclerView = true;
                                }
                            }
                        }, 600);

                    }
                }
            }
        }, 200);
    }

    private void cancelAnimationForCenterView() {
        // Clears only the last view animated; a view that has since scrolled out keeps nothing,
        // because its animation was replaced.
        if (this.centerViewSnappingRecyclerView != null) {
            this.centerViewSnappingRecyclerView.clearAnimation();
        }
    }

    ////// ------ END IFinishScrollRecyclerView method ------

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with the application and re-queries purchases on every resume.
        MyApplication application = (MyApplication) getApplication();
        application.setActivity(this);
        queryPurchasedItems();

        if (this.mainActivityWeakReference == null) {
            this.mainActivityWeakReference = new WeakReference<>(this);
        }

        // With no game dialog open the menu track plays; a test game or puzzle still on its number
        // or level picker also gets menu music, otherwise gameplay music; a category detail alone
        // plays nothing and returns early, which also skips the update check below; make-pair or
        // find-shadow gets gameplay music.
        if (this.categoryDetailDialog == null && this.findShadowDialog == null && this.testGameDialog == null && this.puzzleFun == null && this.makePairDialog == null) {
            playBgrSound();
        } else {
            if (this.testGameDialog != null) {
                if (this.testGameDialog.isChooseNumberQuestion()) {
                    playBgrSound();
                } else {
                    playBgrSoundGamePlay();
                }
            } else {
                if (this.puzzleFun != null) {
                    if (this.puzzleFun.isChooseLevel()) {
                        playBgrSound();
                    } else {
                        playBgrSoundGamePlay();
                    }
                } else {
                    if (this.categoryDetailDialog != null) {
                        return;
                    }
                    playBgrSoundGamePlay();
                }
            }
        }

        // show popup update new app
        if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getForceUpdateVersion())
                && PpclinkAds.getConfig().getForceUpdateVersion().contains(".")) {
            int result = checkUpdateApp(PpclinkAds.getConfig().getForceUpdateVersion(), "1.8");
            if (result > 0) {
                showPopupUpdateApp();
            }
        }
    }

    @Override
    protected void onStop() {
        // Both players are released here, so onResume always has to build new ones.
        super.onStop();
        pauseBackgoundSound();
        pauseBackgoundSoundGamePlay();
    }

    /**
     * Pauses and then releases the player, so the next play starts the track from the beginning
     * rather than resuming.
     */
    public void pauseBackgoundSound() {
        if (this.mediaPlayer != null) {

            try {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any existing player is released first, so each call restarts the given track from the start
     * at half volume on both channels.
     */
    private void playSoundBgr(int id) {
        if (this.mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (this.mediaPlayer == null) {

            this.mediaPlayer = MediaPlayer.create(this, id);
            this.mediaPlayer.setVolume(0.5f, 0.5f);
            this.mediaPlayer.start();
            if (this.completeListener != null) {
                this.mediaPlayer.setOnCompletionListener(completeListener);
            }
        }

    }

    public void pauseBackgoundSoundGamePlay() {
        if (this.mediaPlayerGamePlay != null) {

            try {
                mediaPlayerGamePlay.pause();
                mediaPlayerGamePlay.release();
                mediaPlayerGamePlay = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same replace-and-start sequence as playSoundBgr, but wrapped in a try so a failure is
     * printed instead of thrown.
     */
    private void playSoundBgrGamePlay(int id) {
        try {
            if (this.mediaPlayerGamePlay != null) {
                mediaPlayerGamePlay.release();
                mediaPlayerGamePlay = null;
            }
            if (this.mediaPlayerGamePlay == null) {
                this.mediaPlayerGamePlay = MediaPlayer.create(this, id);
                this.mediaPlayerGamePlay.setVolume(0.5f, 0.5f);
                this.mediaPlayerGamePlay.start();
                if (this.completeListenerGamePlaySound != null) {
                    this.mediaPlayerGamePlay.setOnCompletionListener(completeListenerGamePlaySound);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playBgrSound() {
        this.enableBgSound = Utils.getSharedPreferences(this.getApplicationContext()).getBoolean("background_sound", true);
        if (this.enableBgSound) {
            playSoundBgr(R.raw.menu_bgr);
        }
    }

    /**
     * Picks one of the two gameplay tracks at random on each call; nextInt(2) returns 0 or 1, so 1
     * plays gameplay2.
     */
    public void playBgrSoundGamePlay() {
        this.enableBgSound = Utils.getSharedPreferences(this.getApplicationContext()).getBoolean("background_sound", true);
        if (this.enableBgSound) {
            Random random = new Random();
            this.indexBgrSoundGamePlay = random.nextInt(2);
            playSoundBgrGamePlay(bgrSoundGamePlay[this.indexBgrSoundGamePlay]);
        }
    }

    /**
     * Play sound click.
     */
    public void playSoundClick() {

        // Plays the push sample once (loop 0) at priority 1, normal rate, half volume on each
        // side, and only after a load has completed and the pool still exists.
        if (this.loaded) {
            float leftVolumn = this.volume;
            float rightVolumn = this.volume;

            // Play sound loaded from R.raw.push
            if (this.soundPool != null && this.soundIdPush != -1) {
                this.soundPool.play(this.soundIdPush, leftVolumn, rightVolumn, 1, 0, 1f);
            }
        }
    }

}
