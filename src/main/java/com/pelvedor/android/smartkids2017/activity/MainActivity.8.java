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
package com.pelvedor.android.smartkids2017.activity;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billing.utils.IabHelper;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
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
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.utils.Constants;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.io.File;
import retrofit2.Callback;

/**
 * Registers itself as the callback target for dialogs, billing queries and purchases, scroll
 * changes, and login results through the interfaces listed here, so those components report back
 * to this one activity instance.
 */
public class MainActivity extends AppCompatActivity implements IFinishScrollRecyclerView, IOnClickGame, IFirstClickItemCenter, View.OnClickListener,
        IFinishConfettiAnimation, IOnClickItemDictionary, IFinishDictionaryActivity, IDismissCategoryDetailDialog, IDismissTestGameDialog,
        IDismissMakePairDialog, IDismissFindShadowDialog, IDismissPuzzleFunDialog, IDismissSettingDialog, IDismissMoreGameDialog,
        IDismissUnlockLite, IShowUnlockLiteDialogFindShadow, IShowUnlockLiteDialogPuzzleFun, IDismissChooseLanguage, IDismissActiveByCardDialog,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog,
        DiscreteScrollView.OnItemChangedListener, IDismissLoginDialog, Callback<LoginResult>, FacebookCallback<com.facebook.login.LoginResult>,
        IDismissUserInfoDialog, PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, CongratulationsDialog.IDismissCongratulationDialog, InfoDialog.IDismissInfoDialog,
        LandingPageDialog.IDismissLandingPage {

    // SOUND


    private int soundIdStartTest;
    /**
     * Each soundId field holds a SoundPool sample id. A value of -1 makes its play method return
     * without sound.
     */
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

    /**
     * The most recent category task. downloadData replaces it on every call that reaches the
     * creation step.
     */
    DownloadDataAsync downloadDataAsync;
    private DownloadPuzzleFunAsync downloadPuzzleFunAsync;
    private DownloadFindShadowAsync downloadFindShadowAsync;
    /**
     * The most recent unzip task started by downloadData.
     */
    UnZipTask unzipTask;

    /**
     * Exclusive upper bound for the indexes downloadData processes.
     */
    int numberCategoryHasImage;
    /**
     * false means progress is tracked with preference flags; true means Utils file checks are
     * used.
     */
    public boolean isSDPresent;

    /**
     * Gate for every play method; while false, requested sounds are dropped.
     */
    private boolean loaded;
    /**
     * Used as both the left and right volume; SoundPool expects values from 0.0 to 1.0.
     */
    private float volume;
    /**
     * Null-checked in every play method, so effects are skipped rather than crashing when no pool
     * exists.
     */
    private SoundPool soundPool;

}
