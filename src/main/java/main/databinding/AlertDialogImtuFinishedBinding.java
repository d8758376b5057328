/*
 * Holds three views taken from the inflated layout and five bindable values: success, pin, share,
 * text and title. Each setter is abstract and left to a concrete subclass, while each getter
 * returns its protected field unchanged. The static inflate and bind overloads all reduce to
 * inflateInternal or bind with the alert_dialog_imtu_finished layout id, and they default the
 * component from DataBindingUtil.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;

/**
 * Binding for alert_dialog_imtu_finished: the top-up result dialog with its done and share buttons.
 */
public abstract class AlertDialogImtuFinishedBinding extends ViewDataBinding {
    @NonNull
    public final Button btnDone;

    @NonNull
    public final Button btnShare;

    @NonNull
    public final LinearLayout llContainer;

    /**
     * The flags are boxed Booleans, so an unset flag stays null and can be told apart from false.
     */
    @Bindable
    protected Boolean mSuccess;

    @Bindable
    protected String mPin;

    @Bindable
    protected Boolean mShare;

    @Bindable
    protected String mText;

    @Bindable
    protected String mTitle;

    /**
     * Views arrive in constructor order: done, share, then the container. Swapping the arguments
     * would bind the wrong buttons.
     */
    protected AlertDialogImtuFinishedBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button btnDone, Button btnShare, LinearLayout llContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDone = btnDone;
        this.btnShare = btnShare;
        this.llContainer = llContainer;
    }

    public abstract void setSuccess(@Nullable Boolean success);

    @Nullable
    public Boolean getSuccess() {
        // Null until the field is assigned.
        return mSuccess;
    }

    public abstract void setPin(@Nullable String pin);

    @Nullable
    public String getPin() {
        return mPin;
    }

    public abstract void setShare(@Nullable Boolean share);

    @Nullable
    public Boolean getShare() {
        return mShare;
    }

    public abstract void setText(@Nullable String text);

    @Nullable
    public String getText() {
        // Returns the bound message text as stored; no formatting happens here.
        return mText;
    }

    public abstract void setTitle(@Nullable String title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @NonNull
    public static AlertDialogImtuFinishedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless one was set there.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.alert_dialog_imtu_finished, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static AlertDialogImtuFinishedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the dialog content is added to root. Otherwise root only
        // supplies layout parameters.
        return ViewDataBinding.<AlertDialogImtuFinishedBinding>inflateInternal(inflater, R.layout.alert_dialog_imtu_finished, root, attachToRoot, component);
    }

    @NonNull
    public static AlertDialogImtuFinishedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.alert_dialog_imtu_finished, null, false, component)
     */
    @Deprecated
    @NonNull
    public static AlertDialogImtuFinishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent, as a detached view with no parent layout parameters.
        return ViewDataBinding.<AlertDialogImtuFinishedBinding>inflateInternal(inflater, R.layout.alert_dialog_imtu_finished, null, false, component);
    }

    @NonNull
    public static AlertDialogImtuFinishedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static AlertDialogImtuFinishedBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view's layout is alert_dialog_imtu_finished.
        return (AlertDialogImtuFinishedBinding) bind(component, view, R.layout.alert_dialog_imtu_finished);
    }
}
