/*
 * Binds the IMTU top-up screen layout to an IMTUFragment model and a selected SuggestionNumber,
 * deriving each view's text, image, enabled state and visibility from them. Setters and the
 * included bindings' change callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings later snapshots and clears those bits, computes values only for the dirty
 * inputs, writes them to the views, and then runs the two included provider and product bindings.
 * Clicks on four views are routed through _internalCallbackOnClick back to methods on the bound
 * model.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;
import main.generated.callback.OnClickListener;
import main.transfercredit.TransferCreditUtils;

/**
 * Implementing the listener interface lets the four OnClickListener instances, each built with its
 * own source id, all dispatch into one switch.
 */
public class ViewImtuFragmentBindingImpl extends ViewImtuFragmentBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 16, the RelativeLayout mboundView16, hosts two included layouts placed at binding
        // slots 19 and 20; 23 is the total number of slots mapBindings fills.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(16, 
            new String[] {"layout_imtu_providers", "layout_imtu_products"},
            new int[] {19, 20},
            new int[] {main.R.layout.layout_imtu_providers,
                main.R.layout.layout_imtu_products});
        // Views that have ids but no binding expressions still get slots, here 21 and 22, so the
        // base class can expose them as fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rel_container, 21);
        sViewsWithIds.put(R.id.ll_num_type, 22);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView16;
    @NonNull
    private final android.widget.RelativeLayout mboundView18;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;
    // listeners
    private final android.view.View.OnClickListener mCallback23;
    private final android.view.View.OnClickListener mCallback24;
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback22;

    /**
     * mapBindings walks the root once and returns an array of views and included bindings indexed
     * by slot, which the private constructor casts into fields.
     */
    public ViewImtuFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ViewImtuFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, which are the two included bindings
        // watched as local ids 0 and 1 in onFieldChange. Each cast must match the view type at
        // that slot, or construction fails with ClassCastException.
        super(bindingComponent, root, 2
            , (android.widget.AutoCompleteTextView) bindings[6]
            , (android.widget.Button) bindings[17]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (main.databinding.LayoutImtuProductsBinding) bindings[20]
            , (main.databinding.LayoutImtuProvidersBinding) bindings[19]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            );
        // The tag used to locate each view is cleared once that view has been mapped.
        this.autoCompleteTextSearch.setTag(null);
        this.btnSubmit.setTag(null);
        this.imgAvatar.setTag(null);
        this.imgCountry.setTag(null);
        this.imgLogoO1.setTag(null);
        // Registers each included binding as contained in this one, so its rebinding is
        // coordinated through this binding.
        setContainedBinding(this.layoutImtuProducts);
        setContainedBinding(this.layoutImtuProviders);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView16 = (android.widget.RelativeLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView18 = (android.widget.RelativeLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.txtName.setTag(null);
        this.txtNoCredDesc.setTag(null);
        this.txtNoNo.setTag(null);
        this.txtNumber.setTag(null);
        this.txtTopupClick.setTag(null);
        this.txtType.setTag(null);
        this.viewSelected.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new OnClickListener(this, 3);
        mCallback24 = new OnClickListener(this, 4);
        // Source ids: 1 on mboundView1 closes the keyboard, 2 on mboundView2 removes the selected
        // operator, 3 on txtTopupClick tops up, and 4 on btnSubmit transfers; executeBindings
        // attaches them.
        mCallback21 = new OnClickListener(this, 1);
        mCallback22 = new OnClickListener(this, 2);
        // Sets the full-rebind bit, so the first executeBindings writes every view and attaches
        // the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit, tested through masks 0x14, 0x18 and 0x1c and alone
                // by the listener block. Assigning instead of OR-ing drops earlier bits, which a
                // full pass covers anyway.
                mDirtyFlags = 0x10L;
        }
        // The included bindings are invalidated as well, so they also rebind fully.
        layoutImtuProviders.invalidateAll();
        layoutImtuProducts.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts here, including the child-change bits 0x1 and 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutImtuProviders.hasPendingBindings()) {
            return true;
        }
        if (layoutImtuProducts.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 12 and 18 match the ids passed to notifyPropertyChanged by setModel and
        // setSelectedNumber; any other id returns false, telling the caller the variable was not
        // consumed.
        if (12 == variableId) {
            setModel((main.imtu.IMTUFragment) variable);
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
    public void setModel(@Nullable main.imtu.IMTUFragment Model) {
        // The field is written before the bit is set, so a pass that sees 0x4 also reads the new
        // model.
        this.mModel = Model;
        synchronized(this) {
            // 0x4 marks the model inputs, which executeBindings covers with masks 0x14 and 0x1c.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setSelectedNumber(@Nullable main.objects.SuggestionNumber SelectedNumber) {
        this.mSelectedNumber = SelectedNumber;
        synchronized(this) {
            // 0x8 marks the selected number, which executeBindings covers with masks 0x18 and
            // 0x1c.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included bindings get the same owner, so their observation follows the same
        // lifecycle.
        layoutImtuProviders.setLifecycleOwner(lifecycleOwner);
        layoutImtuProducts.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the providers include and 1 is the products include, matching the count 2
        // passed to the base constructor.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutImtuProviders((main.databinding.LayoutImtuProvidersBinding) object, fieldId);
            case 1 :
                return onChangeLayoutImtuProducts((main.databinding.LayoutImtuProductsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutImtuProviders(main.databinding.LayoutImtuProvidersBinding LayoutImtuProviders, int fieldId) {
        // Only field id 0 marks the include dirty; any other field id returns false, meaning no
        // rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    // Returning true lets the base schedule a rebind. No view block tests 0x1, so
                    // that pass only reruns the included bindings.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutImtuProducts(main.databinding.LayoutImtuProductsBinding LayoutImtuProducts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a setter running during this pass
        // sets a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals, so the whole pass sees one model and one number.
        main.imtu.IMTUFragment model = mModel;
        main.objects.SuggestionNumber selectedNumber = mSelectedNumber;
        java.lang.String providerLogo = null;
        java.util.LinkedList<main.imtu.IMTUProductsApiResponse.ProductGroup> productGroups = null;
        main.imtu.Operator selectedProvider = null;
        boolean productGroupsNotNull = false;
        boolean providerListNotNull = false;
        boolean selectedProviderNotNull = false;
        boolean selectedProviderNull = false;
        int providerListSize = 0;
        int selectedProviderNullVisibility = 0;
        java.lang.String selectedNumberAvatarUrl = null;
        java.lang.String selectedNumberName = null;
        int selectedNumberNotNullVisibility = 0;
        int iconForNumber = 0;
        boolean selectedNumberNull = false;
        int selectedNumberNullVisibility = 0;
        int showLoadingVisibility = 0;
        java.lang.String selectedNumberNumberClean = null;
        boolean modelTransferEnabled = false;
        int numberCleanNullVisibility = 0;
        int providerListSizeVisibility = 0;
        java.lang.String selectedNumberType = null;
        java.lang.String selectedProviderLogo = null;
        java.lang.String selectedProviderName = null;
        int showNoCreditVisibility = 0;

        // 0x1c means the model, the selected number or a full rebind. Bits above 0x10 set below
        // exist only in this local copy: each records which branch of a condition was taken and
        // guards a later lazy read; for example, 0x100000 means a selected provider exists, so its
        // logo is read.
        if ((dirtyFlags & 0x1cL) != 0) {
            if ((dirtyFlags & 0x14L) != 0) {
                java.util.LinkedList<main.imtu.Operator> providerList = null;
                boolean showNoCredit = false;
                boolean showLoading = false;
                // A null model leaves every model value at its default: lists null and flags
                // false, so there are no products, no providers, no loading area, no no-credit
                // message, and submit is disabled.
                if (model != null) {
                    // read model.productGroups
                    productGroups = model.productGroups;
                    // read model.transferEnabled()
                    modelTransferEnabled = model.transferEnabled();
                    // read model.providerList
                    providerList = model.providerList;
                    // read model.showNoCredit
                    showNoCredit = model.showNoCredit;
                    // read model.showLoading
                    showLoading = model.showLoading;
                    // read model.selectedProvider
                    selectedProvider = model.selectedProvider;
                }
                if((dirtyFlags & 0x14L) != 0) {
                    if(showNoCredit) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x14L) != 0) {
                    if(showLoading) {
                            dirtyFlags |= 0x100000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000000L;
                    }
                }
                productGroupsNotNull = productGroups != null;
                providerListNotNull = providerList != null;
                // GONE rather than INVISIBLE, so hidden messages take no space.
                showNoCreditVisibility = (showNoCredit) ? View.VISIBLE : View.GONE;
                showLoadingVisibility = (showLoading) ? View.VISIBLE : View.GONE;
                selectedProviderNotNull = selectedProvider != null;
                selectedProviderNull = selectedProvider == null;
                if((dirtyFlags & 0x14L) != 0) {
                    if(productGroupsNotNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x14L) != 0) {
                    if(providerListNotNull) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                if((dirtyFlags & 0x14L) != 0) {
                    if(selectedProviderNotNull) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                if((dirtyFlags & 0x14L) != 0) {
                    if(selectedProviderNull) {
                            dirtyFlags |= 0x10000000L;
                            dirtyFlags |= 0x10000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                            dirtyFlags |= 0x8000000000L;
                    }
                }

                if(providerList != null) {
                    // read providerList.size()
                    providerListSize = providerList.size();
                }

                if (selectedProvider != null) {
                    // read selectedProvider.getName()
                    selectedProviderName = selectedProvider.getName();
                    // read selectedProvider.getLogo()
                    selectedProviderLogo = selectedProvider.getLogo();
                }
                // mboundView2, which holds the selected operator and removes it on click,
                // disappears when no provider is chosen.
                selectedProviderNullVisibility = (selectedProviderNull) ? View.GONE : View.VISIBLE;
                // For example, a list of 1 operator gives INVISIBLE for mboundView5, which keeps
                // its space, while 3 operators give VISIBLE; a null list counts as size 0.
                boolean providerListSizeAboveOne = providerListSize > 1;
                if((dirtyFlags & 0x14L) != 0) {
                    if(providerListSizeAboveOne) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                providerListSizeVisibility = (providerListSizeAboveOne) ? View.VISIBLE : View.INVISIBLE;
            }

            // Computed whenever the outer mask matches, because the icon depends on both the
            // model's activity and the number; either one missing is passed as null.
            iconForNumber = TransferCreditUtils.getIconForNumber(((model != null) ? model.getActivity() : null), ((selectedNumber != null) ? selectedNumber.getNumber() : null));

            if ((dirtyFlags & 0x18L) != 0) {
                boolean selectedNumberNotNull = selectedNumber != null;
                selectedNumberNull = selectedNumber == null;
                if((dirtyFlags & 0x18L) != 0) {
                    if(selectedNumberNotNull) {
                            dirtyFlags |= 0x1000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000L;
                    }
                }
                if((dirtyFlags & 0x18L) != 0) {
                    if(selectedNumberNull) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }

                if(selectedNumber != null) {
                    // read selectedNumber.getAvatarUrl()
                    selectedNumberAvatarUrl = selectedNumber.getAvatarUrl();
                    // read selectedNumber.getType()
                    selectedNumberType = selectedNumber.getType();
                    // read selectedNumber.getNumberClean()
                    selectedNumberNumberClean = selectedNumber.getNumberClean();
                    // read selectedNumber.getName()
                    selectedNumberName = selectedNumber.getName();
                }
                // When a number is selected, the search box is GONE and is also disabled below;
                // with no number, it is visible and enabled.
                selectedNumberNotNullVisibility = (selectedNumberNotNull) ? View.GONE : View.VISIBLE;
                // viewSelected shows in the opposite case, VISIBLE only while a number is
                // selected.
                selectedNumberNullVisibility = (selectedNumberNull) ? View.GONE : View.VISIBLE;
                // A null selectedNumber also gives a null clean number, so the avatar, number and
                // type hide when nothing is selected or when the selection has no clean number.
                boolean numberCleanNull = selectedNumberNumberClean == null;
                if((dirtyFlags & 0x18L) != 0) {
                    if(numberCleanNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                numberCleanNullVisibility = (numberCleanNull) ? View.GONE : View.VISIBLE;
            }
        }

        boolean providerLogoNotNull = false;
        // Set only when a selected provider exists, so the logo is not read otherwise.
        if ((dirtyFlags & 0x100000L) != 0) {
            if (selectedProvider != null) {
                // read selectedProvider.getLogo()
                providerLogo = selectedProvider.getLogo();
            }
            providerLogoNotNull = providerLogo != null;
        }

        // selectedProvider == null && providerList != null
        boolean noProviderWithList = false;
        if ((dirtyFlags & 0x14L) != 0) {
            // True only when no provider is selected but a provider list exists; this gates
            // whether the list may be offered.
            noProviderWithList = (selectedProviderNull) ? providerListNotNull : false;
            if((dirtyFlags & 0x14L) != 0) {
                if(noProviderWithList) {
                        dirtyFlags |= 0x400000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000000L;
                }
            }
        }

        boolean productGroupsNotEmpty = false;
        // For example, a non-null list of 0 groups leaves this false, so the products include is
        // GONE, while 2 groups make it VISIBLE.
        if ((dirtyFlags & 0x400L) != 0) {
            // read productGroups.size()
            productGroupsNotEmpty = ((productGroups != null) ? productGroups.size() : 0) != 0;
        }

        // For example, a non-null provider list of 0 entries gives true, which forces txtNoNo
        // visible below whatever model.showTextNoNo() would return.
        boolean providerListEmpty = (dirtyFlags & 0x400000L) != 0 && providerListSize == 0;

        int productGroupsVisibility = 0;
        if ((dirtyFlags & 0x14L) != 0) {
            // These resets clear values whose guard bit did not apply, so each derived flag also
            // implies its prerequisite.
            if (!productGroupsNotNull) {
                productGroupsNotEmpty = false;
            }
            if (!selectedProviderNotNull) {
                providerLogoNotNull = false;
            }
            if (!providerListNotNull) {
                providerListEmpty = false;
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(productGroupsNotEmpty) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(providerLogoNotNull) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(providerListEmpty) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            productGroupsVisibility = (productGroupsNotEmpty) ? View.VISIBLE : View.GONE;
        }
        else {
            // Without the model or full-rebind bits these flags are forced false; the view blocks
            // that would use them are skipped in that case.
            providerListEmpty = false;
            providerLogoNotNull = false;
        }

        boolean showTextNoNo = false;
        // The model is consulted only when the list is not known to be empty, because an empty
        // list already decides the answer.
        if ((dirtyFlags & 0x80000000L) != 0 && model != null) {
            // read model.showTextNoNo()
            showTextNoNo = model.showTextNoNo();
        }

        boolean showProviders = true;
        boolean providerLogoNotEmpty = false;
        if ((dirtyFlags & 0x4000000000L) != 0) {
            if (selectedProvider != null) {
                // read selectedProvider.getLogo()
                providerLogo = selectedProvider.getLogo();
            }
            // A null logo counts as not empty here, but the providerLogoNotNull reset below clears
            // that case.
            boolean providerLogoEmpty = (providerLogo != null) ? providerLogo.isEmpty() : false;
            providerLogoNotEmpty = !providerLogoEmpty;
        }

        // A non-zero size matters only when noProviderWithList held; otherwise it is cleared
        // below.
        boolean providerListNotEmpty = (dirtyFlags & 0x400000000000L) != 0 && providerListSize != 0;

        int noNumberVisibility = 0;
        if ((dirtyFlags & 0x14L) != 0) {
            if (providerListEmpty) {
                showTextNoNo = true;
            }
            if (!providerLogoNotNull) {
                providerLogoNotEmpty = false;
            }
            if (!noProviderWithList) {
                providerListNotEmpty = false;
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(showTextNoNo) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(providerLogoNotEmpty) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(providerListNotEmpty) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            noNumberVisibility = (showTextNoNo) ? View.VISIBLE : View.GONE;
        }
        else {
            providerListNotEmpty = false;
            providerLogoNotEmpty = false;
        }

        // the provider list is shown only while no product groups are loaded
        if ((dirtyFlags & 0x4000000L) == 0 || productGroups != null) {
            showProviders = false;
        }

        boolean hasImg = false;
        // hasImg() is read only for a selected provider with a non-empty logo; in every other case
        // the name text is shown instead.
        if ((dirtyFlags & 0x400000000L) != 0 && selectedProvider != null) {
            // read selectedProvider.hasImg()
            hasImg = selectedProvider.hasImg();
        }

        int providerNameVisibility = 0;
        int providerLogoVisibility = 0;
        int providersVisibility = 0;
        if ((dirtyFlags & 0x14L) != 0) {
            if (!providerListNotEmpty) {
                showProviders = false;
            }
            if (!providerLogoNotEmpty) {
                hasImg = false;
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(showProviders) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(hasImg) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x40000000000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x20000000000L;
                }
            }
            // The logo and the name swap using INVISIBLE, so the row keeps its size. For example,
            // a provider with a logo and hasImg() true shows the image and hides the name.
            providerNameVisibility = (hasImg) ? View.INVISIBLE : View.VISIBLE;
            providerLogoVisibility = (hasImg) ? View.VISIBLE : View.INVISIBLE;
            // For example, no selected provider, 4 operators and null productGroups show the
            // providers include, while selecting a provider or loading groups hides it.
            providersVisibility = (showProviders) ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x18L) != 0) {
            // Enabled only while no number is selected.
            this.autoCompleteTextSearch.setEnabled(selectedNumberNull);
            this.autoCompleteTextSearch.setVisibility(selectedNumberNotNullVisibility);
            // Text and images are set even when null, which clears the previous selection's
            // values.
            TransferCreditUtils.loadImage(this.imgAvatar, selectedNumberAvatarUrl);
            this.imgAvatar.setVisibility(numberCleanNullVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtName, selectedNumberName);
            this.txtNumber.setVisibility(numberCleanNullVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtNumber, selectedNumberNumberClean);
            this.txtType.setVisibility(numberCleanNullVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtType, selectedNumberType);
            this.viewSelected.setVisibility(selectedNumberNullVisibility);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // Enabled by model.transferEnabled(); false when no model is bound.
            this.btnSubmit.setEnabled(modelTransferEnabled);
            this.imgLogoO1.setVisibility(providerLogoVisibility);
            main.imtu.IMTUFragment.loadImage(this.imgLogoO1, selectedProviderLogo);
            this.layoutImtuProducts.getRoot().setVisibility(productGroupsVisibility);
            this.layoutImtuProviders.getRoot().setVisibility(providersVisibility);
            // mboundView18 is shown while model.showLoading is true.
            this.mboundView18.setVisibility(showLoadingVisibility);
            this.mboundView2.setVisibility(selectedProviderNullVisibility);
            this.mboundView3.setVisibility(providerNameVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, selectedProviderName);
            this.mboundView5.setVisibility(providerListSizeVisibility);
            this.txtNoCredDesc.setVisibility(showNoCreditVisibility);
            this.txtNoNo.setVisibility(noNumberVisibility);
            // The no-credit description and its top-up link share one visibility.
            this.txtTopupClick.setVisibility(showNoCreditVisibility);
        }
        // Listeners are attached only on a full rebind, which the constructor triggers through
        // invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {
            this.btnSubmit.setOnClickListener(mCallback24);
            this.mboundView1.setOnClickListener(mCallback21);
            this.mboundView2.setOnClickListener(mCallback22);
            this.txtTopupClick.setOnClickListener(mCallback23);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // The country icon reloads when either the model or the number changes.
            TransferCreditUtils.loadImage(this.imgCountry, iconForNumber);
        }
        // The included bindings run last, after their root visibility is set above, and they run
        // on every pass, including one caused only by their own change bit.
        executeBindingsOn(layoutImtuProviders);
        executeBindingsOn(layoutImtuProducts);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        main.imtu.IMTUFragment model = mModel;

        // sourceId is the id given to each OnClickListener in the constructor; each action is
        // skipped when no model is bound.
        switch(sourceId) {
            case 1: {
                if (model != null) {
                    model.closeKeyboard();
                }
                break;
            }
            case 2: {
                if (model != null) {
                    model.removeSelectedOperator();
                }
                break;
            }
            case 3: {
                if (model != null) {
                    model.doTopup();
                }
                break;
            }
            case 4: {
                if (model != null) {
                    model.doTransfer();
                }
                break;
            }
        }
    }
    // dirty flag: 0x1 layoutImtuProviders, 0x2 layoutImtuProducts, 0x4 model, 0x8 selectedNumber, 0x10 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
