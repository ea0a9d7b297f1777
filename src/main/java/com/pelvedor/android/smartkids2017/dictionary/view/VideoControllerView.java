package com.pelvedor.android.smartkids2017.dictionary.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.dictionary.adapter.AdapterQualityVideo;
import com.pelvedor.android.smartkids2017.dictionary.model.VideoModel;

/**
 * Overlay for the video player, sized and placed like the video it covers. It holds the list of
 * video qualities and starts hidden; show(timeout) makes it visible and hides it again after the
 * timeout. The owner adds it to a parent if it should be seen; without one, showing and hiding
 * only change its state.
 */
public class VideoControllerView extends FrameLayout {
    private OnClickButtonFunctionListener onClickButtonFunctionListener;
    private AdapterQualityVideo adapterQualityVideo;

    /**
     * Both start false and are read by the owner through isFullScreen and isLockScreen.
     */
    private boolean isFullScreen = false;
    private boolean isLockScreen = false;

    /**
     * A handler of its own, so the timed hide also runs while the view has no window.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * width and height are the video's size; leftMargin and rightMargin its offsets. The last
     * argument is passed as true by the only caller and is not read here.
     */
    public VideoControllerView(Context context, int width, int height, int leftMargin, int rightMargin, boolean useFastForward) {
        super(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        setLayoutParams(layoutParams);

        // The quality list sits at the right edge, centred vertically. It stays empty until the
        // adapter is given a list.
        adapterQualityVideo = new AdapterQualityVideo();
        RecyclerView recyclerQuality = new RecyclerView(context);
        recyclerQuality.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerQuality.setAdapter(adapterQualityVideo);
        addView(recyclerQuality, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        setVisibility(GONE);
    }

    /**
     * Keeps the listener for the controller's info and zoom buttons.
     */
    public void setOnClickButtonFunctionListener(OnClickButtonFunctionListener onClickButtonFunctionListener) {
        this.onClickButtonFunctionListener = onClickButtonFunctionListener;
    }

    public AdapterQualityVideo getAdapterQualityVideo() {
        return adapterQualityVideo;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isLockScreen() {
        return isLockScreen;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * A timeout of 0 keeps the controller shown until hide is called; any other value, in
     * milliseconds, replaces a pending timed hide.
     */
    public void show(int timeout) {
        setVisibility(VISIBLE);
        handler.removeCallbacks(hideRunnable);
        if (timeout != 0) {
            handler.postDelayed(hideRunnable, timeout);
        }
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    public interface OnClickButtonFunctionListener {
        void onClickInfo(VideoModel currentVideo);

        void onClickZoomIn();
    }
}
