/*
 * Shows a splash video, then opens MainActivity and passes along any "screen" extra from the
 * launching intent. onCreate sets the layout, points the VideoView at an android.resource URI
 * built from this app's package name, and starts playback. The completion callback leads to
 * jump(), and so does any exception thrown during that setup. jump() launches MainActivity and
 * finishes this activity; its isFinishing() check stops a second call from starting MainActivity
 * twice.
 */
package com.pelvedor.android.smartkids2017.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvedor.android.smartkids2017.R;

import java.lang.ref.WeakReference;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout, view lookup or playback setup throws, the catch skips straight to
        // MainActivity rather than leaving the splash stuck on screen.
        try {
            setContentView(R.layout.layout_splash_screen);
            VideoView videoView = findViewById(R.id.myvideoview);
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131624419"));

            // The activity stays on screen until playback ends; only then does this callback move
            // on.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    jump();
                }
            });
            videoView.start();
        } catch (Exception ex) {
            jump();
        }

    }

    private void jump() {
        if (isFinishing())
            return;
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // Only the "screen" extra is forwarded, and it is read as a string; without it,
        // MainActivity starts with no extras.
        if(getIntent() != null && getIntent().hasExtra("screen")){
            intent.putExtra("screen", getIntent().getStringExtra("screen"));
        }
        startActivity(intent);
        // finish() removes the splash from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class MyVideoView extends VideoView {

        public MyVideoView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getDefaultSize(0, widthMeasureSpec);
            int height = getDefaultSize(0, heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }

    private static final class DoRunnable implements Runnable {
        private final WeakReference<SplashActivity> mActivity;

        public DoRunnable(SplashActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final SplashActivity activity = mActivity.get();
            if (activity != null) {
                Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);
                activity.startActivity(i);
                activity.finish();
            }
        }
    }
}
