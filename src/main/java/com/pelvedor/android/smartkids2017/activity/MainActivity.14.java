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
package com.pelvedor.android.smartkids2017.activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billing.utils.IabHelper;
import com.facebook.FacebookCallback;
import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import retrofit2.Callback;

/**
 * Implements the many dialog, billing, login and scroll callbacks itself, so one activity instance
 * is the listener for each of them; the download chain below runs through its inner task classes.
 */
public class MainActivity extends AppCompatActivity implements
        IFinishScrollRecyclerView,
        IOnClickGame,
        IFirstClickItemCenter,
        View.OnClickListener,
        IFinishConfettiAnimation,
        IOnClickItemDictionary,
        IFinishDictionaryActivity,
        IDismissCategoryDetailDialog,
        IDismissTestGameDialog,
        IDismissMakePairDialog,
        IDismissFindShadowDialog,
        IDismissPuzzleFunDialog,
        IDismissSettingDialog,
        IDismissMoreGameDialog,
        IDismissUnlockLite,
        IShowUnlockLiteDialogFindShadow,
        IShowUnlockLiteDialogPuzzleFun,
        IDismissChooseLanguage,
        IDismissActiveByCardDialog, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener, IShowUnlockLiteNewDialog, PelvedorGalleryDialog.IDismissPelvedorGalleryDialog, DiscreteScrollView.OnItemChangedListener, IDismissLoginDialog, Callback<LoginResult>, FacebookCallback<com.facebook.login.LoginResult>, IDismissUserInfoDialog, PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp, CongratulationsDialog.IDismissCongratulationDialog, InfoDialog.IDismissInfoDialog, LandingPageDialog.IDismissLandingPage {


    /**
     * Holds the campaign most recently picked at random by RunnableShowMoreGame; it is overwritten
     * on every run of that runnable.
     */
    private Campaign campaign;
    /**
     * Gates both the icon load and the follow-up animation in RunnableShowMoreGame; while false, a
     * campaign is still picked but nothing is displayed.
     */
    private boolean isClickItem = true;


    private RecyclerView recyclerView;
    /**
     * Language held as an int index, distinct from the String language prefix that each download
     * task carries.
     */
    private int currentLanguage = 0;
    /**
     * Set while a language change restarts a download; onProgressUpdate clears it after dropping
     * its cached progress bar so the bar is looked up again.
     */
    private boolean isChangeLanguageDownloading = false;

    /**
     * Upper bound on Global.currentIndexCategoryDownload; the chain stops scheduling downloads
     * once the index reaches this count.
     */
    int numberCategoryHasImage;
    /**
     * When true, the download and unzip tasks skip every SharedPreferences read and write for
     * resume state, so downloaded and lenghtOfFile start from zero.
     */
    public boolean isSDPresent;

    /**
     * The active download task, replaced each time the image unzip starts the matching sound
     * download.
     */
    DownloadDataAsync downloadDataAsync;
    /**
     * Checked in onProgressUpdate: when it equals 1 during a sound download, the bar is reset to
     * 0.
     */
    private int indexDownloadSound;
    private boolean backToExit;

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
                // Stream cleanup and stopDownload run on the UI thread; after this, doInBackground
                // still returns null and onPostExecute runs.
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
                        stopDownload();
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
     * Clears backToExit when run; when that happens depends on where the runnable is posted.
     */
    private class RunnableBackPress implements Runnable {
        @Override
        public void run() {
            backToExit = false;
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
}
