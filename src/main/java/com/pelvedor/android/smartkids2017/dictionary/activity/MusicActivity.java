package com.pelvedor.android.smartkids2017.dictionary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.adapter.MusicCategoryAdapter;
import com.pelvedor.android.smartkids2017.dictionary.adapter.MusicPlaylistAdapter;
import com.pelvedor.android.smartkids2017.dictionary.database.DatabaseFavoriteVideosHelper;
import com.pelvedor.android.smartkids2017.dictionary.dialog.DialogVideoDetail;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IChangeFavoritePlaylist;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDialogVideoDetail;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnClickItemPlaylistMusic;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnItemCategoryVideoClickListener;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.UserAPI;
import com.pelvedor.android.smartkids2017.dictionary.model.CategoryVideoModel;
import com.pelvedor.android.smartkids2017.dictionary.model.GetListVideoCategoryResult;
import com.pelvedor.android.smartkids2017.dictionary.model.GetPlaylistVideoModel;
import com.pelvedor.android.smartkids2017.dictionary.model.VideoModel;
import com.pelvedor.android.smartkids2017.utils.Constants;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Music screen: a grid of video categories from the catalogue API, with a favourites entry kept on
 * the device. A category opens its playlist, fetched a page at a time while it is scrolled; a
 * video opens DialogVideoDetail, which plays the same list and asks this activity for the next
 * page. The result goes back to MainActivity under request code 2 and carries nothing.
 */
public class MusicActivity extends AppCompatActivity implements View.OnClickListener, IOnItemCategoryVideoClickListener,
        IOnClickItemPlaylistMusic, IChangeFavoritePlaylist, IDialogVideoDetail {

    public final String TAG = MusicActivity.class.getSimpleName();
    /**
     * Catalogue request values: the top-level categories, in the server's own order, and
     * PAGE_LIMIT videos per playlist page, starting at page 1.
     */
    private static final String APP_KEY = "smartkids";
    private static final int PARENT_ID = 0;
    private static final String ORDER_TYPE = "asc";
    private static final String ORDER = "id";
    private static final int PAGE_LIMIT = 10;

    private ImageView imgBackMusic;
    private TextView txtMusic;
    private RecyclerView recyclerViewCategory;
    private RecyclerView recyclerViewPlaylist;
    private LinearLayoutManager layoutManagerPlaylist;

    private UserAPI userAPI;
    private MusicCategoryAdapter musicCategoryAdapter;
    private MusicPlaylistAdapter musicPlaylistAdapter;
    private DialogVideoDetail dialogVideoDetail;
    private DatabaseFavoriteVideosHelper databaseFavoriteVideosHelper;

    private ArrayList<CategoryVideoModel> categoryVideoModels = new ArrayList<>();
    /**
     * The playlist on screen. The same instance is given to DialogVideoDetail, so a page appended
     * here shows in the player too; a trailing null is the loading row.
     */
    private ArrayList<VideoModel> videoModelArrayList = new ArrayList<>();
    /**
     * Favourites from the database. The same instance is given to DialogVideoDetail, which adds and
     * removes entries when the heart in the player is tapped.
     */
    private ArrayList<VideoModel> favoriteVideos = new ArrayList<>();
    private CategoryVideoModel currentCategoryVideoModel;
    private Call<GetPlaylistVideoModel> callPlaylist;
    private int currentPage = 0;
    private boolean isLoading = false;
    private boolean canLoadMore = false;
    private int visibleThreshold = 2;
    private int currentLanguage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        currentLanguage = Utils.getSharedPreferences(getApplicationContext()).getInt("smartkid_language", 0);
        databaseFavoriteVideosHelper = new DatabaseFavoriteVideosHelper(getApplicationContext());
        favoriteVideos.addAll(databaseFavoriteVideosHelper.getListFavoriteVideos());
        initUI();
        loadCategories();
    }

    private void initUI() {
        imgBackMusic = (ImageView) findViewById(R.id.id_icon_back_music);
        imgBackMusic.setOnClickListener(this);
        txtMusic = (TextView) findViewById(R.id.id_txt_music);
        if (Global.booBold != null) {
            txtMusic.setTypeface(Global.booBold);
        }
        updateTitle();

        // categories: two rows, scrolled sideways
        recyclerViewCategory = (RecyclerView) findViewById(R.id.id_recyclerview_category);
        recyclerViewCategory.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        musicCategoryAdapter = new MusicCategoryAdapter();
        musicCategoryAdapter.setData(categoryVideoModels, this);
        recyclerViewCategory.setAdapter(musicCategoryAdapter);

        // playlist, hidden until a category is chosen
        recyclerViewPlaylist = (RecyclerView) findViewById(R.id.id_recyclerview_playlist);
        layoutManagerPlaylist = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewPlaylist.setLayoutManager(layoutManagerPlaylist);
        musicPlaylistAdapter = new MusicPlaylistAdapter();
        musicPlaylistAdapter.setData(recyclerViewPlaylist, videoModelArrayList, this, this);
        recyclerViewPlaylist.setAdapter(musicPlaylistAdapter);
        // Asks for the next page once the last visible row is within visibleThreshold of the end.
        recyclerViewPlaylist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy <= 0) return;
                int totalItemCount = layoutManagerPlaylist.getItemCount();
                int lastVisibleItem = layoutManagerPlaylist.findLastVisibleItemPosition();
                if (!isLoading && canLoadMore && totalItemCount > 0 && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    loadMorePlaylist();
                }
            }
        });
        recyclerViewPlaylist.setVisibility(View.GONE);
    }

    // the screen title, or the chosen category's title
    private void updateTitle() {
        if (currentCategoryVideoModel == null) {
            txtMusic.setText(currentLanguage == 0 ? R.string.music_title_vn : R.string.music_title_en);
        } else if (currentCategoryVideoModel.isFavorite()) {
            txtMusic.setText(getString(currentLanguage == 0 ? R.string.music_favorite_vn : R.string.music_favorite_en).toUpperCase());
        } else if (!TextUtils.isEmpty(currentCategoryVideoModel.getTitle())) {
            txtMusic.setText(currentCategoryVideoModel.getTitle().toUpperCase());
        }
    }

    // Retrofit client of the catalogue; its callbacks run on the main thread
    private UserAPI getUserAPI() {
        if (userAPI == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.baseUrlCatalog)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            userAPI = retrofit.create(UserAPI.class);
        }
        return userAPI;
    }

    /**
     * The favourites entry comes first and is there even offline; the server's categories follow
     * it.
     */
    private void loadCategories() {
        categoryVideoModels.clear();
        CategoryVideoModel favoriteCategory = new CategoryVideoModel();
        favoriteCategory.setFavorite(true);
        favoriteCategory.setTitle(getString(R.string.music_favorite_en));
        categoryVideoModels.add(favoriteCategory);
        musicCategoryAdapter.notifyDataSetChanged();

        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.msg_network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        getUserAPI().listCategoryVideo(APP_KEY, PARENT_ID, ORDER_TYPE, ORDER).enqueue(new Callback<GetListVideoCategoryResult>() {
            @Override
            public void onResponse(Call<GetListVideoCategoryResult> call, Response<GetListVideoCategoryResult> response) {
                if (isFinishing()) return;
                GetListVideoCategoryResult result = response.body();
                if (result != null && result.getData() != null) {
                    categoryVideoModels.addAll(result.getData());
                    musicCategoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<GetListVideoCategoryResult> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onItemVideoCategoryClick(int positionClicked) {
        if (positionClicked < 0 || positionClicked >= categoryVideoModels.size()) return;
        currentCategoryVideoModel = categoryVideoModels.get(positionClicked);
        cancelPlaylist();
        videoModelArrayList.clear();
        if (currentCategoryVideoModel.isFavorite()) {
            // The favourites are all on the device, so there is nothing more to load.
            videoModelArrayList.addAll(favoriteVideos);
            canLoadMore = false;
        } else {
            currentPage = 0;
            canLoadMore = true;
        }
        musicPlaylistAdapter.notifyDataSetChanged();
        recyclerViewCategory.setVisibility(View.GONE);
        recyclerViewPlaylist.setVisibility(View.VISIBLE);
        recyclerViewPlaylist.scrollToPosition(0);
        updateTitle();
        if (canLoadMore) {
            loadMorePlaylist();
        }
    }

    /**
     * Starts the request for the next page of the open category. Returns true when a request was
     * started, false when there is nothing more to load. Also called by DialogVideoDetail, which
     * checks isLoading() first.
     */
    public boolean loadMorePlaylist() {
        if (isLoading) return true;
        if (!canLoadMore || currentCategoryVideoModel == null || currentCategoryVideoModel.isFavorite()) {
            return false;
        }
        isLoading = true;
        // The loading row at the end of the shared list. Not for the first page: the list was just
        // reset with notifyDataSetChanged, whose relayout already counts the row before the
        // adapter's posted notifyItemInserted announces it a second time.
        if (currentPage > 0) {
            musicPlaylistAdapter.setLoading(true);
        }
        notifyDialogPlaylist();
        final CategoryVideoModel categoryVideoModel = currentCategoryVideoModel;
        callPlaylist = getUserAPI().playListVideos(APP_KEY, categoryVideoModel.getId(), ORDER_TYPE, ORDER, currentPage + 1, PAGE_LIMIT);
        callPlaylist.enqueue(new Callback<GetPlaylistVideoModel>() {
            @Override
            public void onResponse(Call<GetPlaylistVideoModel> call, Response<GetPlaylistVideoModel> response) {
                if (call.isCanceled() || isFinishing() || categoryVideoModel != currentCategoryVideoModel) return;
                callPlaylist = null;
                musicPlaylistAdapter.setLoading(false);
                GetPlaylistVideoModel result = response.body();
                if (result != null && result.getData() != null) {
                    ArrayList<VideoModel> page = result.getData();
                    currentPage++;
                    int start = videoModelArrayList.size();
                    for (VideoModel videoModel : page) {
                        if (videoModel != null) {
                            syncFavorite(videoModel);
                            videoModelArrayList.add(videoModel);
                        }
                    }
                    musicPlaylistAdapter.notifyItemRangeInserted(start, videoModelArrayList.size() - start);
                    // A short page is the last one.
                    if (page.size() < PAGE_LIMIT) {
                        canLoadMore = false;
                    }
                } else {
                    canLoadMore = false;
                }
                finishLoading();
            }

            @Override
            public void onFailure(Call<GetPlaylistVideoModel> call, Throwable t) {
                if (call.isCanceled() || isFinishing() || categoryVideoModel != currentCategoryVideoModel) return;
                t.printStackTrace();
                callPlaylist = null;
                musicPlaylistAdapter.setLoading(false);
                finishLoading();
            }
        });
        return true;
    }

    public boolean isLoading() {
        return isLoading;
    }

    // the request is over: the player may ask again, and its strip and buttons follow the list
    private void finishLoading() {
        isLoading = false;
        if (dialogVideoDetail != null) {
            dialogVideoDetail.setLoading(false);
            dialogVideoDetail.setCanLoadMore(canLoadMore);
            if (dialogVideoDetail.getMusicPlaylistModePlayAdapter() != null) {
                dialogVideoDetail.getMusicPlaylistModePlayAdapter().notifyDataSetChanged();
                dialogVideoDetail.updateNextBackButton();
            }
        }
    }

    // the player's strip shares the list, so it is told after the loading row is added
    private void notifyDialogPlaylist() {
        if (dialogVideoDetail != null && dialogVideoDetail.getMusicPlaylistModePlayAdapter() != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (dialogVideoDetail != null && dialogVideoDetail.getMusicPlaylistModePlayAdapter() != null) {
                        dialogVideoDetail.getMusicPlaylistModePlayAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
    }

    // drops a running page request and its loading row
    private void cancelPlaylist() {
        if (callPlaylist != null) {
            callPlaylist.cancel();
            callPlaylist = null;
        }
        musicPlaylistAdapter.setLoading(false);
        isLoading = false;
    }

    /**
     * Marks a video that is in the favourites and puts it in the favourites list in place of the
     * stored copy, so that the player removes the right entry when it is unmarked.
     */
    private void syncFavorite(VideoModel videoModel) {
        if (TextUtils.isEmpty(videoModel.getId())) return;
        for (int i = 0; i < favoriteVideos.size(); i++) {
            if (videoModel.getId().equals(favoriteVideos.get(i).getId())) {
                videoModel.setFavorite(true);
                favoriteVideos.set(i, videoModel);
                return;
            }
        }
        videoModel.setFavorite(false);
    }

    @Override
    public void onItemPlaylistClick(int positionClicked) {
        if (dialogVideoDetail != null) return;
        if (positionClicked < 0 || positionClicked >= videoModelArrayList.size() || videoModelArrayList.get(positionClicked) == null) {
            return;
        }
        dialogVideoDetail = DialogVideoDetail.newInstance(this);
        dialogVideoDetail.setData(this, this, videoModelArrayList, positionClicked, isLoading);
        dialogVideoDetail.setFavoriteVideos(favoriteVideos);
        dialogVideoDetail.setCanLoadMore(canLoadMore);
        dialogVideoDetail.setLoading(isLoading);
        dialogVideoDetail.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        dialogVideoDetail.show(getSupportFragmentManager(), "DialogVideoDetail");
    }

    /**
     * The adapter has already flipped the heart; the model and the database follow here.
     */
    @Override
    public void onChangeFavorite(int position, boolean isFavorite) {
        if (position < 0 || position >= videoModelArrayList.size()) return;
        VideoModel videoModel = videoModelArrayList.get(position);
        if (videoModel == null || TextUtils.isEmpty(videoModel.getId())) return;
        videoModel.setFavorite(isFavorite);
        int index = -1;
        for (int i = 0; i < favoriteVideos.size(); i++) {
            if (videoModel.getId().equals(favoriteVideos.get(i).getId())) {
                index = i;
                break;
            }
        }
        if (isFavorite) {
            if (index == -1 && databaseFavoriteVideosHelper.insertVideo(videoModel) != -1) {
                favoriteVideos.add(videoModel);
            }
        } else {
            if (databaseFavoriteVideosHelper.deleteVideo(videoModel.getId()) != 0 && index != -1) {
                favoriteVideos.remove(index);
            }
        }
    }

    /**
     * The player may have changed favourites, so the hearts are redrawn; an open favourites list is
     * rebuilt from them.
     */
    @Override
    public void onDismissDialog() {
        dialogVideoDetail = null;
        if (currentCategoryVideoModel != null && currentCategoryVideoModel.isFavorite()) {
            videoModelArrayList.clear();
            videoModelArrayList.addAll(favoriteVideos);
        }
        musicPlaylistAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_icon_back_music: {
                onBackPressed();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * From a playlist, back returns to the categories; from the categories it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (currentCategoryVideoModel != null) {
            cancelPlaylist();
            currentCategoryVideoModel = null;
            videoModelArrayList.clear();
            musicPlaylistAdapter.notifyDataSetChanged();
            recyclerViewPlaylist.setVisibility(View.GONE);
            recyclerViewCategory.setVisibility(View.VISIBLE);
            updateTitle();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (callPlaylist != null) {
            callPlaylist.cancel();
            callPlaylist = null;
        }
        if (databaseFavoriteVideosHelper != null) {
            databaseFavoriteVideosHelper.close();
        }
        super.onDestroy();
    }
}
