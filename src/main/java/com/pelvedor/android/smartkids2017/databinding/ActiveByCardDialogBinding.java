/*
 * Abstract data-binding base for the active_by_card_dialog layout. It holds final references to
 * sixteen of the layout's views and the bindable view model, and leaves setViewmodel and the
 * actual binding work to a subclass. The constructor only stores the views handed to it and
 * forwards the component, root and observable-slot count to ViewDataBinding. The static inflate
 * methods inflate R.layout.active_by_card_dialog through ViewDataBinding.inflateInternal, and bind
 * wraps a view that is already inflated. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.pelvedor.android.smartkids2017.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel;

public abstract class ActiveByCardDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat bgrActive;

  @NonNull
  public final LinearLayoutCompat bgrContact;

  @NonNull
  public final LinearLayout bgrFillCardCode;

  @NonNull
  public final EditText code;

  @NonNull
  public final AppCompatImageView elephant;

  @NonNull
  public final MagicTextView idActive;

  @NonNull
  public final RelativeLayout idBgrtop;

  @NonNull
  public final MagicTextView idBuyActivationCode;

  @NonNull
  public final EditText idEdtSdt;

  @NonNull
  public final ImageView idIconHomeUnlock;

  @NonNull
  public final ImageView idIconLock;

  @NonNull
  public final ImageView idIconPhone;

  @NonNull
  public final MagicTextView idTitleActiveByCard;

  @NonNull
  public final MagicTextView idTvUnlock;

  @NonNull
  public final MagicTextView idTxtTitleUnlock;

  @NonNull
  public final AppCompatImageView rabbit;

  /**
   * Null until the subclass's setViewmodel stores a model; getViewmodel returns this field as it
   * is.
   */
  @Bindable
  protected ActiveByCardViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches;
   * ActiveByCardDialogBindingImpl passes 3.
   */
  protected ActiveByCardDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat bgrActive, LinearLayoutCompat bgrContact, LinearLayout bgrFillCardCode,
      EditText code, AppCompatImageView elephant, MagicTextView idActive, RelativeLayout idBgrtop,
      MagicTextView idBuyActivationCode, EditText idEdtSdt, ImageView idIconHomeUnlock,
      ImageView idIconLock, ImageView idIconPhone, MagicTextView idTitleActiveByCard,
      MagicTextView idTvUnlock, MagicTextView idTxtTitleUnlock, AppCompatImageView rabbit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgrActive = bgrActive;
    this.bgrContact = bgrContact;
    this.bgrFillCardCode = bgrFillCardCode;
    this.code = code;
    this.elephant = elephant;
    this.idActive = idActive;
    this.idBgrtop = idBgrtop;
    this.idBuyActivationCode = idBuyActivationCode;
    this.idEdtSdt = idEdtSdt;
    this.idIconHomeUnlock = idIconHomeUnlock;
    this.idIconLock = idIconLock;
    this.idIconPhone = idIconPhone;
    this.idTitleActiveByCard = idTitleActiveByCard;
    this.idTvUnlock = idTvUnlock;
    this.idTxtTitleUnlock = idTxtTitleUnlock;
    this.rabbit = rabbit;
  }

  /**
   * Implementations must store the model in mViewmodel and schedule a rebind, as
   * ActiveByCardDialogBindingImpl does.
   */
  public abstract void setViewmodel(@Nullable ActiveByCardViewModel viewmodel);

  @Nullable
  public ActiveByCardViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActiveByCardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, root must be non-null so the inflated view can be added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActiveByCardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActiveByCardDialogBinding>inflateInternal(inflater, R.layout.active_by_card_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ActiveByCardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML root's layout_ attributes are not resolved against a container, and
    // the returned view is unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActiveByCardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActiveByCardDialogBinding>inflateInternal(inflater, R.layout.active_by_card_dialog, null, false, component);
  }

  /**
   * The view must be the root of an inflated active_by_card_dialog. The lookup goes through the
   * registered mapper, which in DataBinderMapperImpl throws when the root tag is missing or does
   * not match.
   */
  public static ActiveByCardDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActiveByCardDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper returns ActiveByCardDialogBindingImpl for this layout id.
    return (ActiveByCardDialogBinding)bind(component, view, R.layout.active_by_card_dialog);
  }
}
