/*
 * Declares the typed view references and two bindable variables, a selected suggestion number and
 * the fragment model, for the view_imtu_fragment layout, plus static factories that inflate or
 * bind that layout. Subclasses implement the two setters, and the getters return the fields those
 * setters are meant to write. Overloads without a component argument pass DataBindingUtil's
 * default component to the overloads that take one, which call the library's inflateInternal or
 * bind with this layout id and cast the result.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import main.R;
import main.imtu.IMTUFragment;
import main.objects.SuggestionNumber;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class ViewImtuFragmentBinding extends androidx.databinding.ViewDataBinding {
  /**
   * Each public view field is final and set once in the constructor, so these references stay
   * fixed for the binding's lifetime.
   */
  @NonNull
  public final AutoCompleteTextView autoCompleteTextSearch;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgCountry;

  @NonNull
  public final ImageView imgLogoO1;

  /**
   * These two fields hold nested bindings for included layouts, so their inner views are reached
   * through those bindings rather than from here.
   */
  @NonNull
  public final LayoutImtuProductsBinding layoutImtuProducts;

  @NonNull
  public final LayoutImtuProvidersBinding layoutImtuProviders;

  @NonNull
  public final LinearLayout llNumType;

  @NonNull
  public final RelativeLayout relContainer;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtNoCredDesc;

  @NonNull
  public final TextView txtNoNo;

  @NonNull
  public final TextView txtNumber;

  @NonNull
  public final TextView txtTopupClick;

  @NonNull
  public final TextView txtType;

  @NonNull
  public final RelativeLayout viewSelected;

  /**
   * Protected so an implementing setter can store the value that getSelectedNumber returns; mModel
   * is held the same way for getModel.
   */
  @Bindable
  protected SuggestionNumber mSelectedNumber;

  @Bindable
  protected IMTUFragment mModel;

  protected ViewImtuFragmentBinding(@Nullable Object bindingComponent,
      @NonNull View root, int localFieldCount, AutoCompleteTextView autoCompleteTextSearch,
      Button btnSubmit, ImageView imgAvatar, ImageView imgCountry, ImageView imgLogoO1,
      LayoutImtuProductsBinding layoutImtuProducts, LayoutImtuProvidersBinding layoutImtuProviders,
      LinearLayout llNumType, RelativeLayout relContainer, TextView txtName, TextView txtNoCredDesc,
      TextView txtNoNo, TextView txtNumber, TextView txtTopupClick, TextView txtType,
      RelativeLayout viewSelected) {
    // localFieldCount is passed on unchanged; the rest of the constructor only stores each view in
    // its field.
    super(bindingComponent, root, localFieldCount);
    this.autoCompleteTextSearch = autoCompleteTextSearch;
    this.btnSubmit = btnSubmit;
    this.imgAvatar = imgAvatar;
    this.imgCountry = imgCountry;
    this.imgLogoO1 = imgLogoO1;
    this.layoutImtuProducts = layoutImtuProducts;
    this.layoutImtuProviders = layoutImtuProviders;
    this.llNumType = llNumType;
    this.relContainer = relContainer;
    this.txtName = txtName;
    this.txtNoCredDesc = txtNoCredDesc;
    this.txtNoNo = txtNoNo;
    this.txtNumber = txtNumber;
    this.txtTopupClick = txtTopupClick;
    this.txtType = txtType;
    this.viewSelected = viewSelected;
  }

  public abstract void setSelectedNumber(@Nullable SuggestionNumber selectedNumber);

  @Nullable
  public SuggestionNumber getSelectedNumber() {
    return mSelectedNumber;
  }

  public abstract void setModel(@Nullable IMTUFragment model);

  @Nullable
  public IMTUFragment getModel() {
    return mModel;
  }

  @NonNull
  public static ViewImtuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; when attachToRoot is true the inflated view is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewImtuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout is fixed to view_imtu_fragment, and the cast narrows the library's generic
    // binding to this type.
    return (ViewImtuFragmentBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.view_imtu_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ViewImtuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewImtuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the view is inflated unattached, so the caller must add it to a
    // parent.
    return (ViewImtuFragmentBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.view_imtu_fragment, null, false, component);
  }

  @NonNull
  public static ViewImtuFragmentBinding bind(@NonNull View view) {
    // Delegates to the two-argument overload with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewImtuFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passing this layout id ties the view to view_imtu_fragment; the cast narrows the returned
    // binding.
    return (ViewImtuFragmentBinding)bind(component, view, R.layout.view_imtu_fragment);
  }
}
