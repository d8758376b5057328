/*
 * Declares the bound views and variables for one contact phone row, and the ways to create that
 * binding from its layout. Each variable has a protected field and a getter here. Its setter is
 * abstract, so a subclass decides how a new value reaches the views. Every inflate and bind
 * overload ends in a call that uses the same layout resource.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.adapters.ContactDetailsNumbersAdapter;
import main.objects.ContactPhone;

public abstract class ViewHolderContactDetailsNumberBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout contentHolder;

    @Bindable
    protected ContactPhone mContactphone;

    @Bindable
    protected Boolean mIslast;

    @Bindable
    protected ContactDetailsNumbersAdapter.CallMaker mCallMaker;

    /**
     * The subclass passes the number of observable fields it tracks and the content view it found
     * in the layout.
     */
    protected ViewHolderContactDetailsNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                    RelativeLayout contentHolder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentHolder = contentHolder;
    }

    public abstract void setContactphone(@Nullable ContactPhone contactphone);

    @Nullable
    public ContactPhone getContactphone() {
        return mContactphone;
    }

    public abstract void setIslast(@Nullable Boolean islast);

    @Nullable
    public Boolean getIslast() {
        return mIslast;
    }

    public abstract void setCallMaker(@Nullable ContactDetailsNumbersAdapter.CallMaker callMaker);

    @Nullable
    public ContactDetailsNumbersAdapter.CallMaker getCallMaker() {
        return mCallMaker;
    }

    @NonNull
    public static ViewHolderContactDetailsNumberBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. With attachToRoot false, root supplies only layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewHolderContactDetailsNumberBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The given component is passed to inflateInternal together with this row's layout.
        return ViewDataBinding.<ViewHolderContactDetailsNumberBinding>inflateInternal(inflater, R.layout.view_holder_contact_details_number, root, attachToRoot, component);
    }

    @NonNull
    public static ViewHolderContactDetailsNumberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewHolderContactDetailsNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent, so the new root is detached.
        return ViewDataBinding.<ViewHolderContactDetailsNumberBinding>inflateInternal(inflater, R.layout.view_holder_contact_details_number, null, false, component);
    }

    public static ViewHolderContactDetailsNumberBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewHolderContactDetailsNumberBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from this layout. The cast relies on the binding matching
        // that layout.
        return (ViewHolderContactDetailsNumberBinding)bind(component, view, R.layout.view_holder_contact_details_number);
    }
}
