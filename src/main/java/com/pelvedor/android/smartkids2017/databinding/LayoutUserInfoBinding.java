/*
 * Declares typed handles to the user info layout's views and one bindable UserInfoViewModel slot,
 * with static factories that inflate or bind R.layout.layout_user_info through ViewDataBinding.
 * The concrete subclass fills the final fields through the protected constructor and implements
 * setUserInfoViewModel. getUserInfoViewModel returns the last model set, or null before any was
 * set.
 */
package com.pelvedor.android.smartkids2017.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.UserInfoViewModel;

public abstract class LayoutUserInfoBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor from the mapped view array.
   */
  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final LinearLayoutCompat bgrActive;

  @NonNull
  public final LinearLayout bgrMainView;

  @NonNull
  public final LinearLayoutCompat bgrUnlock;

  @NonNull
  public final LinearLayout bgrUpgradePro;

  @NonNull
  public final ImageView idImgClose;

  @NonNull
  public final MagicTextView tvExp;

  @NonNull
  public final MagicTextView tvLogout;

  @NonNull
  public final MagicTextView tvUserName;

  /**
   * The subclass reads this when binding, so set it through setUserInfoViewModel; a direct
   * assignment skips the registration and the rebind request.
   */
  @Bindable
  protected UserInfoViewModel mUserInfoViewModel;

  /**
   * LayoutUserInfoBindingImpl passes 1 as _localFieldCount, the single slot that watches the view
   * model.
   */
  protected LayoutUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView avatar, LinearLayoutCompat bgrActive, LinearLayout bgrMainView,
      LinearLayoutCompat bgrUnlock, LinearLayout bgrUpgradePro, ImageView idImgClose,
      MagicTextView tvExp, MagicTextView tvLogout, MagicTextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.bgrActive = bgrActive;
    this.bgrMainView = bgrMainView;
    this.bgrUnlock = bgrUnlock;
    this.bgrUpgradePro = bgrUpgradePro;
    this.idImgClose = idImgClose;
    this.tvExp = tvExp;
    this.tvLogout = tvLogout;
    this.tvUserName = tvUserName;
  }

  public abstract void setUserInfoViewModel(@Nullable UserInfoViewModel userInfoViewModel);

  @Nullable
  public UserInfoViewModel getUserInfoViewModel() {
    return mUserInfoViewModel;
  }

  public static LayoutUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutUserInfoBinding>inflateInternal(inflater, R.layout.layout_user_info, root, attachToRoot, component);
  }

  /**
   * With no parent the inflated root stays detached, so the caller must attach it.
   */
  public static LayoutUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutUserInfoBinding>inflateInternal(inflater, R.layout.layout_user_info, null, false, component);
  }

  /**
   * The view should be the root of a layout_user_info inflation; the base bind's result is cast to
   * this type.
   */
  public static LayoutUserInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutUserInfoBinding)bind(component, view, R.layout.layout_user_info);
  }
}
