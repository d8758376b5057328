/*
 * Keeps a TransferCreditDescriptionActivity, used as the view model, in step with a layout holding
 * a checkbox, a button and a logo image. Changes go through mDirtyFlags: setViewmodel sets bit
 * 0x1, invalidateAll sets bit 0x2, and each requests a rebind. That rebind runs executeBindings,
 * which copies showAgain into the checkbox and, when bit 0x2 is set, hooks the checkbox write-back
 * listener and the button click callback. Checkbox toggles update showAgain and button clicks call
 * btnContinue, each only when a view model is present.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;
import main.generated.callback.OnClickListener;

public class ActivityShareCreditDesriptionBindingImpl extends ActivityShareCreditDesriptionBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The logo is located by its id instead of a tag; the value 3 is its slot in the array
        // that mapBindings returns.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_logo, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView2;
    // listeners
    private final View.OnClickListener mCallback5;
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
            main.transfercredit.TransferCreditDescriptionActivity viewmodel = mViewmodel;



            // If the checkbox is toggled while no view model is set, the new state is not stored
            // anywhere and is lost.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            // viewmodel != null
            if (viewmodelJavaLangObjectNull) {



                viewmodel.showAgain = callbackArg_0;
            }
        }
    };

    public ActivityShareCreditDesriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root layout at 0, the checkbox at 1, the button at 2 and the logo at 3,
        // which sViewsWithIds places there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityShareCreditDesriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        // Tags are cleared only on the three views found by tag; the logo, found by id, keeps its
        // tag.
        this.cbNeverAgain.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This discards any pending 0x1 bit, which is harmless because bit 0x2 also drives
                // the checkbox update.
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
        // Id 25 routes to setViewmodel; any other id returns false without side effects.
        if (25 == variableId) {
            setViewmodel((main.transfercredit.TransferCreditDescriptionActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable main.transfercredit.TransferCreditDescriptionActivity Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to super is 0, so nothing is observed and no field change
        // can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock lets changes made during this pass queue
            // a new rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxViewmodelShowAgain = false;
        main.transfercredit.TransferCreditDescriptionActivity viewmodel = mViewmodel;

        // Either bit refreshes the checkbox; with a null view model the checkbox is set to false.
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

            // Passing a null OnCheckedChangeListener along with the inverse listener means check
            // changes only feed showAgain. This runs only on full passes, so the listener is
            // attached once per invalidateAll.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cbNeverAgain, (android.widget.CompoundButton.OnCheckedChangeListener)null, cbNeverAgainandroidCheckedAttrChanged);
            this.mboundView2.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        main.transfercredit.TransferCreditDescriptionActivity viewmodel = mViewmodel;


        // sourceId is not checked because the button callback with id 1 is the only one.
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
