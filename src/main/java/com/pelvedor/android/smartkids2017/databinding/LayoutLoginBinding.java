/*
 * Declares typed handles to the login layout's views and one bindable LoginViewModel slot,
 * together with static factories that inflate or bind R.layout.layout_login through
 * ViewDataBinding. ViewDataBinding creates the concrete subclass, which fills the final view
 * fields through the protected constructor and implements setViewmodel. Callers inflate or bind
 * first and then set the view model. getViewmodel returns whatever was last set, or null before
 * that.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.view.MagicTextView;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.LoginViewModel;

public abstract class LayoutLoginBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, from the array of views mapped
   * out of the inflated layout.
   */
  @NonNull
  public final RelativeLayout bgrConfirm;

  @NonNull
  public final RelativeLayout bgrLoginPhone;

  @NonNull
  public final LinearLayout bgrOr;

  @NonNull
  public final RelativeLayout bgrResendOtp;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final MagicTextView btnConfirm;

  @NonNull
  public final RelativeLayout btnLoginFb;

  @NonNull
  public final AppCompatImageView elephant;

  /**
   * The phone-number input: the subclass attaches the view model's text watcher to it and writes
   * the model's observable phone text into it.
   */
  @NonNull
  public final EditText idEdtSdt;

  @NonNull
  public final ImageView idIconPhone;

  @NonNull
  public final MagicTextView idResendOtp;

  @NonNull
  public final MagicTextView idTvOr;

  @NonNull
  public final MagicTextView idTvOtp;

  @NonNull
  public final LinearLayout inputPhone;

  @NonNull
  public final RelativeLayout loginBgr;

  @NonNull
  public final AppCompatImageView rabbit;

  @NonNull
  public final MagicTextView title;

  @NonNull
  public final MagicTextView titleLogin;

  @NonNull
  public final MagicTextView tvNotReceivedOtp;

  @NonNull
  public final MagicTextView tvTime;

  /**
   * The subclass reads this in its binding pass, so set it through setViewmodel; assigning it
   * directly would skip the registration and the rebind request.
   */
  @Bindable
  protected LoginViewModel mViewmodel;

  /**
   * _localFieldCount sizes the base class's table of observable registrations;
   * LayoutLoginBindingImpl passes 2, one slot for its phone-number field and one for the view
   * model.
   */
  protected LayoutLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bgrConfirm, RelativeLayout bgrLoginPhone, LinearLayout bgrOr,
      RelativeLayout bgrResendOtp, AppCompatImageView btnBack, AppCompatImageView btnClose,
      MagicTextView btnConfirm, RelativeLayout btnLoginFb, AppCompatImageView elephant,
      EditText idEdtSdt, ImageView idIconPhone, MagicTextView idResendOtp, MagicTextView idTvOr,
      MagicTextView idTvOtp, LinearLayout inputPhone, RelativeLayout loginBgr,
      AppCompatImageView rabbit, MagicTextView title, MagicTextView titleLogin,
      MagicTextView tvNotReceivedOtp, MagicTextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgrConfirm = bgrConfirm;
    this.bgrLoginPhone = bgrLoginPhone;
    this.bgrOr = bgrOr;
    this.bgrResendOtp = bgrResendOtp;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnLoginFb = btnLoginFb;
    this.elephant = elephant;
    this.idEdtSdt = idEdtSdt;
    this.idIconPhone = idIconPhone;
    this.idResendOtp = idResendOtp;
    this.idTvOr = idTvOr;
    this.idTvOtp = idTvOtp;
    this.inputPhone = inputPhone;
    this.loginBgr = loginBgr;
    this.rabbit = rabbit;
    this.title = title;
    this.titleLogin = titleLogin;
    this.tvNotReceivedOtp = tvNotReceivedOtp;
    this.tvTime = tvTime;
  }

  public abstract void setViewmodel(@Nullable LoginViewModel viewmodel);

  /**
   * Null until setViewmodel has been called with a model.
   */
  @Nullable
  public LoginViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the default component held by DataBindingUtil, which is null unless one was set.
   */
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLoginBinding>inflateInternal(inflater, R.layout.layout_login, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no parent layout params.
   */
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutLoginBinding>inflateInternal(inflater, R.layout.layout_login, null, false, component);
  }

  /**
   * The view passed in should be the root of a layout_login inflation; the result of the base bind
   * is cast to this type.
   */
  public static LayoutLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutLoginBinding)bind(component, view, R.layout.layout_login);
  }
}
