/*
 * Keeps one product row in step with its IMTUProduct and with the IMTUFragment that holds the
 * selection and expansion state. Each setter stores its value, ORs a dirty bit under the object's
 * lock and asks for a rebind. executeBindings then takes and clears the bits. It recomputes the
 * texts when the product changed or on a full rebind, recomputes the selection styling on any
 * change, and attaches the click listeners only on a full rebind. Clicks come back through two
 * callbacks that share one listener method and are told apart by source id. Selection is read from
 * the fragment's fields by reference, not observed, so the row restyles only on a rebind started
 * by a setter or by invalidateAll.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;
import main.generated.callback.OnClickListener;

/**
 * Binds one product row to its IMTUProduct (data) and the IMTUFragment. A tap on the row selects
 * the product, a tap on the accordion expands it to show its activation instructions. Dirty bits:
 * 0x1 data, 0x2 fragment, 0x4 full rebind.
 */
public class LayoutImtuProductBindingImpl extends LayoutImtuProductBinding implements main.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Every view with an id is also bound, so all are located through their tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView2 shows the sent amount and mboundView5 the activation instructions. Neither view
     * is passed to the parent constructor.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView5;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * mCallback6 carries source id 1 and serves the row container; mCallback7 carries id 2 and
     * serves the accordion. _internalCallbackOnClick switches on these ids.
     */
    private final android.view.View.OnClickListener mCallback7;

    public LayoutImtuProductBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the six tagged views into an array indexed 0 to 5, which the
        // private constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutImtuProductBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views 3, 1 and 4 go to the parent as imgAccordion, relContainer and txtPrice. The local
        // field count is 0 because nothing observable is bound.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // Each lookup tag read by mapBindings is cleared once its view is held in a field.
        this.imgAccordion.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.relContainer.setTag(null);
        this.txtPrice.setTag(null);
        // Links the root view to this binding so DataBindingUtil can find the binding from the
        // view.
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 1);
        mCallback7 = new OnClickListener(this, 2);
        // Marks everything dirty so the first pass fills every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not ORed: 0x4 alone is enough, because every mask tested in
                // executeBindings (0x5, 0x7 and 0x4) includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is pending; there are no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 and 7 are the ids the setters pass to notifyPropertyChanged. Any other id is not a
        // variable of this layout and yields false.
        if (6 == variableId) {
            setData((main.imtu.IMTUProduct) variable);
        }
        else if (7 == variableId) {
            setFragment((main.imtu.IMTUFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable main.imtu.IMTUProduct Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        // requestRebind schedules the pass rather than running it, so setting data and then
        // fragment in a row ends in one executeBindings.
        super.requestRebind();
    }
    @Override
    public void setFragment(@Nullable main.imtu.IMTUFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a setter called during this pass
            // sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The locals fix the product and fragment for the whole pass, even if a setter runs
        // meanwhile.
        main.imtu.IMTUProduct data = mData;
        main.imtu.IMTUFragment fragment = mFragment;
        java.lang.String dataSentCurrency = null;
        java.lang.String dataSentAmount = null;
        java.lang.String dataPayCurrency = null;
        java.lang.String dataPayAmount = null;
        java.lang.String dataProductActivationInstructions = null;
        java.lang.String dataSentCurrencyDataSentAmount = null;
        java.lang.String dataPayCurrencyDataPayAmount = null;
        int dataProductActivationInstructionsEmptyViewINVISIBLEViewVISIBLE = 0;
        main.imtu.IMTUProduct fragmentSelectedProduct = null;
        main.imtu.IMTUProduct fragmentExpandedProduct = null;
        boolean fragmentSelectedProductData = false;
        boolean fragmentExpandedProductData = false;
        int fragmentExpandedProductDataViewVISIBLEViewGONE = 0;
        float fragmentExpandedProductDataInt180Int0 = 0f;
        android.graphics.drawable.Drawable fragmentSelectedProductDataDenominationRedDenominationGray = null;
        int fragmentSelectedProductDataWhiteBlack = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            // Texts and the accordion's visibility depend on data only (0x1 | 0x4).
            if ((dirtyFlags & 0x5L) != 0) {
                    // Each text joins currency and amount with a space; for example, currency
                    // "EUR" and amount "10" give "EUR 10". The arrow becomes INVISIBLE when the
                    // instructions are null or empty.
                    if (data != null) {
                        // read data.getSentCurrency()
                        dataSentCurrency = data.getSentCurrency();
                        // read data.getSentAmount()
                        dataSentAmount = data.getSentAmount();
                        // read data.getPayCurrency()
                        dataPayCurrency = data.getPayCurrency();
                        // read data.getPayAmount()
                        dataPayAmount = data.getPayAmount();
                        // read data.getProductActivationInstructions()
                        dataProductActivationInstructions = data.getProductActivationInstructions();
                    }
                    // read data.sentCurrency + " " + data.sentAmount
                    dataSentCurrencyDataSentAmount = ((dataSentCurrency) + (" ")) + (dataSentAmount);
                    // read data.payCurrency + " " + data.payAmount
                    dataPayCurrencyDataPayAmount = ((dataPayCurrency) + (" ")) + (dataPayAmount);
                    // read data.productActivationInstructions == null || data.productActivationInstructions.isEmpty() ? View.INVISIBLE : View.VISIBLE
                    dataProductActivationInstructionsEmptyViewINVISIBLEViewVISIBLE = ((dataProductActivationInstructions == null || dataProductActivationInstructions.isEmpty()) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
                // Runs for any of the three bits, including a product-only change, because whether
                // this row counts as selected or expanded depends on both the fragment's fields
                // and the product, compared by reference.
                if (fragment != null) {
                    // read fragment.selectedProduct
                    fragmentSelectedProduct = fragment.selectedProduct;
                    // read fragment.expandedProduct
                    fragmentExpandedProduct = fragment.expandedProduct;
                }
                // read fragment.selectedProduct == data
                fragmentSelectedProductData = (fragmentSelectedProduct) == (data);
                // read fragment.expandedProduct == data
                fragmentExpandedProductData = (fragmentExpandedProduct) == (data);
            if((dirtyFlags & 0x7L) != 0) {
                if(fragmentSelectedProductData) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(fragmentExpandedProductData) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read fragment.selectedProduct == data ? @drawable/denomination_red : @drawable/denomination_gray
                fragmentSelectedProductDataDenominationRedDenominationGray = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.relContainer.getContext(), fragmentSelectedProductData ? R.drawable.denomination_red : R.drawable.denomination_gray);
                // read fragment.selectedProduct == data ? @color/white : @color/black
                fragmentSelectedProductDataWhiteBlack = getColorFromResource(this.txtPrice, (fragmentSelectedProductData) ? (R.color.white) : (R.color.black));
                // read fragment.expandedProduct == data ? View.VISIBLE : View.GONE
                fragmentExpandedProductDataViewVISIBLEViewGONE = ((fragmentExpandedProductData) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read fragment.expandedProduct == data ? 180 : 0
                fragmentExpandedProductDataInt180Int0 = ((fragmentExpandedProductData) ? (180) : (0));
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without
            // instructions line up.
            this.imgAccordion.setVisibility(dataProductActivationInstructionsEmptyViewINVISIBLEViewVISIBLE);
            // Only the product-driven views are touched here; this block is skipped when only the
            // fragment changed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, dataSentCurrencyDataSentAmount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, dataProductActivationInstructions);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtPrice, dataPayCurrencyDataPayAmount);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Expanded rows turn the arrow by 180 degrees, and other rows set it back to 0.
            this.imgAccordion.setRotation(fragmentExpandedProductDataInt180Int0);
            // Selected rows get white amount and price text on denomination_red; other rows get
            // black text on denomination_gray.
            this.mboundView2.setTextColor(fragmentSelectedProductDataWhiteBlack);
            // The instruction text stays GONE unless this row's product is the expanded one.
            this.mboundView5.setVisibility(fragmentExpandedProductDataViewVISIBLEViewGONE);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.relContainer, fragmentSelectedProductDataDenominationRedDenominationGray);
            this.txtPrice.setTextColor(fragmentSelectedProductDataWhiteBlack);
        }
        // Listeners are attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            // Set once, because the callbacks read mFragment and mData at click time, so later
            // product or fragment changes need no new listeners.
            this.imgAccordion.setOnClickListener(mCallback7);
            this.relContainer.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        main.imtu.IMTUFragment fragment = mFragment;
        // Snapshots are taken at click time, so the current product is passed even if it changed
        // after the listener was attached.
        main.imtu.IMTUProduct data = mData;

        // 1 is relContainer, 2 is imgAccordion. Clicks before a fragment is set are ignored.
        switch(sourceId) {
            case 1: {
                if (fragment != null) {
                    fragment.setSelectedProduct(data);
                }
                break;
            }
            case 2: {
                if (fragment != null) {
                    fragment.setExpandedProduct(data);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): fragment
        flag 2 (0x4L): null
        flag 3 (0x8L): fragment.selectedProduct == data ? @drawable/denomination_red : @drawable/denomination_gray
        flag 4 (0x10L): fragment.selectedProduct == data ? @drawable/denomination_red : @drawable/denomination_gray
        flag 5 (0x20L): fragment.expandedProduct == data ? View.VISIBLE : View.GONE
        flag 6 (0x40L): fragment.expandedProduct == data ? View.VISIBLE : View.GONE
    flag mapping end*/
}
