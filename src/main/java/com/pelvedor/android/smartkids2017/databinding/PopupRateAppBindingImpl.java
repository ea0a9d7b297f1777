/*
 * Connects a popup_rate_app layout to a PopupRateAppViewModel so that taps on the six clickable
 * views reach the model. The constructor maps the layout's views into a slot array, gives them to
 * the base binding, drops their binding tags and schedules a full rebind. setViewmodel observes
 * the new model as local field 0 and marks it dirty, as a whole-object change from the model also
 * does. executeBindings takes and clears the dirty bits under the lock, then sets one shared
 * listener, filled with the current model, on every clickable view.
 */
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
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.PopupRateAppViewModel;

/**
 * Concrete binding for popup_rate_app: the five stars and the close image hand their clicks to the
 * view model's onClick. Dirty bits: 0x1 view model replaced or changed, 0x2 full rebind.
 */
public class PopupRateAppBindingImpl extends PopupRateAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 7 and 8 hold views with ids but no binding; 1 to 6 are the clickable views found by
        // their tags binding_1 to binding_6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 7);
        sViewsWithIds.put(R.id.bgr_view, 8);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl mViewmodelOnClickAndroidViewViewOnClickListener;

    public PopupRateAppBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root (0), star1 to star5 (1 to 5), the close image (6), title (7) and the
        // background box (8).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PopupRateAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 is the one observed field, the view model, at index 0 as used by
        // updateRegistration and onFieldChange; the casts follow the base constructor's order,
        // e.g. slot 8 becomes bgrView and slot 7 title.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // The binding_N tags are needed only while mapBindings finds the views, so they are
        // cleared afterwards.
        this.idImgClose.setTag(null);
        this.star1.setTag(null);
        this.star2.setTag(null);
        this.star3.setTag(null);
        this.star4.setTag(null);
        this.star5.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links this binding to the root view, so a later bind call on the same view can find it.
        setRootTag(root);
        // Sets bit 0x2, so the first pass runs even with no view model and leaves the views with
        // null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, since the 0x3 mask in executeBindings treats both
                // bits alike.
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
        // Any other id returns false, telling the caller this layout has no such variable.
        if (BR.viewmodel == variableId) {
            setViewmodel((PopupRateAppViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable PopupRateAppViewModel Viewmodel) {
        // Stops observing the old model and observes the new one, so its changes reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewmodel);
        // Only schedules executeBindings; the views change on a later pass, not here.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Field 0 is registered only in setViewmodel, so the object here is always the
                // view model.
                return onChangeViewmodel((PopupRateAppViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodel(PopupRateAppViewModel Viewmodel, int fieldId) {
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
            // Zeroing under the lock means a change that lands during this pass sets fresh bits
            // and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PopupRateAppViewModel viewmodel = mViewmodel;
        OnClickListenerImpl viewmodelOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // The listener instance is created once and reused: when model A is replaced by B,
                // setValue points the same object at B.
                if (viewmodel != null) {
                    // read viewmodel::onClick
                    viewmodelOnClickAndroidViewViewOnClickListener = (((mViewmodelOnClickAndroidViewViewOnClickListener == null) ? (mViewmodelOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOnClickAndroidViewViewOnClickListener).setValue(viewmodel));
                }
        }
        // A null view model sets null listeners on all six views.
        if ((dirtyFlags & 0x3L) != 0) {

            this.idImgClose.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.star1.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.star2.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.star3.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.star4.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.star5.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        private PopupRateAppViewModel value;

        public OnClickListenerImpl setValue(PopupRateAppViewModel value) {
            this.value = value;
            // Null in, null out, so the caller can pass the result straight to setOnClickListener
            // and clear it.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The tapped view is passed through as it is, so the model can tell a star from the
            // close image by that view.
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
