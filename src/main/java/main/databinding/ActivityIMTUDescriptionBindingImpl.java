/*
 * Keeps an IMTUDescriptionActivity, used as the view model, in step with a layout of a root
 * RelativeLayout, a checkbox and a button. setViewmodel and invalidateAll only set bits in
 * mDirtyFlags and request a rebind. executeBindings later consumes those bits and copies showAgain
 * into the checkbox; on a full pass it also attaches the checkbox listener and the button click
 * callback. Toggling the checkbox writes its state back to showAgain, and clicking the button
 * calls btnContinue; both paths do nothing while no view model is set.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.generated.callback.OnClickListener;

public class ActivityIMTUDescriptionBindingImpl extends ActivityIMTUDescriptionBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView2;
    // listeners
    private final View.OnClickListener mCallback11;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener cbNeverAgainandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.showAgain
            //         is viewmodel.showAgain = callbackArg_0
            boolean callbackArg_0 = cbNeverAgain.isChecked();
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            main.imtu.IMTUDescriptionActivity viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            // viewmodel != null
            if (viewmodelJavaLangObjectNull) {



                viewmodel.showAgain = callbackArg_0;
            }
        }
    };

    public ActivityIMTUDescriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array from the inflated tree: index 0 is the root
        // RelativeLayout, 1 the checkbox and 2 the button, matching the casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityIMTUDescriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            );
        this.cbNeverAgain.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 1);
        // Sets the full-pass bit, so the first executeBindings installs the listeners even if no
        // view model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 rather than ORing it loses nothing: executeBindings tests 0x3 for
                // the checkbox value and 0x2 for the listeners, so this bit alone triggers every
                // update.
                mDirtyFlags = 0x2L;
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
        // Only variable id 25 is accepted; any other id changes nothing and returns false.
        if (25 == variableId) {
            setViewmodel((main.imtu.IMTUDescriptionActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable main.imtu.IMTUDescriptionActivity Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x1 makes the next pass refresh only the checkbox value; requestRebind below
            // asks for that pass rather than running the bindings here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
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
            // Copy and clear under the lock, so a setViewmodel that arrives during this pass sets
            // fresh bits for another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxViewmodelShowAgain = false;
        main.imtu.IMTUDescriptionActivity viewmodel = mViewmodel;

        // Example: after construction plus setViewmodel the flags are 0x3, so showAgain is read
        // and both blocks below run. A later setViewmodel alone gives 0x1 and only updates the
        // checkbox. A null view model leaves the value false, which unchecks the box.
        if ((dirtyFlags & 0x3L) != 0) {





                if (viewmodel != null) {
                    // read viewmodel.showAgain
                    androidxDatabindingViewDataBindingSafeUnboxViewmodelShowAgain = viewmodel.showAgain;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbNeverAgain, androidxDatabindingViewDataBindingSafeUnboxViewmodelShowAgain);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Reached only on a full pass, so the inverse listener and the click callback are
            // attached once per invalidateAll, not on each view-model change.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cbNeverAgain, (android.widget.CompoundButton.OnCheckedChangeListener)null, cbNeverAgainandroidCheckedAttrChanged);
            this.mboundView2.setOnClickListener(mCallback11);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        main.imtu.IMTUDescriptionActivity viewmodel = mViewmodel;


        // sourceId is ignored because 1 is the only callback id created in the constructor.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        // viewmodel != null
        if (viewmodelJavaLangObjectNull) {




            viewmodel.btnContinue();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null
    flag mapping end*/
}
