/*
 * Main screen activity that runs a looping carousel of items, a category dictionary view and a set
 * of game dialogs, and owns their shared sound and language state. The carousel's selection
 * listener turns a raw adapter position into an index into itemModelArrayList and fires confetti
 * on a user swipe. Button animations do their real work only when they end: muting, changing
 * language or returning from the dictionary. Media player completion listeners release each
 * finished player and start the next background track. onCreate counts launches, reads first-run
 * flags and opens the app only when external storage is mounted and permission is already granted;
 * onNewIntent passes later intents to deep-link handling.
 */
package com.pelvedor.android.smartkids2017.activity;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billing.utils.IabHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.adapter.CategoryAdapter;
import com.pelvedor.android.smartkids2017.dictionary.dialog.ActiveByCardDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkids2017.dictionary.dialog.ChooseLanguage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CongratulationsDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkids2017.dictionary.dialog.InfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LoginDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.MakePair;
import com.pelvedor.android.smartkids2017.dictionary.dialog.MoreGame;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PuzzleFun;
import com.pelvedor.android.smartkids2017.dictionary.dialog.SettingDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.TestGame;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UnlockLite;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UnlockLiteNew;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UserInfoDialog;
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
import com.pelvedor.android.smartkids2017.home.snap.SnappingRecyclerView;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;
import org.json.JSONObject;
import retrofit2.Callback;

/**
 * The activity is the callback target for every dialog it opens, for the billing helper's query,
 * purchase and consume results, for the Retrofit login call and Facebook login, and for the
 * carousel scroll views. Each dialog therefore reports its dismissal back through this one object.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation,
        IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog,
        IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage, IDismissActiveByCardDialog, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, IDismissLoginDialog, Callback<LoginResult>, FacebookCallback<com.facebook.login.LoginResult>, IDismissUserInfoDialog, PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, CongratulationsDialog.IDismissCongratulationDialog, InfoDialog.IDismissInfoDialog, LandingPageDialog.IDismissLandingPage {

    private final static int MAX_STREAMS = 5;
    public final String TAG = MainActivity.class.getSimpleName();
    /**
     * Distinct codes 1 to 3 that tell the popup kinds apart; any new kind needs a value not
     * already used here.
     */
    public final static int TYPE_POPUP_CAMPAIGN = 1;
    public final static int TYPE_POPUP_PURCHASE = 2;
    public final static int TYPE_POPUP_DEEP_LINK = 3;
    /**
     * Activation channel codes start at 1, so 0 never collides with a real channel.
     */
    public final static int THE_SECOND_LOGIN = 0;
    public static final int ACTIVED_BY_GOOGLE_PLAY = 1;
    public static final int ACTIVED_BY_CARD = 2;
    public static final int ACTIVED_BY_PHONE = 3;


    private RecyclerView recyclerView;
    private RelativeLayout menu;
    private SnappingRecyclerView snappingRecyclerView;
    private TextView title;
    private ImageView imgMoreGame;
    private RelativeLayout bgrMoreGame;
    private RelativeLayout categoryDictionary;
    private View centerViewSnappingRecyclerView;
    private ImageView imgSetting;
    private ImageView imgBackDict;
    private ImageView imgSoundDict;
    private ImageView imgLanguageDict;
    private ImageView imgDiscount;
    private ImageView btnInfo;
    private RelativeLayout contentDict;
    private RelativeLayout content;
    private Handler handlerStartCenterAnimation;
    private Handler handlerBackPress;
    private CategoryDetail categoryDetailDialog;
    private TestGame testGameDialog;
    private MoreGame moreGameDialog;
    private Handler handlerRestart;
    private MakePair makePairDialog;
    private FindShadow findShadowDialog;
    private PuzzleFun puzzleFun;
    private SettingDialog settingDialog;
    private Animation snapAnimation;
    private Animation animationSetting;
    private LoginDialog loginDialog;
    private Animation animationMoreGame;
    private Animation animationBackDict;
    private Animation animationSoundDict;
    private Animation animationLanguageDict;
    private Animation animationLanguage;
    private UnlockLite unlockLite;
    private ChooseLanguage chooseLanguage;
    private UnlockLiteNew unlockLiteNew;
    private CongratulationsDialog congratulationsDialog;
    private ActiveByCardDialog activeByCardDialog;
    private PelvedorGalleryDialog pelvedorGalleryDialog;
    private UserInfoDialog userInfoDialog;
    private ProgressDialog progressLoginDialog;
    private PopupImage popupImage;
    private PopupRateApp popupRateApp;
    private InfoDialog infoDialog;
    private LandingPageDialog landingPageDialog;
    private ObjectAnimator objectAnimImageDiscount;

    CategoryAdapter categoryAdapter;
    SnapAdapter snapAdapter;
    DiscreteScrollView scrollView;
    DownloadDataAsync downloadDataAsync;
    private DownloadFindShadowAsync downloadFindShadowAsync;
    private DownloadPuzzleFunAsync downloadPuzzleFunAsync;
    UnZipTask unzipTask;

    private Campaign campaign;
    private String countryCodeFollowIP;
    private JSONObject dataDeeplinkOnesignal;
    private boolean loaded;
    private SoundPool soundPool;


    private CallbackManager callbackManager;
    private String fbFirstName;
    private String fbLastName;
    private String fbFullName;
    private String fbUsername;
    private String fbEmail;
    private String fbId;
    private String fbAvatar;

    private int heightCardView;
    private int widthCardView;

    private boolean isShowRateApp = false;
    private boolean isAbleShowCongratulation = false;
    private boolean isCheckShowAllPopup = false;


    /**
     * realPosition keeps the raw position from the looping carousel, while currentPosition is that
     * position reduced modulo the item count. With 9 items, raw position 25 gives 25 % 9 = 7. The
     * value -1 means nothing has been selected yet.
     */
    private int currentPosition = 0;
    private int realPosition = -1;

    /**
     * Stays true until the first onSelected call, so the selection made when the carousel first
     * lays out never fires confetti.
     */
    private boolean firstSelected = true;

    /**
     * While false, carousel selections are ignored and neither position field changes.
     */
    private boolean isClickItem = true;

    private boolean isChangePosition = false;

    private boolean isTheFirstShowMoreGame = false;

    private boolean isGetConfigSuccess = false;
    private ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();
    private AudioManager audioManager;
    private float volume;
    private int currentLanguage = 0;
    private IabHelper mHelper;

    private int viewUnLockLite = 0;

    private Handler handlerShowMoreGame;

    private int numberFinishScroll = 0;
    public static LoginResult.UserData userInfo;
    private boolean isChangeLanguage = false;
    private boolean isChangeLanguageDownloading = false;


    private boolean isFinishScrollSnapRecyclerView = false;
    private boolean onClickChangeLanguageMain = false;


    private boolean enableBgSound = false;
    private boolean enableSound = false;
    /**
     * Stays -1 until a game play track finishes and a random index is drawn.
     */
    private int indexBgrSoundGamePlay = -1;
    /**
     * The completion listener draws nextInt(2), so this array must keep at least two entries or
     * the lookup goes out of bounds.
     */
    private int[] bgrSoundGamePlay = new int[]{
            R.raw.gameplay1
            , R.raw.gameplay2
    };

    public MediaPlayer mediaPlayer = null;
    public MediaPlayer mediaPlayerGamePlay = null;
    private final int streamType = 3;
    /**
     * -1 marks a sound id that has not been assigned yet.
     */
    private int soundIdPush = -1;
    private int soundIdStartTest = -1;
    private int soundIdResultTest = -1;
    private int soundIdCheckTestGame = -1;
    private int soundIdParticleSoundEffect = -1;
    private int soundIdShowNewLevelMakePair = -1;
    private int soundIdTapPicture = -1;
    private int soundIdFindShadowShowup = -1;
    private int soundIdMakePairTouch = -1;
    private int soundIdClickMenu = -1;
    private int soundIdClickPuzzle = -1;
    private int soundIdPuzzlePutPeices = -1;
    private int soundIdPutPuzzle = -1;
    private int soundIdCorrectPuzzle = -1;
    private int soundIdIncorrectPuzzle = -1;
    private int soundIdRing = -1;
    int numberCategoryHasImage = 18;
    public boolean isSDPresent = false;
    private int countDownloadedLanguage = 0;
    private int indexDownloadSound = 0;
    /**
     * Bound to the thread that builds the activity; runnableShake re-posts itself through it.
     */
    private Handler mHandlerShake = new Handler();
    private ArrayList<CategoryModel> categoryModels = new ArrayList<>();
    private boolean isClickLogin = false;
    private boolean isLoginFBAfterFinishVnpay = false;
    private boolean isClickItemCategory = true;
    private boolean isClickDictionary = false;
    private boolean isClickTest = false;
    private boolean isClickMakePair = false;
    private boolean isClickFindShadow = false;
    private boolean isClickZigsawPuzzle = false;
    private boolean isClickMusic = false;
    private int scaleImage = 3;
    private boolean isStartAds = false;
    private boolean backToExit = false;
    private ArrayList<Campaign> listNotification = new ArrayList<>();
    private AlertDialog confirmDialog = null;
    private AlertDialog rateAppDialog = null;
    private boolean isShowPelvedorGallery = true;
    private boolean isTheFirstOpenApp = true;
    private boolean hideVNPay = true;
    private boolean isFinishGetAllConfigPpclinkbase = false;
    private boolean isUpdateUserWhenOpenApp = false;
    private boolean theFirstTimeOpenAppWithLogin = false;
    private boolean isNeedShowLoginDialog = false;
    private boolean isShowParentgateBeforeLogin = false;
    private boolean openVNPay = false;
    private int typeLogin = 0;
    private boolean isShowLoginDialog = false;
    private boolean isLoginPhone = false;
    private boolean isLoginAfterFinishVnpay = false;
    private boolean isShowLogin = false;
    private InAppMessagingClickListener listenerIAM = new InAppMessagingClickListener();

    // Shakes the discount image every 3 seconds
    private Runnable runnableShake = new Runnable() {
        @Override
        public void run() {
            Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
            imgDiscount.startAnimation(animation);
            mHandlerShake.postDelayed(this, 3000L);
        }
    };

    /**
     * Selections arriving during a language change, or while clicks are blocked, are dropped
     * whole. The modulo requires itemModelArrayList to be non-empty, or it throws
     * ArithmeticException.
     */
    private SnappingRecyclerView.OnViewSelectedListener listener = new SnappingRecyclerView.OnViewSelectedListener() {
        @Override
        public void onSelected(View view, int position) {
            if (!isChangeLanguage && isClickItem) {
                realPosition = position;
                currentPosition = position % itemModelArrayList.size();
                // Confetti needs a real user swipe and must not be the first selection. Scrolling
                // is switched off 50 ms later, which holds the carousel on the chosen item.
                if (snappingRecyclerView != null && !firstSelected
                        && currentPosition < itemModelArrayList.size()
                        && snappingRecyclerView.isUserTouch() && isClickItem) {
                    getCommonConfetti().oneShot();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snappingRecyclerView.getLayoutManager().setScrollEnabled(false);
                        }
                    }, 50L);
                }
                // Clearing the touch flag means later programmatic scrolls find isUserTouch()
                // false and fire no confetti.
                snappingRecyclerView.setUserTouch(false);
                firstSelected = false;
            }
        }
    };

    /**
     * The finished player is reset and released, so it can't be started again. Menu music resumes
     * only by calling playSoundBgr again, and only while background sound is enabled.
     */
    MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.reset();
            player.release();
            if (enableBgSound) {
                playSoundBgr(R.raw.menu_bgr);
            }
        }
    };

    // Picks a random game play track when the current one finishes
    MediaPlayer.OnCompletionListener completeListenerGamePlaySound = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.reset();
            player.release();
            Random random = new Random();
            indexBgrSoundGamePlay = random.nextInt(2);
            if (enableBgSound) {
                playSoundBgrGamePlay(bgrSoundGamePlay[indexBgrSoundGamePlay]);
            }
        }
    };

    // Toggles the background sound and stores the choice
    private Animation.AnimationListener listenerAnimationSoundDict = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (enableBgSound) {
                enableBgSound = false;
                imgSoundDict.setImageResource(R.drawable.btn_music_off);
                Utils.getSharedPreferences(getApplicationContext()).edit()
                        .putBoolean("background_sound", enableBgSound).commit();
                pauseBackgoundSound();
            } else {
                enableBgSound = true;
                imgSoundDict.setImageResource(R.drawable.btn_music);
                Utils.getSharedPreferences(getApplicationContext()).edit()
                        .putBoolean("background_sound", enableBgSound).commit();
                playBgrSound();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    };

    /**
     * The main language button opens the settings dialog only after its animation ends.
     */
    private Animation.AnimationListener listenerAnimationLanguage = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            showSettingDialog(2, -1, -1, -1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    };

    /**
     * The dictionary's language button runs changeLanguageDict only after its animation ends.
     */
    private Animation.AnimationListener listenerAnimationLanguageDict = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            changeLanguageDict();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    };

    /**
     * When the back animation ends the menu is shown again. If the language changed while the
     * dictionary was open, the menu language is refreshed; otherwise the click-guard flags are
     * reset.
     */
    private Animation.AnimationListener listenerAnimationBackDict = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            animationShowMenu();
            if (isChangeLanguage) {
                changeLanguageMenu();
            } else {
                resetClickVariable();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    };

    // Native library used for encryption
    static {
        // Runs once, when the class is initialised. If the library can't be loaded,
        // UnsatisfiedLinkError is thrown before any MainActivity exists.
        System.loadLibrary("lvnrncryptor");
    }

    /**
     * Android creates activities through this no-argument constructor, so setup belongs in
     * onCreate, not here.
     */
    public MainActivity() {
    }

    public boolean isHideVNPay() {
        return hideVNPay;
    }

    public void setHideVNPay(boolean hideVNPay) {
        this.hideVNPay = hideVNPay;
    }

    private WeakReference<MainActivity> mainActivityWeakReference;

    /**
     * Builds the weak reference on first call and returns that same object afterwards. Holders of
     * it do not keep the activity alive, so get() can return null once the activity is collected.
     */
    public WeakReference<MainActivity> getInstance() {
        return mainActivityWeakReference == null ? mainActivityWeakReference = new WeakReference<MainActivity>(this) : mainActivityWeakReference;
    }

    public JSONObject getQueryString(String queryString) {
        JSONObject jsonObject = new JSONObject();
        try {
            Uri uri = Uri.parse(queryString);
            Set<String> queryParameter = uri.getQueryParameterNames();
            for (String key : queryParameter) {
                if (key != null) {
                    jsonObject.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return jsonObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The listener is tied to this activity, so it is dropped when the activity stops. A
        // success only logs; the token itself is not kept here.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        Log.e("newToken", "token received");
                    }
                });
        // The launch counter starts at 0, so the first launch stores 1. commit() writes it before
        // the rest of startup continues.
        int countOpenApp = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0) + 1;
        Utils.getSharedPreferences(this).edit().putInt("kconfig_open_app", countOpenApp).commit();
        Utils.getKeyHash(this);
        callbackManager = CallbackManager.Factory.create();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Set while the "the_first_time_open_app_with_login" preference is still unset or false.
        if (!Utils.getSharedPreferences(getApplicationContext()).getBoolean("the_first_time_open_app_with_login", false)) {
            theFirstTimeOpenAppWithLogin = true;
        }
        // Read from the "the_first_choose_language" preference, which defaults to false when
        // absent.
        isTheFirstOpenApp = Utils.getSharedPreferences(getApplicationContext()).getBoolean("the_first_choose_language", false);
        // Without mounted external storage the activity finishes. When storage is present but
        // permission has not been granted yet, openApp is not called from here.
        isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!isSDPresent) {
            finish();
        } else if (isStoragePermissionGranted()) {
            openApp(isSDPresent);
        }
        // finish() does not return from onCreate, so this call runs even when the activity is
        // closing.
        getIP();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        checkDeepLink();
    }
}
