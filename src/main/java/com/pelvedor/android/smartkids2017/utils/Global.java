package com.pelvedor.android.smartkids2017.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * App-wide values set once by initGlobalVariables: screen size, typefaces, package data and the
 * storage folders.
 * <p>
 * Storage layout under folderLocation (external storage/.data/&lt;package&gt;/):
 * Images/&lt;Category&gt;/&lt;word&gt;.img, Sounds/English/&lt;word&gt;.snd, Sounds/Vietnamese/&lt;word&gt;.snd,
 * PuzzleFun/... and FindShadow/... . Archives are downloaded and unpacked in the separate folder
 * Download/ (zipFile and unzipLocation are that same folder), which the download code deletes per
 * category or pack once its content has been written. The puzzle and find-shadow archives hold a
 * top folder named like the pack (PuzzleFun/, FindShadow/), so they are unpacked into
 * folderLocation itself.
 */
public class Global {

    public static int screenWidth;
    public static int screenHeight;

    /**
     * Null when the font file can't be loaded; every user checks for null.
     */
    public static Typeface booBold;
    public static Typeface booMedium;
    public static Typeface booBlack;

    public static String folderLocation;
    public static String folderImage;
    public static String folderSound;
    public static String folderPuzzleFun;
    public static String folderFindShadow;
    public static String zipFile;
    public static String unzipLocation;
    public static String unzipPuzzleFunLocation;
    public static String unzipFindShadowLocation;

    /**
     * Extension of the pictures inside the puzzle and find-shadow packs.
     */
    public static String imageType;
    /**
     * Suffix of the archive names in download links.
     */
    public static String downloadImageType;

    public static String packageName;
    public static String versionName;
    public static String deviceName;

    /**
     * Category being downloaded, by index and by folder name; MainActivity keeps them in step.
     */
    public static int currentIndexCategoryDownload = 0;
    public static String currentCategoryDownload = "";

    /**
     * Application context kept for the download checks in Utils, which get no Context.
     */
    static Context appContext;

    /**
     * With isSDPresent the data goes under the external storage root, otherwise under the app's
     * private files folder. No folder is created here; the download tasks create what they need.
     */
    public static void initGlobalVariables(Context context, boolean isSDPresent) {
        appContext = context.getApplicationContext();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        booBold = loadTypeface(context, "fonts/boo_bold.ttf");
        booMedium = loadTypeface(context, "fonts/boo_medium.ttf");
        booBlack = loadTypeface(context, "fonts/boo_black.ttf");

        packageName = context.getPackageName();
        versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceName = Build.MANUFACTURER + " " + Build.MODEL;

        File root = isSDPresent ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        folderLocation = root + "/.data/" + packageName + "/";
        folderImage = "Images/";
        folderSound = "Sounds/";
        folderPuzzleFun = "PuzzleFun";
        folderFindShadow = "FindShadow";
        zipFile = folderLocation + "Download/";
        unzipLocation = zipFile;
        unzipPuzzleFunLocation = folderLocation;
        unzipFindShadowLocation = folderLocation;

        imageType = ".img";
        downloadImageType = ".zip";
    }

    private static Typeface loadTypeface(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
