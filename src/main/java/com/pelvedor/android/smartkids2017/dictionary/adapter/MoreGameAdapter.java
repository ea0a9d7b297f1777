/*
 * Lists promoted apps, each a Campaign, with an icon, a name and a description; icon and
 * description come from the campaign's first ad creative. setDelegate keeps the list only through
 * a SoftReference, so once it is collected getItemCount returns 0 and binding returns early. A tap
 * passes the row position, the campaign id and the first creative's id to the IOnClickItemMoreGame
 * listener.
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

public class MoreGameAdapter extends RecyclerView.Adapter<MoreGameAdapter.ViewHolder> {

    private static final String TAG = CategoryAdapter.class.getSimpleName();

SoftReference<ArrayList<Campaign>> notificationsSoftReference;
    Context context;
    private IOnClickItemMoreGame iOnClickItemMoreGame;
    private int currentLanguage = 0;


    public MoreGameAdapter() {

    }

    /**
     * A null list leaves the previously held reference in place, while the listener is replaced
     * either way.
     */
    public void setDelegate(IOnClickItemMoreGame iOnCLickItemMoreGame, ArrayList<Campaign> listNotifications) {
        this.iOnClickItemMoreGame=iOnCLickItemMoreGame;
        if (listNotifications!=null){
            notificationsSoftReference= new SoftReference<>(listNotifications);
        }

    }




    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ArrayList<Campaign> notifications = notificationsSoftReference != null ? notificationsSoftReference.get() : null;
        if (notifications == null)
            return;
        if (notifications.get(position) != null) {
            Campaign notification= notifications.get(position);
            // The icon is loaded only when a first creative exists and has a non-empty icon path;
            // otherwise the holder keeps whatever image it already shows.
            if (notification.getAd_creatives()!=null && notification.getAd_creatives().size()>0 &&  notification.getAd_creatives().get(0).getAd_creative_info()!=null&& !TextUtils.isEmpty(notification.getAd_creatives().get(0).getAd_creative_info().getIcon_image())){
                String iconURL= notification.getAd_creatives().get(0).getAd_creative_info().getIcon_image();
                // relative icon paths are served from the CDN
                if (!iconURL.contains("http://")&& !iconURL.contains("https://")){
                    iconURL= "http://cdn.appdata.example"+iconURL;
                }
                Utils.displayIconMoreApp(context,holder.imgIcon,iconURL);
            }
            // Name and description are set only when non-empty, so an empty value leaves the
            // earlier text in place.
            if (!TextUtils.isEmpty(notification.getName()))
                holder.tvTitle.setText(notification.getName());
            if (notification.getAd_creatives()!=null && notification.getAd_creatives().size()>0 && notification.getAd_creatives().get(0).getAd_creative_info()!=null && !TextUtils.isEmpty(notification.getAd_creatives().get(0).getAd_creative_info().getText()))
                holder.tvDescription.setText(notification.getAd_creatives().get(0).getAd_creative_info().getText());
            // Only the last row gets 20 dp padding on every side; other rows keep the layout's own
            // padding.
            if (position == notifications.size() - 1) {
                int padding = Utils.convertDpToPixel(20, context.getApplicationContext());
                holder.itemView.setPadding(padding, padding, padding, padding);

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iOnClickItemMoreGame != null)
                        iOnClickItemMoreGame.onClickItemMoreGame(position,notification.getId(),(notification.getAd_creatives()!=null && notification.getAd_creatives().size()>0) ? notification.getAd_creatives().get(0).getId(): 0);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The context is kept for icon loading and the dp conversion in onBindViewHolder.
        context = parent.getContext();
        View layout = null;
        LayoutInflater vi = LayoutInflater.from(context.getApplicationContext());
        // Inflating with a null parent means layout_* attributes on the layout's root are not
        // applied.
        layout = vi.inflate(R.layout.layout_item_moregame, null);
        ViewHolder sampleViewHolder = new ViewHolder(layout);
        return sampleViewHolder;
    }


    public void setCurrentLanguage(int currentLanguage) {
        this.currentLanguage = currentLanguage;
    }


    @Override
    public int getItemCount() {
        ArrayList<Campaign> notifications = notificationsSoftReference != null ? notificationsSoftReference.get() : null;

        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDescription;
        ImageView imgIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.id_icon_game);
            tvTitle = (TextView) itemView.findViewById(R.id.id_title_game);
            if (Global.booBold != null)
                tvTitle.setTypeface(Global.booBold);
            tvDescription = (TextView) itemView.findViewById(R.id.id_description_game);
            if (Global.booMedium != null)
                tvDescription.setTypeface(Global.booMedium);

        }
    }


}
