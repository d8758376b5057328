/*
 * Keeps the transfer-credit screen's views in step with two variables: a TransferCreditActivity
 * model and a selected SuggestionNumber. It also drives an included view_select_value binding.
 * Setters store their variable, set a bit in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the object lock, reads each variable once, and applies
 * only the view updates whose bits are set. Bit 0x1 marks a change inside the included binding,
 * 0x2 the model, 0x4 the selected number and 0x8 a full refresh. Clicks on three views come back
 * through numbered OnClickListener callbacks into _internalCallbackOnClick, which forwards them to
 * the model when it is non-null.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;

/**
 * Implements the callback Listener so that each of the three click listeners built in the
 * constructor can call back into this binding with its own source id.
 */
public class ActivityTransferCreditBindingImpl extends ActivityTransferCreditBinding implements main.generated.callback.OnClickListener.Listener {

    /**
     * Describes the single include: the root, slot 0, holds a view_select_value layout whose
     * binding is placed in slot 11 of the 14-slot bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that have ids but no binding expressions to fixed slots, 12 for rel_container and
     * 13 for ll_num_type, so that mapBindings can place them in the array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"view_select_value"},
            new int[] {11},
            new int[] {main.R.layout.view_select_value});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(main.R.id.rel_container, 12);
        sViewsWithIds.put(main.R.id.ll_num_type, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Transfer button in slot 10; clicking it runs transferCredit through callback 3, and its
     * visibility and enabled state follow the model.
     */
    @NonNull
    private final android.widget.Button mboundView10;
    /**
     * Status text in slot 8; its text, colour and visibility all come from the model's bad-number
     * and add-credit states.
     */
    @NonNull
    private final android.widget.TextView mboundView8;
    /**
     * Please-topup text in slot 9; clicking it calls onPleaseTopupClick through callback 2.
     */
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * The callbacks are created once in the constructor with source ids 1, 2 and 3, and
     * _internalCallbackOnClick switches on those ids.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;

    /**
     * mapBindings walks the root view and fills a 14-slot array, using sIncludes and
     * sViewsWithIds, before the private constructor reads it.
     */
    public ActivityTransferCreditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityTransferCreditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of locally observed fields; the single field, id 0, is the included
        // viewSelectValue binding handled in onFieldChange. The slot indices passed here must
        // match the ones mapBindings filled.
        super(bindingComponent, root, 1
            , (android.widget.AutoCompleteTextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (main.databinding.ViewSelectValueBinding) bindings[11]
            , (android.widget.RelativeLayout) bindings[2]
            );
        // Clears the tag that marked each bound view in the inflated layout; the id-only views in
        // slots 12 and 13 are not touched.
        this.autoCompleteTextSearch.setTag(null);
        this.imgAvatar.setTag(null);
        this.imgCountry.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.Button) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.txtName.setTag(null);
        this.txtNumber.setTag(null);
        this.txtType.setTag(null);
        // Registers the included binding as contained by this one, which the change handling in
        // onFieldChange case 0 relies on.
        setContainedBinding(this.viewSelectValue);
        this.viewSelected.setTag(null);
        // Stores this binding on the root view so that a later lookup of the binding for that view
        // finds it.
        setRootTag(root);
        // listeners
        mCallback12 = new main.generated.callback.OnClickListener(this, 1);
        mCallback13 = new main.generated.callback.OnClickListener(this, 2);
        mCallback14 = new main.generated.callback.OnClickListener(this, 3);
        // Forces a first full pass, so every view is set from the initial null variables.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone stands for everything: each update
                // block in executeBindings tests a mask (0xa, 0xc, 0xe or 0x8) that includes 0x8.
                mDirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so a full refresh redraws it as well.
        viewSelectValue.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because executeBindings
        // ends by running it.
        if (viewSelectValue.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 12 maps to the model and id 18 to the selected number. A value of the wrong type
        // fails the cast with a ClassCastException. Any other id is ignored and false is returned,
        // telling the caller the variable does not belong to this layout.
        boolean variableSet = true;
        if (12 == variableId) {
            setModel((main.transfercredit.TransferCreditActivity) variable);
        }
        else if (18 == variableId) {
            setSelectedNumber((main.objects.SuggestionNumber) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable main.transfercredit.TransferCreditActivity Model) {
        // The value is stored before the bit is marked, so the next executeBindings, which reads
        // mModel once, sees it. Bit 0x2 drives the button, the status text, the please-topup text,
        // the included view and the country icon.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setSelectedNumber(@Nullable main.objects.SuggestionNumber SelectedNumber) {
        // Bit 0x4 drives the search box, avatar, name, number, type, selection panel and country
        // icon.
        this.mSelectedNumber = SelectedNumber;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner down, so the included binding observes with the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        viewSelectValue.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included viewSelectValue binding, is observed; any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewSelectValue((main.databinding.ViewSelectValueBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewSelectValue(main.databinding.ViewSelectValueBinding ViewSelectValue, int fieldId) {
        // Only a change to all of the included binding's properties sets bit 0x1; a change to a
        // single property returns false here.
        if (fieldId == main.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared under the lock, so a setter that runs during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read into a local once, so the whole pass uses one consistent value
        // even if a setter runs meanwhile.
        main.transfercredit.TransferCreditActivity tca = mModel;
        main.objects.SuggestionNumber selectedNumber = mSelectedNumber;
        boolean tcaTransferEnabled = false;
        boolean tcaShowBadNumberText = false;
        boolean tcaViewSelectValueControllerShowAddCreditText = false;
        int tcaStatusTextColor = 0;
        java.lang.String tcaStatusText = null;
        int tcaShowBadNumberTextViewINVISIBLEViewVISIBLE = 0;
        java.lang.String selectedNumberAvatarUrl = null;
        java.lang.String selectedNumberType = null;
        java.lang.String selectedNumberNumberClean = null;
        java.lang.String selectedNumberName = null;
        int selectedNumberViewGONEViewVISIBLE = 0;
        int selectedNumberNullViewGONEViewVISIBLE = 0;
        int selectedNumberNumberCleanNullViewGONEViewVISIBLE = 0;
        int tcaIconForNumber = 0;

        if ((dirtyFlags & 0xeL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                main.transfercredit.ViewSelectValueController tcaViewSelectValueController = null;
                // With a null model every flag stays false. The button is then disabled but
                // visible, and the status text gets no_credit_this_amount in black. Both the
                // status text and the please-topup text end up GONE.
                if (tca != null) {
                    // read tca.transferEnabled
                    tcaTransferEnabled = tca.transferEnabled();
                    // read tca.showBadNumberText
                    tcaShowBadNumberText = tca.showBadNumberText();
                    // read tca.viewSelectValueController
                    tcaViewSelectValueController = tca.viewSelectValueController;
                }
                if(tcaShowBadNumberText) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
                if((dirtyFlags & 0x80000L) != 0) {
                    if(tcaShowBadNumberText) {
                            dirtyFlags |= 0x200L;
                    } else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x400000L) != 0) {
                    if(tcaShowBadNumberText) {
                            dirtyFlags |= 0x200000L;
                    } else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                // read tcaShowBadNumberText ? @color/red_text : @color/black
                tcaStatusTextColor = getColorFromResource(this.mboundView8, (tcaShowBadNumberText) ? (R.color.red_text) : (R.color.black));
                // read tcaShowBadNumberText ? @string/bad_number_transfer : @string/no_credit_this_amount
                tcaStatusText = this.mboundView8.getResources().getString((tcaShowBadNumberText) ? (R.string.bad_number_transfer) : (R.string.no_credit_this_amount));
                // read tcaShowBadNumberText ? View.INVISIBLE : View.VISIBLE
                tcaShowBadNumberTextViewINVISIBLEViewVISIBLE = ((tcaShowBadNumberText) ? (View.INVISIBLE) : (View.VISIBLE));
                // The controller can be null even when a model is set; in that case the add-credit
                // text counts as not shown.
                if (tcaViewSelectValueController != null) {
                    // read tca.viewSelectValueController.showAddCreditText
                    tcaViewSelectValueControllerShowAddCreditText = tcaViewSelectValueController.showAddCreditText();
                }
                // 0x80000 and 0x400000 record which add-credit branch was taken, and the two
                // visibility values computed after this block test them.
                if(tcaViewSelectValueControllerShowAddCreditText) {
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x800000L;
                } else {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if(selectedNumber != null) {
                        dirtyFlags |= 0x20000L;
                } else {
                        dirtyFlags |= 0x10000L;
                }
                if(selectedNumber == null) {
                        dirtyFlags |= 0x8000L;
                } else {
                        dirtyFlags |= 0x4000L;
                }
                // A null selection leaves the avatar URL, type, cleaned number and name null. This
                // clears the text views and passes null to loadImage.
                if (selectedNumber != null) {
                    // read selectedNumber.avatarUrl
                    selectedNumberAvatarUrl = selectedNumber.getAvatarUrl();
                    // read selectedNumber.type
                    selectedNumberType = selectedNumber.getType();
                    // read selectedNumber.numberClean
                    selectedNumberNumberClean = selectedNumber.getNumberClean();
                    // read selectedNumber.name
                    selectedNumberName = selectedNumber.getName();
                }
                // read selectedNumber != null ? View.GONE : View.VISIBLE
                selectedNumberViewGONEViewVISIBLE = ((selectedNumber != null) ? (View.GONE) : (View.VISIBLE));
                // read selectedNumber == null ? View.GONE : View.VISIBLE
                selectedNumberNullViewGONEViewVISIBLE = ((selectedNumber == null) ? (View.GONE) : (View.VISIBLE));
                // The number-detail views hide whenever the cleaned number is null, even when a
                // selection exists, while viewSelected needs only the selection itself. Example: a
                // selection whose cleaned number is null shows viewSelected but hides the avatar,
                // number and type.
                if(selectedNumberNumberClean == null) {
                        dirtyFlags |= 0x2000L;
                } else {
                        dirtyFlags |= 0x1000L;
                }
                // read selectedNumber.numberClean == null ? View.GONE : View.VISIBLE
                selectedNumberNumberCleanNullViewGONEViewVISIBLE = ((selectedNumberNumberClean == null) ? (View.GONE) : (View.VISIBLE));
            }
            // read country icon for selectedNumber.number
            tcaIconForNumber = main.transfercredit.TransferCreditUtils.getIconForNumber(tca, (selectedNumber != null) ? (selectedNumber.getNumber()) : (null));
        }
        // read tcaShowBadNumberText ? View.GONE : View.VISIBLE
        int tcaShowBadNumberTextViewGONEViewVISIBLE = (((dirtyFlags & 0x80000L) != 0) && tcaShowBadNumberText) ? (View.GONE) : (View.VISIBLE);
        // read !tcaShowBadNumberText ? View.GONE : View.VISIBLE
        int tcaNotShowBadNumberTextViewGONEViewVISIBLE = (((dirtyFlags & 0x400000L) != 0) && !tcaShowBadNumberText) ? (View.GONE) : (View.VISIBLE);
        // Worked cases: add-credit shown with a good number makes both please-topup and status
        // VISIBLE. Add-credit shown with a bad number hides please-topup only. Add-credit hidden
        // shows the status only for a bad number, in red with bad_number_transfer.
        int tcaShowAddCreditTextPleaseTopupVisibility = 0;
        int tcaShowAddCreditTextStatusTextVisibility = 0;
        if ((dirtyFlags & 0xaL) != 0) {
            // please-topup text: only when credit can be added and the number is valid
            tcaShowAddCreditTextPleaseTopupVisibility = ((tcaViewSelectValueControllerShowAddCreditText) ? (tcaShowBadNumberTextViewGONEViewVISIBLE) : (View.GONE));
            // status text: when credit can be added or the number is bad
            tcaShowAddCreditTextStatusTextVisibility = ((!tcaViewSelectValueControllerShowAddCreditText) ? (tcaNotShowBadNumberTextViewGONEViewVISIBLE) : (View.VISIBLE));
        }
        // The search box and the selected panel are opposites: when one is VISIBLE the other is
        // GONE.
        if ((dirtyFlags & 0xcL) != 0) {
            this.autoCompleteTextSearch.setVisibility(selectedNumberViewGONEViewVISIBLE);
            main.transfercredit.TransferCreditUtils.loadImage(this.imgAvatar, selectedNumberAvatarUrl);
            this.imgAvatar.setVisibility(selectedNumberNumberCleanNullViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtName, selectedNumberName);
            this.txtNumber.setVisibility(selectedNumberNumberCleanNullViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtNumber, selectedNumberNumberClean);
            this.txtType.setVisibility(selectedNumberNumberCleanNullViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtType, selectedNumberType);
            this.viewSelected.setVisibility(selectedNumberNullViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Applied when either variable changes, since the icon depends on both the model and
            // the selected number's raw number.
            main.transfercredit.TransferCreditUtils.loadImage(this.imgCountry, tcaIconForNumber);
        }
        // Listeners are set only on a full refresh and never need replacing, because each one
        // reads mModel at click time.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(mCallback12);
            this.mboundView10.setOnClickListener(mCallback14);
            this.mboundView9.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // INVISIBLE rather than GONE keeps the space of the button and of the included view in
            // the layout when the number is bad.
            this.mboundView10.setVisibility(tcaShowBadNumberTextViewINVISIBLEViewVISIBLE);
            this.mboundView10.setEnabled(tcaTransferEnabled);
            this.mboundView8.setTextColor(tcaStatusTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, tcaStatusText);
            this.mboundView8.setVisibility(tcaShowAddCreditTextStatusTextVisibility);
            this.mboundView9.setVisibility(tcaShowAddCreditTextPleaseTopupVisibility);
            this.viewSelectValue.getRoot().setVisibility(tcaShowBadNumberTextViewINVISIBLEViewVISIBLE);
        }
        // Runs the included binding's pending work on every pass, whatever bits were set.
        executeBindingsOn(viewSelectValue);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // tca
        main.transfercredit.TransferCreditActivity tca = mModel;
        // tca != null
        boolean tcaJavaLangObjectNull = false;



        // Each case reads mModel once into tca and does nothing when no model is set, so a click
        // before setModel is ignored.
        switch(sourceId) {
            case 1: {
                // tca != null
                tcaJavaLangObjectNull = (tca) != (null);
                if (tcaJavaLangObjectNull) {




                    tca.closeKeyboard();
                }
                break;
            }
            case 2: {
                // tca != null
                tcaJavaLangObjectNull = (tca) != (null);
                if (tcaJavaLangObjectNull) {




                    tca.onPleaseTopupClick();
                }
                break;
            }
            case 3: {
                // tca != null
                tcaJavaLangObjectNull = (tca) != (null);
                if (tcaJavaLangObjectNull) {




                    // Whether this can be reached is governed by setEnabled(tcaTransferEnabled) on
                    // the button in executeBindings.
                    tca.transferCredit();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
