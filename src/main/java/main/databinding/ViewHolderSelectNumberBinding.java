/*
 * Declares the bound views and variables for one selectable phone number row, and its inflate and
 * bind entry points. The radio button and content holder are exposed as public final views. The
 * phone, last-row flag and radio controller have protected fields with getters. Their setters are
 * abstract, so a subclass decides how each value reaches the views. Every factory overload uses
 * the same layout resource.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.objects.ContactPhone;
import main.widgets.SelectNumberDialogFragment;

public abstract class ViewHolderSelectNumberBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout contentHolder;

    @NonNull
    public final RadioButton radio;

    @Bindable
    protected ContactPhone mContactphone;

    @Bindable
    protected Boolean mIslast;

    /**
     * A dialog fragment instance held as a bindable variable. How it is used depends on the
     * subclass.
     */
    @Bindable
    protected SelectNumberDialogFragment mRadioController;

    /**
     * The subclass passes its observable field count and the two views found in the layout.
     */
    protected ViewHolderSelectNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            RelativeLayout contentHolder, RadioButton radio) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentHolder = contentHolder;
        this.radio = radio;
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

    public abstract void setRadioController(@Nullable SelectNumberDialogFragment radioController);

    @Nullable
    public SelectNumberDialogFragment getRadioController() {
        return mRadioController;
    }

    @NonNull
    public static ViewHolderSelectNumberBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. When attachToRoot is false, root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewHolderSelectNumberBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Passes the caller's component together with the select-number layout to inflateInternal.
        return ViewDataBinding.<ViewHolderSelectNumberBinding>inflateInternal(inflater, R.layout.view_holder_select_number, root, attachToRoot, component);
    }

    @NonNull
    public static ViewHolderSelectNumberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewHolderSelectNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The new view is created with no parent and is left detached.
        return ViewDataBinding.<ViewHolderSelectNumberBinding>inflateInternal(inflater, R.layout.view_holder_select_number, null, false, component);
    }

    public static ViewHolderSelectNumberBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewHolderSelectNumberBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already built from this layout. The cast holds only when the view came from
        // that layout.
        return (ViewHolderSelectNumberBinding)bind(component, view, R.layout.view_holder_select_number);
    }
}
