/*
 * Gives typed access to the product-groups layout and builds bindings for it. Each inflate and
 * bind overload without a component argument passes DataBindingUtil.getDefaultComponent() to the
 * overload that takes one. Those overloads hand R.layout.layout_imtu_products to ViewDataBinding's
 * inflateInternal or bind. The constructor passes its first three arguments to ViewDataBinding and
 * keeps the RecyclerView, so callers reach the list only through rcvImtuProductGroups.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import main.R;

/**
 * Binding for layout_imtu_products: the list of product groups. It has no variables.
 */
public abstract class LayoutImtuProductsBinding extends ViewDataBinding {
    /**
     * Final and set once in the constructor, so the same RecyclerView instance serves for the
     * whole life of the binding.
     */
    @NonNull
    public final RecyclerView rcvImtuProductGroups;

    protected LayoutImtuProductsBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RecyclerView rcvImtuProductGroups) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rcvImtuProductGroups = rcvImtuProductGroups;
    }

    @NonNull
    public static LayoutImtuProductsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload with the default component, so both paths share one
        // inflate call.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_imtu_products, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static LayoutImtuProductsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutImtuProductsBinding>inflateInternal(inflater, R.layout.layout_imtu_products, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutImtuProductsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_imtu_products, null, false, component)
     */
    @Deprecated
    @NonNull
    public static LayoutImtuProductsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null root and false, so the new view is not attached to any parent.
        return ViewDataBinding.<LayoutImtuProductsBinding>inflateInternal(inflater, R.layout.layout_imtu_products, null, false, component);
    }

    @NonNull
    public static LayoutImtuProductsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static LayoutImtuProductsBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutImtuProductsBinding) bind(component, view, R.layout.layout_imtu_products);
    }
}
