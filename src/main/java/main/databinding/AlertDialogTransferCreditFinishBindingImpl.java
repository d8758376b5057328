/*
 * Binds the transfer-result dialog layout. Four nullable variables (an activity, a description
 * string, a number string and a success flag) are set through setters or setVariable. Each setter
 * marks a bit in mDirtyFlags and requests a rebind, and executeBindings later pushes only the
 * changed values into the views. The success flag picks both the headline string and the icon,
 * while the two strings go to two text views. The button's click listener is attached only on a
 * full rebind, and a click calls dismissDialogAndClose on whatever activity is stored at that
 * moment.
 */
package main.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;

public class AlertDialogTransferCreditFinishBindingImpl extends AlertDialogTransferCreditFinishBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The container is located by id rather than by binding tag, and it lands in slot 6 of the
        // bindings array after the six tagged views in slots 0 to 5.
        sViewsWithIds.put(R.id.ll_container, 6);
    }
    /**
     * Bit layout: 0x1 activity, 0x2 description, 0x4 number, 0x8 success flag, 0x10 full rebind.
     * The all-ones start value is replaced by the invalidateAll call in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.Button mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public AlertDialogTransferCreditFinishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // Seven slots: the six tagged views plus the id-mapped container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AlertDialogTransferCreditFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Each bound view's tag is reset to null once the view has been taken from the bindings
        // array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // This is the only click callback, with source id 1, so _internalCallbackOnClick does not
        // need to look at the id.
        mCallback8 = new main.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit. Every mask in executeBindings includes it, so all
                // views and the click listener are refreshed on the next pass.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the variable does not belong to this
        // layout. A value of the wrong type throws ClassCastException at the cast.
        if (21 == variableId) {
            setTca((main.transfercredit.TransferCreditActivity) variable);
        }
        else if (24 == variableId) {
            setTransferDescString((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setCli((java.lang.String) variable);
        }
        else if (10 == variableId) {
            setIsSuccess((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTca(@Nullable main.transfercredit.TransferCreditActivity Tca) {
        // No view in executeBindings reads the activity, so this rebind changes nothing on screen;
        // the click handler reads mTca at click time instead.
        this.mTca = Tca;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setTransferDescString(@Nullable java.lang.String TransferDescString) {
        this.mTransferDescString = TransferDescString;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setCli(@Nullable java.lang.String Cli) {
        this.mCli = Cli;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setIsSuccess(@Nullable java.lang.Boolean IsSuccess) {
        this.mIsSuccess = IsSuccess;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field-change notifications never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a setter called while views are being
        // updated marks a new dirty bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int isSuccessTransferSuccessTransferFail = 0;
        main.transfercredit.TransferCreditActivity tca = mTca;
        android.graphics.drawable.Drawable isSuccessTransferIconGoodTransferIconFail = null;
        java.lang.String transferDescString = mTransferDescString;
        java.lang.String cli = mCli;
        java.lang.Boolean isSuccess = mIsSuccess;

        // Example: setIsSuccess(true) alone leaves 0x8, and 0x8 & 0x18 is non-zero, so the success
        // string and transfer_icon_good are chosen. Because 0x8 & 0x12 and 0x8 & 0x14 are zero,
        // the other two text views stay untouched.
        if ((dirtyFlags & 0x18L) != 0) {
                // A null flag unboxes to false, so an unset result shows the failure string and
                // icon.
                boolean safeUnboxIsSuccess = androidx.databinding.ViewDataBinding.safeUnbox(isSuccess);
            if((dirtyFlags & 0x18L) != 0) {
                if(safeUnboxIsSuccess) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
            isSuccessTransferSuccessTransferFail = ((safeUnboxIsSuccess) ? (R.string.transfer_success) : (R.string.transfer_fail));
                if (safeUnboxIsSuccess) {
                    isSuccessTransferIconGoodTransferIconFail = androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView5.getContext(), R.drawable.transfer_icon_good);
                }
                else {
                    isSuccessTransferIconGoodTransferIconFail = androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView5.getContext(), R.drawable.transfer_icon_fail);
                }
        }

        if ((dirtyFlags & 0x18L) != 0) {
            this.mboundView1.setText(isSuccessTransferSuccessTransferFail);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView5, isSuccessTransferIconGoodTransferIconFail);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, transferDescString);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, cli);
        }
        // The listener object never changes, so attaching it on the full-rebind bit alone is
        // enough.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView4.setOnClickListener(mCallback8);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        main.transfercredit.TransferCreditActivity tca = mTca;
        boolean tcaJavaLangObjectNull = false;

        // A click before any activity has been set does nothing.
        tcaJavaLangObjectNull = (tca) != (null);
        if (tcaJavaLangObjectNull) {
            tca.dismissDialogAndClose();
        }
    }
}
