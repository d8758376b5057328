/*
 * Gives typed access to a product-group row: the inner RecyclerView of products and the
 * ProductGroup bound to it. The inflate and bind overloads follow the same chain as the
 * product-groups binding, ending in inflateInternal or bind with R.layout.view_imtu_product_group.
 * The bound group lives in mProdGrp. Subclasses implement setProdGrp, while getProdGrp here only
 * reads the field, so the two agree only if the setter writes to it.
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
import main.imtu.IMTUProductsApiResponse;

/**
 * Binding for view_imtu_product_group: a group title over its products list.
 */
public abstract class ViewImtuProductGroupBinding extends ViewDataBinding {
    /**
     * Final and assigned once in the constructor; each row binding carries its own products list.
     */
    @NonNull
    public final RecyclerView rcvImtuProducts;

    @Bindable
    protected IMTUProductsApiResponse.ProductGroup mProdGrp;

    protected ViewImtuProductGroupBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RecyclerView rcvImtuProducts) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rcvImtuProducts = rcvImtuProducts;
    }

    public abstract void setProdGrp(@Nullable IMTUProductsApiResponse.ProductGroup prodGrp);

    @Nullable
    public IMTUProductsApiResponse.ProductGroup getProdGrp() {
        // Returns null while nothing has been stored in mProdGrp.
        return mProdGrp;
    }

    @NonNull
    public static ViewImtuProductGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_imtu_product_group, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static ViewImtuProductGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ViewImtuProductGroupBinding>inflateInternal(inflater, R.layout.view_imtu_product_group, root, attachToRoot, component);
    }

    @NonNull
    public static ViewImtuProductGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_imtu_product_group, null, false, component)
     */
    @Deprecated
    @NonNull
    public static ViewImtuProductGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null root and false attach, so the row view is created without a parent and is not added
        // to one.
        return ViewDataBinding.<ViewImtuProductGroupBinding>inflateInternal(inflater, R.layout.view_imtu_product_group, null, false, component);
    }

    @NonNull
    public static ViewImtuProductGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static ViewImtuProductGroupBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for view against view_imtu_product_group and casts it to this type.
        return (ViewImtuProductGroupBinding) bind(component, view, R.layout.view_imtu_product_group);
    }
}
