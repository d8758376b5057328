/*
 * Declares the views and bindable variables of the alert_dialog_transfer_credit_finish layout,
 * plus the static ways to get a binding for it. inflate creates the view tree together with its
 * binding; bind attaches to a view already inflated from that layout. The four variables live in
 * protected @Bindable fields with public getters, while their setters stay abstract for the
 * concrete binding to implement. Overloads without a component argument pass DataBindingUtil's
 * default component.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.transfercredit.TransferCreditActivity;

public abstract class AlertDialogTransferCreditFinishBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llContainer;

  @Bindable
  protected Boolean mIsSuccess;

  @Bindable
  protected String mTransferDescString;

  @Bindable
  protected String mCli;

  @Bindable
  protected TransferCreditActivity mTca;

  /**
   * Subclasses hand over the view found in the layout for llContainer; the local field count tells
   * the base class how many observable fields to track.
   */
  protected AlertDialogTransferCreditFinishBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llContainer = llContainer;
  }

  public abstract void setIsSuccess(@Nullable Boolean isSuccess);

  @Nullable
  public Boolean getIsSuccess() {
    return mIsSuccess;
  }

  public abstract void setTransferDescString(@Nullable String transferDescString);

  @Nullable
  public String getTransferDescString() {
    return mTransferDescString;
  }

  public abstract void setCli(@Nullable String cli);

  @Nullable
  public String getCli() {
    return mCli;
  }

  public abstract void setTca(@Nullable TransferCreditActivity tca);

  @Nullable
  public TransferCreditActivity getTca() {
    return mTca;
  }

  @NonNull
  public static AlertDialogTransferCreditFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertDialogTransferCreditFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AlertDialogTransferCreditFinishBinding>inflateInternal(inflater, R.layout.alert_dialog_transfer_credit_finish, root, attachToRoot, component);
  }

  @NonNull
  public static AlertDialogTransferCreditFinishBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertDialogTransferCreditFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AlertDialogTransferCreditFinishBinding>inflateInternal(inflater, R.layout.alert_dialog_transfer_credit_finish, null, false, component);
  }

  public static AlertDialogTransferCreditFinishBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlertDialogTransferCreditFinishBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Asks the base class for a binding of this layout id on the given view and casts the result
    // to this type.
    return (AlertDialogTransferCreditFinishBinding)bind(component, view, R.layout.alert_dialog_transfer_credit_finish);
  }
}
