/*
 * Binds five dialog variables (success, pin, share, text and title) to a result dialog's icon,
 * title, message, pin and share views. Each setter stores its value, sets one bit in mDirtyFlags
 * (0x1 success, 0x2 pin, 0x4 share, 0x8 text, 0x10 title) and requests a rebind. invalidateAll
 * sets 0x20, which every update mask includes. executeBindings takes and clears the bits under the
 * lock, computes only the values whose bits are set, then applies them view by view.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;

public class AlertDialogImtuFinishedBindingImpl extends AlertDialogImtuFinishedBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // llContainer and btnDone have ids only and are placed in slots 6 and 7 of the 8-slot
        // bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(main.R.id.ll_container, 6);
        sViewsWithIds.put(main.R.id.btn_done, 7);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Title text in slot 1.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Message text in slot 2; it is hidden when the text is null or empty.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Pin text in slot 3; its visibility is tied to the share flag.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Result icon in slot 5.
     */
    @NonNull
    private final android.widget.ImageView mboundView5;
    // dirty flag
    private long mDirtyFlags = -1L;

    public AlertDialogImtuFinishedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AlertDialogImtuFinishedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no observed fields, hence the 0. btnShare comes from slot 4 and is the only
        // base-class view whose tag is cleared below.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            );
        this.btnShare.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask tested in executeBindings (0x21, 0x22, 0x24, 0x28,
                // 0x30), so assigning it alone refreshes every view.
                mDirtyFlags = 0x20L;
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
        // Ids 20, 15, 19, 22 and 23 map to success, pin, share, text and title. A value of the
        // wrong type fails its cast with a ClassCastException, and unknown ids return false.
        boolean variableSet = true;
        if (20 == variableId) {
            setSuccess((java.lang.Boolean) variable);
        }
        else if (15 == variableId) {
            setPin((String) variable);
        }
        else if (19 == variableId) {
            setShare((java.lang.Boolean) variable);
        }
        else if (22 == variableId) {
            setText((String) variable);
        }
        else if (23 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSuccess(@Nullable java.lang.Boolean Success) {
        // Each setter stores its value first and then marks its bit, so the next executeBindings
        // reads the new value.
        this.mSuccess = Success;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setPin(@Nullable String Pin) {
        this.mPin = Pin;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setShare(@Nullable java.lang.Boolean Share) {
        this.mShare = Share;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setText(@Nullable String Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so there is never a field change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared under the lock, so setters running during the pass mark
        // work for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean success = mSuccess;
        java.lang.Boolean share = mShare;
        java.lang.String dialogMImtuFinishedModelText = mText;
        java.lang.String dialogMImtuFinishedModelTitle = mTitle;
        java.lang.String pin = mPin;
        android.graphics.drawable.Drawable dialogMImtuFinishedModelSuccessImageViewContextGetDrawableDialogMImtuFinishedModelSuccessTransferIconGoodImageViewContextGetDrawableDialogMImtuFinishedModelSuccessTransferIconFail = null;

        // Recomputed when success changes or on a full refresh. safeUnbox turns a null Boolean
        // into false, so an unset success shows transfer_icon_fail.
        if ((dirtyFlags & 0x21L) != 0) {



            // read success
            boolean successJavaLangBooleanSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(success);
            if((dirtyFlags & 0x21L) != 0) {
                if(successJavaLangBooleanSafeUnbox) {
                        dirtyFlags |= 0x200L;
                } else {
                        dirtyFlags |= 0x100L;
                }
            }


            // read success ? @drawable/transfer_icon_good : @drawable/transfer_icon_fail
            dialogMImtuFinishedModelSuccessImageViewContextGetDrawableDialogMImtuFinishedModelSuccessTransferIconGoodImageViewContextGetDrawableDialogMImtuFinishedModelSuccessTransferIconFail = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView5.getContext(), successJavaLangBooleanSafeUnbox ? R.drawable.transfer_icon_good : R.drawable.transfer_icon_fail);
        }

        int shareJavaLangObjectNullViewVISIBLEViewGONE = 0;
        // A null or false share makes the value GONE, which hides both the share button and the
        // pin text.
        if ((dirtyFlags & 0x24L) != 0) {



            // read share
            boolean shareJavaLangBooleanSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(share);
            if((dirtyFlags & 0x24L) != 0) {
                if(shareJavaLangBooleanSafeUnbox) {
                        dirtyFlags |= 0x800L;
                } else {
                        dirtyFlags |= 0x400L;
                }
            }


            // read share ? View.VISIBLE : View.GONE
            shareJavaLangObjectNullViewVISIBLEViewGONE = (shareJavaLangBooleanSafeUnbox) ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        int dialogMImtuFinishedModelTextJavaLangObjectNullViewVISIBLEViewGONE = 0;
        boolean dialogMImtuFinishedModelTextJavaLangObjectNull = false;
        boolean dialogMImtuFinishedModelTextIsEmpty = false;
        // Text visibility is worked out in three steps: a null check; then, only when the text is
        // non-null, a negated emptiness check; then the two combined. Example: an empty string is
        // non-null but empty, so the result is false and the message is GONE. A null text skips
        // the emptiness check and is GONE as well.
        if ((dirtyFlags & 0x28L) != 0) {


            // read text != null
            dialogMImtuFinishedModelTextJavaLangObjectNull = (dialogMImtuFinishedModelText) != (null);
            if((dirtyFlags & 0x28L) != 0) {
                if(dialogMImtuFinishedModelTextJavaLangObjectNull) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // 0x80 is set just above only when the text is non-null in this pass, so isEmpty is never
        // called on null.
        if ((dirtyFlags & 0x80L) != 0) {



                if (dialogMImtuFinishedModelText != null) {
                    // read text.isEmpty()
                    dialogMImtuFinishedModelTextIsEmpty = dialogMImtuFinishedModelText.isEmpty();
                }
                // read !text.isEmpty()
                dialogMImtuFinishedModelTextIsEmpty = !dialogMImtuFinishedModelTextIsEmpty;
        }
        // From here the variable holds "non-null and non-empty" despite its name, and it picks
        // VISIBLE or GONE.
        if ((dirtyFlags & 0x28L) != 0) {

                // read text != null && !text.isEmpty()
                dialogMImtuFinishedModelTextIsEmpty = dialogMImtuFinishedModelTextJavaLangObjectNull && dialogMImtuFinishedModelTextIsEmpty;
            if((dirtyFlags & 0x28L) != 0) {
                if(dialogMImtuFinishedModelTextIsEmpty) {
                        dirtyFlags |= 0x2000L;
                } else {
                        dirtyFlags |= 0x1000L;
                }
            }

                // read text != null && !text.isEmpty() ? View.VISIBLE : View.GONE
                dialogMImtuFinishedModelTextJavaLangObjectNullViewVISIBLEViewGONE = (dialogMImtuFinishedModelTextIsEmpty) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x24L) != 0) {
            this.btnShare.setVisibility(shareJavaLangObjectNullViewVISIBLEViewGONE);
            this.mboundView3.setVisibility(shareJavaLangObjectNullViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, dialogMImtuFinishedModelTitle);
        }
        // Visibility is set before the text; a null text clears the TextView.
        if ((dirtyFlags & 0x28L) != 0) {
            this.mboundView2.setVisibility(dialogMImtuFinishedModelTextJavaLangObjectNullViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, dialogMImtuFinishedModelText);
        }
        // The pin text updates on its own bit 0x2 or on a full refresh, independently of the share
        // flag that controls its visibility.
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, pin);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // Applies the drawable chosen earlier, which AppCompatResources resolved against the
            // icon's own context.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView5, dialogMImtuFinishedModelSuccessImageViewContextGetDrawableDialogMImtuFinishedModelSuccessTransferIconGoodImageViewContextGetDrawableDialogMImtuFinishedModelSuccessTransferIconFail);
        }
    }
}
