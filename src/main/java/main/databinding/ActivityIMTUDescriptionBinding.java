/*
 * Declares the binding for the IMTU description layout. It holds the never-again checkbox,
 * resolved at construction, and an IMTUDescriptionActivity as its one bindable variable, whose
 * setter a concrete subclass supplies. Every static inflate and bind overload ends in
 * inflateInternal or bind with this layout's id; the shorter forms fill in DataBindingUtil's
 * default component.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.imtu.IMTUDescriptionActivity;

/**
 * Binding for activity_i_m_t_u_description: the "never again" checkbox, with an
 * IMTUDescriptionActivity as viewmodel.
 */
public abstract class ActivityIMTUDescriptionBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbNeverAgain;

    @Bindable
    protected IMTUDescriptionActivity mViewmodel;

    /**
     * _localFieldCount is handed straight to ViewDataBinding, which sizes its tracking of
     * observable fields from it. The checkbox must be the view inflated from this layout.
     */
    protected ActivityIMTUDescriptionBinding(Object _bindingComponent, View _root,
            int _localFieldCount, CheckBox cbNeverAgain) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbNeverAgain = cbNeverAgain;
    }

    public abstract void setViewmodel(@Nullable IMTUDescriptionActivity viewmodel);

    @Nullable
    public IMTUDescriptionActivity getViewmodel() {
        // Returns the field as stored, so it is null until a viewmodel has been assigned.
        return mViewmodel;
    }

    @NonNull
    public static ActivityIMTUDescriptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_i_m_t_u_description, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static ActivityIMTUDescriptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a root and attachToRoot false, the root only supplies layout parameters. With
        // attachToRoot true, the inflated view is added to the root.
        return ViewDataBinding.<ActivityIMTUDescriptionBinding>inflateInternal(inflater, R.layout.activity_i_m_t_u_description, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityIMTUDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_i_m_t_u_description, null, false, component)
     */
    @Deprecated
    @NonNull
    public static ActivityIMTUDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // There is no parent, so the view is created detached and without parent layout
        // parameters.
        return ViewDataBinding.<ActivityIMTUDescriptionBinding>inflateInternal(inflater, R.layout.activity_i_m_t_u_description, null, false, component);
    }

    @NonNull
    public static ActivityIMTUDescriptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static ActivityIMTUDescriptionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from activity_i_m_t_u_description.
        return (ActivityIMTUDescriptionBinding) bind(component, view, R.layout.activity_i_m_t_u_description);
    }
}
