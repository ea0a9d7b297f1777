package com.pelvedor.android.smartkids2017;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.activity.SplashActivity;
import com.pelvedor.android.smartkids2017.utils.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * Does the host's part for tests and the start example: the server stand-in, what a device gives
 * (mounted external storage, the storage permission, media the player can open, an ANDROID_ID),
 * the splash video's end, and the intent it hands on to MainActivity.
 */
public final class AppHarness {
    private AppHarness() {
    }

    public static StubServer server() {
        return StubServer.shared();
    }

    public static void prepareDevice() {
        server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        giveAndroidId();
    }

    /** Launches SplashActivity, ends its video and starts the MainActivity it asks for. */
    public static ActivityController<MainActivity> startFromSplash() {
        return startFromSplash(new Intent());
    }

    /** Lets the main looper run for the given time, with background work (downloads, HTTP) alongside. */
    public static void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 100) {
            looper.idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        looper.idle();
    }

    /** As startFromSplash, launched with this intent's extras (as a link or a notification would). */
    public static ActivityController<MainActivity> startFromSplash(Intent launch) {
        prepareDevice();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                launch.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
        VideoView video = splash.get().findViewById(R.id.myvideoview);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(2000);
        return main;
    }

    /**
     * Gives the device the ANDROID_ID every device has (Robolectric leaves it unset, and without it
     * the start-up card check never answers, so the ads config is never fetched).
     */
    static void giveAndroidId() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1e0c2d9b7f4e31");
    }

    /**
     * An earlier test's app may still be downloading: its tasks run on, and their results reach
     * this test's main looper, where they would move the download index this run shares (a static
     * of Global). Index 18 means every category is done, which ends that chain within a step or two.
     */
    public static void letEarlierDownloadsEnd() {
        Global.currentIndexCategoryDownload = 18;
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, t = 0; quiet < 3 && t < 100; t++) {
            idle(100);
            quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0;
        }
    }
}
