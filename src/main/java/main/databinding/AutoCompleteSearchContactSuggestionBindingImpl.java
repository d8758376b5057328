/*
 * Binds one row of a contact suggestion list. A SuggestionNumber supplies the name, cleaned
 * number, type and avatar URL, and a Context is used together with the raw number to pick a
 * country icon. The setters mark bits in mDirtyFlags and request a rebind. executeBindings then
 * refreshes only the views whose inputs changed: text and avatar depend on the data alone, and the
 * country icon depends on both data and context.
 */
package main.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AutoCompleteSearchContactSuggestionBindingImpl extends AutoCompleteSearchContactSuggestionBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No views are found by id; all six come from binding tags.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public AutoCompleteSearchContactSuggestionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AutoCompleteSearchContactSuggestionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot order differs from field order: slot 1 is the avatar, 2 the name, 3 the type, 4 the
        // number and 5 the country icon.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.imgAvatar.setTag(null);
        this.imgCountry.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtName.setTag(null);
        this.txtNumber.setTag(null);
        this.txtType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit layout: 0x1 data, 0x2 context, 0x4 full rebind. Setting only the full-rebind
                // bit still passes both masks in executeBindings.
                mDirtyFlags = 0x4L;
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
        // Unknown ids return false, and a value of the wrong type throws ClassCastException at the
        // cast.
        if (6 == variableId) {
            setData((main.objects.SuggestionNumber) variable);
        }
        else if (4 == variableId) {
            setContext((android.content.Context) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable main.objects.SuggestionNumber Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataGetIconForNumber = 0;
        int txtNumberVisibility = 0;
        int imgAvatarVisibility = 0;
        boolean dataNumberCleanNull = false;
        java.lang.String dataAvatarUrl = null;
        java.lang.String dataGetNumber = null;
        java.lang.String dataNumberClean = null;
        main.objects.SuggestionNumber data = mData;
        android.content.Context context = mContext;
        java.lang.String dataType = null;
        java.lang.String dataName = null;

        // Example: setContext alone leaves 0x2, which passes this 0x7 test but fails the 0x5 test.
        // Only the country icon is recomputed, and the text views and avatar keep their values.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                // With null data every string stays null, so the clean-number test below takes the
                // null branch.
                if (data != null) {
                    dataType = data.getType();
                    dataAvatarUrl = data.getAvatarUrl();
                    dataName = data.getName();
                    dataNumberClean = data.getNumberClean();
                }
                dataNumberCleanNull = (dataNumberClean) == (null);
                if((dirtyFlags & 0x5L) != 0) {
                    if(dataNumberCleanNull) {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                }
                // Without a clean number the number and type keep their space, the avatar is removed
                txtNumberVisibility = ((dataNumberCleanNull) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                imgAvatarVisibility = ((dataNumberCleanNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if (data != null) {
                // The raw number, not the clean one, feeds the icon lookup. It is read here
                // because this block also runs when only the context changed.
                dataGetNumber = data.getNumber();
            }
            // With null data the lookup receives a null number.
            dataGetIconForNumber = main.transfercredit.TransferCreditUtils.getIconForNumber(context, dataGetNumber);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The URL form of loadImage; the country icon below uses the int form with the
            // looked-up icon value.
            main.transfercredit.TransferCreditUtils.loadImage(this.imgAvatar, dataAvatarUrl);
            this.imgAvatar.setVisibility(imgAvatarVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtName, dataName);
            this.txtNumber.setVisibility(txtNumberVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtNumber, dataNumberClean);
            // The type shares the number's visibility, so both hide together when there is no
            // clean number.
            this.txtType.setVisibility(txtNumberVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtType, dataType);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            main.transfercredit.TransferCreditUtils.loadImage(this.imgCountry, dataGetIconForNumber);
        }
    }
    /**
     * Declared after the methods but initialized before the constructor body runs, so
     * invalidateAll still overwrites the all-ones value.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
