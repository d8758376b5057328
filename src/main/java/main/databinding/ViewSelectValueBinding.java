/*
 * Provides the typed binding for the four-option selection layout. It exposes the four option
 * TextViews and a bindable controller, and offers static inflate and bind factories that all
 * resolve to R.layout.view_select_value. Each overload without a component argument forwards
 * DataBindingUtil's default component to its sibling that takes one. A subclass supplies
 * setController and the actual view updates.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.transfercredit.ViewSelectValueController;

public abstract class ViewSelectValueBinding extends ViewDataBinding {

    @NonNull
    public final TextView option1;

    @NonNull
    public final TextView option2;

    @NonNull
    public final TextView option3;

    @NonNull
    public final TextView option4;

    /**
     * Set only through setController in the subclass; getController returns it and click handlers
     * read it, so it may be null before a controller is assigned.
     */
    @Bindable
    protected ViewSelectValueController mController;

    /**
     * The four TextViews come from the layout lookup done by the subclass and are fixed for the
     * binding's lifetime.
     */
    protected ViewSelectValueBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     TextView option1, TextView option2, TextView option3, TextView option4) {
        super(_bindingComponent, _root, _localFieldCount);
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
    }

    public abstract void setController(@Nullable ViewSelectValueController controller);

    @Nullable
    public ViewSelectValueController getController() {
        return mController;
    }

    @NonNull
    public static ViewSelectValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewSelectValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                 @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_select_value, root, attachToRoot, component);
    }

    @NonNull
    public static ViewSelectValueBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewSelectValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ViewSelectValueBinding>inflateInternal(inflater, R.layout.view_select_value, null, false, component);
    }

    @NonNull
    public static ViewSelectValueBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewSelectValueBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from view_select_value, since that layout
        // id is what the lookup is keyed on.
        return (ViewSelectValueBinding) bind(component, view, R.layout.view_select_value);
    }
}
