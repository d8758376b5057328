/*
 * Binds one product group row: it sets the header TextView to the group's product type and hands
 * the RecyclerView found by id rcv_imtu_products to the base class. setProdGrp sets bit 0x1 and
 * requests a rebind; executeBindings then clears the bits and writes the text.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;

public class ViewImtuProductGroupBindingImpl extends ViewImtuProductGroupBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts; only the RecyclerView at slot 2 is found by id, for 3
        // slots in all.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rcv_imtu_products, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ViewImtuProductGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewImtuProductGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, so onFieldChange never has work and returns false.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; mask 0x3 in executeBindings covers it along with the
                // group bit.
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
        // 16 matches the id passed to notifyPropertyChanged in setProdGrp; other ids are rejected
        // with false.
        if (16 == variableId) {
            setProdGrp((main.imtu.IMTUProductsApiResponse.ProductGroup) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProdGrp(@Nullable main.imtu.IMTUProductsApiResponse.ProductGroup ProdGrp) {
        this.mProdGrp = ProdGrp;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a setter running during the pass
        // schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        main.imtu.IMTUProductsApiResponse.ProductGroup prodGrp = mProdGrp;
        java.lang.String productGroupProductType = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null group leaves the type null, which clears the header text.
                if (prodGrp != null) {
                    // read ProdGrp.productType
                    productGroupProductType = prodGrp.getProductType();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, productGroupProductType);
        }
    }
    // dirty flag: 0x1 ProdGrp, 0x2 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
