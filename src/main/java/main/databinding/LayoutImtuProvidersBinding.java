/*
 * Gives typed access to the rcvProviders RecyclerView of layout_imtu_providers and holds a
 * ViewSelectValueController as a bindable value. The static inflate and bind methods turn the
 * layout id into a binding through ViewDataBinding. The overloads without a component use
 * DataBindingUtil.getDefaultComponent(). Storing the controller is left to the abstract
 * setController in the concrete binding, and getController returns the stored value.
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
import androidx.recyclerview.widget.RecyclerView;

import main.R;
import main.transfercredit.ViewSelectValueController;

/**
 * Abstract so that the library can supply the concrete binding for this layout.
 */
public abstract class LayoutImtuProvidersBinding extends ViewDataBinding {
    /**
     * Set once by the constructor from the view the subclass resolved.
     */
    @NonNull
    public final RecyclerView rcvProviders;

    @Bindable
    protected ViewSelectValueController mController;

    protected LayoutImtuProvidersBinding(Object _bindingComponent, View _root,
                                         int _localFieldCount, RecyclerView rcvProviders) {
        // _localFieldCount is the number of observable fields the binding watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.rcvProviders = rcvProviders;
    }

    /**
     * The concrete binding decides whether setting the controller triggers a rebind.
     */
    public abstract void setController(@Nullable ViewSelectValueController controller);

    @Nullable
    public ViewSelectValueController getController() {
        // Returns null until setController has been called.
        return mController;
    }

    @NonNull
    public static LayoutImtuProvidersBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root,
                                                     boolean attachToRoot) {
        // Delegates with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_imtu_providers, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static LayoutImtuProvidersBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root,
                                                     boolean attachToRoot,
                                                     @Nullable Object component) {
        // When attachToRoot is true, the inflated view is also added to root.
        return ViewDataBinding.<LayoutImtuProvidersBinding>inflateInternal(inflater, R.layout.layout_imtu_providers, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutImtuProvidersBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent through the overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_imtu_providers, null, false, component)
     */
    @Deprecated
    @NonNull
    public static LayoutImtuProvidersBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable Object component) {
        // The root is null and attachToRoot is false, so the view is returned detached.
        return ViewDataBinding.<LayoutImtuProvidersBinding>inflateInternal(inflater, R.layout.layout_imtu_providers, null, false, component);
    }

    @NonNull
    public static LayoutImtuProvidersBinding bind(@NonNull View view) {
        // Binds to a view that was already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static LayoutImtuProvidersBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks the binding the library creates, which makes this cast match.
        return (LayoutImtuProvidersBinding) bind(component, view, R.layout.layout_imtu_providers);
    }
}
