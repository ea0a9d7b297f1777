/*
 * Binds a paged list of playlist videos, each with thumbnail, title, formatted duration and a
 * favorite toggle, and can append a progress row while more items load. A null entry in the list
 * marks the loading row: getItemViewType maps it to the loading layout, and onBindViewHolder picks
 * its branch by holder class. setLoading adds or removes that trailing null and sends the matching
 * insert or remove notification, posting the insert through the RecyclerView handed to setData.
 * Row taps and favorite taps are forwarded by position to the two listeners; the adapter itself
 * never changes a model.
 */
package com.pelvedor.android.smartkids2017.dictionary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IChangeFavoritePlaylist;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnClickItemPlaylistMusic;
import com.pelvedor.android.smartkids2017.dictionary.model.VideoModel;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.ArrayList;

public class MusicPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = CategoryAdapter.class.getSimpleName();
    private ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();
    Context context;
    /**
     * Set by setLoading. While true, the list is expected to end with the null marker row.
     */
    private boolean isLoading = false;
    /**
     * True from posting the deferred insert notification until it runs. This lets
     * setLoading(false) cancel an insert the RecyclerView was never told about.
     */
    private boolean insertPending = false;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private IOnClickItemPlaylistMusic iOnClickItemPlaylistMusic;
    private IChangeFavoritePlaylist iChangeFavoritePlaylist;
    private RecyclerView recyclerView;

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * The list is held, not copied, and setLoading appends to and removes from it directly, so the
     * caller's list gains and loses the null marker too. The recyclerView is only used to post the
     * insert notification; if it is null, the loading row is added with no notification.
     */
    public void setData(RecyclerView recyclerView, ArrayList<VideoModel> videoModelArrayList, IOnClickItemPlaylistMusic iOnClickItemPlaylistMusic, IChangeFavoritePlaylist iChangeFavoritePlaylist) {
        this.recyclerView = recyclerView;
        this.videoModelArrayList = videoModelArrayList;
        this.iOnClickItemPlaylistMusic = iOnClickItemPlaylistMusic;
        this.iChangeFavoritePlaylist = iChangeFavoritePlaylist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        context = parent.getContext();
        // viewType comes from getItemViewType: 0 for videos and 1 for the null marker.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_item_playlist_video, null);
                return new ViewHolderVideo(view);
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_loading, null);
                return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderVideo) {
            final ViewHolderVideo videoViewHolder = (ViewHolderVideo) holder;
            if (videoModelArrayList != null) {
                final VideoModel videoModel = videoModelArrayList.get(position);
                if (videoModel != null) {

                    // The image loader singleton must be initialized before displayImage, so the
                    // first bind does it with the default configuration if nothing else has.
                    if (!ImageLoader.getInstance().isInited()) {
                        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
                    }
                    if (!TextUtils.isEmpty(videoModel.getImgThumb())) {
                        String urlThumb = videoModel.getImgThumb();
                        // Any thumbnail lacking the substring "http" gets the fixed host prefix,
                        // so both http and https URLs pass through unchanged.
                        if (!urlThumb.contains("http"))
                            urlThumb = "http://static.example" + urlThumb;
                        ImageLoader.getInstance().displayImage(urlThumb, videoViewHolder.imageView, Utils.optionsImagePlaylistMusic);
                    } else {
                        ImageLoader.getInstance().displayImage("", videoViewHolder.imageView, Utils.optionsImagePlaylistMusic);
                    }
                    // An empty title or duration clears the recycled view's previous text.
                    if (!TextUtils.isEmpty(videoModel.getTitle())) {
                        videoViewHolder.titleVideo.setText(videoModel.getTitle());
                    } else {
                        videoViewHolder.titleVideo.setText("");
                    }

                    // Cleared before parsing so every fall-through path below leaves a reused row
                    // blank rather than showing the previous row's duration.
                    videoViewHolder.durationVideo.setText("");
                    if (!TextUtils.isEmpty(videoModel.getDuration())) {
                        // Duration parsing may throw on malformed input; the row then shows
                        // no duration.
                        try {
                            // The raw duration is converted to a second count and then back to a
                            // display string, both by Utils.
                            String convertDuration = Utils.convertDurationFromSecondToString(Utils.convertDurationToSecond(videoModel.getDuration()));
                            if (!TextUtils.isEmpty(convertDuration)) {
                                videoViewHolder.durationVideo.setText(convertDuration);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (videoModel.isFavorite()) {
                        videoViewHolder.imgFavorite.setImageResource(R.drawable.btn_play_fav_focus);
                    } else {
                        videoViewHolder.imgFavorite.setImageResource(R.drawable.btn_fav_grey);
                    }

                    videoViewHolder.imgFavorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (iChangeFavoritePlaylist != null) {
                                // The new state is the inverse of the model's flag, which this
                                // handler does not change. The icon flips at once and the listener
                                // gets the position and new state. The model must be updated
                                // elsewhere; until it is, a second tap reports the same value
                                // again.
                                boolean isFav = !videoModel.isFavorite();
                                if (isFav) {
                                    videoViewHolder.imgFavorite.setImageResource(R.drawable.btn_play_fav_focus);
                                } else {
                                    videoViewHolder.imgFavorite.setImageResource(R.drawable.btn_fav_grey);
                                }
                                iChangeFavoritePlaylist.onChangeFavorite(position, isFav);
                            }
                        }
                    });

                    videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (iOnClickItemPlaylistMusic != null) {
                                // Reports the position captured at bind time.
                                iOnClickItemPlaylistMusic.onItemPlaylistClick(position);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows only need their progress bar set indeterminate; they carry no data.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    private class ViewHolderVideo extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView imgFavorite;
        TextView titleVideo;
        TextView durationVideo;

        public ViewHolderVideo(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_cover);
            imgFavorite = (ImageView) view.findViewById(R.id.id_icon_favorite);
            titleVideo = (TextView) view.findViewById(R.id.tv_title_video);
            if (Global.booMedium != null) {
                titleVideo.setTypeface(Global.booMedium);
            }
            durationVideo = (TextView) view.findViewById(R.id.tv_duration);
            if (Global.booBlack != null) {
                durationVideo.setTypeface(Global.booBlack);
            }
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
    public int getItemCount() {
        return videoModelArrayList != null ? videoModelArrayList.size() : 0;
    }

    /**
     * Calling with the current state does nothing. Turning on appends a null marker and posts
     * notifyItemInserted to the RecyclerView's message queue, so the notification is not sent
     * inside a layout or scroll pass already running. Turning off removes the trailing null. If
     * the posted insert has not run yet, insertPending cancels it and no remove is sent, since the
     * RecyclerView never saw the row. Example: with 10 videos, setLoading(true) gives size 11 with
     * null at index 10, and the runnable notifies an insert at 10. setLoading(false) then removes
     * index 10 and notifies that removal.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading != this.isLoading) {
            this.isLoading = isLoading;
            if (isLoading) {
                //add null , so the adapter will check view_type and show progress bar at bottom
                videoModelArrayList.add(null);
                if (videoModelArrayList.size() > 0) {
                    if (recyclerView != null) {
                        insertPending = true;
                        recyclerView.post(new Runnable() {
                            public void run() {
                                if (insertPending) {
                                    insertPending = false;
                                    // The index is read when the runnable runs, so it is the last
                                    // position at that moment.
                                    notifyItemInserted(videoModelArrayList.size() - 1);
                                }
                            }
                        });
                    }
                }
            } else {
                int indexDelete = videoModelArrayList.size();
                // Only a trailing null is removed. If the list already ends with a video, the flag
                // changes but the list is left alone.
                if (indexDelete > 0 && videoModelArrayList.get(indexDelete - 1) == null) {
                    videoModelArrayList.remove(indexDelete - 1);
                    if (insertPending) {
                        insertPending = false;
                    } else {
                        notifyItemRemoved(indexDelete - 1);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the marker appended by setLoading.
        if (videoModelArrayList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }
}
