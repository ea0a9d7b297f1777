/*
 * Shows dictionary categories as icon tiles whose look depends on download state. A tile for a
 * downloaded category or one of type 0 shows its title in the selected language with mask, lock
 * and progress bars hidden. Any other tile hides the title and shows the mask and a download bar,
 * which fills from counts kept in shared preferences while that category is downloading. Taps go
 * to the IOnClickItemDictionary listener with the tapped position, and setDelegate and
 * setCurrentLanguage only store data, so rows take new values when next bound.
 */
package com.pelvedor.android.smartkids2017.dictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnClickItemDictionary;
import com.pelvedor.android.smartkids2017.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private static final String TAG = CategoryAdapter.class.getSimpleName();

    ArrayList<CategoryModel> listCategories = new ArrayList<>();
    Context context;
    private IOnClickItemDictionary iOnCLickItemDictionary;
    /**
     * Language code read in onBindViewHolder: 0 Vietnamese, 1 English, 2 France, 3 Germany, 4
     * Portugal, 5 Spain, 6 Italy titles; any other value leaves the title text as it was.
     */
    private int currentLanguage = 0;


    public CategoryAdapter() {

    }

    /**
     * Copies the categories into the adapter's own list, replacing any earlier ones; the caller's
     * list is not kept.
     */
    public void setDelegate(IOnClickItemDictionary iOnCLickItemDictionary, ArrayList<CategoryModel> listCategory) {
        this.iOnCLickItemDictionary = iOnCLickItemDictionary;
        listCategories.clear();
        listCategories.addAll(listCategory);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (listCategories.get(position) != null) {
            CategoryModel categoryModel = listCategories.get(position);
            holder.imgIcon.setImageResource(categoryModel.getImageResource());

            // Inside this branch the mask and lock always end up hidden, premium or not, because
            // at least one of the two checks below must be true here.
            if (categoryModel.isDownloaded() || categoryModel.getType() == 0) {
                holder.tvTitle.setVisibility(View.VISIBLE);
                if (!AppDataManager.getInstance().isPremiumUser) {
                    if (categoryModel.isDownloaded()) {
                        holder.imgMask.setVisibility(View.GONE);
                        holder.imgLock.setVisibility(View.GONE);
                    }

                    if (categoryModel.getType() == 0) {
                        holder.imgMask.setVisibility(View.GONE);
                        holder.imgLock.setVisibility(View.GONE);
                    }
                } else {
                    holder.imgMask.setVisibility(View.GONE);
                    holder.imgLock.setVisibility(View.GONE);
                }
                holder.progressBarDownload.setVisibility(View.GONE);
                holder.progressBarUnzip.setVisibility(View.GONE);

                if (currentLanguage == 1)
                    holder.tvTitle.setText(categoryModel.getTitleEnglish());
                else if (currentLanguage == 0)
                    holder.tvTitle.setText(categoryModel.getTitleVietnamese());
                else if (currentLanguage == 2)
                    holder.tvTitle.setText(categoryModel.getTitleFrance());
                else if (currentLanguage == 6)
                    holder.tvTitle.setText(categoryModel.getTitleItaly());
                else if (currentLanguage == 5)
                    holder.tvTitle.setText(categoryModel.getTitleSpain());
                else if (currentLanguage == 4)
                    holder.tvTitle.setText(categoryModel.getTitlePortugal());
                else if (currentLanguage == 3)
                    holder.tvTitle.setText(categoryModel.getTitleGermany());
            } else {
                // The lock's visibility is not changed in this branch, so it stays as the layout
                // or an earlier bind left it.
                holder.tvTitle.setVisibility(View.GONE);
                holder.imgMask.setVisibility(View.VISIBLE);
                holder.progressBarDownload.setVisibility(View.VISIBLE);
                holder.progressBarUnzip.setVisibility(View.GONE);
                if (categoryModel.isDownloading()) {
                    // The counts are keyed by Global.currentCategoryDownload, not by this tile's
                    // category, so every tile marked as downloading shows that one download's
                    // progress.
                    int totalData = Utils.getSharedPreferences(context.getApplicationContext()).getInt("totalData_image_" + Global.currentCategoryDownload, 0);
                    int currentData = Utils.getSharedPreferences(context.getApplicationContext()).getInt("downloadedData_image_" + Global.currentCategoryDownload, 0);
                    // images are done, so show the sound download progress instead
                    if (currentData == totalData) {
                        totalData = Utils.getSharedPreferences(context.getApplicationContext()).getInt("Vietnamese_totalData_sound_" + Global.currentCategoryDownload, 0);
                        currentData = Utils.getSharedPreferences(context.getApplicationContext()).getInt("Vietnamese_downloadedData_sound_" + Global.currentCategoryDownload, 0);
                    }
                    // Integer percentage, e.g. 30 of 120 gives 30 * 100 / 120 = 25; when either
                    // count is 0 the bar stays at 0, and two zero image counts compare as equal,
                    // so the sound keys are read instead.
                    if (totalData > 0 && currentData > 0) {
                        int progress = (currentData * 100) / totalData;
                        holder.progressBarDownload.setProgress(progress);
                    } else {
                        holder.progressBarDownload.setProgress(0);
                    }
                } else {
                    holder.progressBarDownload.setProgress(0);
                }

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iOnCLickItemDictionary != null)
                        iOnCLickItemDictionary.onItemClick(position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The context is kept from the parent because onBindViewHolder needs it to read shared
        // preferences.
        context = parent.getContext();
        View layout = null;
        LayoutInflater vi = LayoutInflater.from(context.getApplicationContext());
        // Inflating with a null parent means layout_* attributes on the layout's root are not
        // applied.
        layout = vi.inflate(R.layout.layout_item_cateroy, null);
        ViewHolder sampleViewHolder = new ViewHolder(layout);
        return sampleViewHolder;
    }

    public void setCurrentLanguage(int currentLanguage) {
        this.currentLanguage = currentLanguage;
    }


    @Override
    public int getItemCount() {
        return listCategories != null ? listCategories.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView imgIcon;
        ProgressBar progressBarUnzip;
        ProgressBar progressBarDownload;
        ImageView imgMask;
        ImageView imgLock;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.id_title_category);
            if (Global.booMedium != null)
                tvTitle.setTypeface(Global.booMedium);
            imgIcon = (ImageView) itemView.findViewById(R.id.id_image_category);
            progressBarUnzip = (ProgressBar) itemView.findViewById(R.id.id_progressbar_unzip);
            progressBarDownload = (ProgressBar) itemView.findViewById(R.id.id_progressbar_download);
            imgMask = itemView.findViewById(R.id.id_mask);
            imgLock = itemView.findViewById(R.id.id_lock);


        }
    }


}
