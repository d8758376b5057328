/*
 * Exposes the button, checkbox and text view of the invite_promo_activity layout as public final
 * fields and provides static inflate and bind entry points. Each entry point passes the layout id
 * to ViewDataBinding, which builds the concrete binding for that layout. The overloads without a
 * component use DataBindingUtil.getDefaultComponent(). No bindable variables are held, so callers
 * work with the views directly through these fields.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;

/**
 * Abstract, and the subclass resolves the three views and hands them to the constructor.
 */
public abstract class InvitePromoActivityBinding extends ViewDataBinding {
    @NonNull
    public final Button btnContinue;

    @NonNull
    public final CheckBox cbNeverAgain;

    @NonNull
    public final TextView txtPromo;

    /**
     * Each view is assigned once, so a swapped argument would leave the wrong view in a field for
     * the life of the binding.
     */
    protected InvitePromoActivityBinding(Object _bindingComponent, View _root,
                                         int _localFieldCount, Button btnContinue, CheckBox cbNeverAgain,
                                         TextView txtPromo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnContinue = btnContinue;
        this.cbNeverAgain = cbNeverAgain;
        this.txtPromo = txtPromo;
    }

    @NonNull
    public static InvitePromoActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root,
                                                     boolean attachToRoot) {
        // Delegates with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.invite_promo_activity, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static InvitePromoActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root,
                                                     boolean attachToRoot,
                                                     @Nullable Object component) {
        // When attachToRoot is true, the inflated view is also added to root.
        return ViewDataBinding.<InvitePromoActivityBinding>inflateInternal(inflater, R.layout.invite_promo_activity, root, attachToRoot, component);
    }

    @NonNull
    public static InvitePromoActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent through the overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.invite_promo_activity, null, false, component)
     */
    @Deprecated
    @NonNull
    public static InvitePromoActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable Object component) {
        // Passes null and false, so the view is left detached.
        return ViewDataBinding.<InvitePromoActivityBinding>inflateInternal(inflater, R.layout.invite_promo_activity, null, false, component);
    }

    @NonNull
    public static InvitePromoActivityBinding bind(@NonNull View view) {
        // Binds to a view that was already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static InvitePromoActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks the binding the library creates, which makes this cast match.
        return (InvitePromoActivityBinding) bind(component, view, R.layout.invite_promo_activity);
    }
}
