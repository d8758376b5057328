/*
 * Declares the typed view references and the ContactInfoActivity variable for the contact_info
 * layout, along with the static factories that inflate or bind that layout. The factories without
 * a component argument pass DataBindingUtil's default component. All of them return a
 * ContactInfoBinding whose concrete subclass supplies setViewmodel and the view updates.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;

public abstract class ContactInfoBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorAvatarHolder;
  @NonNull
  public final android.widget.ImageView iconAirtime;
  @NonNull
  public final android.widget.ImageView iconInvite;
  @NonNull
  public final android.widget.ImageView iconTransfer;
  @NonNull
  public final android.widget.ImageView imgAvatar;
  @NonNull
  public final android.widget.ImageView imgFave;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerNumbers;
  /**
   * Written by setViewmodel in the subclass, which also requests a rebind; assigning the field
   * directly requests none.
   */
  @Bindable
  protected main.activities.ContactInfoActivity mViewmodel;

  /**
   * The subclass constructor passes the views here already cast from its bindings array.
   */
  protected ContactInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorAvatarHolder,
      android.widget.ImageView iconAirtime, android.widget.ImageView iconInvite,
      android.widget.ImageView iconTransfer, android.widget.ImageView imgAvatar,
      android.widget.ImageView imgFave, androidx.recyclerview.widget.RecyclerView recyclerNumbers) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorAvatarHolder = coordinatorAvatarHolder;
    this.iconAirtime = iconAirtime;
    this.iconInvite = iconInvite;
    this.iconTransfer = iconTransfer;
    this.imgAvatar = imgAvatar;
    this.imgFave = imgFave;
    this.recyclerNumbers = recyclerNumbers;
  }

  public abstract void setViewmodel(@Nullable main.activities.ContactInfoActivity Viewmodel);

  @Nullable
  public main.activities.ContactInfoActivity getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.contact_info under root; with attachToRoot false, the root only supplies
    // layout parameters.
    return ViewDataBinding.<ContactInfoBinding>inflateInternal(inflater, R.layout.contact_info, root, attachToRoot, component);
  }

  @NonNull
  public static ContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root view is not attached anywhere.
    return ViewDataBinding.<ContactInfoBinding>inflateInternal(inflater, R.layout.contact_info, null, false, component);
  }

  public static ContactInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree inflated from contact_info and casts the result to this type.
    return (ContactInfoBinding)bind(component, view, R.layout.contact_info);
  }
}
