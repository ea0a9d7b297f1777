package com.pelvedor.android.smartkids2017.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.PopupRateAppViewModel;

/**
 * Binding for R.layout.popup_rate_app: the background box, the title, the five stars and the
 * close image. View fields are final and filled by the subclass from the mapped view array.
 */
public abstract class PopupRateAppBinding extends ViewDataBinding {
  /**
   * Its parent is a RelativeLayout, so its layout params are RelativeLayout.LayoutParams.
   */
  @NonNull
  public final RelativeLayout bgrView;

  @NonNull
  public final ImageView idImgClose;

  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  @NonNull
  public final TextView title;

  /**
   * Set only through setViewmodel; may be null.
   */
  @Bindable
  protected PopupRateAppViewModel mViewmodel;

  /**
   * The five stars share a type, so a swap in the argument order would still compile; the order
   * here must match the subclass's mapping.
   */
  protected PopupRateAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bgrView, ImageView idImgClose, ImageView star1, ImageView star2,
      ImageView star3, ImageView star4, ImageView star5, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgrView = bgrView;
    this.idImgClose = idImgClose;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.title = title;
  }

  public abstract void setViewmodel(@Nullable PopupRateAppViewModel viewmodel);

  @Nullable
  public PopupRateAppViewModel getViewmodel() {
    return mViewmodel;
  }

  public static PopupRateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupRateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<PopupRateAppBinding>inflateInternal(inflater, R.layout.popup_rate_app, root, attachToRoot, component);
  }

  public static PopupRateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupRateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout root's own layout params are not applied.
    return ViewDataBinding.<PopupRateAppBinding>inflateInternal(inflater, R.layout.popup_rate_app, null, false, component);
  }

  public static PopupRateAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupRateAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated popup_rate_app.
    return (PopupRateAppBinding)bind(component, view, R.layout.popup_rate_app);
  }
}
