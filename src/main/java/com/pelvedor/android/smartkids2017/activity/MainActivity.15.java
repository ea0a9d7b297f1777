/*
 * Runs the activity's storage housekeeping on background threads: it removes an old data folder,
 * unpacks the PuzzleFun and FindShadow archives in two stages, and deletes a category folder once
 * that category is done. Each task does its file work in doInBackground, then on the main thread
 * writes shared preferences and calls activity methods such as downloadData, so the end of one
 * task starts the next download step. Paths come from the shared Global fields. Progress flags are
 * saved only when isSDPresent is false. DeleteFolder keeps the category download loop going by
 * advancing Global.currentIndexCategoryDownload before it downloads again.
 */
package com.pelvedor.android.smartkids2017.activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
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
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import retrofit2.Callback;

/**
 * Implements the callback interfaces for dialogs, in-app billing, Retrofit and Facebook login and
 * the scroll view, so the activity itself is the listener; the tasks below call back into its
 * methods and into Global state.
 */
public class MainActivity extends AppCompatActivity
        implements IFinishScrollRecyclerView,
        IOnClickGame,
        IFirstClickItemCenter,
        View.OnClickListener,
        IFinishConfettiAnimation,
        IOnClickItemDictionary, IFinishDictionaryActivity,
        IDismissCategoryDetailDialog, IDismissTestGameDialog, IDismissMakePairDialog,
        IDismissFindShadowDialog, IDismissPuzzleFunDialog,
        IDismissSettingDialog, IDismissMoreGameDialog,
        IDismissUnlockLite, IShowUnlockLiteDialogFindShadow,
        IShowUnlockLiteDialogPuzzleFun,
        IDismissChooseLanguage,
        IDismissActiveByCardDialog,
        IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener,
        IShowUnlockLiteNewDialog,
        PelvedorGalleryDialog.IDismissPelvedorGalleryDialog,
        DiscreteScrollView.OnItemChangedListener,
        IDismissLoginDialog, Callback<LoginResult>, FacebookCallback<com.facebook.login.LoginResult>,
        IDismissUserInfoDialog,
        PopupImage.IDismissPopupImageDialog, PopupRateApp.IDismissPopupRateApp,
        CongratulationsDialog.IDismissCongratulationDialog,
        InfoDialog.IDismissInfoDialog,
        LandingPageDialog.IDismissLandingPage {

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
     * Set to true only when the first-launch language dialog is opened from DeleteOldFolder.
     */
    private boolean onClickChangeLanguageMain = false;
    /**
     * Upper bound for Global.currentIndexCategoryDownload in DeleteFolder; the index is only
     * advanced while it is below this value minus one.
     */
    int numberCategoryHasImage;
    /**
     * When true, the unzip and delete tasks skip writing their progress to preferences.
     */
    public boolean isSDPresent;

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
