/*
 * Declares the public face of the share-credit description layout binding: the checkbox and logo
 * view references, the view-model slot and factory methods. Every inflate overload ends in
 * inflateInternal with the activity_share_credit_desription layout, while bind attaches to a view
 * that is already inflated. A subclass fills the view fields through the constructor and
 * implements setViewmodel.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.transfercredit.TransferCreditDescriptionActivity;

public abstract class ActivityShareCreditDesriptionBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbNeverAgain;

  @NonNull
  public final ImageView imgLogo;

  @Bindable
  protected TransferCreditDescriptionActivity mViewmodel;

  /**
   * The subclass resolves the views before calling this; _localFieldCount tells the base class how
   * many observable fields it must track.
   */
  protected ActivityShareCreditDesriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox cbNeverAgain, ImageView imgLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbNeverAgain = cbNeverAgain;
    this.imgLogo = imgLogo;
  }

  /**
   * The shown implementation stores the argument in mViewmodel, which getViewmodel returns, and
   * then requests a rebind.
   */
  public abstract void setViewmodel(@Nullable TransferCreditDescriptionActivity Viewmodel);

  @Nullable
  public TransferCreditDescriptionActivity getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityShareCreditDesriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareCreditDesriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityShareCreditDesriptionBinding>inflateInternal(inflater, R.layout.activity_share_credit_desription, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShareCreditDesriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareCreditDesriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityShareCreditDesriptionBinding>inflateInternal(inflater, R.layout.activity_share_credit_desription, null, false, component);
  }

  public static ActivityShareCreditDesriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShareCreditDesriptionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from activity_share_credit_desription; bind resolves
    // that layout id to its binding class.
    return (ActivityShareCreditDesriptionBinding)bind(component, view, R.layout.activity_share_credit_desription);
  }
}
