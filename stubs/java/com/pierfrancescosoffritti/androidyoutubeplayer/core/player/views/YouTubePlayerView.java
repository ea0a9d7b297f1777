// Stand-in for android-youtube-player's
// com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView (10.x API,
// served by no registry; the real view plays through a WebView loading youtube.com). It plays
// nothing, but reports through the listeners: onReady once the view is attached, onVideoId and
// onStateChange for each load or cue, and its fullscreen flag to the fullscreen listeners. Events
// are posted on the main looper.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private boolean ready = false;
    private boolean fullScreen = false;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void loadVideo(String videoId, float startSeconds) {
            // Only the id and the UNSTARTED state are reported; startSeconds is ignored and
            // nothing plays, so no later state such as PLAYING ever follows.
            report(videoId, PlayerConstants.PlayerState.UNSTARTED);
        }

        @Override
        public void cueVideo(String videoId, float startSeconds) {
            report(videoId, PlayerConstants.PlayerState.VIDEO_CUED);
        }

        @Override
        public boolean addListener(YouTubePlayerListener listener) {
            return listeners.add(listener);
        }
    };

    private final PlayerUiController playerUiController = new PlayerUiController() {
        @Override
        public PlayerUiController showPlayPauseButton(boolean show) {
            // The flag is ignored; no button is shown or hidden.
            return this;
        }
    };

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!ready) {
            ready = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
                        listener.onReady(player);
                    }
                }
            });
        }
    }

    public PlayerUiController getPlayerUiController() {
        return playerUiController;
    }

    public boolean addYouTubePlayerListener(YouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener fullScreenListener) {
        return fullScreenListeners.add(fullScreenListener);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Only the flag and the listeners change here; the view keeps its size, unlike the library,
     * which makes it fill the screen.
     */
    public void enterFullScreen() {
        if (fullScreen) {
            return;
        }
        fullScreen = true;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            listener.onYouTubePlayerEnterFullScreen();
        }
    }

    public void exitFullScreen() {
        if (!fullScreen) {
            return;
        }
        fullScreen = false;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            listener.onYouTubePlayerExitFullScreen();
        }
    }

    private void report(final String videoId, final PlayerConstants.PlayerState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onVideoId(player, videoId);
                    listener.onStateChange(player, state);
                }
            }
        });
    }
}
