/*
 * Concrete binding for the select-number dialog. The constructor resolves the layout's views,
 * wraps two click listeners and schedules a first bind. Pending work is kept in mDirtyFlags under
 * a lock on the binding: invalidateAll sets bit 0x2 and setFragmentmodel sets bit 0x1.
 * executeBindings takes and clears the flags, and when bit 0x2 is present it attaches the
 * listeners to the TextView and the ImageButton. A click then reaches _internalCallbackOnClick
 * with source id 1 or 2, which calls onSelect or close on the current fragment when one is set.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import main.R;

/**
 * Each wrapped OnClickListener forwards its click back through this interface, together with the
 * numeric id it was created with.
 */
public class DialogFragmentSelectNumberBindingImpl extends DialogFragmentSelectNumberBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills. Slots 0 to 2 hold the root and
     * the two views that carry bindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 3 is cast to LinearLayout and slot 4 to RecyclerView in the private constructor, so
        // these numbers must match those casts.
        sViewsWithIds.put(R.id.ll_holder, 3);
        sViewsWithIds.put(R.id.recycler_numbers, 4);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageButton mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    /**
     * Both listeners are created once in the constructor and reused on every rebind. Their ids, 1
     * and 2, pick the branch in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback26;

    public DialogFragmentSelectNumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the bindings array, one entry for each slot from 0 to 4 read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DialogFragmentSelectNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observable fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that marked this view for binding in the layout.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageButton) bindings[2];
        this.mboundView2.setTag(null);
        // Stores this binding on the root so that a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback25 = new main.generated.callback.OnClickListener(this, 1);
        mCallback26 = new main.generated.callback.OnClickListener(this, 2);
        // The first executeBindings is what attaches the click listeners. Until it runs, clicks on
        // the two views are not routed here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is replaced. The full rebind this asks for
            // re-runs everything that 0x1 would.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, either 0x1 or 0x2, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 8 is accepted. Any other id returns false and leaves the binding
        // untouched. A value that is not a SelectNumberDialogFragment fails the cast with a
        // ClassCastException.
        if (8 == variableId) {
            setFragmentmodel((main.widgets.SelectNumberDialogFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFragmentmodel(@Nullable main.widgets.SelectNumberDialogFragment Fragmentmodel) {
        this.mFragmentmodel = Fragmentmodel;
        synchronized (this) {
            // Sets bit 0x1, which executeBindings reads but does not act on, because the click
            // handlers read mFragmentmodel when the click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so every id falls to default and returns false.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and resets the flags under the lock, so a flag set while binding runs is kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        main.widgets.SelectNumberDialogFragment fragmentmodel = mFragmentmodel;
        // Listeners are attached only after a full invalidate. For example, flags 0x1 skip this
        // block while 0x2 or 0x3 enter it.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setOnClickListener(mCallback25);
            this.mboundView2.setOnClickListener(mCallback26);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                main.widgets.SelectNumberDialogFragment fragmentmodel = mFragmentmodel;
                // fragmentmodel != null
                boolean fragmentmodelJavaLangObjectNull = false;


                fragmentmodelJavaLangObjectNull = (fragmentmodel) != (null);
                // A click that comes before a fragment has been set is ignored.
                if (fragmentmodelJavaLangObjectNull) {



                    fragmentmodel.onSelect();
                }
                break;
            }
            // Source id 2 comes from mCallback26 on the ImageButton.
            case 2: {
                // localize variables for thread safety
                main.widgets.SelectNumberDialogFragment fragmentmodel = mFragmentmodel;
                // fragmentmodel != null
                boolean fragmentmodelJavaLangObjectNull = false;


                fragmentmodelJavaLangObjectNull = (fragmentmodel) != (null);
                if (fragmentmodelJavaLangObjectNull) {



                    fragmentmodel.close();
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
