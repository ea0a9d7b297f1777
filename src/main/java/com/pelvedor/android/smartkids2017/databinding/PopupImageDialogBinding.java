/*
 * Gives typed access to the banner image and the close icon of the popup image dialog layout,
 * holds one bindable PopupImageViewModel, and offers static factories that inflate or bind
 * R.layout.popup_image_dialog through ViewDataBinding. The concrete subclass assigns the two view
 * fields in the protected constructor and implements setViewmodel, which callers use after
 * inflating or binding.
 */
package com.pelvedor.android.smartkids2017.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.PopupImageViewModel;

public abstract class PopupImageDialogBinding extends ViewDataBinding {
  /**
   * Both view fields are final and assigned once in the constructor.
   */
  @NonNull
  public final AppCompatImageView banner;

  @NonNull
  public final ImageView idImgClose;

  /**
   * Set through setViewmodel rather than directly so the subclass can react to it; getViewmodel
   * returns it, and it is null until set.
   */
  @Bindable
  protected PopupImageViewModel mViewmodel;

  protected PopupImageDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView banner, ImageView idImgClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.idImgClose = idImgClose;
  }

  public abstract void setViewmodel(@Nullable PopupImageViewModel viewmodel);

  @Nullable
  public PopupImageViewModel getViewmodel() {
    return mViewmodel;
  }

  public static PopupImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupImageDialogBinding>inflateInternal(inflater, R.layout.popup_image_dialog, root, attachToRoot, component);
  }

  public static PopupImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller adds the root, for example as the
    // dialog's content.
    return ViewDataBinding.<PopupImageDialogBinding>inflateInternal(inflater, R.layout.popup_image_dialog, null, false, component);
  }

  public static PopupImageDialogBinding bind(@NonNull View view) {
    // The view should be the root of a popup_image_dialog inflation; the base bind's result is
    // cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupImageDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (PopupImageDialogBinding)bind(component, view, R.layout.popup_image_dialog);
  }
}
