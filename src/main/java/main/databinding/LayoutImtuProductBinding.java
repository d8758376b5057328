/*
 * Gives typed access to the accordion image, container and price text of layout_imtu_product, and
 * holds two bindable values: an IMTUProduct and an IMTUFragment. The static inflate and bind
 * methods create the binding from the layout id through ViewDataBinding. The overloads without a
 * component fall back to DataBindingUtil.getDefaultComponent(). The setters for both values are
 * abstract and left to the concrete binding. The getters return whatever was last stored, or null
 * before any set.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.imtu.IMTUFragment;
import main.imtu.IMTUProduct;

/**
 * Abstract so that the library can supply the concrete binding for this layout. The views are
 * public final fields fixed at construction.
 */
public abstract class LayoutImtuProductBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgAccordion;

    @NonNull
    public final RelativeLayout relContainer;

    @NonNull
    public final TextView txtPrice;

    @Bindable
    protected IMTUProduct mData;

    /**
     * The fragment held here is separate from the product, so each one can be set on its own.
     */
    @Bindable
    protected IMTUFragment mFragment;

    /**
     * Assigns the views that the subclass has already resolved. _localFieldCount is the number of
     * observable fields the binding watches.
     */
    protected LayoutImtuProductBinding(Object _bindingComponent, View _root,
                                       int _localFieldCount, ImageView imgAccordion,
                                       RelativeLayout relContainer, TextView txtPrice) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgAccordion = imgAccordion;
        this.relContainer = relContainer;
        this.txtPrice = txtPrice;
    }

    /**
     * Implemented by the concrete binding, which decides how the new value reaches the views.
     */
    public abstract void setData(@Nullable IMTUProduct data);

    public abstract void setFragment(@Nullable IMTUFragment fragment);

    @Nullable
    public IMTUProduct getData() {
        // Returns null until setData has been called.
        return mData;
    }

    @Nullable
    public IMTUFragment getFragment() {
        // Returns null until setFragment has been called.
        return mFragment;
    }

    @NonNull
    public static LayoutImtuProductBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root,
                                                   boolean attachToRoot) {
        // Same as the four-argument overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_imtu_product, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static LayoutImtuProductBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root,
                                                   boolean attachToRoot,
                                                   @Nullable Object component) {
        // When attachToRoot is true, the inflated view is also added to root.
        return ViewDataBinding.<LayoutImtuProductBinding>inflateInternal(inflater, R.layout.layout_imtu_product, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutImtuProductBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent through the overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_imtu_product, null, false, component)
     */
    @Deprecated
    @NonNull
    public static LayoutImtuProductBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable Object component) {
        // The root is null and attachToRoot is false, so the view is returned detached.
        return ViewDataBinding.<LayoutImtuProductBinding>inflateInternal(inflater, R.layout.layout_imtu_product, null, false, component);
    }

    @NonNull
    public static LayoutImtuProductBinding bind(@NonNull View view) {
        // Binds to a view that was already inflated from this layout instead of inflating a new
        // one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static LayoutImtuProductBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build, which makes this cast match.
        return (LayoutImtuProductBinding) bind(component, view, R.layout.layout_imtu_product);
    }
}
