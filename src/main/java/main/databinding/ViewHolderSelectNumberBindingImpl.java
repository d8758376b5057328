/*
 * Binds one row of a phone-number picker: it shows a contact phone's type and number, checks the
 * radio button when the controller's current selection equals this row's phone, hides or shows the
 * view at binding index 4 from the islast flag, and forwards row clicks to the controller's select
 * method. Setters store a variable, set a dirty bit and request a rebind; executeBindings later
 * takes and clears those bits under the object lock and updates only the views whose inputs
 * changed. The click listener is made once in the constructor and attached only when the
 * full-refresh bit set by invalidateAll is present.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.objects.ContactPhone;
import main.widgets.SelectNumberDialogFragment;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ViewHolderSelectNumberBindingImpl extends ViewHolderSelectNumberBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // content_holder is put under binding index 5, so mapBindings places that view in slot 5,
        // which the constructor hands to the superclass.
        sViewsWithIds.put(R.id.content_holder, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.view.View mboundView4;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public ViewHolderSelectNumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover indexes 0 to 5: the root layout, the radio button, two text views, the
        // view at 4 and the holder at 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewHolderSelectNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RadioButton) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.radio.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new main.generated.callback.OnClickListener(this, 1);
        // Invalidating from the constructor makes the first pass run every binding, including
        // attaching the click listener.
        invalidateAll();
    }

    /**
     * Pending-change bits, as in the flag mapping at the end: 0x1 controller, 0x2 phone, 0x4
     * islast, 0x8 full refresh. It starts as -1, all bits set, until invalidateAll replaces it
     * with 0x8.
     */
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x8 is set, but each mask below (0xb, 0xa, 0xc) contains 0x8, so every
                // binding still runs on the next pass.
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
        // Ids 17, 3 and 11 match the ids the setters pass to notifyPropertyChanged; any other id
        // stores nothing and returns false, and a value of the wrong type makes the cast throw.
        if (17 == variableId) {
            setRadioController((SelectNumberDialogFragment) variable);
        }
        else if (3 == variableId) {
            setContactphone((ContactPhone) variable);
        }
        else if (11 == variableId) {
            setIslast((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRadioController(@Nullable SelectNumberDialogFragment RadioController) {
        this.mRadioController = RadioController;
        synchronized(this) {
            // The field is written before the lock and only the bit is set under it; views are not
            // touched here but on the requested rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setContactphone(@Nullable ContactPhone Contactphone) {
        this.mContactphone = Contactphone;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setIslast(@Nullable Boolean Islast) {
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
            // Reading and clearing together under the lock means a setter that runs during this
            // pass keeps its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        SelectNumberDialogFragment radioController = mRadioController;
        ContactPhone contactphone = mContactphone;
        Boolean islast = mIslast;
        java.lang.String contactphoneType = null;
        java.lang.String contactphoneNumber = null;
        boolean radioControllerCurrentSelectedContactphone = false;
        boolean islast2 = false;
        int mboundView4ViewINVISIBLEViewVISIBLE = 0;

        // 0xb covers controller, phone and full refresh, since the checked state depends on both.
        // Example: a new controller alone gives 0x1, which recomputes the check, while 0x1 & 0xa
        // is 0 so the texts are skipped.
        if ((dirtyFlags & 0xbL) != 0) {


                // read radioController.currentSelected
                ContactPhone radioControllerCurrentSelected = null;
                if (radioController != null) {
                    radioControllerCurrentSelected = radioController.currentSelected;
                }


                // read radioController.currentSelected.equals(contactphone)
                radioControllerCurrentSelectedContactphone = (radioControllerCurrentSelected) != null ? radioControllerCurrentSelected.equals(contactphone) : false;
            // The texts depend only on the phone; a null phone leaves both strings null, so the
            // two text views are set from null values.
            if((dirtyFlags & 0xaL) != 0) {
                if (contactphone != null) {
                    // read contactphone.getType()
                    contactphoneType = contactphone.getType();
                    // read contactphone.getNumber()
                    contactphoneNumber = contactphone.getNumber();
                }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {


                // read ViewDataBinding.safeUnbox(islast)
                islast2 = ViewDataBinding.safeUnbox(islast);
            if((dirtyFlags & 0xcL) != 0) {
                if(islast2) {
                        // Bits 0x20 and 0x10 record which branch was taken; nothing later in this
                        // method reads them.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read ViewDataBinding.safeUnbox(islast) ? View.INVISIBLE : View.VISIBLE
                mboundView4ViewINVISIBLEViewVISIBLE = ((islast2) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener never changes, so it is attached only on a full refresh.
            this.mboundView0.setOnClickListener(mCallback10);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, contactphoneType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, contactphoneNumber);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.mboundView4.setVisibility(mboundView4ViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The radio only reflects the controller's state; a change of selection goes through
            // the row click and comes back through the controller.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radio, radioControllerCurrentSelectedContactphone);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // contactphone
        ContactPhone contactphone = mContactphone;
        // radioController
        SelectNumberDialogFragment radioController = mRadioController;
        // radioController != null
        boolean radioControllerJavaLangObjectNull = false;



        // Both values are read at click time, so the latest ones set are used; with no controller
        // the click does nothing, while a null phone is still passed to select.
        radioControllerJavaLangObjectNull = (radioController) != (null);
        if (radioControllerJavaLangObjectNull) {



            radioController.select(contactphone);
        }
    }

    /* flag mapping
        flag 0 (0x1L): radioController
        flag 1 (0x2L): contactphone
        flag 2 (0x4L): islast
        flag 3 (0x8L): null
        flag 4 (0x10L): android.view.View.VISIBLE
        flag 5 (0x20L): android.view.View.INVISIBLE
    flag mapping end*/
}
