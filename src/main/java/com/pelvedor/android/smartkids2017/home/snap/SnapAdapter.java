/*
 * Binds ItemModel entries into six fixed carousel slots, wrapping slot positions onto the list
 * with a modulo so the list can hold more or fewer than six entries. Each bind sizes the slot to a
 * third of Global.screenWidth, fits the image at a fixed aspect ratio, picks the title by the code
 * set through setCurrentLanguage, and forwards taps to the IOnClickGame delegate. The Context used
 * for dp conversion is captured in onCreateViewHolder, which RecyclerView runs before it binds a
 * new holder.
 */
package com.pelvedor.android.smartkids2017.home.snap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.home.interfaces.IOnClickGame;
import com.pelvedor.android.smartkids2017.home.model.ItemModel;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.List;

public class SnapAdapter extends RecyclerView.Adapter<SnapAdapter.ItemViewHolder> {

    /**
     * Codes accepted by setCurrentLanguage; a value outside 0 to 6 matches no branch in
     * onBindViewHolder, leaving the title text as it was.
     */
    private static final int LANG_VIETNAMESE = 0;
    private static final int LANG_ENGLISH = 1;
    private static final int LANG_FRANCE = 2;
    private static final int LANG_GERMANY = 3;
    private static final int LANG_PORTUGAL = 4;
    private static final int LANG_SPAIN = 5;
    private static final int LANG_ITALY = 6;

    private List<ItemModel> items;
    private Context context;
    private IOnClickGame delegate;
    private int currentLanguage = LANG_VIETNAMESE;

    public SnapAdapter(List<ItemModel> items) {
        this.items = items;
    }

    public void setDelagate(IOnClickGame delegate) {
        this.delegate = delegate;
    }

    public void setCurrentLanguage(int currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_snap_recyclerview, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        if (items.size() <= 0) {
            return;
        }

        // Wraps the slot onto the list: with four items, slot 5 shows item 1. The empty check
        // above prevents a division by zero here.
        final int mPosition = position % items.size();

        if (mPosition >= items.size()) {
            return;
        }

        //Item RecyclerView
        int widthItem = (Global.screenWidth * 1/3);
        // Integer math: a 1080 px screen gives 360 px slots, three per screen width.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = widthItem;
        holder.itemView.setLayoutParams(layoutParams);

        // If 85 dp converted to 255 px, a 360 px slot leaves a 105 px image, and its height is 105
        // * 825 / 636 = 136 px after integer division.
        int margin = widthItem - Utils.convertDpToPixel(85, context);
        int heightImage = margin * 825 / 636;
        RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        paramsImage.width = margin;
        paramsImage.height = heightImage;
        holder.imageView.setLayoutParams(paramsImage);

        holder.imageView.setImageResource(items.get(mPosition).getResourceItem());

        if (currentLanguage == LANG_ENGLISH) {
            holder.title.setText(items.get(mPosition).getTitleEnglish());
        } else if (currentLanguage == LANG_VIETNAMESE) {
            holder.title.setText(items.get(mPosition).getTitleVietnamese());
        } else if (currentLanguage == LANG_FRANCE) {
            holder.title.setText(items.get(mPosition).getTitleFrance());
        } else if (currentLanguage == LANG_ITALY) {
            holder.title.setText(items.get(mPosition).getTitleItaly());
        } else if (currentLanguage == LANG_PORTUGAL) {
            holder.title.setText(items.get(mPosition).getTitlePortugal());
        } else if (currentLanguage == LANG_GERMANY) {
            holder.title.setText(items.get(mPosition).getTitleGermany());
        } else if (currentLanguage == LANG_SPAIN) {
            holder.title.setText(items.get(mPosition).getTitleSpain());
        }

        // The listener gets the raw slot position, not mPosition: slot 5 with four items reports
        // 5.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed number of slots shown in the carousel
        return 6;
    }

    /**
     * With one view type per position, a holder is reused only for its own slot.
     */
    @Override
    public int getItemViewType(int position) {
        // Return the position instead of the view type.
        return position;
    }

    /**
     * Finds the image and title views once per holder and applies Global.booBold to the title when
     * that typeface is set.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView;
        TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.id_imageview);
            title = itemView.findViewById(R.id.id_title);
            if (Global.booBold != null) {
                title.setTypeface(Global.booBold);
            }
        }
    }
}
