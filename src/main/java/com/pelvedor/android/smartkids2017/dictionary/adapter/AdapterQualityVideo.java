/*
 * Lists video quality options as tappable text rows and highlights one of them. setDelegate copies
 * the options and the focused index into the adapter, onBindViewHolder colours the row at
 * currentFocus differently from the rest, and a tap on any other row reports its position to the
 * listener. Taps on the focused row are not reported, and the adapter never moves the focus
 * itself; callers change it through setCurrentFocus or setDelegate.
 */
package com.pelvedor.android.smartkids2017.dictionary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnItemQualityClickListener;
import com.pelvedor.android.smartkids2017.dictionary.model.QualityVideo;
import com.pelvedor.android.smartkids2017.utils.Global;

import java.util.ArrayList;

public class AdapterQualityVideo extends RecyclerView.Adapter<AdapterQualityVideo.ViewHolder> {
    private static final String TAG = AdapterQualityVideo.class.getSimpleName();
    ArrayList<QualityVideo> qualityVideos = new ArrayList<>();
    Context context;
    private IOnItemQualityClickListener iOnItemQualityClickListener;
    /**
     * Index of the highlighted row; a value at or past the end of the list is reset to 0 during
     * binding.
     */
    private int currentFocus = 0;

    public int getCurrentFocus() {
        return currentFocus;
    }

    public void setCurrentFocus(int currentFocus) {
        this.currentFocus = currentFocus;
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list, and
     * does not notify the RecyclerView, so rows only change when they are next bound.
     */
    public void setDelegate(ArrayList<QualityVideo> listQuality, IOnItemQualityClickListener iOnItemQualityClickListener, int pos) {
        qualityVideos.clear();
        qualityVideos.addAll(listQuality);
        this.iOnItemQualityClickListener = iOnItemQualityClickListener;
        currentFocus=pos;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (qualityVideos.get(position) != null) {
            QualityVideo qualityVideo = qualityVideos.get(position);
            if (!TextUtils.isEmpty(qualityVideo.getName()))
                holder.tvTitle.setText(qualityVideo.getName());
            // A stale focus falls back to the first row, e.g. a focus of 3 with only two options
            // highlights row 0.
            if (currentFocus >= qualityVideos.size())
                currentFocus = 0;
            if (position == currentFocus)
                holder.tvTitle.setTextColor(Color.parseColor("#FEA600"));
            else holder.tvTitle.setTextColor(Color.parseColor("#5F6F78"));

            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position passed on is the one captured when this row was bound.
                    if (position != currentFocus && iOnItemQualityClickListener != null)
                        iOnItemQualityClickListener.onItemQualityClick(position);
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        context = parent.getContext();
        View layout = null;
        LayoutInflater vi = LayoutInflater.from(context.getApplicationContext());
        // Inflating with a null parent means layout_* attributes on the layout's root are not
        // applied.
        layout = vi.inflate(R.layout.layout_item_quality_video, null);
        ViewHolder sampleViewHolder = new ViewHolder(layout);
        return sampleViewHolder;
    }


    @Override
    public int getItemCount() {
        return qualityVideos != null ? qualityVideos.size() : 0;

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.id_title_quality);
            if (Global.booMedium != null)
                tvTitle.setTypeface(Global.booMedium);
        }
    }


}
