package com.pelvedor.android.smartkids2017.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.PelvedorGalleryViewModel;

/**
 * Binding for R.layout.pelvedor_gallery_dialog: the header texts, the campaign grid and the close
 * image. View fields are final and filled by the subclass from the mapped view array.
 */
public abstract class PelvedorGalleryDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView idImgClose;

  /**
   * Its layout manager and adapter are set by the view model, not by the layout.
   */
  @NonNull
  public final RecyclerView idRecyclerview;

  @NonNull
  public final TextView idTvContent;

  @NonNull
  public final TextView idTvTitle;

  /**
   * Set only through setViewmodel; may be null.
   */
  @Bindable
  protected PelvedorGalleryViewModel mViewmodel;

  /**
   * idTvContent and idTvTitle share a type, so the argument order must match the subclass's
   * mapping.
   */
  protected PelvedorGalleryDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView idImgClose, RecyclerView idRecyclerview,
      TextView idTvContent, TextView idTvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.idImgClose = idImgClose;
    this.idRecyclerview = idRecyclerview;
    this.idTvContent = idTvContent;
    this.idTvTitle = idTvTitle;
  }

  public abstract void setViewmodel(@Nullable PelvedorGalleryViewModel viewmodel);

  @Nullable
  public PelvedorGalleryViewModel getViewmodel() {
    return mViewmodel;
  }

  public static PelvedorGalleryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PelvedorGalleryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<PelvedorGalleryDialogBinding>inflateInternal(inflater, R.layout.pelvedor_gallery_dialog, root, attachToRoot, component);
  }

  public static PelvedorGalleryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PelvedorGalleryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout root's own layout params are not applied.
    return ViewDataBinding.<PelvedorGalleryDialogBinding>inflateInternal(inflater, R.layout.pelvedor_gallery_dialog, null, false, component);
  }

  public static PelvedorGalleryDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PelvedorGalleryDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated pelvedor_gallery_dialog.
    return (PelvedorGalleryDialogBinding)bind(component, view, R.layout.pelvedor_gallery_dialog);
  }
}
