/*
 * Declares the binding for the credit-transfer screen: references to its search field,
 * selected-number display, avatar and country images and containers, plus a nested binding for a
 * value-selection layout. Two bindable variables, a SuggestionNumber and the
 * TransferCreditActivity model, are held in protected fields that subclasses set through the
 * abstract setters. Every inflate overload loads activity_transfer_credit through inflateInternal,
 * while bind wraps a view already inflated from it.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.objects.SuggestionNumber;
import main.transfercredit.TransferCreditActivity;

public abstract class ActivityTransferCreditBinding extends ViewDataBinding {
  @NonNull
  public final AutoCompleteTextView autoCompleteTextSearch;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgCountry;

  @NonNull
  public final LinearLayout llNumType;

  @NonNull
  public final RelativeLayout relContainer;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtNumber;

  @NonNull
  public final TextView txtType;

  /**
   * Typed as ViewSelectValueBinding, a nested binding, so the views inside it are reached through
   * that object rather than directly here.
   */
  @NonNull
  public final ViewSelectValueBinding viewSelectValue;

  @NonNull
  public final RelativeLayout viewSelected;

  /**
   * Both bindable fields start null, and the getters return them unchanged, so callers must handle
   * null.
   */
  @Bindable
  protected SuggestionNumber mSelectedNumber;

  @Bindable
  protected TransferCreditActivity mModel;

  /**
   * Every view reference is final and set once here; the subclass resolves each one from the
   * layout before calling this constructor.
   */
  protected ActivityTransferCreditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AutoCompleteTextView autoCompleteTextSearch, ImageView imgAvatar,
      ImageView imgCountry, LinearLayout llNumType, RelativeLayout relContainer, TextView txtName,
      TextView txtNumber, TextView txtType, ViewSelectValueBinding viewSelectValue,
      RelativeLayout viewSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoCompleteTextSearch = autoCompleteTextSearch;
    this.imgAvatar = imgAvatar;
    this.imgCountry = imgCountry;
    this.llNumType = llNumType;
    this.relContainer = relContainer;
    this.txtName = txtName;
    this.txtNumber = txtNumber;
    this.txtType = txtType;
    this.viewSelectValue = viewSelectValue;
    this.viewSelected = viewSelected;
  }

  public abstract void setSelectedNumber(@Nullable SuggestionNumber SelectedNumber);

  @Nullable
  public SuggestionNumber getSelectedNumber() {
    return mSelectedNumber;
  }

  public abstract void setModel(@Nullable TransferCreditActivity Model);

  @Nullable
  public TransferCreditActivity getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityTransferCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component; the deprecated overload then does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTransferCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTransferCreditBinding>inflateInternal(inflater, R.layout.activity_transfer_credit, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTransferCreditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTransferCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must add the returned root view
    // to a container itself.
    return ViewDataBinding.<ActivityTransferCreditBinding>inflateInternal(inflater, R.layout.activity_transfer_credit, null, false, component);
  }

  public static ActivityTransferCreditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTransferCreditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from activity_transfer_credit.
    return (ActivityTransferCreditBinding)bind(component, view, R.layout.activity_transfer_credit);
  }
}
