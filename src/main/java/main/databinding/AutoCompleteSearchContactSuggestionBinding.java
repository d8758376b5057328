/*
 * Resolves five views at construction (avatar, country image, name, number and type) and carries
 * two bindable values, the SuggestionNumber and a Context. Setters are abstract and left to a
 * concrete subclass. Getters return the stored fields, which are null until assigned. All inflate
 * and bind overloads end in inflateInternal or bind with this row layout's id, filling in
 * DataBindingUtil's default component when none is given.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.objects.SuggestionNumber;

/**
 * Binding for auto_complete_search_contact_suggestion: one suggested number row.
 */
public abstract class AutoCompleteSearchContactSuggestionBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgAvatar;

    @NonNull
    public final ImageView imgCountry;

    @NonNull
    public final TextView txtName;

    @NonNull
    public final TextView txtNumber;

    @NonNull
    public final TextView txtType;

    @Bindable
    protected SuggestionNumber mData;

    /**
     * A bindable variable like mData, so the layout's expressions can read it alongside the
     * suggestion.
     */
    @Bindable
    protected android.content.Context mContext;

    /**
     * Views arrive in the order avatar, country, name, number, type and are stored once. Each
     * field is final, so a binding never swaps its views.
     */
    protected AutoCompleteSearchContactSuggestionBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView imgAvatar, ImageView imgCountry,
            TextView txtName, TextView txtNumber, TextView txtType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgAvatar = imgAvatar;
        this.imgCountry = imgCountry;
        this.txtName = txtName;
        this.txtNumber = txtNumber;
        this.txtType = txtType;
    }

    public abstract void setData(@Nullable SuggestionNumber data);

    @Nullable
    public SuggestionNumber getData() {
        return mData;
    }

    public abstract void setContext(@Nullable android.content.Context context);

    @Nullable
    public android.content.Context getContext() {
        return mContext;
    }

    @NonNull
    public static AutoCompleteSearchContactSuggestionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.auto_complete_search_contact_suggestion, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static AutoCompleteSearchContactSuggestionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // For list rows, passing the parent with attachToRoot false gives the row the parent's
        // layout parameters without adding it to the parent.
        return ViewDataBinding.<AutoCompleteSearchContactSuggestionBinding>inflateInternal(inflater, R.layout.auto_complete_search_contact_suggestion, root, attachToRoot, component);
    }

    @NonNull
    public static AutoCompleteSearchContactSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.auto_complete_search_contact_suggestion, null, false, component)
     */
    @Deprecated
    @NonNull
    public static AutoCompleteSearchContactSuggestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Detached, with no parent layout parameters.
        return ViewDataBinding.<AutoCompleteSearchContactSuggestionBinding>inflateInternal(inflater, R.layout.auto_complete_search_contact_suggestion, null, false, component);
    }

    @NonNull
    public static AutoCompleteSearchContactSuggestionBinding bind(@NonNull View view) {
        // Binds an already inflated row, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static AutoCompleteSearchContactSuggestionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the row was inflated from auto_complete_search_contact_suggestion.
        return (AutoCompleteSearchContactSuggestionBinding) bind(component, view, R.layout.auto_complete_search_contact_suggestion);
    }
}
