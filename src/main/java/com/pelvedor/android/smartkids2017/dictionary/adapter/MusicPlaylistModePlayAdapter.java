/*
 * Binds playlist videos shown during playback as thumbnails sized from the screen height,
 * highlighting the row whose index equals currentVideoPlaying. Null list entries become progress
 * rows, but nothing in this adapter adds them, so they must come from the list passed to setData.
 * Row taps go to the listener by position. setCurrentVideoPlaying keeps the old index in
 * previousVideoPlaying, and the adapter makes no notify calls itself. The caller must therefore
 * rebind the old and new rows for the highlight to move.
 */
package com.pelvedor.android.smartkids2017.dictionary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnItemPlaylistModePlayClickListener;
import com.pelvedor.android.smartkids2017.dictionary.model.VideoModel;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.ArrayList;

public class MusicPlaylistModePlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = CategoryAdapter.class.getSimpleName();
    private ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();
    /**
     * Captured in onCreateViewHolder before the holder is constructed, because ViewHolderVideoPlay
     * reads it in its constructor.
     */
    Context context;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private IOnItemPlaylistModePlayClickListener iOnItemPlaylistModePlayClickListener;
    private RecyclerView recyclerView;
    private int previousVideoPlaying;
    private int currentVideoPlaying;

    public int getPreviousVideoPlaying() {
        return previousVideoPlaying;
    }

    public void setPreviousVideoPlaying(int previousVideoPlaying) {
        this.previousVideoPlaying = previousVideoPlaying;
    }

    public int getCurrentVideoPlaying() {
        return currentVideoPlaying;
    }

    /**
     * Shifts the old current index into previousVideoPlaying before storing the new one. For
     * example, with current 2, setting 5 gives previous 2 and current 5.
     */
    public void setCurrentVideoPlaying(int currentVideoPlaying) {
        previousVideoPlaying = this.currentVideoPlaying;
        this.currentVideoPlaying = currentVideoPlaying;
    }

    /**
     * Sets currentVideoPlaying directly and leaves previousVideoPlaying unchanged. The list is
     * held, not copied.
     */
    public void setData(RecyclerView recyclerView, ArrayList<VideoModel> videoModelArrayList, IOnItemPlaylistModePlayClickListener iOnItemPlaylistModePlayClickListener, int currentVideoPlaying) {
        this.recyclerView = recyclerView;
        this.videoModelArrayList = videoModelArrayList;
        this.iOnItemPlaylistModePlayClickListener = iOnItemPlaylistModePlayClickListener;
        this.currentVideoPlaying = currentVideoPlaying;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_item_playlist_video_mode_play, null);
                return new ViewHolderVideoPlay(view);
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_loading_play, null);
                return new LoadingViewHolder(view);
        }
        return null;
    }

    private class ViewHolderVideoPlay extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout bgrFocus;

        public ViewHolderVideoPlay(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.id_imageview);
            bgrFocus = (RelativeLayout) itemView.findViewById(R.id.id_bgr_focus);
            // A third of the screen height left after subtracting 56dp in pixels. With
            // screenHeight 1920 and a converted value of 168, the height is (1920 - 168) / 3 =
            // 584.
            int height = (Global.screenHeight - Utils.convertDpToPixel(56f, context.getApplicationContext())) / 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = height;
            // Width follows a fixed 93:58 ratio to the height, rounded down by integer division:
            // 584 * 93 / 58 = 936.
            layoutParams.width = (layoutParams.height * 93) / 58;
            imageView.setLayoutParams(layoutParams);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderVideoPlay) {
            ViewHolderVideoPlay viewHolderVideoPlay = (ViewHolderVideoPlay) holder;
            if (videoModelArrayList != null) {
                VideoModel videoModel = videoModelArrayList.get(position);
                if (videoModel != null) {
                    // Lazily initializes the image loader singleton with the default configuration
                    // before the first displayImage call.
                    if (!ImageLoader.getInstance().isInited()) {
                        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
                    }
                    if (!TextUtils.isEmpty(videoModel.getImgThumb())) {
                        String urlThumb = videoModel.getImgThumb();
                        // Thumbnails lacking the substring "http" get the fixed host prefix; full
                        // http or https URLs are used unchanged.
                        if (!urlThumb.contains("http")) {
                            urlThumb = "http://static.example" + urlThumb;
                        }
                        ImageLoader.getInstance().displayImage(urlThumb, viewHolderVideoPlay.imageView, Utils.optionsImagePlaylistMusic);
                    } else {
                        ImageLoader.getInstance().displayImage("", viewHolderVideoPlay.imageView, Utils.optionsImagePlaylistMusic);
                    }

                    // Only the row at currentVideoPlaying gets the focus background. Every other
                    // row is reset to normal, so a reused holder drops an old highlight.
                    if (position == currentVideoPlaying) {
                        viewHolderVideoPlay.bgrFocus.setBackgroundResource(R.drawable.bgr_video_focus);
                    } else {
                        viewHolderVideoPlay.bgrFocus.setBackgroundResource(R.drawable.bgr_video_normal);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (iOnItemPlaylistModePlayClickListener != null) {
                                // Reports the position captured at bind time.
                                iOnItemPlaylistModePlayClickListener.onItemClickListener(position);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return videoModelArrayList != null ? videoModelArrayList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the supplied list selects the loading layout.
        if (videoModelArrayList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }
}
