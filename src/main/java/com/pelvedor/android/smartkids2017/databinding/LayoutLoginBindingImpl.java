/*
 * Connects the login layout to a LoginViewModel through dirty bits. Setters and observable
 * callbacks set bits in mDirtyFlags and request a rebind; executeBindings later takes and clears
 * those bits and pushes model values into the views. Two observables are registered: the model
 * itself in slot 1 and its edtPhoneNumber field in slot 0, and both registrations follow the
 * current model. One reused OnClickListenerImpl forwards taps on seven views to the model's
 * onClick. The model's text watcher and progress flag drive the phone input and the visibility of
 * the view at index 9, and mDirtyFlags is read and written under the instance lock.
 */
package com.pelvedor.android.smartkids2017.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvedor.android.smartkids2017.R;

public class LayoutLoginBindingImpl extends LayoutLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached only by id get fixed slots 10 to 22 of the binding array; slots 0 to 9 are
        // filled from the views' binding tags, which the constructor clears afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 10);
        sViewsWithIds.put(R.id.title_login, 11);
        sViewsWithIds.put(R.id.login_bgr, 12);
        sViewsWithIds.put(R.id.bgr_login_phone, 13);
        sViewsWithIds.put(R.id.input_phone, 14);
        sViewsWithIds.put(R.id.id_icon_phone, 15);
        sViewsWithIds.put(R.id.bgr_resend_otp, 16);
        sViewsWithIds.put(R.id.tv_time, 17);
        sViewsWithIds.put(R.id.bgr_confirm, 18);
        sViewsWithIds.put(R.id.bgr_or, 19);
        sViewsWithIds.put(R.id.id_tv_or, 20);
        sViewsWithIds.put(R.id.elephant, 21);
        sViewsWithIds.put(R.id.rabbit, 22);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Container whose visibility follows isShowProgressBar; only this class holds it, because the
     * base class has no field for it.
     */
    @NonNull
    private final RelativeLayout mboundView9;
    // variables
    @Nullable
    private OnClickListenerImpl mViewmodelOnClickAndroidViewViewOnClickListener;
    /**
     * The watcher last added to idEdtSdt, kept so the next pass can remove it; null before any
     * pass with a model.
     */
    @Nullable
    private android.text.TextWatcher mOldViewmodelPhoneNumberWatcher;

    /**
     * An array size of 23 covers slots 0 to 22, used by both the tags and sViewsWithIds.
     */
    public LayoutLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type of the matching base field, so slot numbers must agree with
     * sViewsWithIds and the layout's tags, or a cast fails or a view lands in the wrong field. Two
     * observable slots are requested.
     */
    private LayoutLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[15]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[3]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[20]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[10]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[11]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[6]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[17]
            );
        // Binding tags are needed only by mapBindings, so they are cleared once the views sit in
        // fields. setRootTag then marks the root so a later lookup on it finds this binding, and
        // invalidateAll makes the first pass run every section.
        this.btnBack.setTag(null);
        this.btnClose.setTag(null);
        this.btnConfirm.setTag(null);
        this.btnLoginFb.setTag(null);
        this.idEdtSdt.setTag(null);
        this.idResendOtp.setTag(null);
        this.idTvOtp.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView9 = (android.widget.RelativeLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.tvNotReceivedOtp.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is flag 2, which falls inside both masks in executeBindings (0x7 and 0x6),
                // so an invalidation redoes every view update; plain assignment is enough because
                // this bit alone triggers all of them.
                mDirtyFlags = 0x4L;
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
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is this layout's view model; any other id leaves the binding unchanged and
        // returns false, and a value that is not a LoginViewModel throws ClassCastException at the
        // cast.
        if (2 == variableId) {
            setViewmodel((com.pelvedor.android.smartkids2017.dictionary.viewmodel.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.pelvedor.android.smartkids2017.dictionary.viewmodel.LoginViewModel Viewmodel) {
        // Re-registering slot 1 moves the change listener from the old model to the new one, so
        // the old model's notifications stop reaching onFieldChange. Passing null just
        // unregisters, and the next pass then clears the listeners, the watcher and the text and
        // hides mboundView9.
        updateRegistration(1, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding that its variable 2 changed; requestRebind only
        // schedules executeBindings, it does not run it here.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot: 0 is the phone-number field, 1 the view model,
        // and any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelEdtPhoneNumber((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodel((com.pelvedor.android.smartkids2017.dictionary.viewmodel.LoginViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelEdtPhoneNumber(androidx.databinding.ObservableField<java.lang.String> ViewmodelEdtPhoneNumber, int fieldId) {
        // fieldId 0 is the whole-object change that ObservableField.set sends; it sets only flag
        // 0x1, so the next pass re-reads the text but leaves the listeners alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodel(com.pelvedor.android.smartkids2017.dictionary.viewmodel.LoginViewModel Viewmodel, int fieldId) {
        // Only a whole-object notification (fieldId 0, as from notifyChange) marks the model
        // dirty; notifyPropertyChanged with a specific id returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under one lock means a change arriving during this pass
            // sets fresh flags and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelEdtPhoneNumberGet = null;
        com.pelvedor.android.smartkids2017.dictionary.viewmodel.LoginViewModel viewmodel = mViewmodel;

        int viewmodelIsShowProgressBarViewVISIBLEViewGONE = 0;
        android.text.TextWatcher viewmodelPhoneNumberWatcher = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelEdtPhoneNumber = null;
        boolean viewmodelIsShowProgressBar = false;
        OnClickListenerImpl viewmodelOnClickAndroidViewViewOnClickListener = null;

        // 0x7 covers the phone field (0x1), the model (0x2) and an invalidation (0x4), so any of
        // them re-reads the phone text.
        if ((dirtyFlags & 0x7L) != 0) {

                    // Listeners, watcher and progress visibility depend only on the model object,
                    // so a phone-field change alone (0x1) skips this block. With a null model the
                    // locals keep their defaults: null listener, null watcher and false for the
                    // progress flag.
                    if ((dirtyFlags & 0x6L) != 0) {
                        if (viewmodel != null) {
                            // read viewmodel.phoneNumberWatcher()
                            viewmodelPhoneNumberWatcher = viewmodel.phoneNumberWatcher();
                            // read viewmodel.onClick(android.view.View)
                            viewmodelOnClickAndroidViewViewOnClickListener = ((mViewmodelOnClickAndroidViewViewOnClickListener == null) ? (mViewmodelOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOnClickAndroidViewViewOnClickListener).setValue(viewmodel);
                            // read viewmodel.isShowProgressBar()
                            viewmodelIsShowProgressBar = viewmodel.isShowProgressBar();
                        }
                        if(viewmodelIsShowProgressBar) {
                                dirtyFlags |= 0x10L;
                        }
                        else {
                                dirtyFlags |= 0x8L;
                        }

                        // read viewmodel.isShowProgressBar() ? View.VISIBLE : View.GONE
                        viewmodelIsShowProgressBarViewVISIBLEViewGONE = ((viewmodelIsShowProgressBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    }

                    // Fetched on every pass through this block, even one caused only by a
                    // phone-field change, so that slot 0 stays bound to the field the model
                    // currently returns.
                    if (viewmodel != null) {
                        // read viewmodel.getEdtPhoneNumber()
                        viewmodelEdtPhoneNumber = viewmodel.getEdtPhoneNumber();
                    }
                    // Replaces the slot 0 registration with this field; with no model it passes
                    // null and drops the phone-field registration.
                    updateRegistration(0, viewmodelEdtPhoneNumber);

                    if (viewmodelEdtPhoneNumber != null) {
                        // read viewmodel.getEdtPhoneNumber().get()
                        viewmodelEdtPhoneNumberGet = viewmodelEdtPhoneNumber.get();
                    }
        }
        // Example: with a model whose isShowProgressBar() is true, mboundView9 gets View.VISIBLE;
        // with false or no model it gets View.GONE, and with no model every click listener and the
        // watcher become null.
        if ((dirtyFlags & 0x6L) != 0) {

            this.btnBack.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.btnClose.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.btnConfirm.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.btnLoginFb.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            // addTextChangedListener appends, so the watcher added on the previous pass is removed
            // first and the new one replaces it.
            this.idEdtSdt.removeTextChangedListener(mOldViewmodelPhoneNumberWatcher);
            this.idEdtSdt.addTextChangedListener(viewmodelPhoneNumberWatcher);
            mOldViewmodelPhoneNumberWatcher = viewmodelPhoneNumberWatcher;
            this.idResendOtp.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.idTvOtp.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.mboundView9.setVisibility(viewmodelIsShowProgressBarViewVISIBLEViewGONE);
            this.tvNotReceivedOtp.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // TextViewBindingAdapter.setText returns early when the new text has the same contents
            // as the current text, so rebinding unchanged text leaves the input and its cursor as
            // they are.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idEdtSdt, viewmodelEdtPhoneNumberGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.pelvedor.android.smartkids2017.dictionary.viewmodel.LoginViewModel value;
        /**
         * The instance is reused across passes and shared by all seven views; for a null model it
         * returns null, so the views get no listener rather than one whose onClick would
         * dereference null.
         */
        public OnClickListenerImpl setValue(com.pelvedor.android.smartkids2017.dictionary.viewmodel.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the tapped view through, which is how the model's single onClick tells the
            // seven views apart.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.edtPhoneNumber
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewmodel.isShowProgressBar() ? View.VISIBLE : View.GONE
        flag 4 (0x10L): viewmodel.isShowProgressBar() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
