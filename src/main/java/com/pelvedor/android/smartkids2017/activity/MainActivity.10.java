/*
 * Runs the app's home screen, where a carousel of game items sits in a menu layout and a second
 * panel shows category content. Tapping an item sets off a bubble confetti burst from the content
 * area, and onFinishConfettiAnimator then acts on the item at currentPosition by its id: it
 * cross-fades to the category panel, opens a full-screen dialog fragment, or starts the music
 * activity. The isClick* flags record which choice is active, and currentLanguage selects the
 * localized title, toast and rate-app text. The back key leaves the panel, shows the rate prompt
 * once, or needs a second press within two seconds to exit.
 */
package com.pelvedor.android.smartkids2017.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.billing.utils.IabHelper;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.activity.MusicActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CongratulationsDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.FindShadow;
import com.pelvedor.android.smartkids2017.dictionary.dialog.InfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PuzzleFun;
import com.pelvedor.android.smartkids2017.dictionary.dialog.SettingDialog;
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
import com.pelvedor.android.smartkids2017.home.snap.SnapAdapter;
import com.pelvedor.android.smartkids2017.home.snap.SnappingRecyclerView;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.util.ArrayList;
import retrofit2.Callback;

/**
 * The activity implements every listener and delegate interface its dialogs, billing helper,
 * carousel, login callbacks and confetti use. This is why the dialog setup code passes
 * MainActivity.this or this wherever a delegate is expected.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter, View.OnClickListener, IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog, IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage, IDismissActiveByCardDialog, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, IDismissLoginDialog, Callback<LoginResult>, FacebookCallback<com.facebook.login.LoginResult>, IDismissUserInfoDialog, PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, CongratulationsDialog.IDismissCongratulationDialog, InfoDialog.IDismissInfoDialog, LandingPageDialog.IDismissLandingPage {

    /**
     * Main menu container. It cross-fades against categoryDictionary, and only one of the two is
     * left VISIBLE after an animation ends.
     */
    private RelativeLayout menu;

    /**
     * In the code here it is only checked for null before the adapter is refreshed on rotation.
     */
    private SnappingRecyclerView snappingRecyclerView;

    /**
     * While true, a back press on the menu shows the rate-app dialog instead of the exit toast.
     * Either dialog button sets it back to false.
     */
    private boolean isShowRateApp = false;
    /**
     * Index into itemModelArrayList that onFinishConfettiAnimator acts on. An index outside the
     * list throws there, and the exception is caught and printed.
     */
    private int currentPosition = 0;

    /**
     * Cleared when a confetti burst starts. It is set back to true when a locked game is refused,
     * so the next tap is handled again.
     */
    private boolean isClickItem = true;

    /**
     * The confetti is drawn inside this layout, and its measured size fixes where the burst
     * starts.
     */
    private RelativeLayout content;

    SnapAdapter snapAdapter;

    private ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();

    /**
     * Panel for the dictionary, test and make-pair choices (ids 2, 6 and 3), shown in place of the
     * menu.
     */
    private RelativeLayout categoryDictionary;
    private TextView title;
    /**
     * The resource suffixes used with it are: 0 Vietnamese, 1 English, 2 French, 3 German, 4
     * Portuguese, 5 Spanish, 6 Italian.
     */
    private int currentLanguage = 0;

    /**
     * Passed to the puzzle and find-shadow dialogs. On back from the panel it makes the menu call
     * changeLanguageMenu instead of resetClickVariable.
     */
    private boolean isChangeLanguage = false;
    /**
     * One flag per kind of choice, set in onFinishConfettiAnimator. changeTitleCategory reads only
     * the dictionary, make-pair and test flags.
     */
    private boolean isClickDictionary, isClickTest, isClickMakePair, isClickFindShadow, isClickZigsawPuzzle, isClickMusic;

    private FindShadow findShadowDialog;
    private PuzzleFun puzzleFun;
    private SettingDialog settingDialog;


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
                    // Non-premium users pass only while the stored play count is at most 5. For
                    // example, stored 5 opens the game and stored 6 shows the unlock dialog. A
                    // missing key counts as 0. The count is read here but not changed.
                    if (!AppDataManager.getInstance().isPremiumUser) {
                        int quotaPlay = Utils.getSharedPreferences(getApplicationContext().getApplicationContext()).getInt("quota_play_PuzzleFun", 0);
                        if (quotaPlay <= 5) {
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
                        if (quotaPlay <= 5) {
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
     * Holds the pending timer that ends the double-press exit window.
     */
    private Handler handlerBackPress;
    /**
     * True from the first back press until the timer clears it, or until a second press finishes
     * the activity.
     */
    private boolean backToExit;

    /**
     * Posted two seconds after the first back press. It clears the flag so a later press starts a
     * new exit prompt.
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
     * Kept in a field so the button listeners can dismiss the dialog that was built.
     */
    private AlertDialog rateAppDialog;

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



}
