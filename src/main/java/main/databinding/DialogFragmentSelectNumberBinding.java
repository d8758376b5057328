/*
 * Gives typed access to the views of the dialog_fragment_select_number layout and holds the
 * SelectNumberDialogFragment that the layout's click handlers call into. Callers get an instance
 * through the static inflate or bind methods, which pass the layout id to ViewDataBinding so the
 * library builds the concrete binding for that layout. The constructor fills llHolder and
 * recyclerNumbers once, and they cannot change afterwards. Storing the fragment is left to the
 * abstract setFragmentmodel, which the concrete binding implements by saving it into
 * mFragmentmodel and requesting a rebind.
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
import androidx.recyclerview.widget.RecyclerView;

import main.R;
import main.widgets.SelectNumberDialogFragment;

/**
 * Abstract so that the library can supply the concrete binding for this layout. The views are
 * public final fields, so each binding keeps the same view objects for its whole life.
 */
public abstract class DialogFragmentSelectNumberBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llHolder;

    @NonNull
    public final RecyclerView recyclerNumbers;

    @Bindable
    protected SelectNumberDialogFragment mFragmentmodel;

    /**
     * Receives views that the subclass has already looked up. _localFieldCount is the number of
     * observable fields the binding watches, and the subclass passes zero.
     */
    protected DialogFragmentSelectNumberBinding(Object _bindingComponent, View _root,
                                                int _localFieldCount, LinearLayout llHolder,
                                                RecyclerView recyclerNumbers) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llHolder = llHolder;
        this.recyclerNumbers = recyclerNumbers;
    }

    /**
     * The concrete binding stores the value and schedules a rebind. Click handlers read the stored
     * value at click time, so a null here makes clicks do nothing.
     */
    public abstract void setFragmentmodel(@Nullable SelectNumberDialogFragment fragmentmodel);

    @Nullable
    public SelectNumberDialogFragment getFragmentmodel() {
        // Returns null until setFragmentmodel has been called.
        return mFragmentmodel;
    }

    @NonNull
    public static DialogFragmentSelectNumberBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup root,
                                                            boolean attachToRoot) {
        // Same as the four-argument overload with the default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_fragment_select_number, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static DialogFragmentSelectNumberBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup root,
                                                            boolean attachToRoot,
                                                            @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding. When attachToRoot is true,
        // the inflated view is also added to root.
        return ViewDataBinding.<DialogFragmentSelectNumberBinding>inflateInternal(inflater, R.layout.dialog_fragment_select_number, root, attachToRoot, component);
    }

    @NonNull
    public static DialogFragmentSelectNumberBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent by delegating to the overload below, which passes null and
        // false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_fragment_select_number, null, false, component)
     */
    @Deprecated
    @NonNull
    public static DialogFragmentSelectNumberBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable Object component) {
        // With no root, the layout parameters of the top view are not resolved against a parent.
        return ViewDataBinding.<DialogFragmentSelectNumberBinding>inflateInternal(inflater, R.layout.dialog_fragment_select_number, null, false, component);
    }

    @NonNull
    public static DialogFragmentSelectNumberBinding bind(@NonNull View view) {
        // For a view that was already inflated from this layout, rather than creating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static DialogFragmentSelectNumberBinding bind(@NonNull View view,
                                                         @Nullable Object component) {
        // The layout id tells the library which binding to build for the view, which makes this
        // cast match.
        return (DialogFragmentSelectNumberBinding) bind(component, view, R.layout.dialog_fragment_select_number);
    }
}
