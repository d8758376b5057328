/*
 * Binds one contact phone row: its type and number texts, a call button, and a view at index 4
 * whose visibility depends on whether the row is last. Setters store a value, set its dirty bit
 * and schedule a rebind. executeBindings then refreshes only the views tied to the bits it finds.
 * A tap on the button goes to _internalCallbackOnClick, which reads the current phone and call
 * maker and asks the call maker to dial the number.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import main.R;

public class ViewHolderContactDetailsNumberBindingImpl extends ViewHolderContactDetailsNumberBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // content_holder has no binding expression. It is located by id into slot 5, which the
        // constructor passes to the superclass as contentHolder.
        sViewsWithIds.put(R.id.content_holder, 5);
    }
    /**
     * Bit 0x1 marks contactphone, 0x2 callMaker, 0x4 islast and 0x8 a full rebind. The
     * constructor's invalidateAll replaces the all-ones start value.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.ImageView mboundView3;
    private final android.view.View mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback9;

    public ViewHolderContactDetailsNumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: views 0 to 4 are bound by position, and slot 5 holds contentHolder.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewHolderContactDetailsNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new main.generated.callback.OnClickListener(this, 1);
        // Runs after every field is assigned, so the first pass can read them all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Ids match those sent by each setter's notifyPropertyChanged. Any other id returns false.
        if (3 == variableId) {
            setContactphone((main.objects.ContactPhone) variable);
        }
        else if (1 == variableId) {
            setCallMaker((main.adapters.ContactDetailsNumbersAdapter.CallMaker) variable);
        }
        else if (11 == variableId) {
            setIslast((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContactphone(@Nullable main.objects.ContactPhone Contactphone) {
        this.mContactphone = Contactphone;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setCallMaker(@Nullable main.adapters.ContactDetailsNumbersAdapter.CallMaker CallMaker) {
        this.mCallMaker = CallMaker;
        synchronized(this) {
            // No view reads callMaker during binding, so this bit alone triggers no view update.
            // The new value takes effect at the next tap.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setIslast(@Nullable java.lang.Boolean Islast) {
        this.mIslast = Islast;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock keeps a concurrent setter's bit for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contactphoneNumber = null;
        main.objects.ContactPhone contactphone = mContactphone;
        int viewVISIBLEGONE = 0;
        java.lang.String contactphoneType = null;
        java.lang.Boolean islast = mIslast;
        boolean androidxDatabindingViewDataBindingSafeUnbox0 = false;

        // 0x9 is the phone bit plus the full-rebind bit. A null phone leaves both texts null.
        if ((dirtyFlags & 0x9L) != 0) {



                if (contactphone != null) {
                    // read contactphone.type
                    contactphoneType = contactphone.getType();
                    // read contactphone.number
                    contactphoneNumber = contactphone.getNumber();
                }
        }
        // safeUnbox turns a null Boolean into false. For example, islast TRUE gives GONE, while
        // FALSE or null gives VISIBLE.
        if ((dirtyFlags & 0xcL) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(islast)
                androidxDatabindingViewDataBindingSafeUnbox0 = androidx.databinding.ViewDataBinding.safeUnbox(islast);
            if((dirtyFlags & 0xcL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnbox0) {
                        dirtyFlags |= 0x20L;
                } else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(islast) ? GONE : VISIBLE
                viewVISIBLEGONE = ((androidxDatabindingViewDataBindingSafeUnbox0) ? (View.GONE) : (View.VISIBLE));
        }

        if ((dirtyFlags & 0x9L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, contactphoneType);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, contactphoneNumber);
        }
        // The listener never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView3.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // GONE removes the view from layout, not just from sight.
            this.mboundView4.setVisibility(viewVISIBLEGONE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callMaker != null
        boolean callMakerJavaLangObjectNull = false;
        // contactphone == null
        boolean contactphoneJavaLangObjectNull = false;
        // callMaker
        main.adapters.ContactDetailsNumbersAdapter.CallMaker callMaker = mCallMaker;
        // contactphone.number
        java.lang.String contactphoneNumber = null;
        // contactphone
        main.objects.ContactPhone contactphone = mContactphone;


        // callMaker != null
        callMakerJavaLangObjectNull = (callMaker) != (null);
        // contactphone == null
        contactphoneJavaLangObjectNull = (contactphone) == (null);
        // (callMaker != null) && !(contactphone == null)
        boolean callMakerJavaLangObjectNullContactphoneJavaLangObjectNull_1 = (callMakerJavaLangObjectNull) && !(contactphoneJavaLangObjectNull);

        // The call happens only when both callMaker and contactphone are set at tap time. The
        // number itself may still be null when it is passed on.
        if(callMakerJavaLangObjectNullContactphoneJavaLangObjectNull_1) {


            // contactphone.number
            contactphoneNumber = contactphone.getNumber();

            callMaker.makeACall(contactphoneNumber);
        }
    }
}
