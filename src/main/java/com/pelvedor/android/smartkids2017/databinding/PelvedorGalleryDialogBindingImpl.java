package com.pelvedor.android.smartkids2017.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvedor.android.smartkids2017.BR;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.PelvedorGalleryViewModel;

/**
 * Concrete binding for pelvedor_gallery_dialog: the close image hands its clicks to the view
 * model's onClick. Dirty bits: 0x1 view model replaced or changed, 0x2 full rebind.
 */
public class PelvedorGalleryDialogBindingImpl extends PelvedorGalleryDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 4 hold views with ids but no binding; 1 is the close image, found by its tag
        // binding_1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.id_tv_title, 2);
        sViewsWithIds.put(R.id.id_tv_content, 3);
        sViewsWithIds.put(R.id.id_recyclerview, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl mViewmodelOnClickAndroidViewViewOnClickListener;

    public PelvedorGalleryDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root (0), the close image (1), the title (2), the content text (3) and the
        // grid (4).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PelvedorGalleryDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: slot 0 is the view model itself.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.idImgClose.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewmodel is accepted; any other id returns false and changes nothing.
        if (BR.viewmodel == variableId) {
            setViewmodel((PelvedorGalleryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable PelvedorGalleryViewModel Viewmodel) {
        // Moves observation from the previous view model to the new one; null just unregisters.
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodel((PelvedorGalleryViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodel(PelvedorGalleryViewModel Viewmodel, int fieldId) {
        // Only a change of the whole object (BR._all, as notifyChange sends) marks it dirty.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PelvedorGalleryViewModel viewmodel = mViewmodel;
        OnClickListenerImpl viewmodelOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel::onClick
                    viewmodelOnClickAndroidViewViewOnClickListener = (((mViewmodelOnClickAndroidViewViewOnClickListener == null) ? (mViewmodelOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOnClickAndroidViewViewOnClickListener).setValue(viewmodel));
                }
        }
        // A null view model sets a null listener on the close image.
        if ((dirtyFlags & 0x3L) != 0) {

            this.idImgClose.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        private PelvedorGalleryViewModel value;

        /**
         * Returns null for a null value so the caller can pass the result straight to
         * setOnClickListener.
         */
        public OnClickListenerImpl setValue(PelvedorGalleryViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null
    flag mapping end*/
}
