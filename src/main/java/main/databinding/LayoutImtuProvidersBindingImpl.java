/*
 * Concrete binding for the providers layout. The constructor puts the root LinearLayout in slot 0
 * and rcv_providers in slot 1, then schedules a first bind. setVariable accepts variable id 5 and
 * stores the controller through setController. setController only assigns the field, without
 * setting a dirty bit or requesting a rebind. executeBindings only clears the flags, so the stored
 * controller is what getController returns and no view is updated from it here.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import main.R;

public class LayoutImtuProvidersBindingImpl extends LayoutImtuProvidersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 must match the RecyclerView cast in the private constructor.
        sViewsWithIds.put(R.id.rcv_providers, 1);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutImtuProvidersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots, for the root and the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LayoutImtuProvidersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that marked the root for binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the only bit this binding sets.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids other than 5 return false and leave the controller unchanged. A value of the wrong
        // type fails the cast.
        if (5 == variableId) {
            setController((main.transfercredit.ViewSelectValueController) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setController(@Nullable main.transfercredit.ViewSelectValueController Controller) {
        // Stores the controller without touching mDirtyFlags or requesting a rebind.
        this.mController = Controller;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flags under the lock, which is all a bind pass does here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
