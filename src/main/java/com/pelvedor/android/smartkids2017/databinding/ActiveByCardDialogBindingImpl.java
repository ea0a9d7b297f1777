/*
 * Concrete binding for active_by_card_dialog that keeps the dialog's views in step with an
 * ActiveByCardViewModel. The constructor maps 18 views into a bindings array, passes them to the
 * base class and calls invalidateAll for the first pass. Observable changes reach onFieldChange
 * through three slots and set bits in mDirtyFlags; setViewmodel sets bit 0x4. executeBindings
 * snapshots and clears those bits, then uses masks to decide which parts to reread: the code text,
 * the phone text, and the watchers, click listener and progress visibility. Every flag update is
 * done under the instance lock.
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
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel;

public class ActiveByCardDialogBindingImpl extends ActiveByCardDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // View ids map to slots 8 to 17 of the bindings array; slots 0 to 7 hold the views that
        // carry binding expressions and are found by their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.id_bgrtop, 8);
        sViewsWithIds.put(R.id.id_txt_title_unlock, 9);
        sViewsWithIds.put(R.id.bgr_active, 10);
        sViewsWithIds.put(R.id.bgr_fill_card_code, 11);
        sViewsWithIds.put(R.id.id_icon_lock, 12);
        sViewsWithIds.put(R.id.bgr_contact, 13);
        sViewsWithIds.put(R.id.id_title_active_by_card, 14);
        sViewsWithIds.put(R.id.id_icon_phone, 15);
        sViewsWithIds.put(R.id.elephant, 16);
        sViewsWithIds.put(R.id.rabbit, 17);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * A container whose visibility follows viewmodel.isShowProgressBar().
     */
    @NonNull
    private final RelativeLayout mboundView7;
    // variables
    @Nullable
    private OnClickListenerImpl mViewmodelOnClickAndroidViewViewOnClickListener;
    /**
     * Watchers installed on the previous binding pass, kept so they can be removed before the new
     * ones are added.
     */
    @Nullable
    private android.text.TextWatcher mOldViewmodelCodeWatcher;
    @Nullable
    private android.text.TextWatcher mOldViewmodelPhoneNumberWatcher;

    public ActiveByCardDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the bindings array, covering the indices 0 to 17 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActiveByCardDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots: 0 for viewmodel.code, 1 for viewmodel.edtPhoneNumber and 2 for the
        // view model itself, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.EditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[14]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[6]
            , (com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            );
        // The tags used to locate the expression-bound views are cleared once mapping is done.
        this.code.setTag(null);
        this.idActive.setTag(null);
        this.idBuyActivationCode.setTag(null);
        this.idEdtSdt.setTag(null);
        this.idIconHomeUnlock.setTag(null);
        this.idTvUnlock.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        // Stores this binding on the root view so later lookups of the same root return this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing 0x8 is enough: 0x8 & 0xd, 0x8 & 0xe and 0x8 & 0xc
                // are all non-zero, so every block in executeBindings runs.
                mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings instead of binding on the spot.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, that is, until executeBindings takes and clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewmodel (2) is accepted. Any other id returns false and changes nothing, and a
        // non-null value of another type fails the cast with ClassCastException.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel Viewmodel) {
        // Moves slot 2's observation from the previous model to this one, or drops it when the
        // argument is null.
        updateRegistration(2, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4 lies in masks 0xd, 0xe and 0xc, so a new model makes the next pass reread
            // everything.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration; any other slot returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelEdtPhoneNumber((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodel((com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelCode(androidx.databinding.ObservableField<java.lang.String> ViewmodelCode, int fieldId) {
        // Only whole-object notifications (BR._all) mark the code text dirty; any other property
        // id returns false, so no rebind is requested.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelEdtPhoneNumber(androidx.databinding.ObservableField<java.lang.String> ViewmodelEdtPhoneNumber, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodel(com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel Viewmodel, int fieldId) {
        // Property-specific notifications from the model are ignored; only BR._all marks the whole
        // model dirty.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets a bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelCodeGet = null;
        com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel viewmodel = mViewmodel;
        int viewmodelIsShowProgressBarViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewmodelCode = null;
        java.lang.String viewmodelEdtPhoneNumberGet = null;
        android.text.TextWatcher viewmodelPhoneNumberWatcher = null;
        boolean viewmodelIsShowProgressBar = false;
        androidx.databinding.ObservableField<java.lang.String> viewmodelEdtPhoneNumber = null;
        android.text.TextWatcher viewmodelCodeWatcher = null;
        OnClickListenerImpl viewmodelOnClickAndroidViewViewOnClickListener = null;

        // 0xf covers bits 0 to 3, every input this binding reads.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers bits 0, 2 and 3. Example: if only edtPhoneNumber changed (0x2), then 0x2
            // & 0xd is 0, and the code field is neither reread nor re-registered.
            if ((dirtyFlags & 0xdL) != 0) {
                    // read viewmodel.code
                    viewmodelCode = viewmodel != null ? viewmodel.getCode() : null;
                    // Re-registers slot 0 on the current code field, replacing the previous one; a
                    // null field leaves the slot unobserved.
                    updateRegistration(0, viewmodelCode);


                    if (viewmodelCode != null) {
                        // read viewmodel.code.get()
                        viewmodelCodeGet = viewmodelCode.get();
                    }
            }
            // 0xe covers bits 1, 2 and 3, the phone-number counterpart of the code block.
            if ((dirtyFlags & 0xeL) != 0) {

                    // read viewmodel.edtPhoneNumber
                    viewmodelEdtPhoneNumber = viewmodel != null ? viewmodel.getEdtPhoneNumber() : null;
                    updateRegistration(1, viewmodelEdtPhoneNumber);


                    if (viewmodelEdtPhoneNumber != null) {
                        // read viewmodel.edtPhoneNumber.get()
                        viewmodelEdtPhoneNumberGet = viewmodelEdtPhoneNumber.get();
                    }
            }
            // 0xc covers only bits 2 and 3, so the watchers, the click listener and
            // isShowProgressBar() are reread only when the model is replaced or everything is
            // invalidated, not when a text field alone changes.
            if ((dirtyFlags & 0xcL) != 0) {

                    // With a null model, the watchers and the listener stay null, and the progress
                    // flag stays false, which gives GONE.
                    if (viewmodel != null) {
                        // read viewmodel.phoneNumberWatcher()
                        viewmodelPhoneNumberWatcher = viewmodel.phoneNumberWatcher();
                        // read viewmodel::onClick
                        viewmodelOnClickAndroidViewViewOnClickListener = (((mViewmodelOnClickAndroidViewViewOnClickListener == null) ? (mViewmodelOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOnClickAndroidViewViewOnClickListener).setValue(viewmodel));
                        // read viewmodel.codeWatcher()
                        viewmodelCodeWatcher = viewmodel.codeWatcher();
                        // read viewmodel.isShowProgressBar()
                        viewmodelIsShowProgressBar = viewmodel.isShowProgressBar();
                    }
                if((dirtyFlags & 0xcL) != 0) {
                    if(viewmodelIsShowProgressBar) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read viewmodel.isShowProgressBar() ? View.VISIBLE : View.GONE
                    viewmodelIsShowProgressBarViewVISIBLEViewGONE = ((viewmodelIsShowProgressBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // addTextChangedListener appends, so the watchers added on the previous pass are
            // removed first and the new ones replace them.
            this.code.removeTextChangedListener(mOldViewmodelCodeWatcher);
            this.code.addTextChangedListener(viewmodelCodeWatcher);
            mOldViewmodelCodeWatcher = viewmodelCodeWatcher;
            // One listener object serves four views, and the model's onClick receives whichever
            // view was clicked.
            this.idActive.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.idBuyActivationCode.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.idEdtSdt.removeTextChangedListener(mOldViewmodelPhoneNumberWatcher);
            this.idEdtSdt.addTextChangedListener(viewmodelPhoneNumberWatcher);
            mOldViewmodelPhoneNumberWatcher = viewmodelPhoneNumberWatcher;
            this.idIconHomeUnlock.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            this.idTvUnlock.setOnClickListener(viewmodelOnClickAndroidViewViewOnClickListener);
            // A false progress flag gives GONE, not INVISIBLE, so the container takes up no space
            // while hidden.
            this.mboundView7.setVisibility(viewmodelIsShowProgressBarViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // TextViewBindingAdapter.setText returns without touching the view when the new text
            // equals what is already shown.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.code, viewmodelCodeGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The phone field is written only on passes where bit 1, 2 or 3 was set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idEdtSdt, viewmodelEdtPhoneNumberGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        /**
         * The model that receives clicks, replaced on each pass where bit 2 or 3 is set.
         */
        private ActiveByCardViewModel value;

        public OnClickListenerImpl setValue(ActiveByCardViewModel value) {
            this.value = value;
            // Returning null for a null model means views get no listener at all, so onClick never
            // runs with a null value.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view unchanged to the model's onClick.
            this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.code
        flag 1 (0x2L): viewmodel.edtPhoneNumber
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewmodel.isShowProgressBar() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewmodel.isShowProgressBar() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
