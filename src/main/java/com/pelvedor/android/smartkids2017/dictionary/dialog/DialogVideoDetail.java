/*
 * Shows a playlist of YouTube videos in a dialog: an embedded player sized to a 16:9 box, a
 * horizontal playlist strip below it, and buttons for previous, next, back, replay and favourite.
 * The host calls newInstance and then setData(MusicActivity, ...) before the view is built;
 * onCreateView runs initUI to size views and attach the playlist adapter, then the private setData
 * to wire the player listeners, the controller and the full-screen switching. The fields
 * orderVideo and currentVideo hold the current entry and are moved by nextVideo, backVideo and
 * onItemClickListener, each of which calls playVideo. The autoNext flag blocks overlapping moves
 * until playVideo clears it. Closing runs through dismissAllowingStateLoss, and onDismiss tears
 * down the views and notifies the host callback.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.activity.MusicActivity;
import com.pelvedor.android.smartkids2017.dictionary.adapter.MusicPlaylistModePlayAdapter;
import com.pelvedor.android.smartkids2017.dictionary.database.DatabaseFavoriteVideosHelper;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDialogVideoDetail;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnItemPlaylistModePlayClickListener;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnItemQualityClickListener;
import com.pelvedor.android.smartkids2017.dictionary.model.VideoModel;
import com.pelvedor.android.smartkids2017.dictionary.view.VideoControllerView;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Dialog that plays a playlist of YouTube videos with a horizontal playlist below the player.
 */
public class DialogVideoDetail extends DialogFragment
        implements VideoControllerView.OnClickButtonFunctionListener, View.OnClickListener,
        IOnItemPlaylistModePlayClickListener,IOnItemQualityClickListener{

    private final static String TAG = MusicActivity.class.getSimpleName();
    private Context mContext;

    /**
     * Host callback whose onDismissDialog is invoked from onDismiss.
     */
    private IDialogVideoDetail iDialogVideoDetail;
    private RelativeLayout mainView;

    /**
     * Host activity held weakly; the playlist scroll listener asks it whether it is busy and asks
     * it to load more entries, and stops when the reference is missing or cleared.
     */
    private WeakReference<com.pelvedor.android.smartkids2017.dictionary.activity.MusicActivity> activityWeakReference;
    /**
     * Last configuration passed to onConfigurationChanged.
     */
    private Configuration currentConfiguration;

    // Youtube
    private YouTubePlayerView youTubePlayerView;
    /**
     * Player handle, set only when the player view reports onReady; until then playVideo changes
     * the playlist highlight but loads nothing.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Index of the playing entry in videoModelArrayList; it is also passed to the adapter as the
     * highlighted item and drives the previous/next icons.
     */
    private int orderVideo = 0;
    private boolean isLoadingPlaylist = false;
    /**
     * Busy flag for video switching: nextVideo, backVideo and onItemClickListener return at once
     * while it is true, and it is cleared by playVideo or by the branches that give up.
     */
    private boolean autoNext = false;
    private long position = 0;
    private int defaultTimeAutoShowFull = 6000;
    /**
     * Shared playlist; it may end with a null entry, which updateNextBackButton and nextVideo
     * treat as "no video here".
     */
    private ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();
    private VideoModel currentVideo;
    private long currentPositionVideo = 0;
    /**
     * Index last chosen in the controller's quality list.
     */
    private int orderQuality = 0;

    private RelativeLayout bgrVideoView, bgrTopView, bgrColorVideoView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManagerPlaylist;
    /**
     * Player controls, created in the private setData and set back to null in onDismiss; the tap
     * handler and resetSizeSurfaceView do nothing while it is null.
     */
    VideoControllerView controller;
    private ImageView imgBackPlaylist, imgNextPlaylist, imgLockScreen, imgBack, imgReplay, imgFavorite;

    long currentPositionBeforeDismiss = 0;
    /**
     * isReplay mirrors the "replay_video" preference; isFavorite mirrors the current video's
     * favourite flag.
     */
    private boolean isReplay = false, isFavorite = false;
    private MusicPlaylistModePlayAdapter musicPlaylistModePlayAdapter;
    /**
     * Load-more fires when the last visible item is within visibleThreshold of the end. For
     * example, with 10 items and item 8 visible, 10 <= 8 + 2 holds.
     */
    private int visibleThreshold = 2,
            lastVisibleItem, totalItemCount;
    /**
     * Cleared when the activity reports that it could not start another page; the host can set it
     * again through setCanLoadMore.
     */
    boolean canLoadMore = true;
    /**
     * Set to true when a load-more request starts; only the host resets it, through setLoading.
     */
    private boolean isLoading = false;
    /**
     * In-memory copy of the favourites, used by updateDatabase to skip duplicate inserts and kept
     * in step with successful inserts and deletes.
     */
    private ArrayList<VideoModel> favoriteVideos = new ArrayList<>();
    private DatabaseFavoriteVideosHelper databaseFavoriteVideosHelper;

    /**
     * The width and height fields are pixel sizes computed in initUI; marginVideoView and
     * paddingColor are dp values converted on each use.
     */
    private int widthVideoView, heightVideoView, heightRecyclerView, marginVideoView = 10,
            paddingColor = 6;
    /**
     * Handler for a delayed switch to full screen; showFullScreen, onPause and onDismiss cancel
     * its pending callbacks and drop it.
     */
    private Handler mHandlerAutoShowFullScreen;

    /**
     * Public no-argument constructor that the fragment framework needs to re-create the dialog;
     * mContext stays null on this path.
     */
    public DialogVideoDetail() {
    }

    /**
     * Stores the given context; the rest of the class obtains its context through getContext and
     * getActivity.
     */
    public DialogVideoDetail(Context context) {
        mContext = context;
    }

    public ArrayList<VideoModel> getFavoriteVideos() {
        return favoriteVideos;
    }

    public void setFavoriteVideos(ArrayList<VideoModel> favoriteVideos) {
        this.favoriteVideos = favoriteVideos;
    }

    public VideoControllerView getController() {
        return controller;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public MusicPlaylistModePlayAdapter getMusicPlaylistModePlayAdapter() {
        return musicPlaylistModePlayAdapter;
    }

    public void setMusicPlaylistModePlayAdapter(MusicPlaylistModePlayAdapter musicPlaylistModePlayAdapter) {
        this.musicPlaylistModePlayAdapter = musicPlaylistModePlayAdapter;
    }

    /**
     * The data must still be supplied through setData(MusicActivity, ...) before the view is
     * created, because onCreateView reads the list, the index and currentVideo.
     */
    public static DialogVideoDetail newInstance(Context context) {
        DialogVideoDetail dialog = new DialogVideoDetail(context);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Gives the window its enter/exit animation and removes the title bar before the content
        // is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled: it leaves player full screen if
                // active, otherwise closes the dialog; the press itself returns false and falls
                // through.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                    if (youTubePlayerView != null) {
                        if (youTubePlayerView.isFullScreen()) {
                            youTubePlayerView.exitFullScreen();
                        } else {
                            checkShowInterestitialAds();
                        }
                    }
                    // Consumed even when the player view is null, so no back key release reaches
                    // the dialog's default handling.
                    return true; // pretend we've processed it
                } else {
                    return false; // pass on to be processed as normal
                }
            }
        });

        // Created here, after onCreate; updateDatabase checks it for null and does not write until
        // it exists.
        databaseFavoriteVideosHelper = new DatabaseFavoriteVideosHelper(getContext());
        return dialog;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the playlist, index and player reference across
        // configuration changes instead of being rebuilt.
        setRetainInstance(true);
        // Keeps the host activity's display awake while videos are shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must come first: the private setData reads the sizes and the RecyclerView that
        // initUI sets up.
        View view = inflater.inflate(R.layout.video_view_detail, container, false);

        initUI(view);
        setData();

        return view;
    }

    private void setThumbnail() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The list is kept by reference and also handed to the adapter in initUI, so entries the
     * activity appends later appear in the strip after a notify.
     */
    public void setData(MusicActivity mContext, IDialogVideoDetail iDialogVideoDetail,
                        ArrayList<VideoModel> videoModelArrayList, int orderVideo, boolean isLoadingPlaylist) {
        this.iDialogVideoDetail = iDialogVideoDetail;
        this.videoModelArrayList = videoModelArrayList;
        this.orderVideo = orderVideo;
        this.isLoadingPlaylist = isLoadingPlaylist;

        setActivity(mContext);

        // When the index is out of range, currentVideo keeps its previous value (null on a fresh
        // dialog), and the favourite icon is left as it is.
        if(orderVideo < this.videoModelArrayList.size()) {
            currentVideo = this.videoModelArrayList.get(orderVideo);
        }
    }

    public void setActivity(MusicActivity mContext) {
        activityWeakReference = new WeakReference<>(mContext);
    }

    /**
     * define UI
     *
     * @param view
     */
    private void initUI(View view) {
        // Splits the usable height into thirds for the strip, and the video takes two of them plus
        // margins. For example, with a screen height of 1080 px, dp(56) = 112 px and dp(5) = 10
        // px, (1080 - 112) / 3 = 322 in integer division, plus 10 gives 332 px.
        heightRecyclerView = (( Global.screenHeight - Utils.convertDpToPixel(paddingColor + marginVideoView*5, getActivity()) )/3 )
                + Utils.convertDpToPixel(5f, getActivity());
        // Continuing the example, with dp(20) = 40 px: 332 * 2 + 40 = 704 px.
        heightVideoView = heightRecyclerView*2 + Utils.convertDpToPixel(marginVideoView*2, getActivity());
        // The multiply comes before the divide, so 704 * 16 / 9 = 11264 / 9 = 1251 px with the
        // fraction dropped.
        widthVideoView = heightVideoView * 16/9;

        mainView = view.findViewById(R.id.id_main_view);

        youTubePlayerView = view.findViewById(R.id.youtube_player_view);
        bgrVideoView = view.findViewById(R.id.id_bgr_video);

        bgrTopView = view.findViewById(R.id.id_bgr_top);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bgrTopView.getLayoutParams();
        // The top band is as tall as the video plus a margin above and below and the colour
        // padding.
        rlp.height = heightVideoView + Utils.convertDpToPixel(marginVideoView*2+paddingColor, getActivity());
        bgrTopView.setLayoutParams(rlp);

        bgrColorVideoView = view.findViewById(R.id.id_bgr_color_videoview);
        RelativeLayout.LayoutParams paramsVideo = (RelativeLayout.LayoutParams) bgrColorVideoView.getLayoutParams();
        // The coloured frame is the video box grown by paddingColor on each axis, which draws a
        // border around the player.
        paramsVideo.width = widthVideoView + Utils.convertDpToPixel(paddingColor, getActivity());
        paramsVideo.height = heightVideoView + Utils.convertDpToPixel(paddingColor, getActivity());
        bgrColorVideoView.setLayoutParams(paramsVideo);

        recyclerView = view.findViewById(R.id.id_recyclerview_playlist);
        layoutManagerPlaylist = new LinearLayoutManager(getActivity());
        layoutManagerPlaylist.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManagerPlaylist);
        musicPlaylistModePlayAdapter = new MusicPlaylistModePlayAdapter();
        // The adapter reports taps back to this dialog through onItemClickListener and starts with
        // orderVideo highlighted.
        musicPlaylistModePlayAdapter.setData(recyclerView, videoModelArrayList,

                this, orderVideo);
        recyclerView.setAdapter(musicPlaylistModePlayAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Checks only on scrolls toward later items, since dx > 0 means rightward in a
                // horizontal list.
                if(dx > 0) {
                    if (musicPlaylistModePlayAdapter == null) return;

                    totalItemCount = layoutManagerPlaylist.getItemCount();
                    lastVisibleItem = layoutManagerPlaylist.findLastVisibleItemPosition();

                    if (canLoadMore && !isLoading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)
                            && totalItemCount > 0) {
                        if(activityWeakReference == null || activityWeakReference.get() == null) {
                            return;
                        }

                        // Returns without setting isLoading if the activity is already fetching,
                        // so the next rightward scroll checks again.
                        if(activityWeakReference.get().isLoading()) return;
                        isLoading = true;

                        // load more playlist
                        if(activityWeakReference.get().loadMorePlaylist()) {
                            // The notify is posted so that it runs after this scroll callback
                            // returns, because RecyclerView rejects adapter change notifications
                            // issued while it is scrolling.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(musicPlaylistModePlayAdapter != null) {
                                        // Refreshes just the final position of the list.
                                        musicPlaylistModePlayAdapter.notifyItemRangeChanged(videoModelArrayList.size() - 1, 1);
                                    }
                                }
                            });
                        } else {
                            // The activity could not start another page, so further scrolls skip
                            // load-more until the host re-enables it.
                            canLoadMore = false;
                        }
                    }
                }
            }
        });

        // back playlist
        imgBackPlaylist = view.findViewById(R.id.id_button_back);
        imgNextPlaylist = view.findViewById(R.id.id_button_next);

        // back button
        imgBack = view.findViewById(R.id.id_back);

        // lock button
        imgLockScreen = view.findViewById(R.id.id_lock_screen);

        // auto play playlist and current
        imgReplay = view.findViewById(R.id.id_replay);

        // add to favorite
        imgFavorite = view.findViewById(R.id.id_favorite);

        // All six buttons are routed to onClick, which switches on the view id.
        imgBackPlaylist.setOnClickListener(this);
        imgNextPlaylist.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgLockScreen.setOnClickListener(this);
        imgReplay.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);

        // Brings the icons in line with the stored replay preference, the current index and the
        // current video's favourite flag.
        updateReplayButton();
        updateNextBackButton();
        updateFavoriteButton();
    }

    /**
     * Shows the _focus drawable on back at the first entry, and on next when no further non-null
     * entry follows. For example, with [A, B, null] and index 1, the third branch applies; with
     * [A] and index 0, both buttons get _focus.
     */
    public void updateNextBackButton() {
        // back playlist
        if(orderVideo == 0) {
            imgBackPlaylist.setImageResource(R.drawable.btn_playback_focus);
            if(videoModelArrayList.size() == 1
                    || (videoModelArrayList.size() == 2 && videoModelArrayList.get(1) == null)) {
                imgNextPlaylist.setImageResource(R.drawable.btn_play_next_focus);
            } else {
                imgNextPlaylist.setImageResource(R.drawable.button_playnext);
            }
        } else if(orderVideo == videoModelArrayList.size() - 1
                && videoModelArrayList.get(videoModelArrayList.size() - 1) != null) {
            imgNextPlaylist.setImageResource(R.drawable.btn_play_next_focus);
            imgBackPlaylist.setImageResource(R.drawable.button_playback);
        } else if(orderVideo == videoModelArrayList.size() - 2
                && videoModelArrayList.get(videoModelArrayList.size() - 1) == null) {
            imgNextPlaylist.setImageResource(R.drawable.btn_play_next_focus);
            imgBackPlaylist.setImageResource(R.drawable.button_playback);
        } else {
            imgBackPlaylist.setImageResource(R.drawable.button_playback);
            imgNextPlaylist.setImageResource(R.drawable.button_playnext);
        }
    }

    private void updateReplayButton() {
        // Reads the value from shared preferences with a default of false, so the replay choice
        // persists between dialogs.
        isReplay = Utils.getSharedPreferences(getContext()).getBoolean("replay_video", false);
        if (isReplay) {
            imgReplay.setImageResource(R.drawable.btn_replay_music_focus);
        } else {
            imgReplay.setImageResource(R.drawable.btn_replay_music);
        }
    }

    private void updateFavoriteButton() {
        // With no current video, both the flag and the icon keep their previous state.
        if(currentVideo != null) {
            isFavorite = currentVideo.isFavorite();

            if (isFavorite) {
                imgFavorite.setImageResource(R.drawable.btn_play_fav_focus);
            } else {
                imgFavorite.setImageResource(R.drawable.btn_play_fav);
            }
        }
    }

    /**
     * click event
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back:
                checkShowInterestitialAds();
                break;

            case R.id.id_favorite:
                // Flips the local flag and then writes it into the current video, the database and
                // the icon.
                if (isFavorite) {
                    isFavorite = false;
                } else {
                    isFavorite = true;
                }

                if(currentVideo != null) {
                    currentVideo.setFavorite(isFavorite);
                }

                // Called even when currentVideo is null; updateDatabase ignores null videos.
                updateDatabase(currentVideo, isFavorite);
                updateFavoriteButton();
                break;

            case R.id.id_replay:
                if (isReplay) {
                    isReplay = false;
                } else {
                    isReplay = true;
                }

                // commit writes synchronously, so updateReplayButton, which re-reads the
                // preference, sees the new value.
                Utils.getSharedPreferences(getContext()).edit().putBoolean("replay_video", isReplay).commit();
                updateReplayButton();
                break;

            case R.id.id_button_back:
                backVideo();
                break;

            case R.id.id_button_next:
                // manual = true makes the next button advance even in replay mode, and autoPlay =
                // false keeps the dialog open at the end of the list.
                nextVideo(false, true);
                break;
        }
    }

    /**
     * Adds or removes a favourite in both the database and favoriteVideos; videos with an empty id
     * are ignored. An add is skipped when an entry with the same id is already in the list; the
     * in-memory list changes only when the helper reports success.
     */
    public void updateDatabase(VideoModel video, boolean isFavorite) {
        if(isFavorite) {
            if (databaseFavoriteVideosHelper != null && video != null && !TextUtils.isEmpty(video.getId())) {
                boolean isExisted = false;
                if(favoriteVideos.size() > 0) {
                    for(VideoModel videoModel : favoriteVideos) {
                        if(videoModel.getId().equals(video.getId())) {
                            isExisted = true;
                            break;
                        }
                    }
                }

                if(!isExisted) {
                    // insertVideo returning -1 leaves favoriteVideos unchanged.
                    if(databaseFavoriteVideosHelper != null && databaseFavoriteVideosHelper.insertVideo(video) != -1) {
                        favoriteVideos.add(video);
                    }
                }
            }
        } else {
            if(video != null && !TextUtils.isEmpty(video.getId())) {
                // A delete count of 0 leaves the list untouched; otherwise List.remove drops the
                // first element that equals the video.
                if(databaseFavoriteVideosHelper != null && databaseFavoriteVideosHelper.deleteVideo(video.getId()) != 0) {
                    if(favoriteVideos != null) {
                        favoriteVideos.remove(video);
                    }
                }
            }
        }
    }

    /**
     * Closes the dialog with dismissAllowingStateLoss, which also works after the host has saved
     * its state.
     */
    private void checkShowInterestitialAds() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds the player to the fragment, creates the controller and routes taps and full-screen
     * changes; it depends on the sizes computed in initUI.
     */
    private void setData() {
        if (youTubePlayerView == null) return;

        if (youTubePlayerView != null) {
            // As a lifecycle observer, the player view receives the fragment's lifecycle events.
            getLifecycle().addObserver(youTubePlayerView);
            youTubePlayerView.getPlayerUiController().showPlayPauseButton(false);
            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NotNull YouTubePlayer youTubePlayer) {
                    try {
                        DialogVideoDetail.this.youTubePlayer = youTubePlayer;
                        // The library helper loads (plays) the video when the lifecycle is resumed
                        // and only cues it otherwise.
                        YouTubePlayerUtils.loadOrCueVideo(
                                youTubePlayer, getLifecycle(), Utils.getYoutubeVideoId(currentVideo.getVideoLink()), 0f
                        );

                        DialogVideoDetail.this.youTubePlayer.addListener(new YouTubePlayerListener() {
                            @Override
                            public void onApiChange(@NotNull YouTubePlayer youTubePlayer) {
                            }

                            @Override
                            public void onCurrentSecond(@NotNull YouTubePlayer youTubePlayer, float second) {
                                // The float is truncated, so every report from 3.0 through 3.99
                                // seconds counts as 3; the isFullScreen check stops repeated enter
                                // calls in that second.
                                int sec = (int)second;
                                if(sec == 3) {
                                    if(!youTubePlayerView.isFullScreen()) {
                                        youTubePlayerView.enterFullScreen();
                                    }
                                }
                            }

                            @Override
                            public void onError(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlayerError playerError) {
                            }

                            @Override
                            public void onPlaybackQualityChange(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlaybackQuality playbackQuality) {
                            }

                            @Override
                            public void onPlaybackRateChange(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlaybackRate playbackRate) {
                            }

                            @Override
                            public void onReady(@NotNull YouTubePlayer youTubePlayer) {
                            }

                            @Override
                            public void onStateChange(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlayerState playerState) {
                                // At the end of a video, nextVideo(true, false) either repeats it
                                // in replay mode or advances, and closes the dialog when nothing
                                // follows.
                                if(playerState == PlayerConstants.PlayerState.ENDED) {
                                    nextVideo(true, false);
                                }
                            }

                            @Override
                            public void onVideoDuration(@NotNull YouTubePlayer youTubePlayer, float v) {
                            }

                            @Override
                            public void onVideoId(@NotNull YouTubePlayer youTubePlayer, @NotNull String s) {
                            }

                            @Override
                            public void onVideoLoadedFraction(@NotNull YouTubePlayer youTubePlayer, float v) {
                            }
                        });
                    } catch (Exception ex) {
                        // Any exception while starting the player is printed and the dialog stays
                        // open without a video.
                        ex.printStackTrace();
                    }
                }
            });
        }

        setSizeSurfaceView();

        // Centres the video box horizontally. For example, (1920 - 1251) / 2 = 334 px.
        int leftMargin = (Global.screenWidth - widthVideoView)/2;
        int rightMargin = Utils.convertDpToPixel(marginVideoView+paddingColor/2, getActivity());
        controller = new VideoControllerView(getActivity(), widthVideoView, heightVideoView, leftMargin, rightMargin, true);
        controller.setOnClickButtonFunctionListener(this);

        youTubePlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controller == null) return;
                // Outside full screen a tap expands the player; in full screen it toggles the
                // controller, calling show with 3000.
                if (!controller.isFullScreen()) {
                    showFullScreen(controller.isLockScreen());
                } else {
                    if (controller.isShowing()) {
                        controller.hide();
                    } else {
                        controller.show(3000);
                    }
                }
            }
        });

        // Keeps the dialog layout matched to the library's full-screen state: entering expands the
        // views and exiting restores the windowed layout.
        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                showFullScreen(false);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                showZoomIn();
            }
        });

        // Brings the starting entry into view in the strip.
        if(recyclerView != null) {
            recyclerView.scrollToPosition(orderVideo);
        }
    }

    /**
     * Gives the player the windowed 16:9 size from initUI.
     */
    private void setSizeSurfaceView() {
        if (youTubePlayerView != null) {
            FrameLayout.LayoutParams paramsVideo = (FrameLayout.LayoutParams) youTubePlayerView.getLayoutParams();
            paramsVideo.width = widthVideoView;
            paramsVideo.height = heightVideoView;
            youTubePlayerView.setLayoutParams(paramsVideo);
        }
    }

    /**
     * Re-applies whichever layout matches the player's current mode; it does nothing before the
     * controller exists or after onDismiss clears it.
     */
    private void resetSizeSurfaceView() {
        if (controller == null) return;
        if (youTubePlayerView == null) return;

        if (!youTubePlayerView.isFullScreen()) {
            if (youTubePlayerView != null) {
                FrameLayout.LayoutParams paramsVideo = (FrameLayout.LayoutParams) youTubePlayerView.getLayoutParams();
                paramsVideo.width = widthVideoView;
                paramsVideo.height = heightVideoView;
                youTubePlayerView.setLayoutParams(paramsVideo);
            }
        } else {
            showFullScreen(controller.isLockScreen());
        }
    }

    /**
     * Moves to the next entry. With replay on and an automatic call, it restarts the same index;
     * otherwise it increments the index and rolls back if the new index is out of range or null.
     * For example, with [A, B, null] and index 1, a video end moves to index 2, finds null,
     * returns to 1 and closes because autoPlay is true.
     */
    private void nextVideo(boolean autoPlay, boolean manual) {
        if (autoNext) return;
        if (isReplay && !manual) {
            // The flag is set before playVideo, which clears it once the switch is done.
            autoNext = true;
            if (orderVideo < videoModelArrayList.size()) {
                if (videoModelArrayList.get(orderVideo) != null) {
                    currentVideo = videoModelArrayList.get(orderVideo);

                    resetSizeSurfaceView();
                    playVideo(true);

                    updateNextBackButton();
                    updateFavoriteButton();
                } else {
                    // Each path that gives up must clear the flag, or every later switch would be
                    // ignored.
                    autoNext = false;
                    if (autoPlay) {
                        // Only an automatic end-of-video call closes the dialog; a manual press at
                        // the end keeps it open.
                        checkShowInterestitialAds();
                    }
                }
            } else {
                autoNext = false;
                if (autoPlay) {
                    checkShowInterestitialAds();
                }
            }
        } else {
            autoNext = true;
            orderVideo++;
            if (orderVideo < videoModelArrayList.size()) {
                if (videoModelArrayList.get(orderVideo) != null) {
                    currentPositionVideo = 0;
                    currentVideo = videoModelArrayList.get(orderVideo);

                    resetSizeSurfaceView();
                    playVideo(true);

                    updateNextBackButton();
                    updateFavoriteButton();
                } else {
                    orderVideo--;
                    autoNext = false;
                    if (autoPlay) {
                        checkShowInterestitialAds();
                    }
                }
            } else {
                // Restores the index so it points to the last valid entry again.
                orderVideo--;
                autoNext = false;
                if (autoPlay) {
                    checkShowInterestitialAds();
                }
            }
        }
    }

    /**
     * Steps to the previous entry and replays it from the start; at index 0 it only resets the
     * busy flag.
     */
    private void backVideo() {
        if (autoNext) return;
        autoNext = true;
        if (orderVideo > 0) {
            orderVideo--;
            if (orderVideo < videoModelArrayList.size()) {
                currentPositionVideo = 0;

                currentVideo = videoModelArrayList.get(orderVideo);

                resetSizeSurfaceView();
                playVideo(true);

                updateNextBackButton();
                updateFavoriteButton();
            } else {
                // Undo of the decrement when the index is not inside the list.
                orderVideo++;
                autoNext = false;
            }
        } else {
            autoNext = false;
        }
    }

    /**
     * Starts currentVideo on the player if it is ready, releases the busy flag, scrolls the strip
     * and moves the highlight; the load always starts at 0 seconds.
     */
    private void playVideo(boolean resetSeek) {
        if (resetSeek) {
            currentPositionVideo = 0;
        }

        if(currentVideo != null) {
            if(youTubePlayer != null) {
                YouTubePlayerUtils.loadOrCueVideo(youTubePlayer,
                        getLifecycle(), Utils.getYoutubeVideoId(currentVideo.getVideoLink()), 0);
            }
        }

        // This is the normal release point for the autoNext flag set by the navigation methods.
        autoNext = false;

        if (recyclerView != null) {
            recyclerView.scrollToPosition(orderVideo);
        }

        if (musicPlaylistModePlayAdapter != null) {
            musicPlaylistModePlayAdapter.setCurrentVideoPlaying(orderVideo);
            // Both the new and the previous positions are refreshed, so the old highlight is
            // cleared and the new one drawn.
            musicPlaylistModePlayAdapter.notifyItemChanged(musicPlaylistModePlayAdapter.getCurrentVideoPlaying());
            musicPlaylistModePlayAdapter.notifyItemChanged(musicPlaylistModePlayAdapter.getPreviousVideoPlaying());
        }
    }

    private void replayVideo(boolean isReplay) {
        this.isReplay = isReplay;
        Utils.getSharedPreferences(getActivity()).edit().putBoolean("replay_video",
                this.isReplay);

        updateReplayButton();
    }

    /**
     * Jumps to a tapped playlist item, unless a switch is already in progress; a position past the
     * end closes the dialog.
     */
    @Override
    public void onItemClickListener(int position) {
        if(autoNext) return;

        autoNext = true;
        orderVideo = position;
        if (orderVideo < videoModelArrayList.size()) {
            currentVideo = videoModelArrayList.get(orderVideo);

            resetSizeSurfaceView();
            playVideo(true);

            updateNextBackButton();
            updateFavoriteButton();
        } else {
            checkShowInterestitialAds();
        }
    }

    @Override
    public void onClickInfo(VideoModel currentVideo) {

    }

    @Override
    public void onClickZoomIn() {

    }

    private void resetSize() {
        if (currentConfiguration == null) return;

        int orientation = currentConfiguration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resetSizeSurfaceView();
        }
    }

    /**
     * Marks the chosen quality in the controller's list, stores its index and reloads the current
     * video.
     */
    @Override
    public void onItemQualityClick(int position) {
        if (controller != null && controller.getAdapterQualityVideo() != null) {
            controller.getAdapterQualityVideo().setCurrentFocus(position);
            controller.getAdapterQualityVideo().notifyDataSetChanged();
        }
        orderQuality = position;
        resetSizeSurfaceView();
        playVideo(false);
    }

    private void autoShowFullScreen(int timeDelay) {
        if (mHandlerAutoShowFullScreen != null) {
            mHandlerAutoShowFullScreen.removeCallbacksAndMessages(null);
            mHandlerAutoShowFullScreen = null;
        }
        mHandlerAutoShowFullScreen = new Handler();
        mHandlerAutoShowFullScreen.postDelayed(new AutoFullScreenRunnable(), timeDelay);
    }

    private class AutoFullScreenRunnable implements Runnable {

        @Override
        public void run() {
            showFullScreen(controller.isLockScreen());
        }
    }

    /**
     * Expands the player to the full screen size from Global, removes the video margins, stretches
     * the top band and hides the five overlay buttons.
     */
    private void showFullScreen(boolean lock) {
        if (youTubePlayerView == null) {
            return;
        }
        FrameLayout.LayoutParams paramsVideo = (FrameLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        paramsVideo.width = Global.screenWidth;
        paramsVideo.height = Global.screenHeight;
        youTubePlayerView.setLayoutParams(paramsVideo);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgrVideoView.getLayoutParams();
        params.bottomMargin = 0;
        params.topMargin = 0;
        bgrVideoView.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bgrTopView.getLayoutParams();
        params1.height = Global.screenHeight;
        bgrTopView.setLayoutParams(params1);

        if(imgBackPlaylist != null) {
            imgBackPlaylist.setVisibility(View.GONE);
        }

        if(imgNextPlaylist != null) {
            imgNextPlaylist.setVisibility(View.GONE);
        }

        if(imgBack != null) {
            imgBack.setVisibility(View.GONE);
        }

        if(imgReplay != null) {
            imgReplay.setVisibility(View.GONE);
        }

        if(imgFavorite != null) {
            imgFavorite.setVisibility(View.GONE);
        }

        // Cancels any pending automatic expansion, since the player is already expanded.
        if (mHandlerAutoShowFullScreen != null) {
            mHandlerAutoShowFullScreen.removeCallbacksAndMessages(null);
            mHandlerAutoShowFullScreen = null;
        }
    }

    /**
     * Restores the windowed layout: the 16:9 box, dp(marginVideoView) above and below it, the
     * original top band height and the visible buttons.
     */
    private void showZoomIn() {
        if (youTubePlayerView != null) {
            FrameLayout.LayoutParams paramsVideo = (FrameLayout.LayoutParams) youTubePlayerView.getLayoutParams();
            paramsVideo.width = widthVideoView;
            paramsVideo.height = heightVideoView;
            youTubePlayerView.setLayoutParams(paramsVideo);

            int marginBottom = Utils.convertDpToPixel(marginVideoView , getActivity());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgrVideoView.getLayoutParams();
            params.bottomMargin = marginBottom;
            params.topMargin = marginBottom;
            bgrVideoView.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bgrTopView.getLayoutParams();
            params1.height = heightVideoView + Utils.convertDpToPixel(marginVideoView*2+paddingColor, getActivity());
            bgrTopView.setLayoutParams(params1);

            if(imgBackPlaylist != null) {
                imgBackPlaylist.setVisibility(View.VISIBLE);
            }

            if(imgNextPlaylist != null) {
                imgNextPlaylist.setVisibility(View.VISIBLE);
            }

            if(imgBack != null) {
                imgBack.setVisibility(View.VISIBLE);
            }

            if(imgReplay != null) {
                imgReplay.setVisibility(View.VISIBLE);
            }

            if(imgFavorite != null) {
                imgFavorite.setVisibility(View.VISIBLE);
            }
        }

        if(recyclerView != null && musicPlaylistModePlayAdapter != null && layoutManagerPlaylist != null) {
            int firstVisiblePosition = layoutManagerPlaylist.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManagerPlaylist.findLastVisibleItemPosition();
            // Rebinds only the visible strip items. For example, first 2 and last 5 give a count
            // of 5 - 2 + 1 = 4.
            int count = lastVisiblePosition - firstVisiblePosition + 1;
            musicPlaylistModePlayAdapter.notifyItemRangeChanged(firstVisiblePosition, count);
        }

        // Re-syncs the three button icons, since the state may have changed while they were
        // hidden.
        updateReplayButton();
        updateNextBackButton();
        updateFavoriteButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the controller when the player is windowed and cancels a pending expansion, so
        // nothing fires while paused.
        if (controller != null && !controller.isFullScreen()) {
            controller.hide();
        }

        if (mHandlerAutoShowFullScreen != null) {
            mHandlerAutoShowFullScreen.removeCallbacksAndMessages(null);
            mHandlerAutoShowFullScreen = null;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored for later checks; only a landscape orientation re-applies the player size.
        currentConfiguration = newConfig;
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resetSizeSurfaceView();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Cancels any pending expansion so it cannot run after closing.
        if (mHandlerAutoShowFullScreen != null) {
            mHandlerAutoShowFullScreen.removeCallbacksAndMessages(null);
            mHandlerAutoShowFullScreen = null;
        }

        // Clearing the views and nulling the controller makes the tap handler and
        // resetSizeSurfaceView stop at their null checks after closing.
        if(mainView != null) {
            mainView.removeAllViews();
            mainView = null;
        }

        if(controller != null) {
            controller.removeAllViews();
            controller = null;
        }

        // Lets the host react to the dialog closing.
        if (iDialogVideoDetail != null) {
            iDialogVideoDetail.onDismissDialog();
        }
    }
}
