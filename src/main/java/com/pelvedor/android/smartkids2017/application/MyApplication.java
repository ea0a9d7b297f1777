package com.pelvedor.android.smartkids2017.application;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * The manifest's application class. MainActivity registers itself here on every resume.
 */
public class MyApplication extends Application {

    /**
     * Held weakly so a finished activity can still be collected.
     */
    private WeakReference<Activity> currentActivity;

    public void setActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
