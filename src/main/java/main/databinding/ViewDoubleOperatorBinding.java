/*
 * Gives typed access to the two operator logo images of view_double_operator and holds three
 * bindable values: two Operator objects and an IMTUFragment. The static inflate and bind methods
 * create the binding from the layout id through ViewDataBinding. The overloads without a component
 * use DataBindingUtil.getDefaultComponent(). Each setter is abstract and left to the concrete
 * binding for this layout. Each getter returns the last value stored, or null before any set.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.imtu.IMTUFragment;
import main.imtu.Operator;

/**
 * Abstract so that the library can supply the concrete binding for this layout. The two image
 * views are fixed when it is constructed.
 */
public abstract class ViewDoubleOperatorBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgLogoO1;

    @NonNull
    public final ImageView imgLogoO2;

    /**
     * The two operators are stored in separate fields, so setting one leaves the other unchanged.
     */
    @Bindable
    protected Operator mOperator1;

    @Bindable
    protected Operator mOperator2;

    @Bindable
    protected IMTUFragment mImtuf;

    /**
     * Assigns the two views that the subclass has already resolved. _localFieldCount is the number
     * of observable fields watched.
     */
    protected ViewDoubleOperatorBinding(Object _bindingComponent, View _root,
                                        int _localFieldCount, ImageView imgLogoO1,
                                        ImageView imgLogoO2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgLogoO1 = imgLogoO1;
        this.imgLogoO2 = imgLogoO2;
    }

    /**
     * Implemented by the concrete binding, which decides how each new value reaches the views.
     */
    public abstract void setOperator1(@Nullable Operator operator1);

    public abstract void setOperator2(@Nullable Operator operator2);

    public abstract void setImtuf(@Nullable IMTUFragment imtuf);

    @Nullable
    public Operator getOperator1() {
        // Returns null until setOperator1 has been called.
        return mOperator1;
    }

    @Nullable
    public Operator getOperator2() {
        // Returns null until setOperator2 has been called.
        return mOperator2;
    }

    @Nullable
    public IMTUFragment getImtuf() {
        // Returns null until setImtuf has been called.
        return mImtuf;
    }

    @NonNull
    public static ViewDoubleOperatorBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root,
                                                    boolean attachToRoot) {
        // Same as the four-argument overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_double_operator, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static ViewDoubleOperatorBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root,
                                                    boolean attachToRoot,
                                                    @Nullable Object component) {
        // When attachToRoot is true, the inflated view is also added to root.
        return ViewDataBinding.<ViewDoubleOperatorBinding>inflateInternal(inflater, R.layout.view_double_operator, root, attachToRoot, component);
    }

    @NonNull
    public static ViewDoubleOperatorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent through the overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_double_operator, null, false, component)
     */
    @Deprecated
    @NonNull
    public static ViewDoubleOperatorBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable Object component) {
        // The root is null and attachToRoot is false, so the view is returned detached.
        return ViewDataBinding.<ViewDoubleOperatorBinding>inflateInternal(inflater, R.layout.view_double_operator, null, false, component);
    }

    @NonNull
    public static ViewDoubleOperatorBinding bind(@NonNull View view) {
        // Binds to a view that was already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static ViewDoubleOperatorBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build, which makes this cast match.
        return (ViewDoubleOperatorBinding) bind(component, view, R.layout.view_double_operator);
    }
}
