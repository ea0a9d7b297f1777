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
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.android.billing.utils.IabHelper;
import com.android.billing.utils.IabResult;
import com.android.billing.utils.Inventory;
import com.android.billing.utils.Purchase;
import com.bumptech.glide.Glide;
import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.minotro.ppclinkads.AppDataManager;
import com.minotro.ppclinkads.PpclinkAds;
import com.minotro.ppclinkads.model.Campaign;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.application.MyApplication;
import com.pelvedor.android.smartkids2017.dictionary.activity.MusicActivity;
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
import com.pelvedor.android.smartkids2017.dictionary.model.CheckPhoneActiveVnpayResult;
import com.pelvedor.android.smartkids2017.dictionary.model.IPModel;
import com.pelvedor.android.smartkids2017.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.dictionary.model.LogoutResult;
import com.pelvedor.android.smartkids2017.dictionary.model.ResponseCheckActiveByCard;
import com.pelvedor.android.smartkids2017.dictionary.model.SimpleResult;
import com.pelvedor.android.smartkids2017.dictionary.model.UserDetailModel;
import com.pelvedor.android.smartkids2017.dictionary.model.UserModel;
import com.pelvedor.android.smartkids2017.dictionary.model.buyinapp.PremiumResult;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.home.model.ItemModel;
import com.pelvedor.android.smartkids2017.home.snap.SnapAdapter;
import com.pelvedor.android.smartkids2017.home.snap.SnappingRecyclerView;
import com.pelvedor.android.smartkids2017.utils.Constants;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.NetworkController;
import com.pelvedor.android.smartkids2017.utils.UserController;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the callback target for every dialog it opens, for the billing helper's query,
 * purchase and consume results, for the Retrofit login call and Facebook login, and for the
 * carousel scroll views. Each dialog therefore reports its dismissal back through this one object.
 */
/**
 * Every dialog, game, billing, login and scroll callback listed here reports back to this one
 * activity, so dialogs never need references to each other.
 */
/**
 * Besides owning the carousel, the activity is the single listener for the adapters, the dialogs,
 * billing, login callbacks and carousel item changes, so each dialog reports its dismissal back
 * here.
 */
/**
 * One activity acts as the callback target for every dialog, billing, login and scroll interface
 * it opens, so all of them return control here through the dismiss and result methods below.
 */
/**
 * Implements one callback interface per dialog, plus billing, scroll, carousel and login
 * listeners, so every dialog reports back to this one instance.
 */
/**
 * The activity is the delegate for the dialogs it opens and for billing, login and scroll
 * callbacks; setDelegate(this, this, this) hands this same object to each dialog.
 */
/**
 * Registers itself as the callback target for dialogs, billing queries and purchases, scroll
 * changes, and login results through the interfaces listed here, so those components report back
 * to this one activity instance.
 */
/**
 * The activity implements every listener and delegate interface its dialogs, billing helper,
 * carousel, login callbacks and confetti use. This is why the dialog setup code passes
 * MainActivity.this or this wherever a delegate is expected.
 */
/**
 * Implements the many dialog, billing, login and scroll callbacks itself, so one activity instance
 * is the listener for each of them; the download chain below runs through its inner task classes.
 */
/**
 * Implements the callback interfaces for dialogs, in-app billing, Retrofit and Facebook login and
 * the scroll view, so the activity itself is the listener; the tasks below call back into its
 * methods and into Global state.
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
    /**
     * Main menu container. It cross-fades against categoryDictionary, and only one of the two is
     * left VISIBLE after an animation ends.
     */
    private RelativeLayout menu;
    /**
     * In the code here it is only checked for null before the adapter is refreshed on rotation.
     */
    private SnappingRecyclerView snappingRecyclerView;
    private TextView title;
    private ImageView imgMoreGame;
    private RelativeLayout bgrMoreGame;
    /**
     * Panel for the dictionary, test and make-pair choices (ids 2, 6 and 3), shown in place of the
     * menu.
     */
    private RelativeLayout categoryDictionary;
    /**
     * The view last given the snap animation, kept so beginScroll and finishScroll can clear that
     * animation.
     */
    private View centerViewSnappingRecyclerView;
    private ImageView imgSetting;
    private ImageView imgBackDict;
    private ImageView imgSoundDict;
    private ImageView imgLanguageDict;
    private ImageView imgDiscount;
    private ImageView btnInfo;
    private RelativeLayout contentDict;
    /**
     * Each view reference stays null until initUI binds it.
     */
    /**
     * The confetti is drawn inside this layout, and its measured size fixes where the burst
     * starts.
     */
    private RelativeLayout content;
    /**
     * Each is replaced by a new Handler whenever something is scheduled and nulled when cancelled,
     * so null means nothing is pending on it.
     */
    private Handler handlerStartCenterAnimation;
    /**
     * Both handlers have all callbacks removed and are nulled in onDestroy.
     */
    /**
     * Holds the pending timer that ends the double-press exit window.
     */
    private Handler handlerBackPress;
    /**
     * Each dialog field holds at most one live instance, and null means none is open. Show methods
     * such as showMoreGameDialog return early while the field is set, so clearing it in the
     * dismiss callback is what lets the dialog open again.
     */
    /**
     * The open game dialogs; onResume picks the background track from which of these are non-null.
     */
    private CategoryDetail categoryDetailDialog;
    // dialog
    private TestGame testGameDialog;
    private MoreGame moreGameDialog;
    private Handler handlerRestart;
    /**
     * Each field is non-null while its dialog exists, and onItemClick refuses to open a game
     * dialog while any of the three is set.
     */
    private MakePair makePairDialog;
    private FindShadow findShadowDialog;
    private PuzzleFun puzzleFun;
    private SettingDialog settingDialog;
    /**
     * Loaded anew for each center animation; while it has not ended, startAnimationForCenterView
     * returns without scheduling another.
     */
    private Animation snapAnimation;
    private Animation animationSetting;
    /**
     * Non-null while a login dialog has been created and not yet dismissed. showLoginDialog
     * refuses to build a second one until onDismissLoginDialog clears this field.
     */
    private LoginDialog loginDialog;
    private Animation animationMoreGame;
    private Animation animationBackDict;
    private Animation animationSoundDict;
    private Animation animationLanguageDict;
    private Animation animationLanguage;
    private UnlockLite unlockLite;
    private ChooseLanguage chooseLanguage;
    private UnlockLiteNew unlockLiteNew;
    /**
     * Created at most once, inside the config callback, and never cleared here, so the
     * congratulations dialog opens no more than once per activity.
     */
    /**
     * Kept only while a congratulations dialog is shown and cleared again when that dialog reports
     * its dismissal.
     */
    private CongratulationsDialog congratulationsDialog;
    private ActiveByCardDialog activeByCardDialog;
    /**
     * Non-null while a gallery dialog exists; showPelvedorGallery returns early when it is set and
     * onDismissPelvedorGallery clears it, so only one gallery is created at a time.
     */
    private PelvedorGalleryDialog pelvedorGalleryDialog;
    private UserInfoDialog userInfoDialog;
    /**
     * Created lazily, so the message given to showLoginProgress only takes effect when a new
     * instance is built after dismissLoginProgress has nulled the old one.
     */
    private ProgressDialog progressLoginDialog;
    private PopupImage popupImage;
    private PopupRateApp popupRateApp;
    private InfoDialog infoDialog;
    private LandingPageDialog landingPageDialog;
    private ObjectAnimator objectAnimImageDiscount;

    CategoryAdapter categoryAdapter;
    /**
     * Carousel adapter. changeLanguageMenu calls it without a null check.
     */
    SnapAdapter snapAdapter;
    /**
     * Holds the six menu items; the order of itemModelArrayList decides which position each game
     * takes.
     */
    DiscreteScrollView scrollView;
    /**
     * The most recent category task. downloadData replaces it on every call that reaches the
     * creation step.
     */
    /**
     * The active download task, replaced each time the image unzip starts the matching sound
     * download.
     */
    DownloadDataAsync downloadDataAsync;
    private DownloadFindShadowAsync downloadFindShadowAsync;
    private DownloadPuzzleFunAsync downloadPuzzleFunAsync;
    /**
     * The most recent unzip task started by downloadData.
     */
    UnZipTask unzipTask;

    /**
     * Holds the campaign most recently picked at random by RunnableShowMoreGame; it is overwritten
     * on every run of that runnable.
     */
    private Campaign campaign;
    /**
     * Only the exact value "VN" sends unlock requests to the landing page, and the value is also
     * passed to UnlockLiteNew.
     */
    /**
     * Stays null until getIP gets a response with a non-empty country code. Failed or empty
     * replies keep the previous value, which is passed to each new LoginDialog.
     */
    private String countryCodeFollowIP;
    /**
     * Holds the inner "a" object from the last opened notification, replaced on each open.
     */
    private JSONObject dataDeeplinkOnesignal;
    /**
     * Set by any load-complete callback; playSoundClick plays nothing until it is true.
     */
    /**
     * Gate for every play method; while false, requested sounds are dropped.
     */
    private boolean loaded;
    /**
     * Holds the short effects; at most 5 can play at once on either API path.
     */
    /**
     * Null-checked in every play method, so effects are skipped rather than crashing when no pool
     * exists.
     */
    private SoundPool soundPool;


    /**
     * Passed to LoginManager.registerCallback so Facebook login results come back to onSuccess and
     * onError.
     */
    private CallbackManager callbackManager;
    private String fbFirstName;
    private String fbLastName;
    private String fbFullName;
    private String fbUsername;
    private String fbEmail;
    /**
     * Filled from the Graph response in onSuccess. fbId also forms the "facebook_" user name sent
     * by logInFbFromServer.
     */
    private String fbId;
    private String fbAvatar;

    /**
     * Card height and width in pixels, set by setSizeMaxImage with the width kept at a 1080:756
     * ratio to the height.
     */
    // other
    private int heightCardView;
    private int widthCardView;

    /**
     * Set to true in openApp only when at least one day has passed since the stored start date.
     */
    /**
     * While true, a back press on the menu shows the rate-app dialog instead of the exit toast.
     * Either dialog button sets it back to false.
     */
    private boolean isShowRateApp = false;
    /**
     * True only when the stored launch counter read as exactly 1, which is the second launch after
     * a reset.
     */
    private boolean isAbleShowCongratulation = false;
    /**
     * Makes showAllPopup run its chain once per activity instance, however many times the config
     * callback or other callers reach it.
     */
    private boolean isCheckShowAllPopup = false;


    /**
     * realPosition keeps the raw position from the looping carousel, while currentPosition is that
     * position reduced modulo the item count. With 9 items, raw position 25 gives 25 % 9 = 7. The
     * value -1 means nothing has been selected yet.
     */
    /**
     * Carousel index to scroll to after start-up, taken from the saved center game id in initUI.
     */
    /**
     * Index of the last selected item, set directly by onItemClickListener or by
     * onCurrentItemChanged after a tap-driven scroll; onClickFirstItemCenter checks it against the
     * list size before firing confetti.
     */
    /**
     * Index into itemModelArrayList that onFinishConfettiAnimator acts on. An index outside the
     * list throws there, and the exception is caught and printed.
     */
    private int currentPosition = 0;
    private int realPosition = -1;

    /**
     * Stays true until the first onSelected call, so the selection made when the carousel first
     * lays out never fires confetti.
     */
    /**
     * Cleared to false by both selection paths.
     */
    private boolean firstSelected = true;

    /**
     * While false, carousel selections are ignored and neither position field changes.
     */
    /**
     * Starts true, and both resetClickVariable and changeLanguageMenu set it back to true.
     */
    /**
     * Gate for taps: onItemClickListener sets it false when it starts a smooth scroll, and while
     * it is false item taps, the info button and the center-item confetti are all ignored.
     */
    /**
     * Cleared when a confetti burst starts. It is set back to true when a locked game is refused,
     * so the next tap is handled again.
     */
    /**
     * Gates both the icon load and the follow-up animation in RunnableShowMoreGame; while false, a
     * campaign is still picked but nothing is displayed.
     */
    private boolean isClickItem = true;

    /**
     * True only between a tap-driven smoothScrollToPosition and the onCurrentItemChanged that
     * finishes it, so a second tap can't start another scroll, and a plain swipe, which leaves it
     * false, never counts as a selection.
     */
    private boolean isChangePosition = false;

    // Animation for button more app
    private boolean isTheFirstShowMoreGame = false;

    private boolean isGetConfigSuccess = false;
    /**
     * Cleared and refilled by initData, and shared with the SnapAdapter, so changes to it reach
     * the carousel.
     */
    private ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();
    private AudioManager audioManager;
    /**
     * The volume
     */
    /**
     * Used as both the left and right volume; SoundPool expects values from 0.0 to 1.0.
     */
    private float volume;
    /**
     * Language code read from the "smartkid_language" preference, where 0 is the default and is
     * shown with the English flag.
     */
    /**
     * Language index read from "smartkid_language". The dismiss handlers map 0–6 to the English,
     * Vietnamese, French, German, Portuguese, Spanish and Italian flags.
     */
    /**
     * Language index read from "smartkid_language" (default 0). It is also passed to
     * Utils.showMessage when the activation dialog fails to open.
     */
    /**
     * Selects language resources: 0 picks the _vn files, 1 _en, 2 _fr, 3 _de, 4 _pt, 5 _es and 6
     * _it; any other value matches no alphabet file.
     */
    /**
     * The resource suffixes used with it are: 0 Vietnamese, 1 English, 2 French, 3 German, 4
     * Portuguese, 5 Spanish, 6 Italian.
     */
    /**
     * Language index passed to Utils.showMessage when the purchase flow fails.
     */
    /**
     * Language held as an int index, distinct from the String language prefix that each download
     * task carries.
     */
    private int currentLanguage = 0;
    // INAPP
    private IabHelper mHelper;

    /**
     * Set back to 0 by resetClickVariable.
     */
    // khi user k có inapp mà đi unlock thì set value = 1 để notify data
    private int viewUnLockLite = 0;

    private Handler handlerShowMoreGame;

    /**
     * Counts finishScroll calls but stops at 3, so it never goes above 3.
     */
    private int numberFinishScroll = 0;
    /**
     * Static, so the user restored in initAds can be read anywhere as MainActivity.userInfo; it
     * stays null when no user JSON is saved in preferences.
     */
    /**
     * Static, so it is shared by every instance. The popup checks treat null as "not logged in"
     * and non-null as logged in, with premium status read separately from AppDataManager.
     */
    /**
     * Static, so it is shared through MainActivity.userInfo rather than held per instance. null
     * means no logged-in user.
     */
    /**
     * Logged-in user shared through the class rather than the instance. It is set only in
     * loginByPhoneSuccessful, and showConfirmLogin starts a login only while it is null.
     */
    public static LoginResult.UserData userInfo;
    /**
     * Raised by a dismiss callback when a dialog reports a language change.
     */
    /**
     * Cleared 300 ms after changeLanguageMenu updates the adapter.
     */
    /**
     * Passed to every category and game dialog through setChangeLanguage.
     */
    /**
     * While true, item taps and item-change events are ignored; the delayed center animation
     * clears it once the centered view has started animating.
     */
    /**
     * Passed to the puzzle and find-shadow dialogs. On back from the panel it makes the menu call
     * changeLanguageMenu instead of resetClickVariable.
     */
    private boolean isChangeLanguage = false;
    /**
     * Raised together with isChangeLanguage in the same dismiss callbacks.
     */
    /**
     * Set while a language change restarts a download; onProgressUpdate clears it after dropping
     * its cached progress bar so the bar is looked up again.
     */
    private boolean isChangeLanguageDownloading = false;


    /**
     * Set true 600 ms after the center animation starts; when finishScroll sees it true it cancels
     * the pending handlers and the running animation before starting a fresh cycle, and
     * beginScroll clears it.
     */
    private boolean isFinishScrollSnapRecyclerView = false;
    /**
     * Set to true only when the first-launch language dialog is opened from DeleteOldFolder.
     */
    private boolean onClickChangeLanguageMain = false;


    /**
     * Mirrors the "background_sound" preference, which defaults to true when it has never been
     * saved.
     */
    /**
     * Both sound flags are re-read from shared preferences ("background_sound" and "read_sound",
     * each defaulting to true) each time they are used, so a settings change takes effect on the
     * next tap or resume.
     */
    private boolean enableBgSound = false;
    /**
     * Refreshed from the "read_sound" preference on each item click.
     */
    private boolean enableSound = false;
    /**
     * Stays -1 until a game play track finishes and a random index is drawn.
     */
    //sound
    private int indexBgrSoundGamePlay = -1;
    /**
     * The completion listener draws nextInt(2), so this array must keep at least two entries or
     * the lookup goes out of bounds.
     */
    private int[] bgrSoundGamePlay = new int[]{
            R.raw.gameplay1
            , R.raw.gameplay2
    };

    /**
     * Menu music and gameplay music use separate players; each is released and replaced on every
     * play call and released and nulled on pause.
     */
    public MediaPlayer mediaPlayer = null;
    public MediaPlayer mediaPlayerGamePlay = null;
    private final int streamType = 3;
    /**
     * -1 marks a sound id that has not been assigned yet.
     */
    /**
     * Sample ids returned by soundPool.load in initSoundPool.
     */
    private int soundIdPush = -1;
    // SOUND
    private int soundIdStartTest = -1;
    /**
     * Each soundId field holds a SoundPool sample id. A value of -1 makes its play method return
     * without sound.
     */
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
    /**
     * Set to the category count right after updateDataDictionary fills the list, which is 18 with
     * the current entries.
     */
    /**
     * Exclusive upper bound for the indexes downloadData processes.
     */
    /**
     * Upper bound on Global.currentIndexCategoryDownload; the chain stops scheduling downloads
     * once the index reaches this count.
     */
    /**
     * Upper bound for Global.currentIndexCategoryDownload in DeleteFolder; the index is only
     * advanced while it is below this value minus one.
     */
    int numberCategoryHasImage = 18;
    /**
     * When true, a granted permission result reopens the app through openApp.
     */
    /**
     * false means progress is tracked with preference flags; true means Utils file checks are
     * used.
     */
    /**
     * When true, the download and unzip tasks skip every SharedPreferences read and write for
     * resume state, so downloaded and lenghtOfFile start from zero.
     */
    /**
     * When true, the unzip and delete tasks skip writing their progress to preferences.
     */
    public boolean isSDPresent = false;
    private int countDownloadedLanguage = 0;
    /**
     * Checked in onProgressUpdate: when it equals 1 during a sound download, the bar is reset to
     * 0.
     */
    private int indexDownloadSound = 0;
    /**
     * Bound to the thread that builds the activity; runnableShake re-posts itself through it.
     */
    /**
     * Posted with runnableShake only when the discount banner becomes visible.
     */
    /**
     * The handler and runnable that shake imgDiscount. Both are dropped, and the badge hidden,
     * once the user is premium.
     */
    private Handler mHandlerShake = new Handler();
    /**
     * Handed to the adapter in initUIDictionary, so it must be filled before that call.
     */
    /**
     * Indexed directly by the adapter position given to onItemClick.
     */
    private ArrayList<CategoryModel> categoryModels = new ArrayList<>();
    /**
     * Set to true when the Facebook login is launched from onDismissLoginDialog.
     */
    private boolean isClickLogin = false;
    /**
     * Set when a Facebook login starts with isClickLoginFB. It makes logInFbFromServer send the
     * stored PHONE_VNPAY number instead of taking the typeLogin branches.
     */
    private boolean isLoginFBAfterFinishVnpay = false;
    /**
     * Set back to true at the end of each dismiss handler shown here, whatever happened inside the
     * dialog.
     */
    /**
     * A gate for onItemClick: it is cleared before a dialog opens, and the shown code sets it true
     * again only when the tap is rejected, so taps made while a dialog is loading are ignored.
     */
    private boolean isClickItemCategory = true;
    /**
     * Mark which game dialog is open. onClickGoToHome tests them in a fixed order and acts only on
     * the first true one, so at most one should be set at a time.
     */
    /**
     * Mode flags that choose which dialog a category tap opens; dictionary mode is checked first.
     */
    /**
     * One flag per kind of choice, set in onFinishConfettiAnimator. changeTitleCategory reads only
     * the dictionary, make-pair and test flags.
     */
    private boolean isClickDictionary = false;
    private boolean isClickTest = false;
    private boolean isClickMakePair = false;
    private boolean isClickFindShadow = false;
    private boolean isClickZigsawPuzzle = false;
    private boolean isClickMusic = false;
    /**
     * Divisor for the card size used when decoding pictures, so a 600x800 card with scaleImage 2
     * decodes to about 300x400.
     */
    private int scaleImage = 3;
    private boolean isStartAds = false;
    /**
     * True from the first back press until the timer clears it, or until a second press finishes
     * the activity.
     */
    private boolean backToExit = false;
    /**
     * Refreshed in place from the campaign list when config arrives, but only if it has already
     * been created.
     */
    /**
     * Must be non-null before showPelvedorGalleryWhenOpenApp runs, because that method calls isEmpty
     * on it.
     */
    /**
     * Campaign list handed to MoreGame when it is created.
     */
    private ArrayList<Campaign> listNotification = new ArrayList<>();
    /**
     * Dismissed in onDestroy if still showing.
     */
    /**
     * Kept in a field so the button listeners, which are built before show() returns it, can
     * dismiss this exact dialog.
     */
    private AlertDialog confirmDialog = null;
    //dialog rate app
    /**
     * Kept in a field so the button listeners can dismiss the dialog that was built.
     */
    private AlertDialog rateAppDialog = null;
    private boolean isShowPelvedorGallery = true;
    private boolean isTheFirstOpenApp = true;
    /**
     * Set by the latest-version check in the config callback: false when the check returns 0 or
     * more, true when it is negative or the version has no dot.
     */
    private boolean hideVNPay = true;
    /**
     * Becomes true once the PpclinkAds config callback has run, and stays true for the activity's
     * lifetime.
     */
    private boolean isFinishGetAllConfigPpclinkbase = false;
    private boolean isUpdateUserWhenOpenApp = false;
    private boolean theFirstTimeOpenAppWithLogin = false;
    /**
     * Read and reset in the config callback, so the login prompt is considered at most once per
     * config load.
     */
    private boolean isNeedShowLoginDialog = false;
    /**
     * Consumed once in onDismissUnlockLiteNew, where it sends a cancel to the login dialog.
     */
    /**
     * When set, the unlock dialog is told to show its parent gate.
     */
    private boolean isShowParentgateBeforeLogin = false;
    /**
     * Set when login is started from the payment confirmation. After a successful login it routes
     * to the activation dialog instead of the user-info dialog, and is then cleared.
     */
    private boolean openVNPay = false;
    /**
     * A value of 1 hides the discount banner for a user who is not logged in.
     */
    /**
     * Handed to LoginDialog. The value 1 forces the V5 Facebook call, and 1 or 2 reopens the
     * dialog after a failed response. A phone success sets it to 3.
     */
    private int typeLogin = 0;
    /**
     * Together with theFirstTimeOpenAppWithLogin, this stops showLoginDialog from reopening the
     * dialog automatically after it has been shown once.
     */
    private boolean isShowLoginDialog = false;
    /**
     * Set by loginByPhone before the request goes out. It selects the phone or Facebook failure
     * toast, and a phone success sets typeLogin to 3.
     */
    private boolean isLoginPhone = false;
    /**
     * When a failed response sees this set, the login dialog is reopened in its after-finish mode
     * and the flag is cleared. A successful login also clears it and empties PHONE_VNPAY.
     */
    private boolean isLoginAfterFinishVnpay = false;
    /**
     * Account step waiting after a dialogID 2 confirmation; cleared when it runs.
     */
    /**
     * Set true when the info button is tapped while taps are allowed.
     */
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
    /**
     * Attached to a newly created player only if non-null at that moment, so assigning one later
     * does not reach a player that is already playing.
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
    /**
     * Installed on the matching animation by onClick each time that animation starts.
     */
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

    /**
     * Created once in onResume and dropped in onDestroy.
     */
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

    /*
     * Drives the main screen's start-up and its chain of start-up popups. openApp lays out the screen,
     * starts data downloads and counts launches, then either calls initAds directly or sets up billing
     * first. initAds restores the saved user and starts the PpclinkAds config fetch; its completion
     * callback uses the fetched config, the stored launch counters and the user's premium state to
     * decide which popups, banners and push handlers to enable. Fields such as userInfo, the dialog
     * references and the isShow flags carry state between these steps and the dialog dismiss
     * callbacks, and the topic methods keep Firebase topics and OneSignal tags matched to the login
     * state.
     */

    /**
     * Shows at most one start-up popup, tried in priority order: force update, then campaign, then
     * purchase, then the gallery. Nothing runs while the login dialog is up. In that case the
     * once-only flag stays unset, so a later call can still run the chain.
     */
    private void showAllPopup() {
        if (!isCheckShowAllPopup && !isShowLoginDialog) {
            isCheckShowAllPopup = true;
            boolean isShowPopup = false;
            // The forced version must be present and contain a dot. For example, a forced version
            // of 1.9 against the built-in 1.8 gives 1 and shows the update popup, which suppresses
            // every later popup in the chain.
            if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getForceUpdateVersion())) {
                if (PpclinkAds.getConfig().getForceUpdateVersion().contains(".")) {
                    int rsCheckUpdate = checkUpdateApp(PpclinkAds.getConfig().getForceUpdateVersion(), "1.8");
                    if (rsCheckUpdate > 0) {
                        isShowPopup = true;
                        showPopupUpdateApp();
                    }
                }
            }
            // Each later step runs only when the step before it returned false.
            if (!isShowPopup) {
                boolean rs = checkShowPopupCampaign();
                if (!rs) {
                    boolean isBuyProVersion = checkShowPopupPurchase();
                    if (!isBuyProVersion) {
                        showPelvedorGalleryWhenOpenApp();
                    }
                }
            }
        }
    }

    /**
     * Compares dotted versions part by part. It returns 1 as soon as a part of latest is greater,
     * otherwise the result of the last part compared. Only the leading parts both strings share
     * are compared, and a non-numeric part throws NumberFormatException. Examples: 1.9 against 1.8
     * gives 1, 1.8 against 1.8 gives 1, 1.7 against 1.8 gives -1.
     */
    private int checkVersion(String latest, String now) {
        String[] versionNow = now.split("\\.");
        String[] versionLatest = latest.split("\\.");
        int rs = 0;
        int index = 0;
        for (String i : versionLatest) {
            // Stops when now has fewer parts. For example, 1.7.5 against 1.8 stops after two parts
            // and returns the -1 left by the 7.
            if (versionNow.length <= index) {
                break;
            }
            if (Integer.parseInt(i) > Integer.parseInt(versionNow[index])) {
                rs = 1;
                break;
            } else if (Integer.parseInt(i) == Integer.parseInt(versionNow[index])) {
                rs = 1;
            } else {
                rs = -1;
            }
            index++;
        }
        return rs;
    }

    /**
     * Same part-by-part walk as checkVersion, but an equal part sets -1. So 1.8 against 1.8 gives
     * -1, 1.9 against 1.8 gives 1 (the 9 breaks with 1), and 2.0 against 1.8 gives 1 at the first
     * part. Only a strictly newer version yields a positive result.
     */
    private int checkUpdateApp(String latest, String now) {
        String[] versionNow = now.split("\\.");
        String[] versionLatest = latest.split("\\.");
        int rs = 0;
        int index = 0;
        for (String i : versionLatest) {
            if (versionNow.length <= index) {
                break;
            }
            if (Integer.parseInt(i) > Integer.parseInt(versionNow[index])) {
                rs = 1;
                break;
            } else if (Integer.parseInt(i) < Integer.parseInt(versionNow[index])) {
                rs = -1;
                break;
            } else {
                rs = -1;
            }
            index++;
        }
        return rs;
    }

    /**
     * Any exception from building or showing the dialog is printed and swallowed, so a failed show
     * never stops the popup chain that called this.
     */
    private void showPelvedorGallery() {
        try {
            if (pelvedorGalleryDialog != null) {
                return;
            }
            pelvedorGalleryDialog = PelvedorGalleryDialog.newInstance(getApplicationContext());
            // Passes this activity as delegate together with the current campaign list, so taps
            // and dismissal come back through onClickItemGallery and onDismissPelvedorGallery.
            pelvedorGalleryDialog.setDelegate(this, PpclinkAds.getListCampaign());
            pelvedorGalleryDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            pelvedorGalleryDialog.show(getSupportFragmentManager(), "VkidGalleryDialog");
            isShowPelvedorGallery = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the more-app icon first, then dismisses the dialog only if it is still showing.
     * Clearing the reference afterwards lets showPelvedorGallery build a fresh gallery next time.
     */
    @Override
    public void onDismissPelvedorGallery() {
        showIconMoreApp();
        if (pelvedorGalleryDialog != null) {
            if (pelvedorGalleryDialog.getDialog() != null) {
                if (pelvedorGalleryDialog.getDialog().isShowing()) {
                    pelvedorGalleryDialog.dismiss();
                }
            }
            pelvedorGalleryDialog = null;
        }
    }

    /**
     * Acts only while the gallery is visible. A tap on a stale or hidden dialog is ignored, so no
     * game opens and no click is tracked.
     */
    @Override
    public void onClickItemGallery(int pelvedorCampaignId, int pageId, int btnPos) {
        if (pelvedorGalleryDialog != null) {
            if (pelvedorGalleryDialog.getDialog() != null) {
                if (pelvedorGalleryDialog.getDialog().isShowing()) {
                    // Opens the campaign's game and reports the click with its page and button
                    // position, then logs a separate analytics event for the tap.
                    pelvedorGalleryDialog.getPelvedorGalleryViewModel().openGame(pelvedorCampaignId);
                    PpclinkAds.trackClick(getApplicationContext(), pageId, btnPos);

                    //log vsp app
                    Bundle data_log = new Bundle();
                    data_log.putString("item_id", "Icon other app");
                    Utils.logEvent_v2(this, "Tap_on_More_app_download", data_log);
                }
            }
        }
    }

    /**
     * Must run after initUI, because the config callback writes to btnInfo and imgDiscount. It
     * restores the saved user, or checks a stored phone number when no user is saved. It then
     * starts the config fetch, whose callback does the rest of the start-up work, and finally
     * syncs push topics for the user state just restored.
     */
    public void initAds(boolean showMessageFreeVersion) {
        AppDataManager.getInstance().init(this, showMessageFreeVersion);
        String userInfoStr = Utils.getSharedPreferences(getApplicationContext()).getString("USER_INFO_KEY", "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            Gson gson = new Gson();
            // Gson can return null for JSON that maps to nothing, so the null checks below guard
            // both the user and its nested data.
            userInfo = gson.fromJson(userInfoStr, LoginResult.UserData.class);
            if (userInfo != null) {
                if (userInfo.getUserData() != null) {
                    //reset gia tri tu db
                    userInfo.getUserData().setPremiumUser(false);

                    AppDataManager.getInstance().setIsPremiumUser(userInfo.getUserData().isPremiumUser());
                }
            }
            if (userInfo != null) {
                updateUserInfo(true);
            }
        } else {
            //goi api check so dt da kich hoat chua
            String phoneVnpay = Utils.getSharedPreferences(this).getString("PHONE_VNPAY", "");
            // With no saved user, a stored phone number is the only other sign of an earlier
            // activation, so it is checked silently.
            if (!TextUtils.isEmpty(phoneVnpay)) {
                checkPhoneActiveVnpay(phoneVnpay, false);
            }
        }

        // Sends the device country, the UI language and the built-in version 1.8. The callback
        // below runs once the remote config and campaign lists have been fetched.
        PpclinkAds.init(getApplicationContext(), getResources().getConfiguration().locale.getCountry(), Locale.getDefault().getLanguage(), "1.8", new PpclinkAds.IFinishGetAllConfig() {
            @Override
            public void finishGetAllConfig() {
                isFinishGetAllConfigPpclinkbase = true;
                if (listNotification != null) {
                    listNotification.clear();
                    listNotification.addAll(PpclinkAds.getListCampaign());
                }

                boolean isShowPopupVersion = false;
                // A latest version of 1.9 or 1.8 against 1.8 gives at least 0. That shows the
                // more-app ads, reveals btnInfo and sets hideVNPay to false; 1.7 gives -1 and
                // hides both. When the model or its latest version is missing, both are left as
                // they were.
                if (PpclinkAds.getAppInfoModel() != null) {
                    if (!TextUtils.isEmpty(PpclinkAds.getAppInfoModel().getAppLatestVersion()) && !TextUtils.isEmpty("1.8")) {
                        if (PpclinkAds.getAppInfoModel().getAppLatestVersion().contains(".")) {
                            int rsCheckVersion = checkVersion(PpclinkAds.getAppInfoModel().getAppLatestVersion(), "1.8");
                            if (rsCheckVersion >= 0) {
                                isShowPopupVersion = true;
                                showAdMoreApp();
                                if (btnInfo != null) {
                                    btnInfo.setVisibility(View.VISIBLE);
                                }
                                hideVNPay = false;
                            } else {
                                if (btnInfo != null) {
                                    btnInfo.setVisibility(View.GONE);
                                }
                                hideVNPay = true;
                            }
                        } else {
                            if (btnInfo != null) {
                                btnInfo.setVisibility(View.GONE);
                            }
                            hideVNPay = true;
                        }
                    }
                }

                // The congratulations dialog needs all of these: the version check passed, this is
                // the second counted launch, the user is not logged in or not premium, and the
                // dialog was not created before.
                if (isShowPopupVersion) {
                    if (isAbleShowCongratulation) {
                        if (userInfo == null || (userInfo != null && !AppDataManager.getInstance().isPremiumUser)) {
                            if (congratulationsDialog == null) {
                                congratulationsDialog = CongratulationsDialog.newInstance(getApplicationContext());
                                congratulationsDialog.setiDismissCongratulationDialog(MainActivity.this);
                                congratulationsDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                                congratulationsDialog.show(getSupportFragmentManager(), "SettingDialog");
                            }
                        }
                    }
                }
                // Shown only when config enables the login popup (value 1) and the preference flag
                // shows it has never been offered before.
                if (isNeedShowLoginDialog) {
                    isNeedShowLoginDialog = false;
                    if (PpclinkAds.getConfig() != null) {
                        boolean isActiveLoginDialogOnce = Utils.getSharedPreferences(getApplicationContext()).getBoolean("the_first_time_open_app_with_login_not_active", false);
                        if (PpclinkAds.getConfig().getShowPopupLogin() == 1) {
                            if (!isActiveLoginDialogOnce) {
                                isShowParentgateBeforeLogin = true;
                                // Written with commit before the dialog opens, so the once-only
                                // flag is on disk even if the app closes during the dialog.
                                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                                showUnlockLiteNewDialog("");
                            }
                        }
                    }
                }
                // A user who is not logged in gets the popup chain at once. For a restored user,
                // the chain runs here only if isUpdateUserWhenOpenApp is already true.
                if (userInfo != null) {
                    if (isUpdateUserWhenOpenApp) {
                        showAllPopup();
                    }
                } else {
                    showAllPopup();
                }

                //handle Deeplink
                checkDeepLink();

                // Set every time config arrives, replacing any earlier handler. A notification's
                // raw payload must hold a "custom" JSON string, and that string must hold an "a"
                // object; only that inner object reaches handleDeeplink. Malformed JSON is printed
                // and ignored.
                OneSignal.setNotificationOpenedHandler(new OneSignal.OSNotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenedResult osNotificationOpenedResult) {
                        //handle deeplink onesignal here
                        if (osNotificationOpenedResult.getNotification() != null) {
                            if (!TextUtils.isEmpty(osNotificationOpenedResult.getNotification().getRawPayload())) {
                                String custom = osNotificationOpenedResult.getNotification().getRawPayload();
                                try {
                                    JSONObject jsonObject = new JSONObject(custom);
                                    if (jsonObject.has("custom")) {
                                        String data = jsonObject.get("custom").toString();
                                        dataDeeplinkOnesignal = new JSONObject(data);
                                        if (dataDeeplinkOnesignal != null) {
                                            if (dataDeeplinkOnesignal.has("a")) {
                                                dataDeeplinkOnesignal = dataDeeplinkOnesignal.getJSONObject("a");
                                                handleDeeplink(dataDeeplinkOnesignal);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                // Registers the in-app messaging listener only after config, so taps on those
                // messages are handled only once the deep-link and popup state above is set up.
                FirebaseInAppMessaging.getInstance().addClickListener(listenerIAM);
                Utils.trackFirebaseScreen(MainActivity.this, "Screen_Main_Activity_Show");

                // The discount banner needs a configured image. It is shown to a user who is not
                // logged in and whose typeLogin is not 1, or to a logged-in free user.
                if (PpclinkAds.getConfig() != null) {
                    //hien thi banner discount
                    if (!TextUtils.isEmpty(PpclinkAds.getConfig().getHomeDiscount())) {
                        if (userInfo == null && typeLogin != 1) {
                            // imgDiscount is used without a null check, so this relies on initUI
                            // having run before initAds.
                            imgDiscount.setVisibility(View.VISIBLE);
                            Glide.with(MainActivity.this).load(PpclinkAds.getConfig().getHomeDiscount()).into(imgDiscount);
                            mHandlerShake.post(runnableShake);
                        } else {
                            //load phu hop user info xem co premium user khong
                            if (userInfo != null) {
                                if (userInfo.getUserData() != null) {
                                    if (!userInfo.getUserData().isPremiumUser()) {
                                        imgDiscount.setVisibility(View.VISIBLE);
                                        Glide.with(MainActivity.this).load(PpclinkAds.getConfig().getHomeDiscount()).into(imgDiscount);
                                        mHandlerShake.post(runnableShake);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Runs right away with the restored user rather than waiting for config, so push audiences
        // are correct even if the fetch never returns.
        subscribeTopicOpenApp();
    }

    /**
     * Keeps exactly one audience active across Firebase topics and OneSignal tags. A premium user,
     * a logged-in free user and a user who is not logged in each subscribe to their own audience
     * and drop the other two.
     */
    public void subscribeTopicOpenApp() {
        if (userInfo != null) {
            //login vao app
            if (userInfo.getUserData() != null && userInfo.getUserData().isPremiumUser()) {
                //subscribe tu token Firebase
                FirebaseMessaging.getInstance().subscribeToTopic("vietkids_pro_user");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_logged_in_free_users");
                //Onesignal
                OneSignal.sendTag("vietkids_pro_user", "1");
                OneSignal.deleteTag("vietkids_logged_in_free_users");
            } else {
                //subscribe tu token Firebase
                FirebaseMessaging.getInstance().subscribeToTopic("vietkids_logged_in_free_users");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_pro_user");
                //Onesignal
                OneSignal.sendTag("vietkids_logged_in_free_users", "1");
                OneSignal.deleteTag("vietkids_pro_user");
            }
            // Both logged-in branches leave the anonymous audience.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_anonymous_users");
            OneSignal.deleteTag("vietkids_anonymous_users");
        } else {
            subscribeTopicLogout();
        }
    }

    /**
     * Moves the device to the anonymous audience and drops both logged-in ones.
     */
    public void subscribeTopicLogout() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_pro_user");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_logged_in_free_users");
        FirebaseMessaging.getInstance().subscribeToTopic("vietkids_anonymous_users");

        OneSignal.deleteTag("vietkids_pro_user");
        OneSignal.deleteTag("vietkids_logged_in_free_users");
        OneSignal.sendTag("vietkids_anonymous_users", "1");

        // The external user id is still sent here whenever userInfo is non-null, so the order of
        // this call against clearing userInfo decides whether an id goes out.
        if (userInfo != null) {
            if (userInfo.getUserData() != null) {
                OneSignal.setExternalUserId("" + userInfo.getUserData().getId());
            }
        }
    }

    /**
     * Same audience choice as the logged-in branch of subscribeTopicOpenApp. If userInfo is null,
     * it only leaves the anonymous audience and subscribes to nothing.
     */
    public void subscribeTopicLogin() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_anonymous_users");
        OneSignal.deleteTag("vietkids_anonymous_users");
        if (userInfo != null) {
            if (userInfo.getUserData() != null && userInfo.getUserData().isPremiumUser()) {
                //subscribe tu token Firebase
                FirebaseMessaging.getInstance().subscribeToTopic("vietkids_pro_user");
                //Onesignal
                OneSignal.sendTag("vietkids_pro_user", "1");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_logged_in_free_users");
                //Onesignal
                OneSignal.deleteTag("vietkids_logged_in_free_users");
            } else {
                //subscribe tu token Firebase
                FirebaseMessaging.getInstance().subscribeToTopic("vietkids_logged_in_free_users");
                //Onesignal
                OneSignal.sendTag("vietkids_logged_in_free_users", "1");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("vietkids_pro_user");
                //Onesignal
                OneSignal.deleteTag("vietkids_pro_user");
            }
            // The numeric id is sent as a string by concatenating it with an empty string.
            if (userInfo.getUserData() != null) {
                OneSignal.setExternalUserId("" + userInfo.getUserData().getId());
            }
        }
    }

    /**
     * Reloads ad and premium state, then refreshes dictionary data and any open category list so
     * its items show the new access. The user is fetched again only when the card actually
     * activated.
     */
    public void updateUserAfterActiveByCard(boolean isShowPopup, boolean isActive) {
        AppDataManager.getInstance().init(this, isShowPopup);
        updateDataDictionary();
        if (categoryDetailDialog != null) {
            // The dialog's getDialog() is dereferenced without a null check, so this assumes a
            // non-null categoryDetailDialog still has its dialog.
            if (categoryDetailDialog.getDialog().isShowing()) {
                categoryDetailDialog.updateDetailCategoryAdapter();
            }
        }
        if (isActive) {
            updateUserInfo(false);
        }
    }

    /**
     * Order matters: globals are set up before the layout, and data and UI are set up before
     * sounds, animations and downloads. Ads or billing come after the views exist, and the launch
     * counters are updated last. With isReload set, the download position is reset to the first
     * category.
     */
    private void openApp(boolean isReload) {
        Global.initGlobalVariables(getApplicationContext(), isReload);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enableSound = Utils.getSharedPreferences(this).getBoolean("read_sound", true);
        initData();
        setSizeMaxImage();
        initUI();
        mainActivityWeakReference = new WeakReference<>(MainActivity.this);
        initSoundPool();
        initAnimationButton();
        // The saved download position lets an interrupted category download continue; a reload
        // then overrides it with 0 and looks up the category again.
        Global.currentIndexCategoryDownload = Utils.getSharedPreferences(this).getInt("current_index_category_dowloading", 0);
        getCurrentCategoryDownload();
        if (isReload) {
            Global.currentIndexCategoryDownload = 0;
            getCurrentCategoryDownload();
        }
        try {
            // On the very first launch, the language chooser opens instead of starting downloads,
            // and the flag is saved so later launches download directly.
            boolean isChooseLanguage = true;
            if (Utils.getSharedPreferences(getApplicationContext()).getBoolean("the_first_choose_language", false)) {
                isChooseLanguage = false;
            }
            if (isChooseLanguage) {
                onClickChangeLanguageMain = true;
                showChooseLanguageDialog(true);
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_choose_language", true).commit();
            } else {
                downloadData();
                checkDownloadDataPuzzleFun();
                checkDownloadDataFindShadow();
            }
        } catch (Exception e) {
            // If the language check fails, downloads still start so the screen does not stay
            // empty.
            e.printStackTrace();
            downloadData();
            checkDownloadDataPuzzleFun();
            checkDownloadDataFindShadow();
        }

        //animation hide more app
        animationFirstHideMoreApp();

        // The counter read before this launch is counted; a value of 1 means this is the second
        // launch since the last reset.
        int times_open_app = Utils.getSharedPreferences(getApplicationContext()).getInt("times_open_app", 0);
        if (times_open_app == 1) {
            isAbleShowCongratulation = true;
        }
        // The pro package goes straight to initAds. Any other package sets up billing instead. A
        // missing application or an empty package name falls back to initAds.
        if (getApplication() != null) {
            if (!TextUtils.isEmpty(getApplication().getPackageName())) {
                if (getApplication().getPackageName().equalsIgnoreCase("com.pelvedor.android.smartkidspro")) {
                    initAds(true);
                } else {
                    initIabHelper();
                }
            } else {
                initAds(true);
            }
        } else {
            initAds(true);
        }

        // The first launch stores today as the start date in dd/MM/yyyy form.
        String date_begin_open_app = Utils.getSharedPreferences(getApplicationContext()).getString("date_begin_open_app", "");
        Calendar calendar_now = Calendar.getInstance();
        if (TextUtils.isEmpty(date_begin_open_app)) {
            date_begin_open_app = Utils.convertDateToString(calendar_now.getTime(), "dd/MM/yyyy");
            Utils.getSharedPreferences(getApplicationContext()).edit().putString("date_begin_open_app", date_begin_open_app).commit();
        }
        try {
            // Walkthrough: launch one stores the date and raises the counter from 0 to 1. Launch
            // two on the same day sees 1, enables congratulations, finds 0 days and raises the
            // counter to 2. A launch on a later day sees a gap of at least one day, sets
            // isShowRateApp, stores the new date and resets the counter to 0.
            if (times_open_app >= 1) {
                if (!TextUtils.isEmpty(date_begin_open_app)) {
                    Calendar calendar_begin = Utils.convertStringToCalendar(date_begin_open_app, "dd/MM/yyyy");
                    Date d1 = calendar_begin.getTime();
                    Date d2 = calendar_now.getTime();

                    long diff = d2.getTime() - d1.getTime();
                    // TimeUnit.DAYS.convert truncates, so a gap of 23 hours counts as 0 days.
                    long day = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                    if (day >= 1) {
                        isShowRateApp = true;
                        date_begin_open_app = Utils.convertDateToString(calendar_now.getTime(), "dd/MM/yyyy");
                        Utils.getSharedPreferences(getApplicationContext()).edit().putString("date_begin_open_app", date_begin_open_app).commit();
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("times_open_app", 0).commit();
                        // Returns early, so the counter stays 0 after a reset instead of being
                        // raised to 1.
                        return;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached on every launch that did not reset, including the first.
        times_open_app++;
        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("times_open_app", times_open_app).commit();
    }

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
                currentPosition = 5;
                break;
            case 1:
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
        colorCategory.setTitlePortugal("Cores");
        colorCategory.setTitleSpain("Colores");
        colorCategory.setTitleGermany("Farben");
        categoryModels.add(colorCategory);
        CategoryModel fruitCategory = new CategoryModel(1, 1, "Fruits", "Hoa quả", R.drawable.i_fruit, Utils.checkDownloadedCategory(1),
                Utils.getCurrentCategoryDownloading(this, 1,
                        Global.currentIndexCategoryDownload));
        fruitCategory.setTitleFrance("Fruits");
        fruitCategory.setTitleItaly("Frutta");
        fruitCategory.setTitlePortugal("Frutas");
        fruitCategory.setTitleSpain("Frutas");
        fruitCategory.setTitleGermany("Früchte");
        categoryModels.add(fruitCategory);
        CategoryModel animalCategory = new CategoryModel(2, 1, "Animals", "Động vật", R.drawable.i_animal, Utils.checkDownloadedCategory(2),
                Utils.getCurrentCategoryDownloading(this, 2,
                        Global.currentIndexCategoryDownload));
        animalCategory.setTitleFrance("Animaux");
        animalCategory.setTitleItaly("Animali");
        animalCategory.setTitlePortugal("Animais");
        animalCategory.setTitleSpain("Animales");
        animalCategory.setTitleGermany("Tiere");
        categoryModels.add(animalCategory);
        CategoryModel vegetablesCategory = new CategoryModel(3, 1, "Vegetables", "Rau quả", R.drawable.i_vegetable, Utils.checkDownloadedCategory(3),
                Utils.getCurrentCategoryDownloading(this, 3,
                        Global.currentIndexCategoryDownload));
        vegetablesCategory.setTitleFrance("Des légumes");
        vegetablesCategory.setTitleItaly("Verdure");
        vegetablesCategory.setTitlePortugal("Legumes");
        vegetablesCategory.setTitleSpain("Vegetales");
        vegetablesCategory.setTitleGermany("Gemüse");
        categoryModels.add(vegetablesCategory);
        CategoryModel shapesCategory = new CategoryModel(4, 1, "Shapes", "Hình dạng", R.drawable.i_shapes, Utils.checkDownloadedCategory(4),
                Utils.getCurrentCategoryDownloading(this, 4,
                        Global.currentIndexCategoryDownload));
        shapesCategory.setTitleFrance("Formes");
        shapesCategory.setTitleItaly("Forme");
        shapesCategory.setTitlePortugal("Formas");
        shapesCategory.setTitleSpain("Formas");
        shapesCategory.setTitleGermany("Formen");
        categoryModels.add(shapesCategory);
        CategoryModel appliancesCategory = new CategoryModel(5, 1, "Appliances", "Đồ gia dụng", R.drawable.i_appliances, Utils.checkDownloadedCategory(5),
                Utils.getCurrentCategoryDownloading(this, 5,
                        Global.currentIndexCategoryDownload));
        appliancesCategory.setTitleFrance("Appareils");
        appliancesCategory.setTitleItaly("Appliances");
        appliancesCategory.setTitlePortugal("Eletrodomésticos");
        appliancesCategory.setTitleSpain("Accesorios");
        appliancesCategory.setTitleGermany("Geräte");
        categoryModels.add(appliancesCategory);
        CategoryModel transportationCategory = new CategoryModel(6, 1, "Transportation", "Giao thông", R.drawable.i_transportstion, Utils.checkDownloadedCategory(6),
                Utils.getCurrentCategoryDownloading(this, 6,
                        Global.currentIndexCategoryDownload));
        transportationCategory.setTitleFrance("Transport");
        transportationCategory.setTitleItaly("Trasporti");
        transportationCategory.setTitlePortugal("Transportes");
        transportationCategory.setTitleSpain("Transporte");
        transportationCategory.setTitleGermany("Transport");
        categoryModels.add(transportationCategory);
        CategoryModel gardenCategory = new CategoryModel(7, 1, "Garden", "Vườn", R.drawable.i_garden, Utils.checkDownloadedCategory(7),
                Utils.getCurrentCategoryDownloading(this, 7,
                        Global.currentIndexCategoryDownload));
        gardenCategory.setTitleFrance("Jardin");
        gardenCategory.setTitleItaly("Giardino");
        gardenCategory.setTitlePortugal("Jardim");
        gardenCategory.setTitleSpain("Jardín");
        gardenCategory.setTitleGermany("Garten");
        categoryModels.add(gardenCategory);
        CategoryModel clothingCategory = new CategoryModel(8, 1, "Clothing", "Quần áo", R.drawable.i_clothing, Utils.checkDownloadedCategory(8),
                Utils.getCurrentCategoryDownloading(this, 8,
                        Global.currentIndexCategoryDownload));
        clothingCategory.setTitleFrance("Vêtements");
        clothingCategory.setTitleItaly("Abbigliamento");
        clothingCategory.setTitlePortugal("Roupas");
        clothingCategory.setTitleSpain("Ropa");
        clothingCategory.setTitleGermany("Kleidung");
        categoryModels.add(clothingCategory);
        CategoryModel schoolCategory = new CategoryModel(9, 1, "School", "Trường học", R.drawable.i_school, Utils.checkDownloadedCategory(9),
                Utils.getCurrentCategoryDownloading(this, 9,
                        Global.currentIndexCategoryDownload));
        schoolCategory.setTitleFrance("École");
        schoolCategory.setTitleItaly("Scuola");
        schoolCategory.setTitlePortugal("Escola");
        schoolCategory.setTitleSpain("Colegio");
        schoolCategory.setTitleGermany("Schule");
        categoryModels.add(schoolCategory);
        CategoryModel kitchenCategory = new CategoryModel(10, 1, "Kitchen", "Bếp", R.drawable.i_kitchen, Utils.checkDownloadedCategory(10),
                Utils.getCurrentCategoryDownloading(this, 10,
                        Global.currentIndexCategoryDownload));
        kitchenCategory.setTitleFrance("Cuisine");
        kitchenCategory.setTitleItaly("Cucina");
        kitchenCategory.setTitlePortugal("Cozinha");
        kitchenCategory.setTitleSpain("Cocina");
        kitchenCategory.setTitleGermany("Küche");
        categoryModels.add(kitchenCategory);
        CategoryModel sportsCategory = new CategoryModel(11, 1, "Sports", "Thể thao", R.drawable.i_sport, Utils.checkDownloadedCategory(11),
                Utils.getCurrentCategoryDownloading(this, 11,
                        Global.currentIndexCategoryDownload));
        sportsCategory.setTitleFrance("Des sports");
        sportsCategory.setTitleItaly("Gli sport");
        sportsCategory.setTitlePortugal("Esportes");
        sportsCategory.setTitleSpain("Deportes");
        sportsCategory.setTitleGermany("Sport");
        categoryModels.add(sportsCategory);
        // Alphabets is built differently from the rest: its second constructor value is 0 where
        // every other category passes 1, and it passes the literals true and false in place of the
        // download lookups.
        CategoryModel alphabets = new CategoryModel(12, 0, "Alphabets", "Bảng chữ cái", R.drawable.i_alophabet, true, false);
        alphabets.setTitleFrance("Alphabets");
        alphabets.setTitleItaly("Alfabeto");
        alphabets.setTitlePortugal("Alfabeto");
        alphabets.setTitleSpain("Alfabeto");
        alphabets.setTitleGermany("Alphabet");
        categoryModels.add(alphabets);
        CategoryModel numbers = new CategoryModel(13, 1, "Numbers", "Số đếm", R.drawable.i_number, Utils.checkDownloadedCategory(13),
                Utils.getCurrentCategoryDownloading(this, 13,
                        Global.currentIndexCategoryDownload));
        numbers.setTitleFrance("Nombres");
        numbers.setTitleItaly("Numeri");
        numbers.setTitlePortugal("Números");
        numbers.setTitleSpain("Números");
        numbers.setTitleGermany("Zahlen");
        categoryModels.add(numbers);
        CategoryModel toolsCategory = new CategoryModel(14, 1, "Tools", "Dụng cụ", R.drawable.i_tools, Utils.checkDownloadedCategory(14),
                Utils.getCurrentCategoryDownloading(this, 14,
                        Global.currentIndexCategoryDownload));
        toolsCategory.setTitleFrance("Outils");
        toolsCategory.setTitleItaly("Utensili");
        toolsCategory.setTitlePortugal("Ferramentas");
        toolsCategory.setTitleSpain("Herramientas");
        toolsCategory.setTitleGermany("Werkzeuge");
        categoryModels.add(toolsCategory);
        CategoryModel musicalsCategory = new CategoryModel(15, 1, "Musicals", "Nhạc cụ", R.drawable.i_musical, Utils.checkDownloadedCategory(15),
                Utils.getCurrentCategoryDownloading(this, 15,
                        Global.currentIndexCategoryDownload));
        musicalsCategory.setTitleFrance("Musique");
        musicalsCategory.setTitleItaly("Strumenti musicali");
        musicalsCategory.setTitlePortugal("Instrumentos musicais");
        musicalsCategory.setTitleSpain("Musicales");
        musicalsCategory.setTitleGermany("Musik");
        categoryModels.add(musicalsCategory);
        CategoryModel bodyPartsCategory = new CategoryModel(16, 1, "Body Parts", "Bộ phận cơ thể", R.drawable.i_body_part, Utils.checkDownloadedCategory(16),
                Utils.getCurrentCategoryDownloading(this, 16,
                        Global.currentIndexCategoryDownload));
        bodyPartsCategory.setTitleFrance("Parties du corps");
        bodyPartsCategory.setTitleItaly("Parti del corpo");
        bodyPartsCategory.setTitlePortugal("Partes do corpo");
        bodyPartsCategory.setTitleSpain("Partes del cuerpo");
        bodyPartsCategory.setTitleGermany("Körperteile");
        categoryModels.add(bodyPartsCategory);
        CategoryModel jobsCategory = new CategoryModel(17, 1, "Jobs", "Nghề nghiệp", R.drawable.i_job, Utils.checkDownloadedCategory(17),
                Utils.getCurrentCategoryDownloading(this, 17,
                        Global.currentIndexCategoryDownload));
        jobsCategory.setTitleFrance("Emploi");
        jobsCategory.setTitleItaly("Lavoro");
        jobsCategory.setTitlePortugal("Profissões");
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

    /*
     * Runs the dictionary category screen: it builds a two-row horizontal grid of categories with
     * back, language-flag and music buttons, then coordinates the full-screen dialog fragments opened
     * from it. Each dialog (category detail, test game, make pair, find shadow, puzzle, popup image)
     * is kept in a field while it shows. Its dismiss callback closes it if it is still showing, clears
     * the field, restores background sound and, when the dialog reports a language change, re-reads
     * the stored language, updates the flag and redraws the adapter. Promotional popups are chosen
     * from the remote config and lists held by PpclinkAds, together with counters kept in shared
     * preferences. Storage permission requests are answered later in onRequestPermissionsResult.
     */

    /**
     * Wires the category grid and the header buttons. It needs the content view to be set already,
     * and it reads currentLanguage and categoryModels at the moment it is called.
     */
    private void initUIDictionary() {
        contentDict = findViewById(R.id.id_bgr_content_category);

        recyclerView = (RecyclerView)findViewById(R.id.id_recyclerview);
        // With a span count of 2 and HORIZONTAL orientation, categories fill two rows and the grid
        // scrolls sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.HORIZONTAL));
        recyclerView.setHasFixedSize(true);
        categoryAdapter = new CategoryAdapter();
        // The language is set before setDelegate and setAdapter, so the first bind already uses
        // it.
        categoryAdapter.setCurrentLanguage(currentLanguage);
        categoryAdapter.setDelegate(this,categoryModels);
        recyclerView.setAdapter(categoryAdapter);

        title = (TextView)findViewById(R.id.id_txt_category);

        imgBackDict = (ImageView)findViewById(R.id.id_icon_back_dict);
        imgBackDict.setOnClickListener(this);
        imgLanguageDict = (ImageView) findViewById(R.id.id_icon_language_dict);
        imgLanguageDict.setOnClickListener(this);
        imgLanguageDict.setVisibility(View.VISIBLE);
        imgSoundDict = (ImageView)findViewById(R.id.id_icon_bgr_sound_dict);
        imgSoundDict.setOnClickListener(this);

        // Only indexes 0 and 1 change the flag here. Any other stored value leaves the layout's
        // default image until a dismiss handler updates it.
        if (imgLanguageDict != null) {
            if (currentLanguage == 0) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
            } else if (currentLanguage == 1) {
                imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
            }
        }

        // The music icon shows the saved state. A missing key counts as on, which gives btn_music.
        enableBgSound = Utils.getSharedPreferences(this).getBoolean("background_sound", true);
        if (imgSoundDict != null) {
            if (enableBgSound) {
                imgSoundDict.setImageResource(R.drawable.btn_music);
            } else {
                imgSoundDict.setImageResource(R.drawable.btn_music_off);
            }
        }
    }

    /**
     * On API 23 and above a missing WRITE_EXTERNAL_STORAGE grant starts an asynchronous request
     * with code 1 and returns false at once. The user's answer arrives later in
     * onRequestPermissionsResult, so callers must not wait on the return value.
     */
    public boolean checkStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // The request code here is 1. onRequestPermissionsResult sends every code except
                // 1011 to the storage branch.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Same check and request as checkStoragePermissionGranted, with the same code 1 and the same
     * return values.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Splits results by request code. Code 1011 calls onCall only when the first permission was
     * granted. Every other code, including 1, goes to the storage handling below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1011) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                onCall();
            }
        } else {
            // An empty result array, as happens when the request is interrupted, is ignored: the
            // app neither opens nor finishes.
            if (grantResults.length != 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //resume tasks needing this permission
                    if (isSDPresent) {
                        openApp(isSDPresent);
                    }
                } else {
                    // A denied storage permission closes the activity.
                    finish();
                }
            }
        }
    }

    /**
     * Runs when the category detail dialog closes. If it reports a language change, the flag, the
     * adapter and the title are refreshed from the stored preference.
     */
    @Override
    public void onDismissCategoryDetailDialog(boolean isChangeLanguage) {
        // The dialog may already be gone, so dismiss is called only when it is still showing. The
        // field is then cleared so the next detail dialog starts fresh.
        if(categoryDetailDialog != null){
            if (categoryDetailDialog.getDialog() != null && categoryDetailDialog.getDialog().isShowing()) {
                categoryDetailDialog.dismiss();
            }
            categoryDetailDialog = null;
        }
        // Only the background track is resumed here. The game dialogs below pause game-play sound
        // first.
        playBgrSound();

        if (isChangeLanguage) {

            this.isChangeLanguage = true;
            isChangeLanguageDownloading = true;

            // The switch expression stores the preference in currentLanguage before matching. For
            // example, a stored 3 sets the Germany flag and leaves 3. A value outside 0–6 hits
            // default, so currentLanguage keeps that value and the flag stays as it was.
            switch (currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0)) {
                case 0:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                    currentLanguage = 0;
                    break;
                case 1:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 1;
                    break;
                case 2:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_france);
                    currentLanguage = 2;
                    break;
                case 3:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_germany);
                    currentLanguage = 3;
                    break;
                case 4:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_portugal);
                    currentLanguage = 4;
                    break;
                case 5:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_spain);
                    currentLanguage = 5;
                    break;
                case 6:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_italian);
                    currentLanguage = 6;
                    break;
                default:
                    break;
            }


            // notifyDataSetChanged rebinds every card so the labels pick up the new language.
            if (categoryAdapter != null) {
                categoryAdapter.setCurrentLanguage(currentLanguage);
                categoryAdapter.notifyDataSetChanged();
            }

            // Runs after the adapter update so the header title follows the same language.
            changeTitleCategory();
        }
        isClickItemCategory = true;
    }



    //check hiển thị popup đăng kí pelvedor library
    private boolean showPelvedorGalleryWhenOpenApp() {
        // Returns true when the library sign-up popup was shown, so the caller can tell whether a
        // popup is already open.
        boolean isShowPelvedorGallery = false;
        // Nothing is shown unless the remote config exists and its show-popup-library flag is
        // exactly 1.
        if(PpclinkAds.getConfig() != null && PpclinkAds.getConfig().getShowPopupPelvedorLibrary() == 1){
            // Counter read from preferences under "kconfig_open_app", defaulting to 0. All three
            // branches show the popup only when it is a multiple of 3, and 0 counts as one.
            int kconfigAppOpen = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
            // Both version strings must be non-empty and contain a dot, checkVersion on the latest
            // and the current version must return 0 or more, and listNotification must not be
            // empty.
            if (PpclinkAds.getAppInfoModel() != null
                    && !TextUtils.isEmpty(PpclinkAds.getAppInfoModel().getAppLatestVersion())
                    && !TextUtils.isEmpty(Global.versionName)
                    && PpclinkAds.getAppInfoModel().getAppLatestVersion().contains(".")
                    && Global.versionName.contains(".")
                    && checkVersion(PpclinkAds.getAppInfoModel().getAppLatestVersion(), Global.versionName)
                        >= 0
                    && !listNotification.isEmpty()) {
                //số lần đã hiển thị popup đăng kí pelvedor gallery cho user pro
                int showPelvedorGallery = Utils.getSharedPreferences(this).getInt("number_off_gallery_when_pro", 0);

                // A logged-in non-premium user and a logged-out user follow the same rule. A
                // logged-in premium user is further limited by the "number_off_gallery_when_pro"
                // count.
                if (MainActivity.userInfo != null && !AppDataManager.getInstance().isPremiumUser) {
                    //chỉ hiển thị popup đăng kí pelvedor gallery cho user đăng nhập  và không phải pro
                    if (kconfigAppOpen % 3 == 0) {
                        showPelvedorGallery();
                        isShowPelvedorGallery = true;
                    }
                } else if (MainActivity.userInfo == null) {
                    //nếu user chưa đăng nhập cũng hiển thị popup đăng kí
                    if (kconfigAppOpen % 3 == 0) {
                        showPelvedorGallery();
                        isShowPelvedorGallery = true;
                    }
                    //nếu user đăng nhập, và là user pro.
                } else if (MainActivity.userInfo != null && AppDataManager.getInstance().isPremiumUser) {
                    // Trace for premium users: counter 6 with 2 earlier shows passes and stores 3.
                    // Counter 9 then fails because 3 < 3 is false, so a premium user sees this
                    // popup at most three times.
                    if (kconfigAppOpen % 3 == 0 && showPelvedorGallery < 3){
                        showPelvedorGallery();
                        isShowPelvedorGallery = true;

                        //set hiển thị pelvedor gallery cho user pro +1
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("number_off_gallery_when_pro", showPelvedorGallery + 1).commit();
                    }
                }
            }
        }
        // Stays false whenever a guard fails.
        return isShowPelvedorGallery;
    }

    //check hiển thị popup campaign
    private boolean checkShowPopupCampaign(){
        // Returns true only if a campaign popup was actually shown.
        boolean isShowPopup = false;

        // The same "kconfig_open_app" counter that the library popup uses.
        int kconfigOpenApp = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
        // Null or empty campaign lists skip the whole check.
        if (PpclinkAds.getListCampaign() != null && !PpclinkAds.getListCampaign().isEmpty()) {
            // Collects creatives whose format name equals "popup_banner", ignoring case, from
            // every campaign. Campaigns with null or empty creative lists are skipped.
            ArrayList<Campaign.AdCreatives> listPopupBanner = new ArrayList<>();
            for (Campaign campaign : PpclinkAds.getListCampaign()) {
                if (campaign.getAd_creatives() != null && !campaign.getAd_creatives().isEmpty()) {
                    for (Campaign.AdCreatives adCreatives : campaign.getAd_creatives()) {
                        if (!TextUtils.isEmpty(adCreatives.getAdformat_name()) && adCreatives.getAdformat_name().equalsIgnoreCase("popup_banner")) {
                            listPopupBanner.add(adCreatives);
                        }
                    }
                }
            }

            //nếu có list quảng cáo popup_banner, lấy quảng cáo đầu tiên
            if (!listPopupBanner.isEmpty()) {
                // The catch also covers a null creative info and a show rate of 0: the modulo then
                // throws ArithmeticException, which is swallowed, so no popup shows.
                try {
                    // Only the first matching creative is considered, even when there are several.
                    Campaign.AdCreatives popupBanner = listPopupBanner.get(0);
                    // Show rate example: with 4, counters 0, 4 and 8 can show the popup, while 5
                    // cannot.
                    int showRateOpenApp = popupBanner.getAd_creative_info().getShow_rate_open_app();
                    // Click and impression counts are only read here, per creative id, under
                    // "number_click_popupbanner_" and "number_impression_popupbanner_" plus the
                    // id.
                    if( kconfigOpenApp % showRateOpenApp == 0){
                        //số lần click và số lần hiển thị popup campaign
                        int popupBannerNumClick = Utils.getSharedPreferences(this).getInt("number_click_popupbanner_" + popupBanner.getId(), 0);
                        int popupBannerNumImpression = Utils.getSharedPreferences(this).getInt("number_impression_popupbanner_" + popupBanner.getId(), 0);

                        //số lần click popup không vượt quá max_click, số lần hiển thị không vượt quá max_impression
                        if (popupBannerNumClick < popupBanner.getAd_creative_info().getMax_click() && popupBannerNumImpression < popupBanner.getAd_creative_info().getMax_impression()) {
                            // Shown only while both counts are strictly below their maximums. For
                            // example, max_impression 3 with 3 stored impressions blocks it.
                            showPopupCampaign(popupBanner);
                            isShowPopup = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isShowPopup;
    }

    //check hiển thị popup purchase
    private boolean checkShowPopupPurchase(){
        // Applies only to users who are not premium or not logged in, and only when the config has
        // a non-empty Vietnamese purchase popup link.
        if ((MainActivity.userInfo == null || (MainActivity.userInfo != null &&
                !AppDataManager.getInstance().isPremiumUser)) && PpclinkAds.getConfig() != null &&
                !TextUtils.isEmpty(PpclinkAds.getConfig().getPurchasePopupVi())) {
            // Number of times the purchase popup has been shown. Values other than 0 or 1 mean it
            // is never shown again.
            int kConfigOpenApp = Utils.getSharedPreferences(this).getInt("kconfig_open_app", 0);
            int showPopupPurchase = Utils.getSharedPreferences(this).getInt("number_show_popuppurchase", 0);
            // First showing: it waits until the open counter reaches 3, and 0, 1 or 2 return
            // false.
            if(showPopupPurchase == 0){
                // Unlike the other popups, this check uses ">= 3" rather than a modulo, so once
                // the counter reaches 3 every later call passes while the count is still 0.
                if(kConfigOpenApp >= 3){
                    showPopupPurchase(PpclinkAds.getConfig().getPurchasePopupVi(), null, 2);
                    return true;
                }
            }else if(showPopupPurchase == 1){
                //check số ngày sau ngày đầu tiên hiển thị popup, nếu vượt quá 7 ngày kể từ ngày đầu tiên hiển thị thì hiển thị lại
                String timeStart = Utils.getSharedPreferences(getApplicationContext()).getString("time_first_show_popuppurchase", "");
                // Second showing: it needs a saved start date, and an empty
                // "time_first_show_popuppurchase" returns false.
                Calendar currentCal = Calendar.getInstance();
                if(!TextUtils.isEmpty(timeStart)){
                    // The start date is parsed with the pattern "dd/MM/yyyy", so it carries no
                    // time of day.
                    Date timeStartDate = Utils.convertStringToCalendar(timeStart,"dd/MM/yyyy").getTime();
                    // Elapsed milliseconds from the stored date to now.
                    long difference = currentCal.getTime().getTime() - timeStartDate.getTime();
                    // TimeUnit.convert truncates: 6 days 23 hours gives 6, so it is not shown; 7
                    // days 1 hour gives 7, so it is shown.
                    long differenceDates = TimeUnit.DAYS.convert(difference,TimeUnit.MILLISECONDS);
                    if(differenceDates >= 7){
                        showPopupPurchase(PpclinkAds.getConfig().getPurchasePopupVi(), null, 2);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Popup type 2 shows the purchase link passed in linkShare. checkShowPopupPurchase always
     * passes null as the browser link.
     */
    private void showPopupPurchase(String linkShare, String linkBrowser, int typePopup){
        try {
            // Campaign and purchase popups share the popupImage field. While one is open any other
            // request returns silently, so two never stack.
            if (popupImage != null) {
                return;
            }
            // The field is set before show(), so a call that arrives before the dialog draws is
            // still blocked.
            popupImage = new PopupImage();
            popupImage.setLink(linkShare);
            popupImage.setBrowserLink(linkBrowser);
            popupImage.setTypePopup(typePopup);
            popupImage.setiDismissPopupImageDialog(this);
            // A frameless full-screen style is used. show() can throw on a saved fragment state,
            // which the catch swallows.
            popupImage.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            popupImage.show(getSupportFragmentManager(), "PopupImageDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same single-instance guard as showPopupPurchase, but with type 1 and the campaign creative
     * instead of links.
     */
    private void showPopupCampaign(Campaign.AdCreatives popupCampaign) {
        try {
            if (popupImage != null) {
                return;
            }
            popupImage = new PopupImage();
            popupImage.setAdCreatives(popupCampaign);
            popupImage.setTypePopup(1);
            popupImage.setiDismissPopupImageDialog(this);
            popupImage.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);

            popupImage.show(getSupportFragmentManager(), "PopupImageDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing popupImage releases the guard so a later popup can open. Then either the unlock
     * dialog opens with an empty argument, or a tapped image opens its link.
     */
    @Override
    public void onDismissPopupImage(boolean isUserClickUnlockButton, boolean isUserClickImage, String urlLink) {
        if (popupImage != null) {
            if (popupImage.getDialog() != null && popupImage.getDialog().isShowing()) {
                popupImage.dismiss();
            }
            popupImage = null;
        }
        // The unlock button takes priority: when it is set, any image link is ignored.
        if (isUserClickUnlockButton) {
            showUnlockLiteNewDialog("");
        } else {
            // An image tap with an empty or null URL does nothing.
            if (isUserClickImage && !TextUtils.isEmpty(urlLink)) {
                openUrl(urlLink);
            }
        }
    }

    /**
     * Same close-and-refresh steps as the category detail handler, but game-play sound is paused
     * before the background track resumes.
     */
    @Override
    public void onDismissTestGameDialog(boolean isChangeLanguage) {
        if(testGameDialog != null){
            if (testGameDialog.getDialog() != null && testGameDialog.getDialog().isShowing()) {
                testGameDialog.dismiss();
            }
            testGameDialog = null;
        }

        // Pause comes before play, so the game track stops before the background track restarts.
        pauseBackgoundSoundGamePlay();

        playBgrSound();

        // Only indexes 0 and 1 change the flag in this handler. For 2–6 the index and adapter
        // update but the flag image keeps its previous picture.
        if (isChangeLanguage) {

            this.isChangeLanguage = true;
            isChangeLanguageDownloading = true;

            // The stored value is assigned first. A value outside 0–6 stays in currentLanguage
            // through the default branch.
            switch (currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0)) {
                case 0:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                    currentLanguage = 0;
                    break;
                case 1:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 1;
                    break;
                case 2:
                    currentLanguage = 2;
                    break;
                case 3:
                    currentLanguage = 3;
                    break;
                case 4:
                    currentLanguage = 4;
                    break;
                case 5:
                    currentLanguage = 5;
                    break;
                case 6:
                    currentLanguage = 6;
                    break;
                default:
                    break;
            }

            if (categoryAdapter != null) {
                categoryAdapter.setCurrentLanguage(currentLanguage);
                categoryAdapter.notifyDataSetChanged();
            }

            changeTitleCategory();
        }
        isClickItemCategory = true;
    }

    /**
     * Same steps as onDismissTestGameDialog for the make-pair dialog, with the same
     * pause-then-play order.
     */
    @Override
    public void onDismissMakePair(boolean isChangeLanguage) {
        if(makePairDialog != null){
            if (makePairDialog.getDialog() != null && makePairDialog.getDialog().isShowing()) {
                makePairDialog.dismiss();
            }
            makePairDialog = null;
        }

        // Stops game-play sound before resuming the background track.
        pauseBackgoundSoundGamePlay();

        playBgrSound();

        if (isChangeLanguage) {

            this.isChangeLanguage = true;
            isChangeLanguageDownloading = true;

            // Same mapping as the test game handler: only 0 and 1 set a flag, and 2–6 only set the
            // index.
            switch (currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0)) {
                case 0:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_english);
                    currentLanguage = 0;
                    break;
                case 1:
                    imgLanguageDict.setImageResource(R.drawable.btn_flag_vn);
                    currentLanguage = 1;
                    break;
                case 2:
                    currentLanguage = 2;
                    break;
                case 3:
                    currentLanguage = 3;
                    break;
                case 4:
                    currentLanguage = 4;
                    break;
                case 5:
                    currentLanguage = 5;
                    break;
                case 6:
                    currentLanguage = 6;
                    break;
                default:
                    break;
            }

            if (categoryAdapter != null) {
                categoryAdapter.setCurrentLanguage(currentLanguage);
                categoryAdapter.notifyDataSetChanged();
            }

            changeTitleCategory();
        }
        isClickItemCategory = true;
    }

    /**
     * Unlike the handlers above, the language refresh, click reset and more-app icon run only when
     * the dialog field was set. Sound is restored either way.
     */
    @Override
    public void onDismissFindShadowDialog(boolean languageChanged) {
        // A second call after the field has been cleared skips straight to the sound calls.
        if (findShadowDialog != null) {
            if (findShadowDialog.getDialog() != null && findShadowDialog.getDialog().isShowing()) {
                findShadowDialog.dismiss();
            }

            findShadowDialog = null;

            // A language change goes through changeLanguageMenu. Otherwise resetClickVariable runs
            // instead; the two are never both called.
            if (languageChanged) {

                changeLanguageMenu();

            } else {

                resetClickVariable();
            }
            // Shown after either branch, but only on the first dismiss, while the field was still
            // set.
            showIconMoreApp();
        }

        // Runs even if findShadowDialog was already null.
        pauseBackgoundSoundGamePlay();

        playBgrSound();
    }

    /**
     * Same structure as onDismissFindShadowDialog, applied to the puzzle dialog.
     */
    @Override
    public void onDismissPuzzleFunDialog(boolean languageChanged) {
        if (puzzleFun != null) {
            if (puzzleFun.getDialog() != null && puzzleFun.getDialog().isShowing()) {
                puzzleFun.dismiss();
            }

            puzzleFun = null;

            // The language change goes through changeLanguageMenu rather than the inline switch
            // used by the other handlers.
            if (languageChanged) {

                changeLanguageMenu();

            } else {

                resetClickVariable();
            }
            showIconMoreApp();
        }

        // Sound is paused and resumed even when puzzleFun was already cleared.
        pauseBackgoundSoundGamePlay();

        playBgrSound();
    }

    /*
     * Hosts the home screen and acts as the single delegate for many full-screen dialog fragments:
     * games, settings, the more-apps list and gallery, unlock, card activation and login. Each dialog
     * is opened by a show method that keeps one instance in a field. Its dismiss callback here closes
     * it if it is still showing, clears the field, and then picks the next screen or action from the
     * flags the dialog passed back. Click flags such as isClickDictionary record which game is open,
     * so onClickGoToHome knows which dialog to close; a posted Runnable resets them afterwards. The
     * chosen language is read from shared preferences under "smartkid_language" and pushed into the
     * SnapAdapter.
     */

    /**
     * Called by SettingDialog, and also for confirmations raised by onClickItem (dialogID 2). The
     * dialog is always closed and its field cleared first, so a later showSettingDialog gets a
     * fresh instance even after a refusal.
     */
    @Override
    public void onDismissSettingDialog(boolean isAccept, int dialogID,
                                       int settingID, int positionID, int campaignId, int campaignType) {
        //dismiss the dialog first
        if (settingDialog != null) {
            // A fragment whose Dialog is null or hidden is not dismissed again; only the reference
            // is dropped.
            if (settingDialog.getDialog() != null && settingDialog.getDialog().isShowing()) {
                settingDialog.dismiss();
            }
            settingDialog = null;
        }
        // don't process here if isAccept = false
        if (!isAccept) {
            return;
        }
        // dialogID 1 is the settings menu, where settingID selects the action. dialogID 2 confirms
        // opening an app tapped in the more-games list or the gallery, with positionID as that
        // item's position.
        if (dialogID == 1) {
            // setting menu
            switch (settingID) {
                case 1: // Unlock full
                    buyProduct();
                    break;
                case 2: // Invite
                    tellFriend();
                    break;
                case 3: // Rate this app
                    rateApp();
                    break;
                case 4: // Upgrade
                    upgrade();
                    break;
                case 5: // Change language
                    changeLanguage();
                    break;
                case 6: // Facebook
                    // Each social or web link opens through openUrl with ACTION_VIEW.
                    openUrl("https://www.facebook.com/ExamplePage");
                    break;
                case 7: // Youtube
                    openUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
                    break;
                case 8: // Website
                    openUrl("https://app.example");
                    break;
                case 9: // Contact
                    onCall();
                    break;
                case 10: // Support
                    // Support builds a prefilled email. The language stored in preferences picks
                    // the template, not the currentLanguage field: 0 uses the _vn title and text,
                    // 1 the _en ones.
                    String subject = null;
                    String content = null;
                    SharedPreferences pref = Utils.getSharedPreferences(this);
                    int currentLanguage = pref.getInt("smartkid_language", 0);
                    if (currentLanguage == 0) {
                        // The subject is built as title, app name, version, "- Android", release
                        // and "/" device name, all joined by spaces.
                        subject = getString(R.string.titleFeedback_vn) + " " + getString(R.string.app_name) + " " + Global.versionName + " - Android " + Build.VERSION.RELEASE + "/" + Global.deviceName;
                        content = "Chào bạn,\n" +
                                "Vui lòng để lại một số thông tin sau để chúng tôi liên hệ hỗ trợ bạn:\n" +
                                "1. Họ và tên:\n" +
                                "2. Số điện thoại:\n" +
                                "3. Yêu cầu cần hỗ trợ:\n" +
                                "Example cảm ơn bạn đã liên hệ hỗ trợ. Chúng tôi sẽ liên hệ với bạn trong thời gian sớm nhất.\n" +
                                "Trân trọng,\n" +
                                "Example Team";

                    } else if (currentLanguage == 1) {
                        subject = getString(R.string.titleFeedback_en) + " " + getString(R.string.app_name) + " " + Global.versionName + " - Android " + Build.VERSION.RELEASE + "/" + Global.deviceName;
                        content = "Hello,\n" +
                                "Thank you for contacting us. Please leave the following information for us to support you:\n" +
                                "1. Your first and last name:\n" +
                                "2. Your phone number:\n" +
                                "3. Your request: \n" +
                                "We will contact you as soon as possible.\n" +
                                "Best regards,\n" +
                                "Example Team";
                    }
                    // The recipient comes from the emailSupport string resource.
                    Utils.sendEmail(this, getString(R.string.emailSupport), subject, content);
                    break;
                case 11:
                    openUrl("https://zalo.me/0000000000000000000");
                    break;
            }
        } else if (dialogID == 2) {
            if (isAccept) {
                // Each list is checked on its own, and whichever is showing opens the app at
                // positionID.
                if (moreGameDialog != null && moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
                    moreGameDialog.openGame(positionID);
                }
                if (pelvedorGalleryDialog != null && pelvedorGalleryDialog.getDialog() != null && pelvedorGalleryDialog.getDialog().isShowing()) {
                    pelvedorGalleryDialog.getPelvedorGalleryViewModel().openGame(positionID);
                    // Gallery taps are reported to the ads library with the campaign id and type,
                    // and also logged as an analytics event. Taps confirmed from MoreGame are not.
                    PpclinkAds.trackClick(getApplicationContext(), campaignId, campaignType);

                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", "Icon other app");
                    Utils.logEvent_v2(this, "Tap_on_More_app_download", bundle);
                }
            }
            // isShowLogin marks an account step still waiting after this confirmation closes. It
            // is cleared first so it fires once. An existing userInfo opens the user info dialog;
            // otherwise login type 0 is set and the login dialog is shown.
            if (isShowLogin) {
                isShowLogin = false;
                if (userInfo != null) {
                    showUserInfoDialog();
                } else {
                    typeLogin = 0;
                    showLoginDialog(true, false, false);
                }
            }
        }
    }

    private void openUrl(String url){
        // Hands the URL to whichever app handles ACTION_VIEW.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Without CALL_PHONE granted, this only requests the permission under code 1011 and returns.
     * The number is dialled only by a call made while the permission is held, and ACTION_CALL
     * places the call without a dialer confirmation step.
     */
    public void onCall() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1011);
        } else {
            String phone = "0000000000";
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    /**
     * Opens the system chooser with a plain-text invitation that carries the store link for
     * Global.packageName.
     */
    private void tellFriend() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,"Xin chào, dùng thử ứng dụng tại: https://play.google.com/store/apps/details?id=" + Global.packageName);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    private void feedBack() {
        String subject = getString(R.string.titleFeedback_vn) + " " + Global.versionName + " - Android " + Build.VERSION.RELEASE + "/" + Global.deviceName;
        String content = "Xin chào";
        Utils.sendEmail(this, getString(R.string.emailSupport), subject, content);
    }

    /**
     * Upgrade reuses the new unlock dialog with an empty argument.
     */
    private void upgrade() {
        showUnlockLiteNewDialog("");
    }

    private void rateApp() {
        Utils.rateApp(this);
    }

    /**
     * Single-instance guard; only onDismissMoreGameDialog clears the field.
     */
    private void showMoreGameDialog() {
        if (moreGameDialog != null) {
            return;
        }
        moreGameDialog = MoreGame.newInstance(getApplicationContext());
        moreGameDialog.setDelegate(this, listNotification);
        // Frameless full-screen theme, the same style the other dialogs here use.
        moreGameDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        moreGameDialog.show(getSupportFragmentManager(), "MoreGameDialog");
    }

    //callback dismiss more game dialog
    @Override
    public void onDismissMoreGameDialog() {
        // Runs showIconMoreApp every time the list closes, then drops the reference so the list
        // can open again.
        showIconMoreApp();
        if (moreGameDialog != null) {
            if (moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
                moreGameDialog.dismiss();
            }
            moreGameDialog = null;
        }
    }

    @Override
    public void onClickItem(int position) {
        // Taps count only while the list is on screen. They open a dialogID 2 confirmation for the
        // tapped position, passing -1 for campaign id and type.
        if (moreGameDialog != null && moreGameDialog.getDialog() != null && moreGameDialog.getDialog().isShowing()) {
            showSettingDialog(2, position, -1,-1);
        }
    }

    private void resetClickVariable() {
        // Posting defers the reset until after the current message on this thread's looper, so
        // code still running in this pass sees the old flags. Afterwards every game flag is false,
        // isClickItem is true and viewUnLockLite is 0.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                isClickDictionary = false;
                isClickTest = false;
                isClickMakePair = false;
                isClickFindShadow = false;
                isClickZigsawPuzzle = false;
                isClickMusic = false;
                isClickItem = true;
                viewUnLockLite = 0;
            }
        });
    }


    /**
     * Called by a game dialog to return home. The open game is found from the click flags in the
     * order dictionary, test, make-pair, find-shadow, puzzle, and nothing happens if that game's
     * field is already null. isDictionary true refreshes the carousel language, which also resets
     * the flags after 300 ms; false resets them on the next message.
     */
    @Override
    public void onClickGoToHome(boolean isDictionary) {
        if (isClickDictionary) {
            if (categoryDetailDialog != null) {
                if (categoryDetailDialog.getDialog() != null && categoryDetailDialog.getDialog().isShowing()) {
                    // Only the category dialog closes with dismissAllowingStateLoss, which works
                    // even after the activity state is saved; the other games use dismiss.
                    categoryDetailDialog.dismissAllowingStateLoss();
                }
                categoryDetailDialog = null;
                // Dictionary, test and make-pair replay the menu animation. Find-shadow and puzzle
                // call showIconMoreApp instead.
                animationShowMenu();
                if (isDictionary) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
            }
        } else if (isClickTest) {
            if (testGameDialog != null) {
                if (testGameDialog.getDialog() != null && testGameDialog.getDialog().isShowing()) {
                    testGameDialog.dismiss();
                }
                testGameDialog = null;
                animationShowMenu();
                if (isDictionary) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
            }
        } else if (isClickMakePair) {
            if (makePairDialog != null) {
                if (makePairDialog.getDialog() != null && makePairDialog.getDialog().isShowing()) {
                    makePairDialog.dismiss();
                }
                makePairDialog = null;
                animationShowMenu();
                if (isDictionary) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
            }
        } else if (isClickFindShadow) {
            if (findShadowDialog != null) {
                if (findShadowDialog.getDialog() != null && findShadowDialog.getDialog().isShowing()) {
                    findShadowDialog.dismiss();
                }
                findShadowDialog = null;
                if (isDictionary) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
                showIconMoreApp();
            }
        } else if (isClickZigsawPuzzle) {
            if (puzzleFun != null) {
                if (puzzleFun.getDialog() != null && puzzleFun.getDialog().isShowing()) {
                    puzzleFun.dismiss();
                }
                puzzleFun = null;
                if (isDictionary) {
                    // After the puzzle, the language refresh waits 100 ms instead of running
                    // directly.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeLanguageMenu();
                        }
                    }, 100);
                } else {
                    resetClickVariable();
                }
                showIconMoreApp();
            }
        }
    }

    private void changeLanguageMenu() {
        // Values 0 to 6 pass through the switch unchanged, and any other value is kept as read.
        currentLanguage = Utils.getSharedPreferences(this).getInt("smartkid_language", 0);
        switch (currentLanguage){
            case 0:
                currentLanguage = 0;
                break;
            case 1:
                currentLanguage = 1;
                break;
            case 2:
                currentLanguage = 2;
                break;
            case 3:
                currentLanguage = 3;
                break;
            case 4:
                currentLanguage = 4;
                break;
            case 5:
                currentLanguage = 5;
                break;
            case 6:
                currentLanguage = 6;
                break;
        }

        snapAdapter.setCurrentLanguage(currentLanguage);
        // notifyDataSetChanged rebinds every carousel item so each one picks up the new language.
        snapAdapter.notifyDataSetChanged();

        // After 300 ms the language-change flag is cleared, isClickItem is restored, and the other
        // flags are reset through a further posted Runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isChangeLanguage = false;
                isClickItem = true;
                resetClickVariable();
            }
        }, 300);
    }

    @Override
    public void onDismissUnlockLite(boolean isBuy) {
        if (unlockLite != null) {
            if (unlockLite.getDialog() != null && unlockLite.getDialog().isShowing()) {
                unlockLite.dismiss();
            }
            unlockLite = null;
        }
        // A buy choice starts the purchase flow only after the dialog is closed.
        if (isBuy) {
            buyProduct();
        }
    }

    @Override
    public void onDismissUnlockLiteNew(boolean isCancel, boolean isBuy, boolean isActive, String phoneLogin, boolean isUnlockFlow) {
        if (unlockLiteNew != null) {
            if (unlockLiteNew.getDialog() != null && unlockLiteNew.getDialog().isShowing()) {
                unlockLiteNew.dismiss();
            }
            unlockLiteNew = null;
        }

        // On cancel, a buy request starts the purchase. Otherwise a waiting parental-gate login
        // shows the login dialog and clears its flag; failing both, card activation opens.
        // isActive opens card activation separately, and showActiveByCardDialog returns early if
        // one already exists. phoneLogin is not read here.
        if (isCancel) {
            if (isBuy) {
                buyProduct();
            } else if (isShowParentgateBeforeLogin) {
                isShowParentgateBeforeLogin = false;
                showLoginDialog(true, false, false);
            } else {
                showActiveByCardDialog(isUnlockFlow);
            }
        }

        if (isActive) {
            showActiveByCardDialog(isUnlockFlow);
        }
    }

    private void showActiveByCardDialog(boolean isUnlockFlow) {
        try {
            // Single-instance guard like the other show methods. Any exception while creating or
            // showing the dialog falls back to Utils.showMessage with the current language.
            if (activeByCardDialog != null) {
                return;
            }
            activeByCardDialog = ActiveByCardDialog.newInstance(this.getApplicationContext());
            activeByCardDialog.setDelegate(this, isUnlockFlow);
            activeByCardDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            activeByCardDialog.show(getSupportFragmentManager(), "UnlockDialog");
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.showMessage(currentLanguage, this.getApplicationContext());
        }
    }

    @Override
    public void onDismissActiveByCard(boolean isUnlock, boolean isActived) {
        // Only the reference is cleared here. isUnlock reopens the unlock-all popup. isActived
        // refreshes a logged-in user's info, or for a guest checks the phone saved under
        // "PHONE_VNPAY", and skips the check when none is saved.
        if (activeByCardDialog != null) {
            activeByCardDialog = null;
        }
        if (isUnlock) {
            showUnlockLiteNewDialog("");// Show popup unlock all
        }
        if (isActived) {
            if (userInfo != null) {
                updateUserInfo(false);
            } else {
                SharedPreferences smartkidPreferences = Utils.getSharedPreferences(this);
                String phoneVNPAY = smartkidPreferences.getString("PHONE_VNPAY", "");
                if (!TextUtils.isEmpty(phoneVNPAY)) {
                    checkPhoneActiveVnpay(phoneVNPAY, true);
                }
            }
        }
    }

    private void checkPhoneActiveVnpay(String input, boolean isLog) {
        // Does nothing when offline, with no message shown.
        if (!Utils.isNetworkConnected(this)) {
            return;
        }
        // isLog controls both the progress indicator and the error toasts, so a silent caller gets
        // neither.
        if (isLog) {
            showLoginProgress(getString(R.string.msg_check_phone_active_vnpay));
        }
        UserController.checkPhoneActiveVnpay(new Callback<CheckPhoneActiveVnpayResult>() {
            @Override
            public void onResponse(Call<CheckPhoneActiveVnpayResult> call, Response<CheckPhoneActiveVnpayResult> response) {
                // The progress is dismissed before the body is inspected, so it closes even when
                // the body is null.
                if (isLog) {
                    dismissLoginProgress();
                }
                if (response != null && response.body() != null) {
                    CheckPhoneActiveVnpayResult checkPhoneActiveVnpayResult = response.body();
                    // Status 1 opens the login dialog with its third flag true. Status 0 shows the
                    // server's error message if there is one. Status -2 runs tokenExpired. Any
                    // other status, or an empty body, does nothing.
                    if (checkPhoneActiveVnpayResult.getStatus() == 1) {
                        showLoginDialog(true, false, true);
                    } else if (checkPhoneActiveVnpayResult.getStatus() == 0) {
                        if (isLog && checkPhoneActiveVnpayResult.getError() != null && !TextUtils.isEmpty(checkPhoneActiveVnpayResult.getError().getMessage())) {
                            Toast.makeText(MainActivity.this, checkPhoneActiveVnpayResult.getError().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (checkPhoneActiveVnpayResult.getStatus() == -2) {
                        tokenExpired();
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckPhoneActiveVnpayResult> call, Throwable t) {
                if (isLog) {
                    dismissLoginProgress();
                }
                // On a network failure, only isLog callers see the generic error toast.
                if (isLog) {
                    Toast.makeText(MainActivity.this, getString(R.string.msg_error_call_api), Toast.LENGTH_SHORT).show();
                }
            }
        }, input);
    }

    /*
     * Shows the main screen's category cards and, on a tap, builds the word list for the chosen
     * category and opens the matching full-screen dialog. The flow runs from onItemClick, which reads
     * word lists from raw resources or external storage and hands them to CategoryDetail, TestGame or
     * MakePair. Only one dialog of each kind is open at a time, because each one is kept in a field
     * and that field blocks a second copy. The isClick* flags set the current mode, and
     * isClickItemCategory stops repeated taps. Free users who have used up a game's quota are sent to
     * showUnlockLiteNewDialog, which shows either a landing page or the unlock dialog.
     */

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
        if (!TextUtils.isEmpty(countryCodeFollowIP) && countryCodeFollowIP.equals("VN") && PpclinkAds.getConfig() != null) {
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

    /*
     * Plays short sound effects through one shared SoundPool, and downloads and unpacks per-category
     * content in the background. Every play method checks three things before it plays anything: the
     * loaded flag is set, the pool exists, and its sample id is not -1. downloadData handles one
     * category at a time and picks the first stage that is not finished: images downloaded, images
     * unzipped, sounds downloaded, sounds unzipped. When a category is complete it moves on to the
     * next one. Global.currentIndexCategoryDownload and Global.currentCategoryDownload must stay in
     * step, so getCurrentCategoryDownload has to run before downloadData. The puzzle-fun and
     * find-shadow downloads each keep one task slot and cancel the earlier task before starting a new
     * one.
     */


    /**
     * Plays once on both channels at the shared volume. The play arguments are priority 1, loop 0
     * (no repeat) and rate 1f (normal speed).
     */
    public void playSoundStartTestGame() {
        // Until loaded is true, calls return silently and are not queued, so sounds requested
        // before loading finishes are lost.
        if (loaded) {
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdStartTest != -1) {
                    soundPool.play(soundIdStartTest, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Same guard chain as the other play methods, for the test-result sample.
     */
    public void playSoundResultTestGame() {
        if (loaded) {
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdResultTest != -1) {
                    soundPool.play(soundIdResultTest, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays the test-check sample with the same volume, priority, loop and rate as the other
     * effects.
     */
    public void playSoundCheckTestGame() {
        if (loaded) {
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdCheckTestGame != -1) {
                    soundPool.play(soundIdCheckTestGame, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays the particle sample; it shares the loaded/pool/-1 guards with every other effect.
     */
    public void playSoundParticleSoundEffect() {
        if (loaded) {
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdParticleSoundEffect != -1) {
                    soundPool.play(soundIdParticleSoundEffect, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays the sample stored in soundIdShowNewLevelMakePair, so changing that field also changes
     * this puzzle-start sound.
     */
    public void playSoundPuzzleStart() {
        if(loaded){
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdShowNewLevelMakePair != -1) {
                    soundPool.play(soundIdShowNewLevelMakePair, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Click sample for puzzles, guarded like the others.
     */
    public void playSoundClickPuzzle(){
        if(loaded){
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdClickPuzzle != -1) {
                    soundPool.play(soundIdClickPuzzle, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays soundIdPuzzlePutPeices; this is a different field from soundIdPutPuzzle, which
     * playSoundPutPuzzle uses.
     */
    public void playSoundPuzzlePutPeices(){
        if(loaded){
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdPuzzlePutPeices != -1) {
                    soundPool.play(soundIdPuzzlePutPeices, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays soundIdPutPuzzle once at the shared volume.
     */
    public void playSoundPutPuzzle(){
        if(loaded){
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdPutPuzzle != -1) {
                    soundPool.play(soundIdPutPuzzle, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays the correct-answer sample; it is skipped while its id is -1.
     */
    public void playSoundCorrectPuzzle(){
        if(loaded){
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdCorrectPuzzle != -1) {
                    soundPool.play(soundIdCorrectPuzzle, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays the incorrect-answer sample, with the same guards as the correct one.
     */
    public void playSoundIncorrectPuzzle(){
        if(loaded){
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdIncorrectPuzzle != -1) {
                    soundPool.play(soundIdIncorrectPuzzle, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays soundIdTapPicture.
     */
    public void playSoundTapPictureZigSawPuzzle() {
        if(loaded){
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdTapPicture != -1) {
                    soundPool.play(soundIdTapPicture, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays the find-shadow show-up sample once.
     */
    public void playSoundFindShadowShowUp() {
        if(loaded){
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdFindShadowShowup != -1) {
                    soundPool.play(soundIdFindShadowShowup, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays the make-pair touch sample; it returns silently if the pool is missing or not loaded.
     */
    public void playSoundMakePairTouch() {
       if(loaded){
           float volume = this.volume;
           if (soundPool != null) {
               if (soundIdMakePairTouch != -1) {
                   soundPool.play(soundIdMakePairTouch, volume, volume, 1, 0, 1f);
               }
           }
       }
    }

    /**
     * Plays the menu-click sample at the shared volume.
     */
    public void playSoundClickMenu() {
        if(loaded){
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdClickMenu != -1) {
                    soundPool.play(soundIdClickMenu, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Plays soundIdRing with the same single-play arguments as the other effects.
     */
    public void playSoundRingPuzzle(){
        if(loaded){
            float volume = this.volume;
            if (soundPool != null) {
                if (soundIdRing!= -1) {
                    soundPool.play(soundIdRing, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    // END SOUND

    private void getCurrentCategoryDownload() {
        // Turns the download index into the category name that downloadData uses in URLs, zip
        // paths and preference keys. For example, 13 gives "Numbers". Index 12 and any value
        // outside 0–17 match no case, so the previous name stays. Names are used exactly as
        // written, so "Body Parts" puts a space into links and paths.
        switch (Global.currentIndexCategoryDownload) {
            case 0:
                Global.currentCategoryDownload = "Colors";
                break;
            case 1:
                Global.currentCategoryDownload = "Fruits";
                break;
            case 2:
                Global.currentCategoryDownload = "Animals";
                break;
            case 3:
                Global.currentCategoryDownload = "Vegetables";
                break;
            case 4:
                Global.currentCategoryDownload = "Shapes";
                break;
            case 5:
                Global.currentCategoryDownload = "Appliances";
                break;
            case 6:
                Global.currentCategoryDownload = "Transportation";
                break;
            case 7:
                Global.currentCategoryDownload = "Garden";
                break;
            case 8:
                Global.currentCategoryDownload = "Clothing";
                break;
            case 9:
                Global.currentCategoryDownload = "School";
                break;
            case 10:
                Global.currentCategoryDownload = "Kitchen";
                break;
            case 11:
                Global.currentCategoryDownload = "Sports";
                break;
            case 13:
                Global.currentCategoryDownload = "Numbers";
                break;
            case 14:
                Global.currentCategoryDownload = "Tools";
                break;
            case 15:
                Global.currentCategoryDownload = "Musical";
                break;
            case 16:
                Global.currentCategoryDownload = "Body Parts";
                break;
            case 17:
                Global.currentCategoryDownload = "Job";
                break;
        }
    }

    /**
     * Without SD presence, a new download starts only when both the download flag and the unzip
     * flag are false. With SD presence, Utils.checkDownloadPuzzleFun decides instead.
     */
    private void checkDownloadDataPuzzleFun() {
        if (!isSDPresent) {
            boolean checkDownload = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishPuzzleFunDownload", false);
            boolean checkUnzip = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzip_PuzzleFun", false);
            if (checkDownload == false && checkUnzip == false) {
                downloadDataPuzzleFun();
            }
        } else {
            if (!Utils.checkDownloadPuzzleFun()) {
                downloadDataPuzzleFun();
            }
        }
    }

    /**
     * Same decision as checkDownloadDataPuzzleFun, but it reads the find-shadow flags and calls
     * Utils.checkDownloadFindShadow.
     */
    private void checkDownloadDataFindShadow() {
        if (!isSDPresent) {
            boolean checkDownload = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishFindShadowDownload", false);
            boolean checkUnzip = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzip_FindShadow", false);
            if (checkDownload == false && checkUnzip == false) {
                downloadDataFindShadow();
            }
        } else {
            if (!Utils.checkDownloadFindShadow()) {
                downloadDataFindShadow();
            }
        }
    }

    /**
     * Any running task is cancelled first, so the field never refers to two live downloads. A
     * fresh instance is needed each time because an AsyncTask can be executed only once.
     */
    private void downloadDataPuzzleFun() {
        if (downloadPuzzleFunAsync != null) {
            downloadPuzzleFunAsync.cancel(true);
            downloadPuzzleFunAsync = null;
        }
        downloadPuzzleFunAsync = new DownloadPuzzleFunAsync();
        String language = "Vietnamese";
        // With File.separator "/", the link is pathLinkPuzzleFun + "Vietnamese/" + folderPuzzleFun
        // + downloadImageType.
        String link = Constants.pathLinkPuzzleFun + language + File.separator + Global.folderPuzzleFun + Global.downloadImageType;
        // THREAD_POOL_EXECUTOR lets this task run in parallel with the other downloads instead of
        // waiting in the serial default queue.
        downloadPuzzleFunAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
    }

    /**
     * Mirrors downloadDataPuzzleFun for find-shadow content: cancel the old task, build the link,
     * then run it on the thread pool.
     */
    private void downloadDataFindShadow() {
        if (downloadFindShadowAsync != null) {
            downloadFindShadowAsync.cancel(true);
            downloadFindShadowAsync = null;
        }
        downloadFindShadowAsync = new DownloadFindShadowAsync();
        String language = "Vietnamese";
        String link = Constants.pathLinkFindShadow + language + File.separator + Global.folderFindShadow + Global.downloadImageType;
        downloadFindShadowAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
    }


    /**
     * Each call performs at most one stage for the current category. It recurses only when that
     * category is already fully done, so a run of finished categories is skipped within one call
     * chain.
     */
    private void downloadData() {
        cancelAllAsynTask();
        // Indexes at or above numberCategoryHasImage mean there is nothing left, and the method
        // does nothing after the earlier cancel.
        if (Global.currentIndexCategoryDownload < numberCategoryHasImage) {
            downloadDataAsync = new DownloadDataAsync();
            // The progress display is switched on before the branches below decide whether a task
            // actually starts.
            downloadDataAsync.updateProgressBar(true);

            // Without SD presence, four preference flags track progress. For "Fruits" they are
            // finishDownloadimage_Fruits, finishUnzipimage_Fruits, finishDownloadsound_Fruits and
            // finishUnzipsound_Fruits, checked in that order; the first false one picks the task.
            if (!isSDPresent) {
                boolean checkDownloadImage = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishDownloadimage_" + Global.currentCategoryDownload, false);
                if (checkDownloadImage == false) {
                    String link = Constants.pathLinkImage + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + Global.downloadImageType;
                    // With no network, no task starts, and this method does not retry.
                    if (Utils.isNetworkConnected(MainActivity.this)) {
                        // The second argument "image_" is the same string used in the image flag
                        // names; the third argument is empty for images.
                        downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "image_", "");
                    }

                } else {
                    boolean checkUnzipImage = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzipimage_" + Global.currentCategoryDownload, false);
                    if (checkUnzipImage == false) {
                        unzipTask = new UnZipTask();
                        // For "Animals" the arguments are Global.zipFile + "Animals/Animals.zip",
                        // the target folder Global.unzipLocation + "Animals/", and the kind
                        // "image_".
                        unzipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip", Global.unzipLocation + Global.currentCategoryDownload + File.separator, "image_");
                    } else {
                        boolean checkDownloadSound = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishDownloadsound_" + Global.currentCategoryDownload, false);
                        if (checkDownloadSound == false) {
                            String language = "Vietnamese";
                            // For "Animals" this gives pathLinkSound + "Vietnamese/" +
                            // addPathLinkSound + "/Animals.plist.zip".
                            String link = Constants.pathLinkSound + language + File.separator + Constants.addPathLinkSound + File.separator + Global.currentCategoryDownload + ".plist.zip";
                            if (Utils.isNetworkConnected(MainActivity.this)) {
                                // Sound downloads also pass the language prefix "Vietnamese_" as
                                // the third argument.
                                downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "sound_", language + "_");
                            }

                        } else {
                            boolean checkUnzipSound = Utils.getSharedPreferences(MainActivity.this).getBoolean("finishUnzipsound_" + Global.currentCategoryDownload, false);
                            if (checkUnzipSound == false) {
                                unzipTask = new UnZipTask();
                                // This stage unzips with the kind "sound_"; it is reached only
                                // once the sound download flag is set.
                                unzipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip", Global.unzipLocation + Global.currentCategoryDownload + File.separator, "sound_");
                            } else {
                                // Get next category
                                if (Global.currentIndexCategoryDownload != 11) {//without cat 12, start cat13
                                    Global.currentIndexCategoryDownload++;
                                } else {
                                    // Example: from 11 the index becomes 13, and 12 is never
                                    // processed.
                                    Global.currentIndexCategoryDownload = Global.currentIndexCategoryDownload + 2;
                                }
                                if (Global.currentIndexCategoryDownload < numberCategoryHasImage) {
                                    // commit writes synchronously, so the next index is saved
                                    // before the recursive call and a later launch can resume from
                                    // it.
                                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("current_index_category_dowloading", Global.currentIndexCategoryDownload).commit();
                                    // The name must be refreshed before recursing, because every
                                    // link and flag key in downloadData reads
                                    // Global.currentCategoryDownload.
                                    getCurrentCategoryDownload();
                                    downloadData();
                                } else {
                                    // 18 is above the highest case in getCurrentCategoryDownload,
                                    // which marks the whole download sequence as finished before
                                    // the dictionary data is updated.
                                    Global.currentIndexCategoryDownload = 18;
                                    updateDataDictionary();
                                }
                            }
                        }
                    }
                }
            } else {

                // With SD presence, progress comes from Utils checks by index, and this branch has
                // no separate unzip stage.
                if (!Utils.checkDownloadedImage(Global.currentIndexCategoryDownload)) {
                    String link = Constants.pathLinkImage + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + Global.downloadImageType;
                    if (Utils.isNetworkConnected(MainActivity.this)) {
                        downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "image_", "");
                    }
                } else {
                    String language = "Vietnamese";
                    String link = Constants.pathLinkSound + language + File.separator + Constants.addPathLinkSound + File.separator + Global.currentCategoryDownload + ".plist.zip";
                    // The sound link is built before this check but used only when the sound is
                    // not yet present.
                    if (!Utils.checkDownloadedSecondSound(Global.currentIndexCategoryDownload)) {
                        if (Utils.isNetworkConnected(MainActivity.this)) {
                            downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link, "sound_", language + "_");
                        }
                    } else {
                        // Get next category
                        if (Global.currentIndexCategoryDownload != 11) {//without cat 12, start cat13
                            // Same advance rule as the preference branch: normally one step, but
                            // 11 jumps to 13.
                            Global.currentIndexCategoryDownload++;
                        } else {
                            Global.currentIndexCategoryDownload = Global.currentIndexCategoryDownload + 2;
                        }
                        if (Global.currentIndexCategoryDownload < numberCategoryHasImage) {
                            // Saves the next index before recursing, as the preference branch
                            // does.
                            Utils.getSharedPreferences(getApplicationContext()).edit().putInt("current_index_category_dowloading", Global.currentIndexCategoryDownload).commit();
                            getCurrentCategoryDownload();
                            downloadData();
                        } else {
                            // Marks completion with the same value 18 and then updates the
                            // dictionary data.
                            Global.currentIndexCategoryDownload = 18;
                            updateDataDictionary();
                        }

                    }
                }
            }
        }
    }


    /**
     * Calls the task's onCancelled hook directly, then asks for cancellation with interruption.
     * The field keeps its reference, unlike the puzzle and shadow stop methods.
     */
    public void stopDownload() {
        if (downloadDataAsync != null) {
            downloadDataAsync.onCancelled();
            downloadDataAsync.cancel(true);
        }
    }

    /**
     * Cancels and clears the puzzle-fun slot, so a later downloadDataPuzzleFun starts with an
     * empty slot.
     */
    private void stopDownloadPuzzleFun() {
        if (downloadPuzzleFunAsync != null) {
            downloadPuzzleFunAsync.cancel(true);
            downloadPuzzleFunAsync = null;
        }
    }

    /**
     * Same as stopDownloadPuzzleFun, for the find-shadow task.
     */
    private void stopDownloadFindShadow(){
        if(downloadFindShadowAsync != null){
            downloadFindShadowAsync.cancel(true);
            downloadFindShadowAsync = null;
        }
    }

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
                    if(PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getOpenAppPopup()) && PpclinkAds.getConfig().getOpenAppPopup().equals("1") && !TextUtils.isEmpty(countryCodeFollowIP) && countryCodeFollowIP.equals("VN") && infoDialog == null){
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

    /*
     * Runs the app's home screen, where a carousel of game items sits in a menu layout and a second
     * panel shows category content. Tapping an item sets off a bubble confetti burst from the content
     * area, and onFinishConfettiAnimator then acts on the item at currentPosition by its id: it
     * cross-fades to the category panel, opens a full-screen dialog fragment, or starts the music
     * activity. The isClick* flags record which choice is active, and currentLanguage selects the
     * localized title, toast and rate-app text. The back key leaves the panel, shows the rate prompt
     * once, or needs a second press within two seconds to exit.
     */


    /**
     * The early return means no second settings dialog is built while the field still holds one.
     * Any exception while setting it up or showing it is printed and swallowed, and the caller is
     * not told.
     */
    private void showSettingDialog(int adNetwork, int showDialogType, int campaignId, int adcreativeId) {
        try {
            if (settingDialog != null)
                return;
            settingDialog = SettingDialog.newInstance(getApplicationContext());
            settingDialog.setType(adNetwork, showDialogType);
            settingDialog.setDelegate(MainActivity.this);
            settingDialog.setCampaignId(campaignId);
            settingDialog.setAdcreativeId(adcreativeId);
            settingDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            settingDialog.show(getSupportFragmentManager(), "SettingDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays the click sound, hides the more-app icon and clears isClickItem before it builds the
     * burst. The origin is horizontally centred and two fifths of the way down. Integer division
     * happens first, so a content height of 801 gives 801/5 = 160, then 320.
     */
    private CommonConfetti getCommonConfetti() {
        this.playSoundClickMenu();
        animationHideMoreApp();
        isClickItem = false;

        int randomX = content.getWidth() / 2;
        int randomY = content.getHeight() / 5 * 2;

        // The activity is passed here, and it implements IFinishConfettiAnimation, whose
        // onFinishConfettiAnimator handles the tapped item.
        return CommonConfetti.explosion(1000, MainActivity.this, content,
                randomX,
                randomY,
                new int[]{
                        R.drawable.bubble_1, R.drawable.bubble_2,
                        R.drawable.bubble_3, R.drawable.bubble_4, R.drawable.bubble_5},
                false);

    }


    /**
     * Handles only the switch into landscape. The global dimensions are swapped just while they
     * still look portrait (height greater than width). A stored 1080x1920 becomes width 1920 and
     * height 1080, and repeated landscape changes then leave them as they are. Portrait changes
     * are not handled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Global.screenHeight > Global.screenWidth) {
                // Swap the stored screen dimensions to match landscape
                int save = Global.screenHeight;
                Global.screenHeight = Global.screenWidth;
                Global.screenWidth = save;
                // Both views are checked because a configuration change can arrive before the
                // carousel and its adapter exist. Refreshing the adapter lets the items use the
                // swapped sizes.
                if (snapAdapter != null && snappingRecyclerView != null) {
                    snapAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Acts on the item at currentPosition after the confetti ends. For most ids it records the id
     * under "center_game" in shared preferences and logs an analytics event with a localized
     * button label. Ids 2, 6 and 3 open the category panel, 5 the puzzle dialog, 4 find-shadow,
     * and 1 the music activity. Other ids do nothing. Any exception, including an out-of-range
     * index, is only printed.
     */
    @Override
    public void onFinishConfettiAnimator() {

        Bundle bundle = new Bundle();
        try {
            // A null entry skips all handling. A list shorter than currentPosition throws instead
            // and lands in the catch below.
            if (itemModelArrayList.get(currentPosition) != null) {
                ItemModel itemModel = itemModelArrayList.get(currentPosition);
                // The three panel-based choices share the same follow-up steps after the switch.
                // Only the flag, the stored id and the event name differ between them.
                if (itemModel.getId() == 2 || itemModel.getId() == 6 || itemModel.getId() == 3) {
                    int itemType = itemModel.getId();
                    switch (itemType) {
                        case 2:
                            isClickDictionary = true;
                            // commit() writes the value to disk synchronously before the method
                            // goes on.
                            Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 2).commit();
                            bundle.putString("item_id", "Button Từ Điển");
                            Utils.logEvent_v2(this, "Tap_on_Dictionary", bundle);
                            break;
                        case 6:
                            isClickTest = true;
                            Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 6).commit();
                            bundle.putString("item_id", "Button Kiểm Tra");
                            Utils.logEvent_v2(this, "Tap_on_Test", bundle);
                            break;
                        case 3:
                            isClickMakePair = true;
                            Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 3).commit();
                            bundle.putString("item_id", "Button Ghép Cặp");
                            Utils.logEvent_v2(this, "Tap_on_Memory_Match", bundle);
                            break;
                    }
                    // Content and buttons are updated before the fade starts. The panel title is
                    // set only when the fade ends, inside animationHideMenu.
                    updateDataDictionary();
                    updateButton();
                    animationHideMenu();
                } else if (itemModel.getId() == 5) {
                    isClickZigsawPuzzle = true;
                    // Non-premium users pass only while the stored play count is below 5. For
                    // example, stored 4 opens the game and stored 5 shows the unlock dialog. A
                    // missing key counts as 0. The count is read here but not changed.
                    if (!AppDataManager.getInstance().isPremiumUser) {
                        int quotaPlay = Utils.getSharedPreferences(getApplicationContext().getApplicationContext()).getInt("quota_play_PuzzleFun", 0);
                        if (quotaPlay < 5) {
                            // The activity is passed for all three delegate parameters. The dialog
                            // is tagged so the fragment manager can track it.
                            puzzleFun = PuzzleFun.newInstance(getApplicationContext());
                            puzzleFun.setDelegate(MainActivity.this, this, this);
                            puzzleFun.setChangeLanguage(isChangeLanguage);
                            puzzleFun.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            puzzleFun.show(getSupportFragmentManager(), "ZigsawPuzzleDialog");

                        } else {
                            // On a refused play the unlock dialog is shown, and the click state is
                            // reset so the carousel can take another tap.
                            this.showUnlockLiteNewDialog("Puzzle Fun");
                            isClickZigsawPuzzle = false;
                            isClickItem = true;
                            resetClickVariable();
                        }
                    } else {
                        // Premium users skip the quota and get the same dialog setup as the
                        // allowed branch.
                        puzzleFun = PuzzleFun.newInstance(getApplicationContext());
                        puzzleFun.setDelegate(MainActivity.this, this, this);
                        puzzleFun.setChangeLanguage(isChangeLanguage);
                        puzzleFun.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                        puzzleFun.show(getSupportFragmentManager(), "ZigsawPuzzleDialog");
                    }
                    // This runs whether the puzzle opened or was refused, so id 5 is stored and
                    // the tap is logged in both cases.
                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 5).commit();
                    bundle.putString("item_id", "Button Xếp Hình");
                    Utils.logEvent_v2(this, "Tap_on_Puzzle", bundle);

                } else if (itemModel.getId() == 4) {
                    isClickFindShadow = true;
                    if (!AppDataManager.getInstance().isPremiumUser) {
                        // Same quota rule as the puzzle, but kept under its own preference key.
                        int quotaPlay = Utils.getSharedPreferences(getApplicationContext().getApplicationContext()).getInt("quota_play_FindShadow", 0);
                        if (quotaPlay < 5) {
                            findShadowDialog = FindShadow.newInstance(getApplicationContext());
                            findShadowDialog.setDelegate(MainActivity.this, this, this);
                            findShadowDialog.setChangeLanguage(isChangeLanguage);
                            findShadowDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                            findShadowDialog.show(getSupportFragmentManager(), "PuzzleDialog");
                            // Unlike the puzzle branch, opening find-shadow also switches from
                            // background music to the gameplay track.
                            pauseBackgoundSound();
                            playBgrSoundGamePlay();
                        } else {
                            // The refused path shows the unlock dialog and resets the click state,
                            // and no music change happens.
                            this.showUnlockLiteNewDialog("Find Shadow");
                            isClickZigsawPuzzle = false;
                            isClickItem = true;
                            resetClickVariable();
                        }
                    } else {
                        findShadowDialog = FindShadow.newInstance(getApplicationContext());
                        findShadowDialog.setDelegate(MainActivity.this, this, this);
                        findShadowDialog.setChangeLanguage(isChangeLanguage);
                        findShadowDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                        findShadowDialog.show(getSupportFragmentManager(), "PuzzleDialog");
                        pauseBackgoundSound();
                        playBgrSoundGamePlay();
                    }
                    // Like the puzzle branch, this is written and logged even when the game was
                    // refused.
                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 4).commit();
                    bundle.putString("item_id", "Button Tìm Bóng");
                    Utils.logEvent_v2(this, "Tap_on_Find_Shadow", bundle);

                } else if (itemModel.getId() == 1) {
                    isClickMusic = true;
                    Intent itg = new Intent(this, MusicActivity.class);
                    // The result arrives in onActivityResult under request code 2. Background
                    // sound is paused while the music screen is in front.
                    startActivityForResult(itg, 2);
                    pauseBackgoundSound();
                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt("center_game", 1).commit();
                    bundle.putString("item_id", "Button Âm Nhạc");
                    Utils.logEvent_v2(this, "Tap_on_Music", bundle);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a find-shadow request for the unlock dialog, using that game's label.
     */
    @Override
    public void onShowUnlockLiteFindShadow() {
        showUnlockLiteNewDialog("Find Shadow");
    }

    /**
     * Same forwarding for the puzzle game.
     */
    @Override
    public void onShowUnlockLiteDialogPuzzleFun() {
        showUnlockLiteNewDialog("Puzzle Fun");
    }

    /**
     * Posted two seconds after the first back press. It clears the flag so a later press starts a
     * new exit prompt.
     */
    /**
     * Clears backToExit when run; when that happens depends on where the runnable is posted.
     */
    private class RunnableBackPress implements Runnable {

        @Override
        public void run() {
            backToExit = false;
        }
    }

    /**
     * All handling sits inside the null check on categoryDictionary, so before that view exists
     * back presses do nothing. Priority order: leave the panel, then the pending rate prompt, then
     * the double-press exit.
     */
    @Override
    public void onBackPressed() {
        if (categoryDictionary != null) {
            // With the panel visible, back returns to the menu instead of leaving the activity.
            if (categoryDictionary.getVisibility() == View.VISIBLE) {
                animationShowMenu();
                // After a language change the menu is rebuilt. Otherwise only the click flags are
                // reset.
                if (isChangeLanguage) {
                    changeLanguageMenu();
                } else {
                    resetClickVariable();
                }
            } else {
                // While the flag is set, the rate dialog replaces the exit prompt. Its buttons
                // clear the flag, so the next press goes to the exit logic.
                if (isShowRateApp) {
                    showRateAppDialog();
                } else {
                    if (!backToExit) {
                        backToExit = true;
                        // Only language 0 gets the Vietnamese toast. Every other language shows
                        // the English one.
                        if (currentLanguage == 0) {
                            Toast.makeText(this, "Nhấn BACK lần nữa để thoát", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Press BACK again to exit!", Toast.LENGTH_SHORT).show();
                        }
                        // Any earlier timer is cancelled first, so a leftover callback cannot end
                        // the new two-second window early.
                        if (handlerBackPress != null) {
                            handlerBackPress.removeCallbacksAndMessages(null);
                            handlerBackPress = null;
                        }
                        handlerBackPress = new Handler();
                        handlerBackPress.postDelayed(new RunnableBackPress(), 2000);
                    } else {
                        // A second press inside the window closes the activity.
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Picks the four strings by currentLanguage, using the same index mapping as the rest of the
     * activity. For an index outside 0 to 6 they stay null, and appending "" then turns each one
     * into the text "null".
     */
    private void showRateAppDialog() {
        String title = null, message = null, positive = null, cancel = null;
        switch (currentLanguage) {
            case 0:
                title = getApplicationContext().getString(R.string.title_rateapp_vn);
                message = getApplicationContext().getString(R.string.message_rateapp_vn);
                positive = getApplicationContext().getString(R.string.ok_rateapp_vn);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_vn);
                break;
            case 1:
                title = getApplicationContext().getString(R.string.title_rateapp_en);
                message = getApplicationContext().getString(R.string.message_rateapp_en);
                positive = getApplicationContext().getString(R.string.ok_rateapp_en);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_en);
                break;
            case 2:
                title = getApplicationContext().getString(R.string.title_rateapp_fr);
                message = getApplicationContext().getString(R.string.message_rateapp_fr);
                positive = getApplicationContext().getString(R.string.ok_rateapp_fr);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_fr);
                break;
            case 3:
                title = getApplicationContext().getString(R.string.title_rateapp_de);
                message = getApplicationContext().getString(R.string.message_rateapp_de);
                positive = getApplicationContext().getString(R.string.ok_rateapp_de);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_de);
                break;
            case 4:
                title = getApplicationContext().getString(R.string.title_rateapp_pt);
                message = getApplicationContext().getString(R.string.message_rateapp_pt);
                positive = getApplicationContext().getString(R.string.ok_rateapp_pt);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_pt);
                break;
            case 5:
                title = getApplicationContext().getString(R.string.title_rateapp_es);
                message = getApplicationContext().getString(R.string.message_rateapp_es);
                positive = getApplicationContext().getString(R.string.ok_rateapp_es);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_es);
                break;
            case 6:
                title = getApplicationContext().getString(R.string.title_rateapp_it);
                message = getApplicationContext().getString(R.string.message_rateapp_it);
                positive = getApplicationContext().getString(R.string.ok_rateapp_it);
                cancel = getApplicationContext().getString(R.string.cancel_rateapp_it);
                break;
        }
        // The builder's show() creates and displays the dialog, and its return value is stored.
        // Buttons are only tapped after that, so the listeners find the field already set.
        rateAppDialog = new AlertDialog.Builder(this).setTitle(title + "")
                .setMessage(message + "")
                .setPositiveButton(positive + "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button clears the flag and then asks for a rating. The
                        // negative button only clears the flag.
                        rateAppDialog.dismiss();
                        isShowRateApp = false;
                        rateApp();
                    }
                })
                .setNegativeButton(cancel + "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateAppDialog.dismiss();
                        isShowRateApp = false;
                    }
                }).show();
    }

    /**
     * Cross-fades from the panel to the menu over 300 ms. Alpha values change during the
     * animation, but visibility is switched only when it ends. The listener is added after
     * start(), and it still gets the end callback because the animation finishes on later frames.
     */
    private void animationShowMenu() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(menu, "alpha", 1f);
        objectAnimator.setDuration(300);

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(categoryDictionary, "alpha", 0f);
        objectAnimator1.setDuration(300);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the panel is set GONE so it takes no space or touches, and the
                // more-app icon hidden at tap time comes back.
                menu.setVisibility(View.VISIBLE);
                categoryDictionary.setVisibility(View.GONE);
                showIconMoreApp();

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
     * The reverse fade: the menu goes to alpha 0 and the panel to alpha 1, over 300 ms.
     */
    private void animationHideMenu() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(menu, "alpha", 0f);
        objectAnimator.setDuration(300);


        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(categoryDictionary, "alpha", 1f);
        objectAnimator1.setDuration(300);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The visibility swap and the title update wait for the fade to finish, so the
                // title reflects the flags set just before.
                categoryDictionary.setVisibility(View.VISIBLE);
                menu.setVisibility(View.GONE);
                changeTitleCategory();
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
     * Sets the panel title from currentLanguage and the choice flags. The flags are checked in the
     * order dictionary, make pair, test, so if several are set the last match wins. For a language
     * index outside 0 to 6, or with none of the three flags set, the title is left unchanged.
     */
    private void changeTitleCategory() {
        if (title != null) {
            if (currentLanguage == 1) {
                if (isClickDictionary) {
                    title.setText("DICTIONARY");
                }
                if (isClickMakePair) {
                    title.setText("MAKE PAIR");

                }
                if (isClickTest) {
                    title.setText("TEST");

                }
            } else if (currentLanguage == 0) {
                if (isClickDictionary) {
                    title.setText("TỪ ĐIỂN");
                }
                if (isClickMakePair) {
                    title.setText("GHÉP CẶP");

                }
                if (isClickTest) {
                    title.setText("KIỂM TRA");

                }
            } else if (currentLanguage == 2) {
                if (isClickDictionary) {
                    title.setText("DICTIONNAIRE");
                }
                if (isClickMakePair) {
                    title.setText("FAIRE UNE PAIRE");

                }
                if (isClickTest) {
                    title.setText("TEST");

                }
            } else if (currentLanguage == 6) {
                if (isClickDictionary) {
                    title.setText("DIZIONARIO");
                }
                if (isClickMakePair) {
                    title.setText("MEMORY MATCH");

                }
                if (isClickTest) {
                    title.setText("TEST");

                }
            } else if (currentLanguage == 5) {
                if (isClickDictionary) {
                    title.setText("DICCIONARIO");
                }
                if (isClickMakePair) {
                    title.setText("HACER PAREJA");

                }
                if (isClickTest) {
                    title.setText("EXAMEN");

                }
            } else if (currentLanguage == 4) {
                if (isClickDictionary) {
                    title.setText("DICIONÁRIO");
                }
                if (isClickMakePair) {
                    title.setText("FAÇA PAR");

                }
                if (isClickTest) {
                    title.setText("TESTE");

                }
            } else if (currentLanguage == 3) {
                if (isClickDictionary) {
                    title.setText("WÖRTERBUCH");
                }
                if (isClickMakePair) {
                    title.setText("BILDEN EIN PAAR");

                }
                if (isClickTest) {
                    title.setText("TEST");

                }
            }
        }
    }




    /**
     * Only re-shows the more-app icon and has no other effect.
     */
    private void showAdMoreApp() {
        showIconMoreApp();
    }

    private void showIconMoreApp() {
        if (PpclinkAds.getAppInfoModel() != null && !TextUtils.isEmpty(PpclinkAds.getAppInfoModel().getAppLatestVersion()) && !TextUtils.isEmpty(Global.versionName)) {
            int check = checkVersion(PpclinkAds.getAppInfoModel().getAppLatestVersion(), Global.versionName);
            if (check >= 0) {
                if (handlerShowMoreGame != null) {
                    handlerShowMoreGame.removeCallbacksAndMessages(null);
                    handlerShowMoreGame = null;
                }

                handlerShowMoreGame = new Handler();
                handlerShowMoreGame.postDelayed(new RunnableShowMoreGame(listNotification, imgMoreGame), 1000);
            }
        }
    }

    private void animationShowMoreApp() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(bgrMoreGame, "translationX", 0);
        animation.setDuration(300);
        animation.start();
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isTheFirstShowMoreGame) {
                    isTheFirstShowMoreGame = false;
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

    private void animationHideMoreApp() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(bgrMoreGame, "translationX", -Utils.convertDpToPixel(90, this));
        animation.setDuration(300);
        animation.start();
    }

    private void animationFirstHideMoreApp() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(bgrMoreGame, "translationX", -Utils.convertDpToPixel(90, this));
        animation.setDuration(10);
        animation.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

        queryPurchasedItems();
    }

    public void initIabHelper() {
        mHelper = new IabHelper(this, getString(R.string.base64_encoded_key));
        mHelper.enableDebugLogging(true);

        if (mHelper != null) {
            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.

                            return;
                        }

                        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                        if (result.isSuccess()) {
                            List<String> mSKUs = new ArrayList<>();
                            mSKUs.add(getApplicationContext().getResources().getString(R.string.id_inapp));
                            try {
                                if (mHelper != null) {
                                    mHelper.queryInventoryAsync(MainActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (mHelper == null) return;

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            showIconMoreApp();

            resetClickVariable();

            playBgrSound();
        } else if (requestCode == 2002) {
            // nothing to handle for this request
        } else if (isClickLogin) {
            isClickLogin = false;
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (mHelper == null) return;

            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.e(TAG, "onActivityResult handled by IABUtil.");
            }

        }
    }

    /**
     * Callback for when a purchase is finished
     */
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (mHelper == null) return;

        if (result.isFailure()) {
            // response 7: the item is already owned
            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                if (result.getResponse() == 7) {
                    showDialogActiveFromGoogle();
                    return;
                }

            }

            if (currentLanguage == 1) {
                Log.i(TAG, result.getMessage());
                showConfirmDialog();
            } else if (currentLanguage == 0) {
                Log.i(TAG, result.getMessage());
                showConfirmDialog();
            }
            return;
        } else if (!verifyDeveloperPayload(purchase)) {
            Log.d(TAG, "=======> Error purchasing. Authenticity verification failed.");
            if (currentLanguage == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_upgrade_verification_fail_vn), Toast.LENGTH_SHORT).show();
                showConfirmDialog();
            } else if (currentLanguage == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_upgrade_verification_fail_en), Toast.LENGTH_SHORT).show();
                showConfirmDialog();
            }
            return;
        } else {
            if (userInfo == null || userInfo.getUserData() == null || userInfo.getUserData().isPremiumUser()) {
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("IS_ACTIVE_GOOGLE_PLAY", true).commit();
            } else {
                createPremium("Online", purchase.getOrderId(), purchase.getPackageName(), purchase.getToken(), purchase.getSku());
            }

            if (viewUnLockLite == 1) {
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    viewUnLockLite = 0;
                }
            }
        }

    }

    /**
     * Verifies the developer payload of a purchase.
     */
    public boolean verifyDeveloperPayload(Purchase p) {
        return p != null && !TextUtils.isEmpty(p.getDeveloperPayload()) && p.getDeveloperPayload().equals(getString(R.string.payload_iab));
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.e(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

        // If we were disposed of in the meantime, quit.
        if (mHelper == null) return;

        if (result.isSuccess()) {
            Log.e(TAG, "Consumption successful. Provisioning.");
        } else {
            Log.e(TAG, "Error while consuming: " + result);
        }
        Log.e(TAG, "End consumption flow.");
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d(TAG, "Query inventory finished.");

        if (mHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            Log.d(TAG, "Failed to query inventory: " + result);
            if (!isStartAds) {
                isStartAds = true;
                if (userInfo != null) {
                    initAds(userInfo.getUserData().isPremiumUser());
                } else {
                    initAds(false);
                }
            }
            return;
        } else {
            if (inventory.hasPurchase(getApplicationContext().getResources().getString(R.string.id_inapp))) {
                if (userInfo != null) {
                    initAds(userInfo.getUserData().isPremiumUser());
                } else {
                    initAds(true);
                }
                typeLogin = 1;
                checkShowLoginWhenTheFirstOpenApp(true);
                Log.d(TAG, "updated pro");
            } else {
                Log.d(TAG, "not updated pro yet");

                if (theFirstTimeOpenAppWithLogin) {
                    checkActiveByCard();
                } else {
                    beginInitAds();

                    Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                    theFirstTimeOpenAppWithLogin = false;
                }
            }
        }
        // hide lightning after recheck active
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inventory.hasPurchase(getString(R.string.id_inapp)) && imgDiscount != null && imgDiscount.getVisibility() == View.VISIBLE) {
                    if (mHandlerShake != null) {
                        if (mHandlerShake != null) {
                            mHandlerShake.removeCallbacks(runnableShake);
                            runnableShake = null;
                            mHandlerShake = null;

                            imgDiscount.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, 1000);
    }

    private void checkShowLoginWhenTheFirstOpenApp(boolean isActiveUser) {
        if (theFirstTimeOpenAppWithLogin && userInfo == null) {
            if (isActiveUser) {
                showLoginDialog(false, true, false);
            } else {
                /*
                 * Hiển thị tòa khoản đăng nhập nếu:
                 * 1. là lần đầu tiên mở app
                 * 2.  lần đầu tiên k active thành công
                 * 3. showPopUpLogin_value == 1.*/
                if (PpclinkAds.getConfig() != null) {
                    boolean isNotActiveSaved = Utils.getSharedPreferences(getApplicationContext()).getBoolean("the_first_time_open_app_with_login_not_active", false);

                    if (PpclinkAds.getConfig().getShowPopupLogin() == 1 && !isNotActiveSaved) {
                        isShowParentgateBeforeLogin = true;
                        Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                        showUnlockLiteNewDialog("");
                    }
                } else {
                    isNeedShowLoginDialog = true;
                }
            }

        } else {
            typeLogin = -1;
        }
    }

    private void checkActiveByCard() {
        if (NetworkController.isNetworkConnected(this)) {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(android_id) && userInfo == null) {
                UserController.checkActiveByCard(new Callback<ResponseCheckActiveByCard>() {
                    @Override
                    public void onResponse(Call<ResponseCheckActiveByCard> call, Response<ResponseCheckActiveByCard> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().getStatus() == -2) {
                                tokenExpired();
                            } else {
                                analyticResponseCheckActiveByCard(response);
                            }

                        } else {
                            beginInitAds();
                            Log.i(ActiveByCardViewModel.class.getSimpleName(), "response = null or response.body() = null ");
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseCheckActiveByCard> call, Throwable t) {
                        beginInitAds();
                        Log.i(ActiveByCardViewModel.class.getSimpleName(), "onFailure responseActiveByCard: " + t.getMessage());
                        Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                        theFirstTimeOpenAppWithLogin = false;
                    }
                }, getApplicationContext().getPackageName(), android_id);
            }
        } else {
            beginInitAds();
            Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
            theFirstTimeOpenAppWithLogin = false;
        }
    }

    private void beginInitAds() {
        if (!isStartAds) {
            isStartAds = true;
            if (userInfo != null) {
                initAds(userInfo.getUserData().isPremiumUser());
            } else {
                initAds(false);
            }
            typeLogin = 0;
            checkShowLoginWhenTheFirstOpenApp(false);
        }
    }

    private void analyticResponseCheckActiveByCard(Response<ResponseCheckActiveByCard> response) {
        try {
            ResponseCheckActiveByCard responseActiveByCard = response.body();
            if (responseActiveByCard != null) {
                if (responseActiveByCard.getStatus() == 1) {
                    initAds(true);
                    typeLogin = 2;
                    checkShowLoginWhenTheFirstOpenApp(true);
                } else {
                    beginInitAds();
                    if (responseActiveByCard.getError() != null)
                        Log.i(ActiveByCardViewModel.class.getSimpleName(), responseActiveByCard.getError().getCode() + ": " + responseActiveByCard.getError().getMessage());
                    Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                    theFirstTimeOpenAppWithLogin = false;
                }
            } else {
                beginInitAds();
                Log.i(ActiveByCardViewModel.class.getSimpleName(), "responseActiveByCard: null");
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
                theFirstTimeOpenAppWithLogin = false;
            }
        } catch (Exception exception) {
            beginInitAds();
            Log.i(ActiveByCardViewModel.class.getSimpleName(), "error Exception getListCusOrder: " + exception.getMessage());
            Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login_not_active", true).commit();
            theFirstTimeOpenAppWithLogin = false;
        }
    }

    private void queryPurchasedItems() {
        if (mHelper != null && mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
            List<String> mSKUs = new ArrayList<>();
            mSKUs.add(getApplicationContext().getResources().getString(R.string.id_inapp));
            mHelper.queryInventoryAsync(MainActivity.this);
        }
    }

    public void showDialogActiveFromGoogle() {
        String title = "";
        String msg = "";
        String ok = "";
        String cancel = "";

        if (currentLanguage == 0) {
            title = getApplicationContext().getString(R.string.confirm_inapp_vn);
            msg = getApplicationContext().getString(R.string.msg_bought_app);
            ok = getApplicationContext().getString(R.string.button_yes_vn);
            cancel = getApplicationContext().getString(R.string.button_cancel_vn);
        } else {
            title = getApplicationContext().getString(R.string.confirm_inapp_vn);
            msg = getApplicationContext().getString(R.string.msg_bought_app);
            ok = getApplicationContext().getString(R.string.button_yes_vn);
            cancel = getApplicationContext().getString(R.string.button_cancel_vn);
        }
        confirmDialog = new AlertDialog.Builder(this).setTitle("" + title).setMessage("" + msg)
                // Button mo khoa
                .setPositiveButton("" + ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();

                        updateUserAfterActiveByCard(true, false);
                    }
                })
                .setNegativeButton("" + cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                }).show();
    }

    public void showConfirmDialog() {
        if (hideVNPay) {
            return;
        }

        String title = "";
        String msg = "";
        String ok = "";
        String cancel = "";

        if (currentLanguage == 0) {
            title = getApplicationContext().getString(R.string.confirm_inapp_vn);
            msg = getApplicationContext().getString(R.string.msg_confirm_buy_in_app_vn);
            ok = getApplicationContext().getString(R.string.button_ok_vn);
            cancel = getApplicationContext().getString(R.string.button_cancel_vn);
        } else {
            title = getApplicationContext().getString(R.string.confirm_inapp_vn);
            msg = getApplicationContext().getString(R.string.msg_confirm_buy_in_app_vn);
            ok = getApplicationContext().getString(R.string.button_ok_vn);
            cancel = getApplicationContext().getString(R.string.button_cancel_vn);
        }
        confirmDialog = new AlertDialog.Builder(this).setTitle("" + title).setMessage("" + msg)
                // Button mo khoa
                .setPositiveButton("" + ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();

                        showActiveByCardDialog(true);
                    }
                })
                .setNegativeButton("" + cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                }).show();

    }

    /*
     * Drives the app's sign-in flows and a few account prompts. There are two login paths. The
     * Facebook path runs LoginManager, then onSuccess, a Graph "me" request and logInFbFromServer. The
     * phone path runs from LoginDialog through onDismissLoginDialog to loginByPhone. Both hand the
     * request to UserController along with this activity, which implements Callback<LoginResult>, so
     * onResponse and onFailure handle the result. Success ends in loginByPhoneSuccessful, which saves
     * the user to shared preferences and the static userInfo. Flag fields such as isLoginPhone,
     * isLoginAfterFinishVnpay, openVNPay and typeLogin carry state across these asynchronous steps.
     * The dialog fields are nulled on dismiss, so at most one login or user-info dialog exists at a
     * time.
     */

    /**
     * The dialog cannot be cancelled and has a single button, so the only way out is the rateApp
     * call. Each "" + concatenation just turns the loaded text into a String.
     */
    public void showPopupUpdateApp() {
        String titleDialog = getApplicationContext().getString(R.string.confirm_inapp_vn);
        String message = getApplicationContext().getString(R.string.msg_update_app);
        String yes = getApplicationContext().getString(R.string.btn_update_app);
        new AlertDialog.Builder(this)
                .setTitle("" + titleDialog)
                .setCancelable(false)
                .setMessage("" + message)
                .setPositiveButton("" + yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        rateApp();
                    }
                }).show();
    }

    public void showConfirmLogin() {
        String titleDialog = getApplicationContext().getString(R.string.confirm_inapp_vn);
        String message = getApplicationContext().getString(R.string.msg_confirm_login);
        String yes = getApplicationContext().getString(R.string.btn_login);
        String no = getApplicationContext().getString(R.string.button_cancel_vn);
        confirmDialog = new AlertDialog.Builder(this)
                .setTitle("" + titleDialog)
                .setMessage("" + message)
                .setPositiveButton("" + yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();

                        // With no user, Facebook login is started by faking a login-button
                        // dismissal. openVNPay is set after that call but before the asynchronous
                        // login result arrives, so loginByPhoneSuccessful still sees it.
                        if (userInfo == null) {
                            onDismissLoginDialog(true, null, null, false, false, null);
                            openVNPay = true;
                        }

                        // The analytics event is logged even when a user is already present and no
                        // login starts.
                        Bundle bundle = new Bundle();
                        bundle.putString("show_from", "trang thanh toán");
                        Utils.logEvent_v2(MainActivity.this, "Tap_on_Facebook_Login", bundle);
                    }
                })
                .setNegativeButton("" + no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                }).show();
    }

    /**
     * flagEndAsync clears the helper's busy state first, so a leftover operation does not block a
     * new purchase. Request code 1001 and this activity as listener route the outcome to
     * onIabPurchaseFinished. Any exception is printed and reported through Utils.showMessage.
     */
    private void buyProduct() {
        try {
            if (mHelper != null) {
                mHelper.flagEndAsync();
            }
            mHelper.launchPurchaseFlow(this, getApplicationContext().getResources().getString(R.string.id_inapp), 1001, this, getString(R.string.payload_iab));
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(currentLanguage,  getApplicationContext());
        }
    }

    /**
     * Two guards return early. An automatic call (isClickLogin false) is skipped once the dialog
     * has been shown and theFirstTimeOpenAppWithLogin is set, and any call is skipped while
     * loginDialog already exists. For example, a failed response with typeLogin 2 calls (true,
     * true, false), which passes the first guard because it counts as a click.
     */
    private void showLoginDialog(boolean isClickLogin, boolean isActivedOldVersion, boolean isLoginAfterFinish) {
        try {
            if (!isClickLogin && isShowLoginDialog && theFirstTimeOpenAppWithLogin) {
                return;
            }
            if(loginDialog != null) {
                return;
            }

            // Marked before the dialog is created, so the first-time guard holds from this point
            // even if show throws.
            isShowLoginDialog = true;
            loginDialog = LoginDialog.newInstance(getApplicationContext());
            loginDialog.setDelegate(this);
            loginDialog.setLoginAfterFinishVnpay(isLoginAfterFinish);
            loginDialog.setActivedOldVersion(isActivedOldVersion);
            loginDialog.setTypeLogin(typeLogin);
            loginDialog.setCountryFollowIP(countryCodeFollowIP);
            // The full-screen style has to be set before show for the fragment to use it.
            loginDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            loginDialog.show(getSupportFragmentManager(), LoginDialog.class.getSimpleName());

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The lookup only runs when the network is connected. Its failure callback is empty, so a
     * failed lookup leaves countryCodeFollowIP unchanged.
     */
    private void getIP() {
        if (Utils.isNetworkConnected(this)) {
            UserController.getIP(new Callback<IPModel>() {
                @Override
                public void onResponse(Call<IPModel> call, Response<IPModel> response) {
                    if (response != null && response.body() != null) {
                        IPModel ipModel = response.body();
                        if (ipModel != null) {
                            if (!TextUtils.isEmpty(ipModel.getCountryCode())) {
                                countryCodeFollowIP = ipModel.getCountryCode();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<IPModel> call, Throwable t) { }
            });
        }
    }

    /**
     * Central handler for every way the login dialog closes. Passing user data means login already
     * succeeded. Otherwise isClickLogin starts Facebook login, or the user name and password start
     * a phone login. Server 1 is chosen when isClickLoginFB, isLoginAfterFinishVnPay or the
     * IS_ACTIVE_GOOGLE_PLAY preference is set, and server 0 otherwise.
     */
    @Override
    public void onDismissLoginDialog(boolean isClickLogin, String userName, String password, boolean isClickLoginFB, boolean isLoginAfterFinishVnPay, LoginResult.UserData userInfo) {
        // The dialog is closed and the field nulled first, so a later showLoginDialog can create a
        // fresh one. dismissAllowingStateLoss also works after the activity has saved its state.
        if (loginDialog != null) {
            if (loginDialog.getDialog() != null && loginDialog.getDialog().isShowing()) {
                loginDialog.dismissAllowingStateLoss();
            }
            loginDialog = null;
        }

        if (userInfo != null) {
            loginByPhoneSuccessful(userInfo);
        } else {
            if (isClickLogin) {
                if (Utils.isNetworkConnected(MainActivity.this)) {
                    this.isClickLogin = true;
                    if (isClickLoginFB) {
                        this.isLoginFBAfterFinishVnpay = true;
                    }
                    // Clearing the cached token makes the token read later in onSuccess the one
                    // from this login.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        AccessToken.setCurrentAccessToken(null);
                    }
                    // Registering before logInWithReadPermissions makes sure the result is
                    // delivered to this activity's onSuccess or onError.
                    LoginManager.getInstance().registerCallback(callbackManager, MainActivity.this);
                    LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList(Constants.FACEBOOK_PERMISSIONS));
                } else {
                    Toast.makeText(this, getString(R.string.msg_network_not_available), Toast.LENGTH_SHORT).show();
                }
            } else {
                // An empty user name or password does nothing. The dialog is already closed at
                // this point, so no request is sent.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    return;
                }
                // The last argument selects the login server (1 or 0)
                if (isClickLoginFB) {
                    // The field this.isLoginAfterFinishVnpay is forwarded, not the parameter,
                    // which only picks the server. For example, with isClickLoginFB false,
                    // isLoginAfterFinishVnPay false and IS_ACTIVE_GOOGLE_PLAY false, the call uses
                    // server 0.
                    loginByPhone(userName, password, this.isLoginAfterFinishVnpay, 1);
                } else {
                    if (isLoginAfterFinishVnPay) {
                        loginByPhone(userName, password, this.isLoginAfterFinishVnpay, 1);
                    } else {
                        if (Utils.getSharedPreferences(getApplicationContext()).getBoolean("IS_ACTIVE_GOOGLE_PLAY", false)) {
                            loginByPhone(userName, password, this.isLoginAfterFinishVnpay, 1);
                        } else {
                            loginByPhone(userName, password, this.isLoginAfterFinishVnpay, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Offline, nothing happens and no message is shown. The flags are set before the request so
     * the asynchronous handlers know it was a phone login and whether this is the after-finish
     * case.
     */
    private void loginByPhone(String userName, String password, boolean isLoginAfterFinishVnpay, int typeServer) {
        if (Utils.isNetworkConnected(this)) {
            isLoginPhone = true;
            this.isLoginAfterFinishVnpay = isLoginAfterFinishVnpay;
            showLoginProgress(getString(R.string.msg_logging_fb));
            UserController.loginByPhone(this, userName, password, Build.MODEL, "com.pelvedor.android.smartkids2017", typeServer);
        }
    }

    /**
     * Returns at once if a user-info dialog already exists; the field is cleared only by
     * onDismisssUserInfoDialog.
     */
    private void showUserInfoDialog() {
        try {
            if (userInfoDialog != null) {
                return;
            }

            userInfoDialog = UserInfoDialog.newInstance(getApplicationContext());
            userInfoDialog.setiDismissUserInfoDialog(this);
            userInfoDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            userInfoDialog.show(getSupportFragmentManager(), UserInfoDialog.class.getSimpleName());

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDismisssUserInfoDialog() {
        if (userInfoDialog != null) {
            if (userInfoDialog.getDialog() != null && userInfoDialog.getDialog().isShowing()) {
                userInfoDialog.dismissAllowingStateLoss();
            }
            userInfoDialog = null;
        }
    }

    /**
     * The user-info dialog is closed before the unlock dialog opens, so the two never stack.
     */
    @Override
    public void onClickUnlockContent() {
        onDismisssUserInfoDialog();
        showUnlockLiteNewDialog("");
    }

    @Override
    public void onClickActiveCode() {
        onDismisssUserInfoDialog();
        showActiveByCardDialog(false);
    }

    @Override
    public void onClickLogout() {
        confirmLogout();
    }

    /**
     * Confirming closes the user-info dialog and then calls logout; cancelling only closes this
     * confirmation.
     */
    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setTitle("Đăng xuất")
                .setMessage("Bạn thực sự muốn đăng xuất?")
                        .setPositiveButton(getString(R.string.btn_ok_alert), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onDismisssUserInfoDialog();
                                logout();
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel_alert), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Shows the progress dialog, then asks the Graph API for the fields listed below. The callback
     * stores them and passes the current access token to logInFbFromServer.
     */
    @Override
    public void onSuccess(com.facebook.login.LoginResult loginResult) {
        showLoginProgress(getString(R.string.msg_logging_fb));
        final Context context = this;
        final GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the Graph request returned no data, and nothing further is
                // done.
                if (object != null) {
                    try {
                        // getString throws JSONException when "id" is missing, which leads to the
                        // error toast. The other fields use optString, so a missing one becomes an
                        // empty string, and fbFullName is then just the other name plus a space.
                        fbId = object.getString("id");
                        fbEmail = object.optString("email");
                        fbFirstName = object.optString("first_name");
                        fbLastName = object.optString("last_name");
                        fbFullName = fbFirstName + " " + fbLastName;
                        fbUsername = object.optString("name");
                        fbAvatar = "https://graph.facebook.com/" + fbId + "/picture?type=large";
                        // The token is read from AccessToken rather than from loginResult, which
                        // is why onDismissLoginDialog cleared it before logging in.
                        if(AccessToken.getCurrentAccessToken() != null) {
                            String token = AccessToken.getCurrentAccessToken().getToken();
                            logInFbFromServer(token);
                        } else {
                            if (context != null) {
                                Toast.makeText(context, getString(R.string.error_default), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (context != null) {
                            Toast.makeText(context, getString(R.string.error_default), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // The fields parameter limits the response to exactly the keys read in the callback.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(this, getString(R.string.msg_login_facebook_fail), Toast.LENGTH_SHORT).show();
    }

    private void showLoginProgress(String msg) {
        if (progressLoginDialog == null) {
            progressLoginDialog = new ProgressDialog(this);
            progressLoginDialog.setIndeterminate(true);
            progressLoginDialog.setMessage(msg);
        }
        progressLoginDialog.show();
    }

    /**
     * Only a showing dialog is dismissed and nulled. That reset is what lets the next
     * showLoginProgress build a new dialog with its own message.
     */
    private void dismissLoginProgress() {
        if (progressLoginDialog != null && progressLoginDialog.getWindow() != null) {
            if (progressLoginDialog.isShowing()) {
                progressLoginDialog.dismiss();
                progressLoginDialog = null;
            }
        }
    }

    /**
     * After a finished payment, the request uses V5 with the saved PHONE_VNPAY and is skipped when
     * that number is empty. Otherwise typeLogin 1, or a set IS_ACTIVE_GOOGLE_PLAY, uses V5 with no
     * phone. Anything else uses V4 with the device ANDROID_ID. For example, typeLogin 2 with the
     * preference false takes the V4 call.
     */
    private void logInFbFromServer(String accessToken) {
        if (Utils.isNetworkConnected(this)) {
            if(isLoginFBAfterFinishVnpay) {
                String phone = Utils.getSharedPreferences(this).getString("PHONE_VNPAY", "");
                if(!TextUtils.isEmpty(phone)) {
                    UserController.loginBySignalV5ForFacebook(this, "facebook_" + fbId, accessToken, "smartkids", phone);
                }
            } else {
                if (typeLogin != 1) {
                    if (Utils.getSharedPreferences(getApplicationContext()).getBoolean("IS_ACTIVE_GOOGLE_PLAY", false)) {
                        UserController.loginBySignalV5ForFacebook(this, "facebook_" + fbId, accessToken, "smartkids", "");
                    } else {
                        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        UserController.loginBySignalV4ForFacebook(this, "facebook_" + fbId, accessToken, "smartkids", android_id);
                    }
                } else {
                    UserController.loginBySignalV5ForFacebook(this, "facebook_" + fbId, accessToken, "smartkids", "");
                }
            }
        }
    }

    /**
     * A missing body is treated like a network failure through onFailure. Success needs both data
     * and a status equal to "1", compared case-insensitively.
     */
    @Override
    public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
        dismissLoginProgress();

        LoginResult loginResult = response.body();
        if (loginResult == null) {
            onFailure(call, null);
            return;
        }
        SimpleResult.ObjectError err = loginResult.getError();
        LoginResult.UserData uData = loginResult.getData();
        if (uData != null && loginResult.getStatus().equalsIgnoreCase("1")) {
            loginByPhoneSuccessful(uData);
        } else {
            // A server-supplied error message takes priority over the generic phone or Facebook
            // failure text.
            if (err != null) {
                Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                if (isLoginPhone) {
                    Toast.makeText(this, getString(R.string.msg_login_phone_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.msg_login_facebook_fail), Toast.LENGTH_SHORT).show();
                }
            }

            // After a failure, an after-finish login reopens the dialog in that mode and resets
            // the flag. Otherwise typeLogin 1 or 2 reopens it as an already-activated user.
            if (isLoginAfterFinishVnpay) {
                showLoginDialog(true, false, true);
                isLoginAfterFinishVnpay = false;
            } else {
                if (typeLogin == 2 || typeLogin == 1) {
                    showLoginDialog(true, true, false);
                }
            }

            isLoginPhone = false;
        }
    }

    /**
     * Only dismisses the progress dialog and shows a toast; unlike a failed onResponse, it neither
     * reopens the login dialog nor resets isLoginPhone.
     */
    @Override
    public void onFailure(Call<LoginResult> call, Throwable t) {
        dismissLoginProgress();
        if (isLoginPhone) {
            Toast.makeText(this, getString(R.string.msg_login_phone_fail), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.msg_login_facebook_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for every successful login, whether by phone, Facebook or user data from the dialog. It
     * updates flags and preferences, stores the user, then chooses which dialog follows.
     */
    private void loginByPhoneSuccessful(LoginResult.UserData uData) {
        if(isLoginPhone) {
            isLoginPhone = false;
            typeLogin = 3;
        }
        if(isLoginAfterFinishVnpay) {
            isLoginAfterFinishVnpay = false;
            // The stored payment phone is emptied once used, so a later after-finish Facebook
            // login sends nothing until a new number is saved.
            Utils.getSharedPreferences(MainActivity.this).edit().putString("PHONE_VNPAY", "").commit();
        }
        // Resetting IS_ACTIVE_GOOGLE_PLAY means later phone logins pick server 0 and Facebook
        // logins take the V4 branch, unless the flag is set again.
        Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("IS_ACTIVE_GOOGLE_PLAY", false).commit();
        Gson gson = new Gson();
        // The user is stored as JSON under USER_INFO_KEY in the app's shared preferences.
        String userInfo = gson.toJson(uData);
        SharedPreferences sp = Utils.getSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USER_INFO_KEY", userInfo);
        editor.commit();
        editor.apply();
        MainActivity.userInfo = uData;
        MainActivity.userInfo.getUserData().setPremiumUser(false);

        // AppDataManager's premium flag is updated from the user's premium value, which was just
        // set on the line above.
        if (MainActivity.userInfo != null && MainActivity.userInfo.getUserData() != null) {
            AppDataManager.getInstance().setIsPremiumUser(MainActivity.userInfo.getUserData().isPremiumUser());
        }

        Toast.makeText(this, getString(R.string.msg_login_facebook_successful), Toast.LENGTH_SHORT).show();
        // On the first launch that requires login, the preference records that login happened and
        // any open login dialog is closed.
        if(theFirstTimeOpenAppWithLogin) {
            Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_time_open_app_with_login", true).commit();
            onDismissLoginDialog(false, null, null, false, false, null);
        }
        // Without openVNPay, the user-info dialog opens. With it, the flag is cleared and the
        // activation dialog is shown only when AppDataManager does not report a premium user.
        if(!openVNPay) {
            if (MainActivity.userInfo != null) {
                showUserInfoDialog();
            }
        } else {
            openVNPay = false;
            if(!AppDataManager.getInstance().isPremiumUser) {
                showActiveByCardDialog(true);
            }
        }

        // An open category detail dialog is asked to refresh its adapter so its content follows
        // the new login state.
        if (categoryDetailDialog != null && categoryDetailDialog.getDialog().isShowing()) {
            categoryDetailDialog.updateDetailCategoryAdapter();
        }

        subscribeTopicLogin();

        // Premium users no longer see the shaking discount badge
        if (AppDataManager.getInstance().isPremiumUser) {
            // The runnable is removed from the handler before both are nulled, so no queued shake
            // fires. The badge is hidden only when the runnable was still set.
            if (imgDiscount != null && imgDiscount.getVisibility() == View.VISIBLE) {
                if (runnableShake != null) {
                    mHandlerShake.removeCallbacks(runnableShake);
                    runnableShake = null;
                    mHandlerShake = null;

                    imgDiscount.setVisibility(View.GONE);
                }
            }
        }
    }


    public class DownloadFindShadowAsync extends AsyncTask<String, String, String> {

        InputStream input;
        FileOutputStream output = null;
        int downloaded = 0;
        boolean running = true;

        @Override
        public void onCancelled() {
            running = false;
        }

        @Override
        protected String doInBackground(String... string) {
            try {
                File fileReceive = new File(Global.unzipLocation
                        + Global.folderFindShadow + File.separator);

                boolean success = true;

                if (!fileReceive.exists()) {
                    success = fileReceive.mkdirs();
                }

                if (success) {
                    String pathZipFile = Global.zipFile + Global.folderFindShadow + File.separator + Global.folderFindShadow + ".zip";

                    URL url = new URL(string[0]);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();

                    // download the file
                    urlConnection.setReadTimeout(10000);
                    input = new BufferedInputStream(urlConnection.getInputStream());
                    output = new FileOutputStream(pathZipFile);

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = urlConnection.getContentLength();

                    Utils.getSharedPreferences(getApplicationContext()).edit()
                            .putInt("totalData_FindShadow", fileLength)
                            .commit();

                    byte data[] = new byte[1024 * 10];
                    int count;

                    downloaded = 0;
                    while ((count = input.read(data)) != -1) {
                        if (running) {
                            output.write(data, 0, count);
                            downloaded += count;
                            Utils.getSharedPreferences(getApplicationContext()).edit()
                                    .putInt("downloadedData_FindShadow", downloaded)
                                    .commit();
                        } else {
                            break;
                        }
                    }
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (output != null) {
                                output.close();
                            }

                            if (input != null && downloaded > 0) {
                                input.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        stopDownloadFindShadow();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            // Unzip zipFile

            if (Utils.getSharedPreferences(getApplicationContext()).getInt(
                    "totalData_FindShadow", 0) == Utils.getSharedPreferences(getApplicationContext()).getInt(
                    "downloadedData_FindShadow", 0)) {

                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishFindShadowDownload", true)
                        .commit();

                new UnZipFindShadowTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        Global.zipFile + Global.folderFindShadow + File.separator + Global.folderFindShadow + ".zip",
                        Global.unzipFindShadowLocation
                );
            }
        }
    }

    public class DownloadPuzzleFunAsync extends AsyncTask<String, String, String> {

        InputStream input;
        FileOutputStream output = null;
        int downloaded = 0;
        boolean running = true;

        @Override
        public void onCancelled() {
            running = false;
        }

        @Override
        protected String doInBackground(String... string) {
            try {

                File fileReceive = new File(Global.unzipLocation
                        + Global.folderPuzzleFun + File.separator);

                boolean success = true;

                if (!fileReceive.exists()) {
                    success = fileReceive.mkdirs();
                }

                if (success) {
                    String pathZipFile = Global.zipFile + Global.folderPuzzleFun + File.separator + Global.folderPuzzleFun + ".zip";

                    URL url = new URL(string[0]);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();

                    // download the file
                    urlConnection.setReadTimeout(10000);
                    input = new BufferedInputStream(urlConnection.getInputStream());
                    output = new FileOutputStream(pathZipFile);

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = urlConnection.getContentLength();

                    Utils.getSharedPreferences(getApplicationContext()).edit()
                            .putInt("totalData_PuzzleFun", fileLength)
                            .commit();

                    byte data[] = new byte[1024 * 10];
                    int count;

                    downloaded = 0;
                    while ((count = input.read(data)) != -1) {
                        if (running) {
                            output.write(data, 0, count);
                            downloaded += count;

                            Utils.getSharedPreferences(getApplicationContext()).edit()
                                    .putInt("downloadedData_PuzzleFun", downloaded)
                                    .commit();
                        } else {
                            break;
                        }
                    }
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (output != null) {
                                output.close();
                            }

                            if (input != null && downloaded > 0) {
                                input.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        stopDownloadPuzzleFun();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            // Unzip zipFile

            if (Utils.getSharedPreferences(getApplicationContext()).getInt(
                    "totalData_PuzzleFun", 0) == Utils.getSharedPreferences(getApplicationContext()).getInt(
                    "downloadedData_PuzzleFun", 0)) {

                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishPuzzleFunDownload", true)
                        .commit();

                new UnZipPuzzleFunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        Global.zipFile + Global.folderPuzzleFun + File.separator + Global.folderPuzzleFun + ".zip",
                        Global.unzipPuzzleFunLocation
                );
            }
        }
    }


    private void logout() {

        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.msg_network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        if (userInfo == null || TextUtils.isEmpty(userInfo.getSecretKey())) {
            Toast.makeText(this, getString(R.string.msg_error_insert_database_vn), Toast.LENGTH_SHORT).show();
            return;
        }

        showLoginProgress(getString(R.string.msg_logout_fb));

        UserController.logout(new Callback<LogoutResult>() {
            @Override
            public void onResponse(Call<LogoutResult> call, Response<LogoutResult> response) {

                dismissLoginProgress();

                if (response == null || response.body() == null || TextUtils.isEmpty(response.body().getStatus())) {
                    Toast.makeText(MainActivity.this, getString(R.string.msg_error_insert_database_vn), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (response.body().getStatus().equalsIgnoreCase("1")) {
                    resetUser();
                    Toast.makeText(MainActivity.this, getString(R.string.msg_logout_facebook_successful), Toast.LENGTH_SHORT).show();
                    if (typeLogin == 3) {
                        FirebaseAuth.getInstance().signOut();
                    }
                    typeLogin = -1;
                    subscribeTopicLogout();
                } else if (response.body().getStatus().equalsIgnoreCase("0")) {
                    String error = "";
                    if (response != null && response.body() != null && response.body().getError() != null && response.body().getError().size() > 0) {
                        error = (String) response.body().getError().get(0);
                    }
                    if (TextUtils.isEmpty(error) && response != null && response.errorBody() != null) {
                        error = response.errorBody().toString();
                    }
                    if (TextUtils.isEmpty(error)) {
                        error = getString(R.string.msg_error_insert_database_vn);
                    }
                    Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus().equalsIgnoreCase("-1")) {
                    Toast.makeText(MainActivity.this, getString(R.string.error_no_secretkey), Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus().equalsIgnoreCase("-2")) {
                    tokenExpired();
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.msg_error_insert_database_vn), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<LogoutResult> call, Throwable t) {
                dismissLoginProgress();
                Toast.makeText(MainActivity.this, getString(R.string.msg_error_insert_database_vn), Toast.LENGTH_SHORT).show();
            }
        }, userInfo.getSecretKey());
    }

    private void resetUser() {
        userInfo = null;
        AppDataManager.getInstance().setIsPremiumUser(false);
        typeLogin = 0;

        SharedPreferences.Editor editor = Utils.getSharedPreferences(this.getApplicationContext()).edit();
        editor.putString("USER_INFO_KEY", "");
        editor.commit();
        editor.apply();
    }

    private void updateUserInfo(final boolean isShowPopup) {
        if (!Utils.isNetworkConnected(this)) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        showLoginProgress(getString(R.string.msg_update_user_info));

        Callback<UserDetailModel> callback = new Callback<UserDetailModel>() {
            @Override
            public void onResponse(@NonNull Call<UserDetailModel> call, @NonNull Response<UserDetailModel> response) {
                dismissLoginProgress();
                UserDetailModel model = response.body();
                if (model != null) {

                    if (model.getStatus().equalsIgnoreCase("-2")) {
                        tokenExpired();
                        return;
                    }

                    SimpleResult.ObjectError error = model.getError();
                    UserModel userData = model.getData();
                    if (userData != null && model.getStatus().equalsIgnoreCase("1")) {
                        userInfo.setUserData(userData);
                        if (userInfo.getUserData() != null) {
                            userInfo.getUserData().setPremiumUser(false);
                        }
                        if (userInfo != null && userInfo.getUserData() != null) {
                            AppDataManager.getInstance().setIsPremiumUser(userInfo.getUserData().isPremiumUser());
                        }
                        String jsonUser = new Gson().toJson(userInfo);
                        SharedPreferences.Editor editor = Utils.getSharedPreferences(MainActivity.this.getApplicationContext()).edit();
                        editor.putString("USER_INFO_KEY", jsonUser);
                        editor.commit();
                    } else if (error != null) {
                        Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    isUpdateUserWhenOpenApp = true;
                    if (isShowPopup && isFinishGetAllConfigPpclinkbase) {
                        showAllPopup();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserDetailModel> call, @NonNull Throwable t) {
                dismissLoginProgress();
                isUpdateUserWhenOpenApp = true;
            }
        };

        UserController.getUserDetail(callback, userInfo != null ? userInfo.getSecretKey() : "");
    }

    public void tokenExpired() {
        resetUser();
        if (typeLogin == 3) {
            FirebaseAuth.getInstance().signOut();
        }
        typeLogin = -1;
        subscribeTopicLogout();
    }

    private void createPremium(String idFacebook, String typePurchase, String orderId, String packageName, String token) {
        if (!Utils.isNetworkConnected(this)) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        showLoginProgress(getString(R.string.msg_update_user_info));

        Callback<PremiumResult> callback = new Callback<PremiumResult>() {
            @Override
            public void onResponse(@NonNull Call<PremiumResult> call, @NonNull Response<PremiumResult> response) {
                dismissLoginProgress();
                PremiumResult model = response.body();
                if (model != null && !TextUtils.isEmpty(model.getStatus()) && model.getStatus().equalsIgnoreCase("-2")) {
                    tokenExpired();
                    return;
                }
                SimpleResult.ObjectError error = model != null ? model.getError() : null;
                if (model != null && (model == null || TextUtils.isEmpty(model.getStatus()) || model.getStatus().equalsIgnoreCase("1"))) {
                    PremiumResult.PremiumModel userData = model.getData();
                    if (userData != null) {
                        ArrayList<PremiumResult.PremiumModel> items = new ArrayList<>();
                        items.add(userData);
                        if (userInfo != null && userInfo.getUserData() != null) {
                            userInfo.getUserData().setArrayPremium(items);
                            userInfo.getUserData().setPremiumUser(true);
                            AppDataManager.getInstance().setIsPremiumUser(userInfo.getUserData().isPremiumUser());
                        }

                    }
                } else {
                    if (error != null) {
                        Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (userInfo != null && userInfo.getUserData() != null) {
                        userInfo.getUserData().setPremiumUser(false);
                        AppDataManager.getInstance().setIsPremiumUser(userInfo.getUserData().isPremiumUser());
                    }
                }
            }

            @Override
            public void onFailure(Call<PremiumResult> call, Throwable t) {
                dismissLoginProgress();
                if (userInfo != null && userInfo.getUserData() != null) {
                    userInfo.getUserData().setPremiumUser(false);
                    AppDataManager.getInstance().setIsPremiumUser(userInfo.getUserData().isPremiumUser());
                }
            }
        };

        UserController.createPremium(callback, userInfo.getSecretKey(), idFacebook, typePurchase, orderId, packageName, token);
    }




    public void handleDeeplink(JSONObject data) {
        try {
            if (data.has("screen")) {
                Object screen = data.get("screen");
                //Move to screen keys.screen
                deepLink(screen.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deepLink(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (key.equals("buypro")) {
                showUnlockLiteNewDialog("");
            } else if (key.equals("popup")) {
                if (congratulationsDialog == null) {
                    congratulationsDialog = CongratulationsDialog.newInstance(getApplicationContext());
                    congratulationsDialog.setiDismissCongratulationDialog(this);
                    congratulationsDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                    congratulationsDialog.show(getSupportFragmentManager(), "SettingDialog");
                }
            } else if (key.equals("imgBanner")) {
                if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getImgBanner()) && !TextUtils.isEmpty(PpclinkAds.getConfig().getImgBannerLink())) {
                    showPopupPurchase(PpclinkAds.getConfig().getImgBanner(), PpclinkAds.getConfig().getImgBannerLink(), 3);
                }
            } else if (key.equals("browserLink")) {
                if (PpclinkAds.getConfig() != null && !TextUtils.isEmpty(PpclinkAds.getConfig().getBrowserLink())) {
                    openUrl(PpclinkAds.getConfig().getBrowserLink());
                }
            }
        }
    }

    @Override
    public void onDismissInfoDialog(boolean isLoginSuccessful) {
        if (infoDialog != null) {
            infoDialog = null;
        }
        if (isLoginSuccessful) {
            showLoginDialog(true, false, false);
        }
    }

    @Override
    public void onCancel() {

    }

    public class InAppMessagingClickListener implements FirebaseInAppMessagingClickListener {

        @Override
        public void messageClicked(InAppMessage inAppMessage, Action action) {
            String actionUrl = action.getActionUrl();
            try {
                if (!TextUtils.isEmpty(actionUrl)) {
                    JSONObject data = getQueryString(action.getActionUrl());
                    //deepLink
                    if (data.has("screen")) {
                        Object screen = data.get("screen");
                        String deepLink = screen.toString();
                        if (!TextUtils.isEmpty(deepLink)) {
                            if (deepLink.equals("buypro")) {
                                showUnlockLiteNewDialog("");
                            } else if (deepLink.equals("popup")) {
                                if (congratulationsDialog == null) {
                                    congratulationsDialog = CongratulationsDialog.newInstance(getApplicationContext());
                                    congratulationsDialog.setiDismissCongratulationDialog(MainActivity.this);
                                    congratulationsDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                                    congratulationsDialog.show(getSupportFragmentManager(), "SettingDialog");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Downloads each category's content as zip archives, unpacks them and then moves on to the next
     * category, while also picking a random campaign to show as an icon. DownloadDataAsync fetches one
     * archive, resuming from a partial file where it can, and on completion starts UnZipTask. The
     * image unzip starts the sound download, and the sound unzip advances
     * Global.currentIndexCategoryDownload and calls downloadData for the next category. Every task
     * reads the shared Global.currentCategoryDownload and Global.currentIndexCategoryDownload, so only
     * one category should be in flight at a time. Byte counts and finish flags are kept in
     * SharedPreferences under keys built from language, link type and category.
     */

    /**
     * Downloads one archive to disk on a background thread. It reports the percentage to the
     * progress bar in the category's RecyclerView row and then either unzips the archive or skips
     * ahead. Parameters are url[0] the address, url[1] the link type ("image_" or "sound_") and
     * url[2] the language prefix used in preference keys.
     */
    public class DownloadDataAsync extends AsyncTask<String, String, String> {

        /**
         * Checked by the read loop along with end of stream; onCancelled sets it to false.
         */
        Boolean running = true;
        InputStream input;
        FileOutputStream output = null;
        /**
         * Byte counts behind the percentage; downloaded includes bytes already on disk from an
         * earlier partial attempt.
         */
        int lenghtOfFile, downloaded;
        /**
         * Selects the target file name and forms part of every preference key, so it must be
         * "image_" or "sound_" for the switch to set fileName.
         */
        String linkType = null;
        /**
         * When false, onProgressUpdate returns early (after the sound reset) and never touches the
         * row's progress bar; the sound download started after the image unzip uses this.
         */
        boolean updateProgressBar = false;
        /**
         * Cached progress bar from the current category's row; it is null when the row had no
         * bound view holder, for example when it was scrolled off screen.
         */
        ProgressBar mprogressBarDownload;
        /**
         * Language prefix for preference keys; it shadows the outer int field of the same name.
         */
        private String currentLanguage = "";

        /**
         * Must be called before execute, because onPreExecute and onProgressUpdate read the flag.
         */
        public void updateProgressBar(boolean updateProgressBar) {
            this.updateProgressBar = updateProgressBar;
        }

        /**
         * Runs on the UI thread before the download, caching the row's download bar and hiding its
         * unzip bar if that row is currently laid out.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // each lookup is null-checked before the item view is used.
            if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null) {
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download) != null) {
                    mprogressBarDownload = recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download);
                }

                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null) {
                    recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.GONE);
                }
            }

        }

        /**
         * Only clears the running flag; partial bytes and the saved byte count stay, so a later
         * run can resume.
         */
        @Override
        public void onCancelled() {
            running = false;
        }

        /**
         * Every exit returns null; onPostExecute decides success by comparing the saved total and
         * downloaded counts, not by this value.
         */
        @Override
        protected String doInBackground(String... url) {
            try {

                // A missing second or third parameter throws here, which lands in the catch and
                // stops the download.
                linkType = url[1];
                currentLanguage = url[2];

                // Makes sure the category's unzip folder exists; if mkdirs fails the task returns
                // without downloading.
                File unzipFolder = new File(Global.unzipLocation + Global.currentCategoryDownload + File.separator);
                boolean folerResult = true;
                if (!unzipFolder.exists()) {
                    folerResult = unzipFolder.mkdirs();
                }

                if (!folerResult) {
                    return null;
                }


                String fileName = null;
                // Any other link type leaves fileName null, so opening the output stream fails and
                // the catch runs.
                switch (linkType) {
                    case "image_":
                        fileName = Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip";
                        break;
                    case "sound_":
                        fileName = Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".plist.zip";
                        break;
                }


                // Opens the connection without connecting, so the Range header below can still be
                // added.
                URL url1 = new URL(url[0]);
                URLConnection connection = url1.openConnection();

                // Restores the byte count from an earlier attempt under a key such as language +
                // "downloadedData_image_" + category.
                if (!isSDPresent) {
                    downloaded = Utils.getSharedPreferences(getApplicationContext()).getInt(currentLanguage + "downloadedData_" + linkType + Global.currentCategoryDownload, 0);
                }

                // For a resumed download the real file length overrides the saved count; for
                // example, a 40960-byte partial file sends "Range: bytes=40960-". If the partial
                // file is missing, the task gives up instead of starting over.
                if (downloaded != 0) {
                    File zipFile = new File(fileName);
                    if (!zipFile.exists()) {
                        return null;
                    }

                    downloaded = (int) zipFile.length();
                    connection.setRequestProperty("Range", "bytes=" + (downloaded) + "-");
                }

                // The read timeout is set after connect; 5 * 2000 is 10000 ms.
                connection.connect();
                connection.setReadTimeout(5 * 2000);
                // A saved nonzero total marks a resume, so the file is opened in append mode
                // below; a zero total means a fresh download that truncates the file.
                if (!isSDPresent) {
                    lenghtOfFile = Utils.getSharedPreferences(getApplicationContext()).getInt(currentLanguage + "totalData_" + linkType + Global.currentCategoryDownload, 0);
                }

                // The first attempt stores the server's content length as the total, which
                // onPostExecute later compares with the downloaded count.
                if (lenghtOfFile == 0) {
                    lenghtOfFile = connection.getContentLength();
                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt(currentLanguage + "totalData_" + linkType + Global.currentCategoryDownload, lenghtOfFile).commit();
                    // download the file
                    input = new BufferedInputStream(connection.getInputStream());
                    output = new FileOutputStream(fileName);
                } else {
                    input = new BufferedInputStream(connection.getInputStream());
                    output = new FileOutputStream(fileName, true);
                }

                // Percentage is integer math, e.g. 5120 downloaded of 20480 gives 25; the first
                // call reports progress already on disk before any new bytes arrive.
                publishProgress("" + (int) (((downloaded) * 100) / lenghtOfFile));

                // Reads in 10 KB chunks.
                byte data[] = new byte[1024 * 10];
                int count;
                while ((count = input.read(data)) != -1 && running) {

                    // writing data to file
                    output.write(data, 0, count);
                    downloaded += count;

                    publishProgress("" + (int) (((downloaded) * 100) / lenghtOfFile));

                    // Saves the running count after every chunk, so an interrupted download can
                    // resume from the file length next time.
                    Utils.getSharedPreferences(getApplicationContext()).edit().putInt(currentLanguage + "downloadedData_" + linkType + Global.currentCategoryDownload, downloaded).commit();
                }

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Stream cleanup runs on the UI thread; after this, doInBackground still returns
                // null and onPostExecute runs.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (output != null)
                                output.close();
                            if (input != null && downloaded > 0) {
                                input.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            if (mprogressBarDownload != null) {
                // Resets the bar at the start of a sound download when indexDownloadSound is 1;
                // this happens even when updateProgressBar is false.
                if (linkType.equals("sound_") && indexDownloadSound == 1) {
                    mprogressBarDownload.setProgress(0);
                }
            }


            // Beyond this point the bar is updated only for tasks left with updateProgressBar
            // true.
            if (!updateProgressBar) {
                return;
            }
            // After a language change the cached bar may belong to an old row, so it is dropped
            // and fetched again below.
            if (isChangeLanguageDownloading && mprogressBarDownload != null) {
                mprogressBarDownload = null;
                isChangeLanguageDownloading = false;
            }
            // Looks the bar up again when none is cached, since the row may have become visible
            // after onPreExecute ran.
            if (mprogressBarDownload == null && recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null) {
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download) != null) {
                    mprogressBarDownload = recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_download);
                }

                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null) {
                    recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.GONE);
                }
            }

            // progress[0] is always the integer percentage string built in doInBackground, so
            // parseInt does not fail on it.
            if (mprogressBarDownload != null) {
                mprogressBarDownload.setProgress(Integer.parseInt(progress[0]));
            }
        }

        /**
         * Runs on the UI thread. Equal saved total and downloaded counts mark a finished download:
         * it records the finish flag and unzips the archive; otherwise it skips to the next
         * category.
         */
        @Override
        protected void onPostExecute(String file_url) {
            if (Utils.getSharedPreferences(getApplicationContext()).getInt(currentLanguage + "totalData_" + linkType + Global.currentCategoryDownload, 0) ==
                    Utils.getSharedPreferences(getApplicationContext()).getInt(currentLanguage + "downloadedData_" + linkType + Global.currentCategoryDownload, 0)) {
                stopDownload();
                // finish dowload
                Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishDownload" + linkType + Global.currentCategoryDownload, true).commit();
                // unzip
                UnZipTask unZipTask = new UnZipTask();
                // Both branches pass the same ".zip" archive path and target folder; linkType
                // travels as the third parameter so UnZipTask can pick its follow-up.
                if (linkType.equals("image_")) {
                    String[] urls = {Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip",
                            Global.unzipLocation + Global.currentCategoryDownload + File.separator, linkType};
                    unZipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
                } else {
                    String[] urls = {Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip",
                            Global.unzipLocation + Global.currentCategoryDownload + File.separator, linkType};
                    unZipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
                }
            } else {
                // Incomplete download: the index advances by one, except that index 11 jumps to
                // 13, and the next category starts only while the index stays below
                // numberCategoryHasImage.
                stopDownload();
                // download incomplete: move on to the next category
                if (Global.currentIndexCategoryDownload != 11) {
                    Global.currentIndexCategoryDownload++;
                } else {
                    Global.currentIndexCategoryDownload += 2;
                }

                if (Global.currentIndexCategoryDownload < numberCategoryHasImage) {
                    getCurrentCategoryDownload();
                    downloadData();
                }
            }
        }
    }

    /**
     * Unpacks a downloaded archive into the category folder off the UI thread. Its onPostExecute
     * continues the chain: after images it starts the sound download, and after sounds it moves to
     * the next category. Parameters are the archive path, the destination folder and the link
     * type.
     */
    class UnZipTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Checked after the entry loop; onCancelled sets it to false, which skips the second unzip
         * pass and the plist step.
         */
        Boolean runningUnzip = true;
        /**
         * Controls only whether onPreExecute shows the unzip bar.
         */
        private boolean updateProgressBar = true;
        /**
         * Passed to readPlistAndWriteFile; it is set only through setCurrentLanguage.
         */
        private String currentLanguage = "";
        /**
         * Set in doInBackground and read in onPostExecute to choose the next step.
         */
        String typeLink;

        public void updateProgressBar(boolean updateProgressBar) {
            this.updateProgressBar = updateProgressBar;
        }

        public void setCurrentLanguage(String currentLanguage) {
            this.currentLanguage = currentLanguage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the row's unzip spinner when the row is laid out; DownloadDataAsync hides it
            // again in its own onPreExecute.
            if (updateProgressBar && recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null) {
                if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null) {
                    recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Only clears runningUnzip; entries already written stay on disk.
         */
        @Override
        protected void onCancelled() {
            runningUnzip = false;
        }

        /**
         * Returns true when every step finishes without an exception, including the case where a
         * cancel skipped the later steps; any exception returns false, and onPostExecute then does
         * nothing.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            String filePath = params[0];
            String destinationPath = params[1];
            typeLink = params[2];
            File archive = new File(filePath);
            try {
                // Each entry is checked against the destination before it is written, so an entry
                // that resolves outside the folder stops the whole unzip with an IOException.
                ZipFile zipfile = new ZipFile(archive);
                for (Enumeration<? extends ZipEntry> e = zipfile.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();

                    checkEntryInside(entry, destinationPath);
                    unzipEntry(zipfile, entry, destinationPath);
                }

                // Second pass over the archive for the link type: its entries are checked first,
                // then UnzipUtil unpacks it into the same category folder, and the plist for the
                // type is read.
                if (runningUnzip) {
                    UnzipUtil d;

                    // An unknown type leaves d null, which skips the extra unzip but still calls
                    // readPlistAndWriteFile.
                    switch (typeLink) {
                        case "image_":
                            checkArchiveInside(Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip",
                                    Global.unzipLocation + Global.currentCategoryDownload + File.separator);
                            d = new UnzipUtil(Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".zip",
                                    Global.unzipLocation + Global.currentCategoryDownload + File.separator);
                            break;
                        case "sound_":
                            checkArchiveInside(Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".plist.zip",
                                    Global.unzipLocation + Global.currentCategoryDownload + File.separator);
                            d = new UnzipUtil(Global.zipFile + Global.currentCategoryDownload + File.separator + Global.currentCategoryDownload + ".plist.zip",
                                    Global.unzipLocation + Global.currentCategoryDownload + File.separator);
                            break;
                        default:
                            d = null;
                            break;
                    }

                    if (d != null) {
                        d.unzip();
                    }
                    readPlistAndWriteFile(typeLink, currentLanguage);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Compares canonical paths, so ".." segments and symbolic links are resolved first; for
         * example, base /data/cat with entry "../x" resolves to /data/x, which lacks the
         * "/data/cat/" prefix and throws. An entry that resolves to the base itself is allowed.
         */
        private void checkEntryInside(ZipEntry entry, String destinationPath) throws IOException {
            File base = new File(destinationPath).getCanonicalFile();
            File target = new File(base, entry.getName()).getCanonicalFile();
            // The separator is appended before startsWith so that a sibling such as /data/cat2 is
            // not taken to be inside /data/cat.
            if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
                throw new IOException("Zip entry outside destination folder: " + entry.getName());
            }
        }

        /**
         * Checks every entry of an archive before UnzipUtil writes anything; a missing archive is
         * no error and returns at once.
         */
        private void checkArchiveInside(String archivePath, String destinationPath) throws IOException {
            File archiveFile = new File(archivePath);
            if (!archiveFile.exists()) {
                return;
            }
            // The finally block closes the archive even when a check throws.
            ZipFile zip = new ZipFile(archiveFile);
            try {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    checkEntryInside(e.nextElement(), destinationPath);
                }
            } finally {
                zip.close();
            }
        }

        /**
         * Runs on the UI thread; a false result ends the chain here, with no next download
         * scheduled.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // giải nén song

            if (result) {
                // Records unzip completion per type and category, for example "finishUnzipsound_"
                // + category.
                if (!isSDPresent) {
                    Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishUnzip" + typeLink + Global.currentCategoryDownload, true).commit();
                }

                // Sound is the last step for a category: the row is refreshed, and then the index
                // moves on.
                if (typeLink.equals("sound_")) {
                    updateViewCurrentCategory();

                    // Advances only while a later category exists; index 11 jumps to 13, the same
                    // rule used in DownloadDataAsync. On the last index it stays put, so
                    // downloadData runs again for the same category.
                    if (Global.currentIndexCategoryDownload < numberCategoryHasImage - 1) {
                        if (Global.currentIndexCategoryDownload != 11) {
                            Global.currentIndexCategoryDownload++;
                        } else {
                            Global.currentIndexCategoryDownload += 2;
                        }
                    }

                    // Persists the index so the chain can pick up at this category later.
                    if (!isSDPresent) {
                        Utils.getSharedPreferences(getApplicationContext()).edit().putInt("current_index_category_dowloading", Global.currentIndexCategoryDownload).commit();
                    }

                    // download next category
                    getCurrentCategoryDownload();
                    // nếu dowload xong tiếp theo: update dicstionary
                    updateDataDictionary();
                    // tải (image_+)
                    downloadData();
                } else if (typeLink.equals("image_")) {
                    // Keeps the unzip spinner visible while the sound archive downloads, because
                    // that download does not update the progress bar.
                    if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload) != null) {
                        if (recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip) != null) {
                            recyclerView.findViewHolderForAdapterPosition(Global.currentIndexCategoryDownload).itemView.findViewById(R.id.id_progressbar_unzip).setVisibility(View.VISIBLE);
                        }
                    }
                    // Cancels other running tasks before replacing downloadDataAsync, so only the
                    // sound download for this category is active.
                    cancelAllAsynTask();
                    downloadDataAsync = new DownloadDataAsync();
                    downloadDataAsync.updateProgressBar(false);
                    // The sound archive is always fetched from the "Vietnamese" path with the
                    // matching "Vietnamese_" key prefix, whatever language the image download
                    // used.
                    String url = Constants.pathLinkSound + "Vietnamese" + File.separator + Constants.addPathLinkSound + File.separator + Global.currentCategoryDownload + ".plist.zip";
                    downloadDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, "sound_", "Vietnamese" + "_");
                }
            }
        }
    }

    /**
     * Picks a random campaign and loads its icon into an image view. Both are held weakly, so a
     * delayed post does not keep the list or the view alive; if either has been collected, the run
     * does nothing.
     */
    private class RunnableShowMoreGame implements Runnable {
        private WeakReference<ArrayList<Campaign>> arrayListWeakReference;
        private WeakReference<ImageView> imageViewWeakReference;

        /**
         * The parameter names end in WeakReference, but both arguments are plain objects that are
         * wrapped here.
         */
        private RunnableShowMoreGame(ArrayList<Campaign> arrayListWeakReference, ImageView imageViewWeakReference) {
            this.arrayListWeakReference = new WeakReference<>(arrayListWeakReference);
            this.imageViewWeakReference = new WeakReference<>(imageViewWeakReference);
        }

        @Override
        public void run() {
            ArrayList<Campaign> campaigns = new ArrayList<>();

            // A collected list falls back to the empty list created above, so the size check below
            // ends the run.
            if (arrayListWeakReference == null)
                return;

            if (arrayListWeakReference.get() != null) {
                campaigns = arrayListWeakReference.get();
            }

            // For example, with three campaigns rd is 0, 1 or 2; nextInt already stays in range,
            // so the inner bounds check always passes.
            if (campaigns.size() > 0 && imageViewWeakReference != null) {
                Random random = new Random();
                int rd = random.nextInt(campaigns.size());
                if (rd >= 0 && rd < campaigns.size()) {

                    if (imageViewWeakReference.get() == null) return;

                    // Stored in the activity field before the isClickItem check, so it changes
                    // even when nothing is shown.
                    campaign = campaigns.get(rd);
                    if (isClickItem) {

                        // Lazily sets up the shared image loader with defaults if nothing has set
                        // it up yet.
                        if (!ImageLoader.getInstance().isInited()) {
                            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getApplicationContext());
                            ImageLoader.getInstance().init(config);
                        }

                        if (campaign.getAd_creatives() != null && campaign.getAd_creatives().size() > 0
                                && campaign.getAd_creatives().get(0).getAd_creative_info() != null
                                && !TextUtils.isEmpty(campaign.getAd_creatives().get(0).getAd_creative_info().getIcon_image())) {

                            // Uses only the first ad creative's icon; the checks above skip
                            // campaigns with no creative, no creative info or an empty icon path.
                            String linkImage = campaign.getAd_creatives().get(0).getAd_creative_info().getIcon_image();
                            // relative icon paths are served from the CDN host
                            if (!linkImage.contains("http://") && !linkImage.contains("https://")) {
                                // A path without an http or https scheme is treated as relative
                                // and prefixed with a fixed host.
                                linkImage = "http://cdn.example" + linkImage;
                            }

                            // The weak view was checked above, but it is read again here, so it
                            // can have been collected in between.
                            Utils.displayIconMoreApp(MainActivity.this, imageViewWeakReference.get(), linkImage);
                            if (isClickItem) {
                                animationShowMoreApp();
                            }
                        }
                    }
                }
            }
        }
    }

    /*
     * Runs the activity's storage housekeeping on background threads: it removes an old data folder,
     * unpacks the PuzzleFun and FindShadow archives in two stages, and deletes a category folder once
     * that category is done. Each task does its file work in doInBackground, then on the main thread
     * writes shared preferences and calls activity methods such as downloadData, so the end of one
     * task starts the next download step. Paths come from the shared Global fields. Progress flags are
     * saved only when isSDPresent is false. DeleteFolder keeps the category download loop going by
     * advancing Global.currentIndexCategoryDownload before it downloads again.
     */

    /**
     * Clears the legacy data folder in the background, then decides on the main thread whether to
     * ask for a language first or to start downloading.
     */
    private class DeleteOldFolder extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A missing key reads as false, so a fresh install counts as the first launch.
                boolean first_choose_language = Utils.getSharedPreferences(getApplicationContext()).getBoolean("the_first_choose_language",
                        false);
                if (!first_choose_language) {
                    // The flag is set before the dialog opens, so it is already true whenever the
                    // dialog reports back.
                    onClickChangeLanguageMain = true;
                    showChooseLanguageDialog(true);
                    // commit() writes synchronously, so every later run takes the else branch; on
                    // this first run no download starts from here.
                    Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("the_first_choose_language", true).commit();
                } else {
                    downloadData();
                    checkDownloadDataPuzzleFun();
                    checkDownloadDataFindShadow();
                }
            } catch (Exception e) {
                // If reading preferences fails, the code falls back to starting all three
                // downloads, as on a normal launch.
                e.printStackTrace();
                downloadData();
                checkDownloadDataPuzzleFun();
                checkDownloadDataFindShadow();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String zipFile;
                // Before Android R with storage present the folder is under the external storage
                // root; in every other case it is under the app's private files directory.
                if (isSDPresent) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        zipFile = Environment.getExternalStorageDirectory() + "/.data/com.ppclink.smartkids/";
                    } else {
                        zipFile = getApplicationContext().getFilesDir() + "/.data/com.ppclink.smartkids/";
                    }

                } else {
                    zipFile = getApplicationContext().getFilesDir() + "/.data/com.ppclink.smartkids/";
                }
                if (!TextUtils.isEmpty(zipFile)) {
                    File oldFolder = new File(zipFile);
                    if (oldFolder.exists()) {
                        try {
                            // The inner catch keeps a failed delete local, so the task still
                            // finishes and onPostExecute still runs.
                            Utils.deleteDir(oldFolder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Expects params[0] to be the archive path and params[1] the target directory; the work runs
     * in two stages.
     */
    class UnZipPuzzleFunTask extends AsyncTask<String, Void, Boolean> {
        Boolean runningUnzip = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            runningUnzip = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // This indexing is outside the try, so a call with fewer than two params throws
            // instead of returning false.
            String zipFilePath = params[0], targetDirectory = params[1];

            File file = new File(zipFilePath);
            ZipFile zip = null;
            Boolean returntype = true;
            try {
                // If the archive can't be opened or read, the catch turns the failure into a false
                // result and stage two is skipped.
                zip = new ZipFile(file);
                Enumeration<? extends ZipEntry> zipFileEntries = zip.entries();
                while (zipFileEntries.hasMoreElements()) {
                    ZipEntry entry = zipFileEntries.nextElement();
                    unzipEntry(zip, entry, targetDirectory);
                }
                // Stage two: the archive Global.zipFile + folder + separator + folder + ".zip" is
                // extracted to Global.unzipPuzzleFunLocation, then the whole Global.zipFile +
                // folder directory is removed.
                if (runningUnzip) {
                    UnzipUtil d = new UnzipUtil(Global.zipFile + Global.folderPuzzleFun + File.separator + Global.folderPuzzleFun + ".zip", Global.unzipPuzzleFunLocation);
                    d.unzip();

                    File oldFolder = new File(Global.zipFile + Global.folderPuzzleFun);
                    if (oldFolder.exists()) {
                        try {
                            Utils.deleteDir(oldFolder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                returntype = false;
            }
            return returntype;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result is true even when runningUnzip skipped stage two, so the flag only means
            // no exception was thrown.
            if (result) {
                if (!isSDPresent)
                    Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishUnzip_PuzzleFun", true).commit();
            }
        }
    }

    /**
     * Same two-stage flow as UnZipPuzzleFunTask, using the FindShadow folder, location and
     * preference key.
     */
    class UnZipFindShadowTask extends AsyncTask<String, Void, Boolean> {
        Boolean runningUnzip = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            runningUnzip = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String zipFilePath = params[0], targetDirectory = params[1];

            File file = new File(zipFilePath);
            ZipFile zip = null;
            Boolean returntype = true;
            try {
                zip = new ZipFile(file);
                Enumeration<? extends ZipEntry> zipFileEntries = zip.entries();
                while (zipFileEntries.hasMoreElements()) {
                    ZipEntry entry = zipFileEntries.nextElement();
                    unzipEntry(zip, entry, targetDirectory);
                }
                // The inner archive is Global.zipFile + folderFindShadow + separator +
                // folderFindShadow + ".zip", and it is extracted to
                // Global.unzipFindShadowLocation.
                if (runningUnzip) {
                    UnzipUtil d = new UnzipUtil(Global.zipFile + Global.folderFindShadow + File.separator + Global.folderFindShadow + ".zip", Global.unzipFindShadowLocation);
                    d.unzip();

                    File oldFolder = new File(Global.zipFile + Global.folderFindShadow);
                    if (oldFolder.exists()) {
                        try {
                            Utils.deleteDir(oldFolder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                returntype = false;
            }
            return returntype;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (!isSDPresent)
                    Utils.getSharedPreferences(getApplicationContext()).edit().putBoolean("finishUnzip_FindShadow", true).commit();
            }
        }
    }

    /**
     * Streams a zip into _location and creates directory entries as it goes.
     */
    public class UnzipUtil {
        private String _zipFile;
        private String _location;

        public UnzipUtil(String zipFile, String location) {
            _zipFile = zipFile;
            _location = location;

            // An empty dir makes sure the target directory itself exists before any entry is
            // written.
            _dirChecker("");
        }

        /**
         * The method is synchronized on the instance. Any exception ends extraction and is
         * dropped, so files written up to that point stay on disk.
         */
        public synchronized void unzip() {
            try {
                FileInputStream fin = new FileInputStream(_zipFile);
                ZipInputStream zin = new ZipInputStream(fin);
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {

                    // Entries whose names resolve outside _location are skipped without being
                    // written.
                    if (!_isWithinLocation(ze.getName())) {
                        zin.closeEntry();
                        continue;
                    }

                    if (ze.isDirectory()) {
                        _dirChecker(ze.getName());
                    } else {
                        // The path is built by plain concatenation, so _location must end with a
                        // separator for the entry to land inside it.
                        FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                        byte[] buffer = new byte[8192];
                        int len;
                        // Copies the entry in 8192-byte chunks until read returns -1 at the end of
                        // the current entry.
                        while ((len = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, len);
                        }
                        fout.close();

                        zin.closeEntry();
                    }

                }
                zin.close();
            } catch (Exception e) {

            }
        }

        /**
         * Compares canonical paths. With _location "/a/out" and name "../x", the target is "/a/x",
         * which neither equals "/a/out" nor starts with "/a/out/", so the result is false.
         */
        private boolean _isWithinLocation(String name) throws IOException {
            String base = new File(_location).getCanonicalPath();
            String target = new File(_location, name).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }

        private void _dirChecker(String dir) {
            File f = new File(_location + dir);

            if (!f.isDirectory()) {
                // mkdirs also creates any missing parent directories.
                f.mkdirs();
            }
        }
    }

    /**
     * Deletes Global.zipFile + params[0] in the background, then moves the download loop on to the
     * next category.
     */
    private class DeleteFolder extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            updateViewCurrentCategory();

            // With numberCategoryHasImage 20, index 5 becomes 6, index 11 jumps to 13, and index
            // 19 stays put because 19 is not below 19.
            if (Global.currentIndexCategoryDownload < numberCategoryHasImage - 1) {
                if (Global.currentIndexCategoryDownload != 11) {
                    Global.currentIndexCategoryDownload = Global.currentIndexCategoryDownload + 1;
                } else {
                    Global.currentIndexCategoryDownload = Global.currentIndexCategoryDownload + 2;
                }
            }


            // The index is saved after it is advanced, so a restart resumes at the next category.
            if (!isSDPresent)
                Utils.getSharedPreferences(getApplicationContext()).edit().putInt("current_index_category_dowloading",
                        Global.currentIndexCategoryDownload).commit();

            // These calls run after the index changes, so the refresh and the next downloadData
            // both target the new category.
            getCurrentCategoryDownload();
            updateDataDictionary();
            downloadData();
        }

        @Override
        protected Void doInBackground(String... drawableName) {
            String folderName = drawableName[0];
            // Nothing is deleted if the folder is already gone, and onPostExecute still advances
            // the loop.
            File dir = new File(Global.zipFile + folderName);
            if (dir.exists()) {
                try {
                    Utils.deleteDir(dir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
