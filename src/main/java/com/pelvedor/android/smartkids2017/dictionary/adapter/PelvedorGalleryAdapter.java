/*
 * Lists promotional campaigns as icon-and-title rows and reports taps with the campaign id and the
 * first creative's id. The campaign list is held only through a SoftReference set in setDelegate,
 * so the adapter does not keep it alive. Once the garbage collector clears it, getItemCount
 * reports zero. Icon, title and click data all come from the first ad creative of each campaign.
 */
package com.pelvedor.android.smartkids2017.dictionary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnClickItemMoreGame;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class PelvedorGalleryAdapter extends RecyclerView.Adapter<PelvedorGalleryAdapter.ViewHolder> {

    private static final String TAG = CategoryAdapter.class.getSimpleName();
    private int currentLanguage = 0;
    Context context;
    /**
     * Can be cleared under memory pressure. setDelegate must have supplied a non-null list before
     * the adapter is used, because getItemCount and onBindViewHolder dereference this field
     * directly.
     */
    SoftReference<ArrayList<Campaign>> notificationsSoftReference;

    private IOnClickItemMoreGame iOnClickItemMoreGame;

    /**
     * A null list keeps any earlier reference rather than clearing it.
     */
    public void setDelegate(IOnClickItemMoreGame iOnClickItemMoreGame, ArrayList<Campaign> notifications) {
        this.iOnClickItemMoreGame = iOnClickItemMoreGame;
        if (notifications != null) {
            notificationsSoftReference = new SoftReference<>(notifications);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            imgIcon = (ImageView) view.findViewById(R.id.id_icon_game);
            tvTitle = (TextView) view.findViewById(R.id.id_title_game);
            if (Global.booBold != null)
                tvTitle.setTypeface(Global.booBold);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_vkid, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The list is read afresh through the soft reference on every bind.
        ArrayList<Campaign> notifications = notificationsSoftReference.get();
        final Campaign notification = notifications.get(position);
        if (notification != null) {
            if (notification.getAd_creatives() != null && notification.getAd_creatives().size() > 0) {
                if (notification.getAd_creatives().get(0).getAd_creative_info() != null) {
                    if (!TextUtils.isEmpty(notification.getAd_creatives().get(0).getAd_creative_info().getIcon_image())) {
                        String url = notification.getAd_creatives().get(0).getAd_creative_info().getIcon_image();
                        if (!url.contains("http://") && !url.contains("https://")) {
                            url = "http://static.example" + url;
                        }
                        Utils.displayIconMoreApp(context, holder.imgIcon, url);
                    }
                }
            }
            if (notification.getAd_creatives() != null && notification.getAd_creatives().size() > 0) {
                if (notification.getAd_creatives().get(0) != null) {
                    if (notification.getAd_creatives().get(0).getAd_creative_info() != null) {
                        // An empty or missing title sets no text.
                        if (!TextUtils.isEmpty(notification.getAd_creatives().get(0).getAd_creative_info().getTitle())) {
                            String title = notification.getAd_creatives().get(0).getAd_creative_info().getTitle();
                            holder.tvTitle.setText(title);
                        }
                    }
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iOnClickItemMoreGame != null) {
                        // Passes the bind-time position, the campaign id, and the first creative's
                        // id, or 0 when the campaign has no creatives.
                        iOnClickItemMoreGame.onClickItemMoreGame(position, notification.getId(), (notification.getAd_creatives() != null && notification.getAd_creatives().size() > 0) ? notification.getAd_creatives().get(0).getId() : 0);
                    }
                }
            });
        }
    }

    public void setCurrentLanguage(int currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    @Override
    public int getItemCount() {
        ArrayList<Campaign> notifications = notificationsSoftReference.get();
        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        return position;
    }
}
