/*
 * Binds a list of music categories to rows, each showing an avatar image and an uppercase title,
 * and forwards row taps by position to the listener. setData swaps in the list and listener
 * without notifying, so the caller must trigger a refresh. The context captured in
 * onCreateViewHolder is later read during binding, both to set up the image loader and to read the
 * language preference. Favorite entries are handled separately: they show a bundled drawable
 * instead of a remote avatar, and their label depends on the stored language setting.
 */
package com.pelvedor.android.smartkids2017.dictionary.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnItemCategoryVideoClickListener;
import com.pelvedor.android.smartkids2017.dictionary.model.CategoryVideoModel;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.ArrayList;

public class MusicCategoryAdapter extends RecyclerView.Adapter<MusicCategoryAdapter.ViewHolder> {

    private static final String TAG = CategoryAdapter.class.getSimpleName();
    /**
     * Set from the parent in onCreateViewHolder. Binding can rely on it because RecyclerView
     * always creates a holder before binding it.
     */
    Context context;
    private ArrayList<CategoryVideoModel> videoModelArrayList = new ArrayList<>();
    private IOnItemCategoryVideoClickListener iOnItemCategoryVideoClickListener;

    /**
     * Replaces the list reference and the listener but calls no notify method. The list is held,
     * not copied, so the caller's later changes appear on the next rebind.
     */
    public void setData(ArrayList<CategoryVideoModel> videoModelArrayList, IOnItemCategoryVideoClickListener iOnItemCategoryVideoClickListener) {
        this.videoModelArrayList = videoModelArrayList;
        this.iOnItemCategoryVideoClickListener = iOnItemCategoryVideoClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            imgIcon = (ImageView) view.findViewById(R.id.id_image);
            tvTitle = (TextView) view.findViewById(R.id.id_title_category);
            // When Global.booBold is null the layout's own typeface stays.
            if (Global.booBold != null)
                tvTitle.setTypeface(Global.booBold);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_item_music_category, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (videoModelArrayList != null) {
            CategoryVideoModel categoryVideoModel = videoModelArrayList.get(position);
            if (categoryVideoModel != null) {
                if (!categoryVideoModel.isFavorite()) {
                    // The image loader is a process-wide singleton that must be initialized before
                    // displayImage. The first bind initializes it with the default configuration
                    // if nothing else has.
                    if (!ImageLoader.getInstance().isInited()) {
                        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
                    }
                    String url = categoryVideoModel.getAvatar();
                    // relative paths are resolved against the media host
                    if (!TextUtils.isEmpty(url) && !url.contains("http://") && !url.contains("https://")) {
                        url = "http://static.example" + url;
                    }
                    ImageLoader.getInstance().displayImage(url, holder.imgIcon, Utils.optionsImagePlaylistMusic);
                } else {
                    holder.imgIcon.setImageResource(R.drawable.fav_song);
                }
                if (!TextUtils.isEmpty(categoryVideoModel.getTitle())) {
                    if (!categoryVideoModel.isFavorite()) {
                        holder.tvTitle.setText(categoryVideoModel.getTitle().toUpperCase());
                    } else {
                        // Favorite rows still need a non-empty model title to reach here. A stored
                        // preference of 0, which is also the default when unset, shows the fixed
                        // literal. A value of 1 shows the model title. Any other value sets no
                        // text, so a reused holder keeps whatever it showed before.
                        if (context != null) {
                            SharedPreferences mSharedPreferences = Utils.getSharedPreferences(context);
                            int currentLanguage = mSharedPreferences.getInt("smartkid_language", 0);
                            if (currentLanguage == 0) {
                                holder.tvTitle.setText("Yêu thích".toUpperCase());
                            } else if (currentLanguage == 1) {
                                holder.tvTitle.setText(categoryVideoModel.getTitle().toUpperCase());
                            }
                        }
                    }
                }
                // The listener receives the position captured at bind time, not a live lookup.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (iOnItemCategoryVideoClickListener != null) {
                            iOnItemCategoryVideoClickListener.onItemVideoCategoryClick(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return videoModelArrayList != null ? videoModelArrayList.size() : 0;
    }

    /**
     * Every position becomes its own view type, so RecyclerView only reuses a holder for the same
     * position. onCreateViewHolder ignores the value.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
