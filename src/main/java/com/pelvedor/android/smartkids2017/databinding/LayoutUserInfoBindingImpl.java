/*
 * Binds the user info layout to a UserInfoViewModel, and its only view work is routing taps on
 * four views to the model's onClick through a reused OnClickListenerImpl. Setting the model, or a
 * whole-object change notification from it, sets flag 0x1 and requests a rebind, while
 * invalidateAll sets 0x2. executeBindings takes and clears the flags under the instance lock. When
 * either flag is set, it attaches the listener, or clears it when there is no model.
 */
package com.pelvedor.android.smartkids2017.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvedor.android.smartkids2017.R;

public class LayoutUserInfoBindingImpl extends LayoutUserInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached only by id get fixed slots 5 to 9; slots 0 to 4 come from binding tags,
        // which the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bgr_main_view, 5);
        sViewsWithIds.put(R.id.avatar, 6);
        sViewsWithIds.put(R.id.tv_user_name, 7);
        sViewsWithIds.put(R.id.tv_exp, 8);
        sViewsWithIds.put(R.id.bgr_upgrade_pro, 9);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl mUserInfoViewModelOnClickAndroidViewViewOnClickListener;

    public LayoutUserInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover indexes 0 to 9 used by the tags and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Slot numbers must match sViewsWithIds and the layout's tags, or a cast fails; one observable
     * slot is requested, for the model.
     */
    private LayoutUserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[6]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[8]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[3]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[7]
            );
        // The tags have served mapBindings and are cleared, setRootTag lets a later lookup on the
        // root find this binding, and invalidateAll makes the first pass attach the listeners.
        this.bgrActive.setTag(null);
        this.bgrUnlock.setTag(null);
        this.idImgClose.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLogout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 lies inside the 0x3 mask, so an invalidation re-runs the listener update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from a setter or notification until the next executeBindings clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is this layout's view model; any other id returns false and changes
        // nothing.
        if (1 == variableId) {
            setUserInfoViewModel((com.pelvedor.android.smartkids2017.dictionary.viewmodel.UserInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUserInfoViewModel(@Nullable com.pelvedor.android.smartkids2017.dictionary.viewmodel.UserInfoViewModel UserInfoViewModel) {
        // Moves the slot 0 change listener from the old model to the new one; null just
        // unregisters.
        updateRegistration(0, UserInfoViewModel);
        this.mUserInfoViewModel = UserInfoViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its variable 1 changed; the rebind is only
        // scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeUserInfoViewModel((com.pelvedor.android.smartkids2017.dictionary.viewmodel.UserInfoViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserInfoViewModel(com.pelvedor.android.smartkids2017.dictionary.viewmodel.UserInfoViewModel UserInfoViewModel, int fieldId) {
        // Only a whole-object notification (fieldId 0) marks the model dirty; notifications for a
        // specific property return false and cause no rebind.
        if (fieldId == 0) {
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
            // The flags are taken and zeroed together, so a change during this pass sets fresh
            // flags and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelvedor.android.smartkids2017.dictionary.viewmodel.UserInfoViewModel userInfoViewModel = mUserInfoViewModel;
        OnClickListenerImpl userInfoViewModelOnClickAndroidViewViewOnClickListener = null;

        // Example: with a model set, flag 0x1 passes the 0x3 mask and the shared listener is bound
        // to it; after setUserInfoViewModel(null) the local stays null and the four views lose
        // their listeners.
        if ((dirtyFlags & 0x3L) != 0) {



                    // read userInfoViewModel != null
                    if (dirtyFlags != 0) {

                            if (userInfoViewModel != null) {
                                // read userInfoViewModel.onClick(android.view.View)
                                userInfoViewModelOnClickAndroidViewViewOnClickListener = ((mUserInfoViewModelOnClickAndroidViewViewOnClickListener == null) ? (mUserInfoViewModelOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mUserInfoViewModelOnClickAndroidViewViewOnClickListener).setValue(userInfoViewModel);
                            }
                    }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // bgrActive, bgrUnlock, idImgClose and tvLogout share one listener, so the model's
            // onClick must tell them apart by the view it receives.
            this.bgrActive.setOnClickListener(userInfoViewModelOnClickAndroidViewViewOnClickListener);
            this.bgrUnlock.setOnClickListener(userInfoViewModelOnClickAndroidViewViewOnClickListener);
            this.idImgClose.setOnClickListener(userInfoViewModelOnClickAndroidViewViewOnClickListener);
            this.tvLogout.setOnClickListener(userInfoViewModelOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.pelvedor.android.smartkids2017.dictionary.viewmodel.UserInfoViewModel value;
        public OnClickListenerImpl setValue(com.pelvedor.android.smartkids2017.dictionary.viewmodel.UserInfoViewModel value) {
            this.value = value;
            // Returns null for a null model, so the views get no listener instead of one that
            // would dereference null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view unchanged to the model.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userInfoViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
