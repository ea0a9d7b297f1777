/*
 * Displays one category item as an image with an optional title and reports taps on the image to
 * an IOnTopItemClickListener. newInstance puts the position into the arguments, and onCreate reads
 * it back. setData must be called before the view is built, because onCreateView reads the
 * category reference without a null check. After onViewCreated sets check, initData copies the
 * bitmap and the title into the views, and any later setData refreshes them at once.
 */
package com.pelvedor.android.smartkids2017.dictionary.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnTopItemClickListener;
import com.pelvedor.android.smartkids2017.dictionary.model.CategoryModel;
import com.pelvedor.android.smartkids2017.dictionary.model.ImageCategoryModel;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.lang.ref.SoftReference;

public class ItemCategoryFragment extends Fragment {
    Activity mActivity;
    int position;
    ImageView imageView;
    TextView textView;

    /**
     * Soft references let the models be reclaimed under memory pressure. Each read goes through
     * get() and skips the work when the model is gone.
     */
    private SoftReference<ImageCategoryModel> itemCategoryModelWeakReference;
    private SoftReference<CategoryModel> currentCategoryModelWeakReference;

    private IOnTopItemClickListener iOnTopItemClickListener;

    /**
     * This index is what gets reported on a click. It stays -1 until setData runs and is separate
     * from position, which only comes from the arguments.
     */
    private int currentPosition = -1;
    private int currentLanguage = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.layout_item, container, false);
        imageView = view.findViewById(R.id.id_image_category);
        // currentPosition is read when the tap happens, so a later setData changes which index is
        // reported.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iOnTopItemClickListener != null){
                    iOnTopItemClickListener.onTopItemClick(currentPosition);
                }
            }
        });
        textView = view.findViewById(R.id.id_title);
        CategoryModel categoryModel = currentCategoryModelWeakReference.get();
        // A cleared category reference or category id 12 hides the title. Otherwise the title's
        // colour comes from the category id.
        if(categoryModel == null || categoryModel.getId() == 12){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
            if(categoryModel != null){
                Utils.setTextColor(categoryModel.getId(),textView);
            }
            if(Global.booMedium != null){
                textView.setTypeface(Global.booMedium);
            }
        }
        return view;
    }

    public static ItemCategoryFragment newInstance(int position){
        ItemCategoryFragment itemCategoryFragment = new ItemCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("position",position);
        itemCategoryFragment.setArguments(args);
        return itemCategoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so the values stored by setData are
        // kept across rotation.
        setRetainInstance(true);
        if(getArguments() != null){
            position = getArguments().getInt("position");
        }
    }

    /**
     * This becomes true once the view exists. setData uses it to decide whether to fill the views
     * now or leave that to onViewCreated.
     */
    boolean check = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        check = true;
        ImageCategoryModel itemCategoryModel = itemCategoryModelWeakReference.get();
        if(itemCategoryModel != null){
            initData();
        }
    }

    /**
     * This can run before or after the view exists. If it runs before attach, onViewCreated fills
     * the views; on a page already shown, it updates them in place.
     */
    public void setData(CategoryModel categoryModel,ImageCategoryModel imageCategoryModel, IOnTopItemClickListener iOnTopItemClickListener,int currentPosition,int currentLanguage) {
        currentCategoryModelWeakReference = new SoftReference<>(categoryModel);
        itemCategoryModelWeakReference = new SoftReference<>(imageCategoryModel);
        this.iOnTopItemClickListener = iOnTopItemClickListener;
        this.currentPosition = currentPosition;
        this.currentLanguage = currentLanguage;
        if(check){
            initData();
        }
    }

    public int getPosition() {
        return position;
    }

    private void initData() {
        ImageCategoryModel itemCategoryModel = itemCategoryModelWeakReference.get();
        if(itemCategoryModel != null){
            if(imageView != null && itemCategoryModel.getBitmap() != null){
                imageView.setImageBitmap(itemCategoryModel.getBitmap());
            }
            if(textView != null){
                // A currentLanguage of 1 shows the English title; any other value, including the
                // default 0, shows getTitleSecond().
                if(currentLanguage == 1){
                    textView.setText(itemCategoryModel.getTitleEnglish());
                }else {
                    textView.setText(itemCategoryModel.getTitleSecond());
                }
            }
            // The tag is always the English title, whatever the language. imageView is set by this
            // point because initData runs only after onViewCreated.
            imageView.setTag(itemCategoryModel.getTitleEnglish());
        }
    }
}
