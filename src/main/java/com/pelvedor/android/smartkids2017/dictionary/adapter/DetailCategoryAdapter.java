/*
 * Shows the images of one category as framed tiles sized from the screen height, with optional
 * lock icons and titles. setData supplies the category index, the image list, the click listener
 * and a border background resource. The ViewHolder constructor reads the category index, the
 * border resource and the context, so setData has to run before any holder is created. The image
 * list is held only through a SoftReference: if it is cleared under memory pressure, getItemCount
 * reports 0 and binding does nothing, and a tap on a tile reports its position to the
 * IOnBottomItemClickListener.
 */
package com.pelvedor.android.smartkids2017.dictionary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnBottomItemClickListener;
import com.pelvedor.android.smartkids2017.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DetailCategoryAdapter extends RecyclerView.Adapter<DetailCategoryAdapter.ViewHolder> {
    private static final String TAG = DetailCategoryAdapter.class.getSimpleName();
    private SoftReference<ArrayList<ImageCategoryModel>> arrayListSoftReference;
    Context context;
    private IOnBottomItemClickListener iOnBottomItemClickListener;
    private int currentLanguage = 0;//dinh nghia ngon nngu
    /**
     * Category index from setData; -1 hides every title, and 12 hides them as well.
     */
    private int currentPosition = -1;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        context = parent.getContext();
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_item_detail_category, parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // arrayListSoftReference is dereferenced without a null check, so binding requires setData
        // to have run first.
        ArrayList<ImageCategoryModel> imageCategoryModels = arrayListSoftReference.get();
        if (imageCategoryModels != null && position < imageCategoryModels.size() && imageCategoryModels.get(position) != null) {
            ImageCategoryModel imageCategoryModel = imageCategoryModels.get(position);

            if (imageCategoryModel.getBitmap() != null) {
                // The first time a bitmap is shown it fades in, and the model is marked so later
                // binds of the same item set the bitmap directly without animating again.
                if (!imageCategoryModel.isHasBitmap()) {
                    imageViewAnimatedChange(context.getApplicationContext(), viewHolder.imgIcon, imageCategoryModel.getBitmap());
                    imageCategoryModel.setHasBitmap(true);
                } else viewHolder.imgIcon.setImageBitmap(imageCategoryModel.getBitmap());
                // For non-premium users only the first five images of categories below 8 are open,
                // e.g. image 2 of category 3 is open, while image 6 of category 3 or image 2 of
                // category 9 shows the lock.
                if ((position < 5 && currentPosition < 8) || AppDataManager.getInstance().isPremiumUser) {
                    viewHolder.imgLock.setVisibility(View.GONE);
                } else {
                    viewHolder.imgLock.setVisibility(View.VISIBLE);
                }

            } else {
                // An item whose bitmap is not loaded shows a placeholder and never a lock.
                viewHolder.imgIcon.setImageResource(R.drawable.makepair_default);
                viewHolder.imgLock.setVisibility(View.GONE);


            }
            if (currentPosition != -1) {
                if (imageCategoryModel.getBitmap() != null && currentPosition != 12) {
                    viewHolder.title.setVisibility(View.VISIBLE);
                    // Language 1 shows the English title; every other code uses the second title.
                    if (currentLanguage == 1)
                        viewHolder.title.setText(imageCategoryModel.getTitleEnglish());
                    else {
                        viewHolder.title.setText(imageCategoryModel.getTitleSecond());
                    }
                } else viewHolder.title.setVisibility(View.GONE);

            } else {
                viewHolder.title.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iOnBottomItemClickListener != null)
                        iOnBottomItemClickListener.onBottomItemClick(position);
                }
            });
        }
    }

    /**
     * The bitmap is swapped in when the fade_in_300 animation starts, so the new image appears as
     * it fades in rather than after it ends.
     */
    private void imageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, R.anim.fade_in_300);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setImageBitmap(new_image);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(anim_out);
    }


    /**
     * colorBorderImage is a resource id later used as each tile's border background; storing a new
     * list does not notify the RecyclerView.
     */
    public void setData(int position, ArrayList<ImageCategoryModel> arrayList, IOnBottomItemClickListener listener, int colorBorderImage) {
        this.currentPosition = position;
        arrayListSoftReference = new SoftReference<>(arrayList);
        iOnBottomItemClickListener = listener;
        this.colorBorderImage = colorBorderImage;
    }

    public void setCurrentLanguage(int currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    private int colorBorderImage;

    @Override
    public int getItemCount() {
        ArrayList<ImageCategoryModel> list = arrayListSoftReference != null ? arrayListSoftReference.get() : null;
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView title;
        ImageView bgrShadow;
        View bgrBorder;
        ImageView imgLock;

        public ViewHolder(final View convertView) {
            super(convertView);
            imgIcon = (ImageView) convertView.findViewById(R.id.id_image_category);
            imgLock = (ImageView) convertView.findViewById(R.id.id_lock);
            title = (TextView) convertView.findViewById(R.id.id_title);
            // The title colour is picked by Utils from the category index, which must already be
            // set when the holder is built.
            Utils.setTextColor(currentPosition, title);
            if (Global.booMedium != null)
                title.setTypeface(Global.booMedium);
            bgrShadow = (ImageView) convertView.findViewById(R.id.id_bgr_shadow);
            bgrBorder = convertView.findViewById(R.id.id_bgr_border);
            // item size follows the screen height, with images in a 1080:756 ratio
            bgrBorder.setBackgroundResource(colorBorderImage);
            FrameLayout.LayoutParams layoutParamsBorder = (FrameLayout.LayoutParams) bgrBorder.getLayoutParams();
            // Worked sizes for a 1100 px screen height at density 2: border height 1100 * 3 / 11 -
            // 32 = 268 and width 268 * 1080 / 756 = 382; image 260 by 371; shadow 280 by 394 with
            // a 14 px top margin; title max width 363.
            int heightBgBorder = (int) ((Global.screenHeight * 3 / 11) - Utils.convertDpToPixel(16, context.getApplicationContext()));
            int widthBgBorder = (int) (heightBgBorder * 1080 / 756f);
            layoutParamsBorder.height = heightBgBorder;
            layoutParamsBorder.width = widthBgBorder;

            bgrBorder.setLayoutParams(layoutParamsBorder);

            FrameLayout.LayoutParams frameImageParams = (FrameLayout.LayoutParams) imgIcon.getLayoutParams();
            int heightImage = (int) (heightBgBorder - Utils.convertDpToPixel(4, context.getApplicationContext()));
            // Integer division here truncates the same way as the float division above does for
            // positive sizes.
            int widthImage = heightImage * 1080 / 756;
            frameImageParams.height = heightImage;
            frameImageParams.width = widthImage;
            imgIcon.setLayoutParams(frameImageParams);
            FrameLayout.LayoutParams layoutParamsShadow = (FrameLayout.LayoutParams) bgrShadow.getLayoutParams();
            int heightShadow = (int) (heightBgBorder + Utils.convertDpToPixel(6, context.getApplicationContext()));
            int widthShadow = widthBgBorder + Utils.convertDpToPixel(6, context.getApplicationContext());
            layoutParamsShadow.height = heightShadow;
            layoutParamsShadow.width = widthShadow;
            layoutParamsShadow.topMargin = Utils.convertDpToPixel(7, context.getApplicationContext());
            bgrShadow.setLayoutParams(layoutParamsShadow);
            title.setMaxWidth(widthImage - Utils.convertDpToPixel(4, context.getApplicationContext()));
        }
    }
}
