package com.ice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ice.R;

/**
 * Binds the title text and its visibility to vTvLoadingTitle in R.layout.ice_view_loading. The
 * setters only record the values; the view changes once bindings run.
 */
public abstract class IceViewLoadingBinding extends ViewDataBinding {
  @NonNull
  public final TextView vTvLoadingTitle;

  @Bindable
  protected String mTitle;

  @Bindable
  protected boolean mShowTitle;

  protected IceViewLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView vTvLoadingTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vTvLoadingTitle = vTvLoadingTitle;
  }

  /**
   * Implementations store the value and request a rebind, so the TextView is not updated within
   * this call.
   */
  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setShowTitle(boolean ShowTitle);

  public boolean getShowTitle() {
    return mShowTitle;
  }

  /**
   * Inflates R.layout.ice_view_loading into root, attaching it only if attachToRoot is true.
   */
  @NonNull
  public static IceViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * android.databinding library to support backwards compatible APIs.
   */
  @NonNull
  @Deprecated
  public static IceViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // The cast assumes the layout's binding class is this type or one of its subclasses.
    return (IceViewLoadingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.ice_view_loading, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static IceViewLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * android.databinding library to support backwards compatible APIs.
   */
  @NonNull
  @Deprecated
  public static IceViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Inflates with no parent and without attaching, so the root receives no layout params from a
    // parent.
    return (IceViewLoadingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.ice_view_loading, null, false, _bindingComponent);
  }

  public static IceViewLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * android.databinding library to support backwards compatible APIs.
   */
  @Deprecated
  public static IceViewLoadingBinding bind(@NonNull View view,
      @Nullable Object _bindingComponent) {
    // view is expected to be the root of R.layout.ice_view_loading; otherwise the cast does not
    // hold.
    return (IceViewLoadingBinding)bind(_bindingComponent, view, R.layout.ice_view_loading);
  }
}
