/*
 * Binds the IMTU activity layout to an IMTUActivity model and a selected SuggestionNumber,
 * tracking what changed in a bit mask of dirty flags. The two setters each set their own bit and
 * request a rebind, and invalidateAll sets the bit that redoes every view. executeBindings takes
 * and clears the mask, works out visibilities, texts and images from the number and from the
 * model's loading, credit, provider and product-group state, writes them to the views, then runs
 * the bindings of the two included layouts. Clicks on four views come back through
 * _internalCallbackOnClick, which forwards each one to a model method when a model is set.
 */
package main.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;

import main.R;
import main.imtu.IMTUActivity;
import main.imtu.IMTUProductsApiResponse;
import main.imtu.Operator;
import main.objects.SuggestionNumber;
import main.transfercredit.TransferCreditUtils;

	/**
	 * Views reached through an id are public fields; views touched only by bindings stay private
	 * as mboundViewN, where N is the view's slot in the array that mapBindings returns.
	 */
	public class ActivityIMTUBinding extends ViewDataBinding implements OnClickListener.Listener{
	    @Nullable
	    private static final ViewDataBinding.IncludedLayouts sIncludes;
	    @Nullable
	    private static final SparseIntArray sViewsWithIds;
	    @NonNull
	    public final AutoCompleteTextView autoCompleteTextSearch;
	    @NonNull
	    public final Button btnSubmit;
	    @NonNull
	    public final ImageView imgAvatar;
	    @NonNull
	    public final ImageView imgCountry;
	    @NonNull
	    public final ImageView imgLogoO1;
	    @Nullable
	    public final LayoutImtuProductsBinding layoutImtuProducts;
	    @Nullable
	    public final LayoutImtuProvidersBinding layoutImtuProviders;
	    @NonNull
	    public final LinearLayout llNumType;
	    @NonNull
	    private final RelativeLayout mboundView0;
	    @NonNull
	    private final LinearLayout mboundView1;
	    @NonNull
	    private final TextView mboundView13;
	    @NonNull
	    private final RelativeLayout mboundView16;
	    @NonNull
	    private final RelativeLayout mboundView18;
	    @NonNull
	    private final RelativeLayout mboundView2;
	    @NonNull
	    private final TextView mboundView3;
	    @NonNull
	    private final TextView mboundView5;
	    /**
	     * Bit 0x1 marks a products-include change, 0x2 a providers-include change, 0x4 a new
	     * selected number, 0x8 a new model and 0x10 a full rebind; higher bits only ever appear in
	     * the local copy inside executeBindings. Every read and write happens under
	     * synchronized(this).
	     */
	    private long mDirtyFlags;
	    @Nullable
	    private IMTUActivity mModel;
	    /**
	     * Each callback wraps this binding with a source id that _internalCallbackOnClick switches
	     * on: 1 closes the keyboard, 2 removes the selected operator, 3 starts a top-up and 4
	     * starts a transfer.
	     */
	    @Nullable
	    private final View.OnClickListener mCallback2;
	    @Nullable
	    private final View.OnClickListener mCallback1;
	    @Nullable
	    private final View.OnClickListener mCallback4;
	    @Nullable
	    private final View.OnClickListener mCallback3;
	    @Nullable
	    private SuggestionNumber mSelectedNumber;
	    @NonNull
	    public final RelativeLayout relContainer;
	    @NonNull
	    public final TextView txtName;
	    @NonNull
	    public final TextView txtNoCredDesc;
	    @NonNull
	    public final TextView txtNumber;
	    @NonNull
	    public final TextView txtTopupClick;
	    @NonNull
	    public final TextView txtType;
	    @NonNull
	    public final RelativeLayout viewSelected;
	    
	    static
	    {
	        // The layout has 23 binding slots; the two included layouts take slots 19 and 20 and
	        // are placed inside the view in slot 16.
	        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(23);
	        int[] includeIndexes = new int[2];
	        includeIndexes[0] = 19;
	        includeIndexes[1] = 20;
	        String[] includeNames = new String[2];
	        includeNames[0] = "layout_imtu_providers";
	        includeNames[1] = "layout_imtu_products";
	        int[] includeLayouts = new int[2];
	        includeLayouts[0] = R.layout.layout_imtu_providers;
	        includeLayouts[1] = R.layout.layout_imtu_products;
	        includedLayouts.setIncludes(16, includeNames, includeIndexes, includeLayouts);
	        sIncludes = includedLayouts;
	        // Views found only by their id, not by a binding tag, get slots 21 and 22, so the
	        // constructor clears no tag on them.
	        SparseIntArray sparseIntArray = new SparseIntArray();
	        sViewsWithIds = sparseIntArray;
	        sparseIntArray.put(R.id.rel_container, 21);
	        sViewsWithIds.put(R.id.ll_num_type, 22);
	    }
	    
	    public ActivityIMTUBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root)
	    {
	        // The count of 2 is the number of observed child bindings; it matches the two cases
	        // handled in onFieldChange.
	        super(bindingComponent, root, 2);
	        // The all-ones value is overwritten by invalidateAll at the end of the constructor,
	        // which leaves only the full-rebind bit 0x10.
	        this.mDirtyFlags = -1L;
	        // The returned array is indexed by slot, so each cast below must match the view type
	        // at that slot in the layout.
	        Object[] res = ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
	        this.autoCompleteTextSearch = (AutoCompleteTextView)res[6];
	        // The binding tag has already served to locate the view, so it is cleared here and the
	        // same step is repeated for every tagged view below.
	        this.autoCompleteTextSearch.setTag(null);
	        this.btnSubmit = (Button)res[17];
	        this.btnSubmit.setTag(null);
	        this.imgAvatar = (ImageView)res[8];
	        this.imgAvatar.setTag(null);
	        this.imgCountry = (ImageView)res[9];
	        this.imgCountry.setTag(null);
	        this.imgLogoO1 = (ImageView)res[4];
	        this.imgLogoO1.setTag(null);
	        this.layoutImtuProducts = (LayoutImtuProductsBinding)res[20];
	        // Registering the included binding as contained makes it rebind along with this parent
	        // binding.
	        setContainedBinding(this.layoutImtuProducts);
	        this.layoutImtuProviders = (LayoutImtuProvidersBinding)res[19];
	        setContainedBinding(this.layoutImtuProviders);
	        this.llNumType = (LinearLayout)res[22];
	        this.mboundView0 = (RelativeLayout)res[0];
	        this.mboundView0.setTag(null);
	        this.mboundView1 = (LinearLayout)res[1];
	        this.mboundView1.setTag(null);
	        this.mboundView13 = (TextView)res[13];
	        this.mboundView13.setTag(null);
	        this.mboundView16 = (RelativeLayout)res[16];
	        this.mboundView16.setTag(null);
	        this.mboundView18 = (RelativeLayout)res[18];
	        this.mboundView18.setTag(null);
	        this.mboundView2 = (RelativeLayout)res[2];
	        this.mboundView2.setTag(null);
	        this.mboundView3 = (TextView)res[3];
	        this.mboundView3.setTag(null);
	        this.mboundView5 = (TextView)res[5];
	        this.mboundView5.setTag(null);
	        this.relContainer = (RelativeLayout)res[21];
	        this.txtName = (TextView)res[12];
	        this.txtName.setTag(null);
	        this.txtNoCredDesc = (TextView)res[14];
	        this.txtNoCredDesc.setTag(null);
	        this.txtNumber = (TextView)res[11];
	        this.txtNumber.setTag(null);
	        this.txtTopupClick = (TextView)res[15];
	        this.txtTopupClick.setTag(null);
	        this.txtType = (TextView)res[10];
	        this.txtType.setTag(null);
	        this.viewSelected = (RelativeLayout)res[7];
	        this.viewSelected.setTag(null);
	        setRootTag(root);
	        // Each listener is built once with a fixed source id and is attached in
	        // executeBindings only on a full rebind.
	        this.mCallback2 = new OnClickListener(this, 2);
	        this.mCallback1 = new OnClickListener(this, 1);
	        this.mCallback4 = new OnClickListener(this, 4);
	        this.mCallback3 = new OnClickListener(this, 3);
	        // Schedules the first pass with the full-rebind bit set, so every view gets its
	        // initial values.
	        invalidateAll();
	    }
	    
	    @NonNull
	    public static ActivityIMTUBinding inflate(@NonNull LayoutInflater inflater)
	    {
	        return inflate(inflater, DataBindingUtil.getDefaultComponent());
	    }
	    
	    @NonNull
	    public static ActivityIMTUBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent)
	    {
	        // Inflates without a parent and then goes through bind, so the root tag check below
	        // applies to this path as well.
	        return (ActivityIMTUBinding)bind(inflater.inflate(R.layout.activity_i_m_t_u, null, false), bindingComponent);
	    }
	    
	    @NonNull
	    public static ActivityIMTUBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot)
	    {
	        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	    }
	    
	    @NonNull
	    public static ActivityIMTUBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent)
	    {
	        return (ActivityIMTUBinding)DataBindingUtil.inflate(inflater, R.layout.activity_i_m_t_u, root, attachToRoot, bindingComponent);
	    }
	    
	    @NonNull
	    public static ActivityIMTUBinding bind(@NonNull View view)
	    {
	        return bind(view, DataBindingUtil.getDefaultComponent());
	    }
	    
	    @NonNull
	    public static ActivityIMTUBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
	    {
	        // A root whose tag is not this layout's tag, for example a view inflated from another
	        // layout, makes bind throw a RuntimeException instead of mapping the wrong views.
	        if (!"layout/activity_i_m_t_u_0".equals(view.getTag())) {
	            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
	        }
	        return new ActivityIMTUBinding(bindingComponent, view);
	    }
	    
	    protected void executeBindings()
	    {
	        // Copying and clearing the mask under the lock means a setter that runs during this
	        // pass sets bits for the next pass instead of losing them.
	        long dirtyFlags = 0;
	        synchronized (this)
	        {
	            dirtyFlags = this.mDirtyFlags;
	            this.mDirtyFlags = 0L;
	        }
	        SuggestionNumber selectedNum = this.mSelectedNumber;
	        IMTUActivity model = this.mModel;
	        String numName = null;
	        String numAvatar = null;
	        String numType = null;
	        String numNumber = null;
	        boolean selectedNumberIsNull = false;
	        int searchVisibility = 0;
	        int numberDetailsVisibility = 0;
	        int viewSelectedVisibility = 0;
	        int countryIcon = 0;
	        Operator selectedOp = null;
	        String opLogo = null;
	        String opName = null;
	        LinkedList<IMTUProductsApiResponse.ProductGroup> groups = null;
	        boolean transferEnabled = false;
	        boolean hasGroups = false;
	        boolean hasProviderList = false;
	        boolean hasSelectedOp = false;
	        boolean selectedOpIsNull = false;
	        int providerCount = 0;
	        int loadingVisibility = 0;
	        int noCreditVisibility = 0;
	        int selectedOpVisibility = 0;
	        int providerCountVisibility = 0;
	        // 0x1c is the number bit, the model bit and the full bit together, so a change to
	        // either variable enters this block.
	        if ((dirtyFlags & 0x1cL) != 0)
	        {
	            // 0x14 means the selected number changed or all views are being refreshed.
	            if ((dirtyFlags & 0x14L) != 0)
	            {
	                boolean hasNumber = selectedNum != null;
	                selectedNumberIsNull = selectedNum == null;
	                if ((dirtyFlags & 0x14L) != 0)
	                {
	                    if (hasNumber)
	                    {
	                        // These high bits record which branch was taken, in the same style as
	                        // the model block below, where later steps test such bits.
	                        dirtyFlags = dirtyFlags | 0x10000000L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x8000000L;
	                    }
	                }
	                if ((dirtyFlags & 0x14L) != 0)
	                {
	                    if (selectedNumberIsNull)
	                    {
	                        dirtyFlags = dirtyFlags | 0x4000000L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x2000000L;
	                    }
	                }
	                if (selectedNum != null)
	                {
	                    numName = selectedNum.getName();
	                    numAvatar = selectedNum.getAvatarUrl();
	                    numType = selectedNum.getType();
	                    // The shown number comes from getNumberClean; when that is null, the
	                    // avatar, number and type hide while the selected-number container can
	                    // still show.
	                    numNumber = selectedNum.getNumberClean();
	                }
	                // Example: with a number selected, the search box is GONE and is disabled
	                // below, and viewSelected becomes VISIBLE.
	                searchVisibility = hasNumber ? View.GONE : View.VISIBLE;
	                viewSelectedVisibility = selectedNumberIsNull ? View.GONE : View.VISIBLE;
	                boolean numberIsNull = numNumber == null;
	                if ((dirtyFlags & 0x14L) != 0)
	                {
	                    if (numberIsNull)
	                    {
	                        dirtyFlags = dirtyFlags | 0x4000L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x2000L;
	                    }
	                }
	                numberDetailsVisibility = numberIsNull ? View.GONE : View.VISIBLE;
	            }
	            
	            // This runs for any of the three bits and passes a null number when none is
	            // selected; the icon is applied only in the 0x1c step near the end.
	            countryIcon = TransferCreditUtils.getIconForNumber(model, selectedNum != null ? selectedNum.getNumber() : null);
	            
	            // 0x18 means the model changed or all views are being refreshed.
	            if ((dirtyFlags & 0x18L) != 0)
	            {
	                LinkedList<Operator> opList = null;
	                boolean loading = false;
	                boolean showNoCred = false;
	                // With no model every flag stays false and every reference null, so loading,
	                // no-credit and the selected-operator row all end up GONE and submit is
	                // disabled.
	                if (model != null)
	                {
	                    loading = model.showLoading;
	                    groups = model.productGroups;
	                    transferEnabled = model.transferEnabled();
	                    opList = model.providerList;
	                    showNoCred = model.showNoCredit;
	                    selectedOp = model.selectedProvider;
	                }
	                if ((dirtyFlags & 0x18L) != 0)
	                {
	                    if (loading)
	                    {
	                        dirtyFlags = dirtyFlags | 0x400000000L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x200000000L;
	                    }
	                }
	                if ((dirtyFlags & 0x18L) != 0)
	                {
	                    if (showNoCred)
	                    {
	                        dirtyFlags = dirtyFlags | 0x1000L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x800L;
	                    }
	                }
	                loadingVisibility = loading ? View.VISIBLE : View.GONE;
	                hasGroups = groups != null;
	                hasProviderList = opList != null;
	                noCreditVisibility = showNoCred ? View.VISIBLE : View.GONE;
	                hasSelectedOp = selectedOp != null;
	                selectedOpIsNull = selectedOp == null;
	                // The bit set here for a present group list is tested again when the group
	                // count is checked below.
	                if ((dirtyFlags & 0x18L) != 0)
	                {
	                    if (hasGroups)
	                    {
	                        dirtyFlags = dirtyFlags | 0x10000000000L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x8000000000L;
	                    }
	                }
	                // This tests bit 0x8000, which is only set further down in this method, after
	                // the provider-empty check.
	                if ((dirtyFlags & 0x8000L) != 0)
	                {
	                    if (hasGroups)
	                    {
	                        dirtyFlags = dirtyFlags | 0x400000000000L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x200000000000L;
	                    }
	                }
	                if ((dirtyFlags & 0x18L) != 0)
	                {
	                    if (hasProviderList)
	                    {
	                        dirtyFlags = dirtyFlags | 0x100000L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x80000L;
	                    }
	                }
	                if ((dirtyFlags & 0x18L) != 0)
	                {
	                    if (hasSelectedOp)
	                    {
	                        dirtyFlags = dirtyFlags | 0x40000000000L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x20000000000L;
	                    }
	                }
	                if ((dirtyFlags & 0x18L) != 0)
	                {
	                    if (selectedOpIsNull)
	                    {
	                        dirtyFlags = dirtyFlags | 0x1000000L | 0x100000000L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x800000L | 0x80000000L;
	                    }
	                }
	                // A missing provider list counts as zero providers.
	                providerCount = opList != null ? opList.size() : 0;
	                if (selectedOp != null)
	                {
	                    opLogo = selectedOp.getLogo();
	                    opName = selectedOp.getName();
	                }
	                selectedOpVisibility = selectedOpIsNull ? View.GONE : View.VISIBLE;
	                // Example: one provider sets 0x80 and makes the count view INVISIBLE, so it
	                // keeps its space; three providers set 0x100 and make it VISIBLE.
	                boolean multipleProviders = providerCount > 1;
	                if ((dirtyFlags & 0x18L) != 0)
	                {
	                    if (multipleProviders)
	                    {
	                        dirtyFlags = dirtyFlags | 0x100L;
	                    }
	                    else
	                    {
	                        dirtyFlags = dirtyFlags | 0x80L;
	                    }
	                }
	                providerCountVisibility = multipleProviders ? View.VISIBLE : View.INVISIBLE;
	            }
	        }
	        
	        boolean noOpWithProviders = false;
	        if ((dirtyFlags & 0x18L) != 0)
	        {
	            // True only when no operator is selected and a provider list exists, even an empty
	            // one; the list's size is checked later.
	            noOpWithProviders = selectedOpIsNull ? hasProviderList : false;
	            if ((dirtyFlags & 0x18L) != 0)
	            {
	                if (noOpWithProviders)
	                {
	                    dirtyFlags = dirtyFlags | 0x1000000000L;
	                }
	                else
	                {
	                    dirtyFlags = dirtyFlags | 0x800000000L;
	                }
	            }
	        }
	        
	        boolean groupsNotEmpty = false;
	        boolean groupsEmpty = false;
	        // The groups are read again from the model because this block can run on bits set in
	        // the model block.
	        if ((dirtyFlags & 0x410000000000L) != 0)
	        {
	            if (model != null)
	            {
	                groups = model.productGroups;
	            }
	            int groupCount = groups != null ? groups.size() : 0;
	            // Example: a group list with zero entries gives groupsNotEmpty false, so the
	            // products include is GONE.
	            groupsNotEmpty = (dirtyFlags & 0x10000000000L) != 0 && groupCount != 0;
	            groupsEmpty = (dirtyFlags & 0x400000000000L) != 0 && groupCount == 0;
	        }
	        
	        String selectedLogo = null;
	        boolean hasLogo = false;
	        // Set only when the selected-operator branch was taken, so hasLogo means an operator
	        // with a non-null logo.
	        if ((dirtyFlags & 0x40000000000L) != 0)
	        {
	            if (selectedOp != null)
	            {
	                selectedLogo = selectedOp.getLogo();
	            }
	            hasLogo = selectedLogo != null;
	        }
	        
	        // True when the provider list exists but has no entries.
	        boolean providersEmpty = (dirtyFlags & 0x100000L) != 0 && providerCount == 0;
	        
	        int productsVisibility = 0;
	        // Each derived flag is cleared when the condition it was computed under does not hold,
	        // so stale results of skipped branches cannot leak into the visibilities.
	        if ((dirtyFlags & 0x18L) != 0)
	        {
	            if (!hasProviderList)
	                providersEmpty = false;
	            if (!hasGroups)
	                groupsNotEmpty = false;
	            if (!hasSelectedOp)
	                hasLogo = false;
	            if ((dirtyFlags & 0x18L) != 0)
	            {
	                if (providersEmpty)
	                {
	                    dirtyFlags = dirtyFlags | 0x10000L;
	                }
	                else
	                {
	                    dirtyFlags = dirtyFlags | 0x8000L;
	                }
	            }
	            if ((dirtyFlags & 0x18L) != 0)
	            {
	                if (groupsNotEmpty)
	                {
	                    dirtyFlags = dirtyFlags | 0x40000L;
	                }
	                else
	                {
	                    dirtyFlags = dirtyFlags | 0x20000L;
	                }
	            }
	            if ((dirtyFlags & 0x18L) != 0)
	            {
	                if (hasLogo)
	                {
	                    dirtyFlags = dirtyFlags | 0x40000000L;
	                }
	                else
	                {
	                    dirtyFlags = dirtyFlags | 0x20000000L;
	                }
	            }
	            productsVisibility = groupsNotEmpty ? View.VISIBLE : View.GONE;
	        }
	        else
	        {
	            hasLogo = false;
	            providersEmpty = false;
	        }
	        
	        boolean logoNotEmpty = false;
	        if ((dirtyFlags & 0x40000000L) != 0)
	        {
	            String logo = selectedOp != null ? selectedOp.getLogo() : selectedLogo;
	            // A non-null but empty logo gives false, which hides the logo image and shows the
	            // operator name instead.
	            logoNotEmpty = logo == null || !logo.isEmpty();
	        }
	        
	        // Needs the no-operator-with-providers bit and at least one provider.
	        boolean showProviders = (dirtyFlags & 0x1000000000L) != 0 && providerCount != 0;
	        // The empty-state flag from the group count is kept only when bit 0x8000 is set and a
	        // group list exists.
	        if ((dirtyFlags & 0x8000L) == 0 || !hasGroups)
	        {
	            groupsEmpty = false;
	        }
	        
	        int emptyStateVisibility = 0;
	        int logoNameVisibility = 0;
	        int imgLogoO1Visibility = 0;
	        if ((dirtyFlags & 0x18L) != 0)
	        {
	            // An empty provider list always turns the empty-state text on, whatever the group
	            // count gave.
	            if (providersEmpty)
	                groupsEmpty = true;
	            if (!hasLogo)
	                logoNotEmpty = false;
	            if (!noOpWithProviders)
	                showProviders = false;
	            if ((dirtyFlags & 0x18L) != 0)
	            {
	                if (groupsEmpty)
	                {
	                    dirtyFlags = dirtyFlags | 0x100000000000L;
	                }
	                else
	                {
	                    dirtyFlags = dirtyFlags | 0x80000000000L;
	                }
	            }
	            if ((dirtyFlags & 0x18L) != 0)
	            {
	                if (logoNotEmpty)
	                {
	                    dirtyFlags = dirtyFlags | 0x40L | 0x4000000000L;
	                }
	                else
	                {
	                    dirtyFlags = dirtyFlags | 0x20L | 0x2000000000L;
	                }
	            }
	            if ((dirtyFlags & 0x18L) != 0)
	            {
	                if (showProviders)
	                {
	                    dirtyFlags = dirtyFlags | 0x400000L;
	                }
	                else
	                {
	                    dirtyFlags = dirtyFlags | 0x200000L;
	                }
	            }
	            emptyStateVisibility = groupsEmpty ? View.VISIBLE : View.GONE;
	            // The logo and the name text swap: one is VISIBLE and the other INVISIBLE, so the
	            // row keeps its height either way.
	            imgLogoO1Visibility = logoNotEmpty ? View.VISIBLE : View.INVISIBLE;
	            logoNameVisibility = logoNotEmpty ? View.INVISIBLE : View.VISIBLE;
	        }
	        else
	        {
	            showProviders = false;
	        }
	        
	        // The providers include shows only while no product groups exist; once groups arrive,
	        // it hides and the products include can show.
	        boolean showProviderList = (dirtyFlags & 0x400000L) != 0 && groups == null;
	        int providersVisibility = 0;
	        if ((dirtyFlags & 0x18L) != 0)
	        {
	            if (!showProviders)
	                showProviderList = false;
	            if ((dirtyFlags & 0x18L) != 0)
	            {
	                if (showProviderList)
	                {
	                    dirtyFlags = dirtyFlags | 0x400L;
	                }
	                else
	                {
	                    dirtyFlags = dirtyFlags | 0x200L;
	                }
	            }
	            providersVisibility = showProviderList ? View.VISIBLE : View.GONE;
	        }
	        
	        // Number-driven views are written only when the number changed or on a full rebind.
	        if ((dirtyFlags & 0x14L) != 0)
	        {
	            this.autoCompleteTextSearch.setEnabled(selectedNumberIsNull);
	            this.autoCompleteTextSearch.setVisibility(searchVisibility);
	            TransferCreditUtils.loadImage(this.imgAvatar, numAvatar);
	            this.imgAvatar.setVisibility(numberDetailsVisibility);
	            TextViewBindingAdapter.setText(this.txtName, numName);
	            this.txtNumber.setVisibility(numberDetailsVisibility);
	            TextViewBindingAdapter.setText(this.txtNumber, numNumber);
	            this.txtType.setVisibility(numberDetailsVisibility);
	            TextViewBindingAdapter.setText(this.txtType, numType);
	            this.viewSelected.setVisibility(viewSelectedVisibility);
	        }
	        // Model-driven views are written only when the model changed or on a full rebind; the
	        // logo is loaded even when its view is INVISIBLE.
	        if ((dirtyFlags & 0x18L) != 0)
	        {
	            this.btnSubmit.setEnabled(transferEnabled);
	            this.imgLogoO1.setVisibility(imgLogoO1Visibility);
	            IMTUActivity.loadImage(this.imgLogoO1, opLogo);
	            this.layoutImtuProducts.getRoot().setVisibility(productsVisibility);
	            this.layoutImtuProviders.getRoot().setVisibility(providersVisibility);
	            this.mboundView13.setVisibility(emptyStateVisibility);
	            this.mboundView18.setVisibility(loadingVisibility);
	            this.mboundView2.setVisibility(selectedOpVisibility);
	            this.mboundView3.setVisibility(logoNameVisibility);
	            TextViewBindingAdapter.setText(this.mboundView3, opName);
	            this.mboundView5.setVisibility(providerCountVisibility);
	            this.txtNoCredDesc.setVisibility(noCreditVisibility);
	            this.txtTopupClick.setVisibility(noCreditVisibility);
	        }
	        // Listeners never change, so they are attached only on the full-rebind bit 0x10.
	        if ((dirtyFlags & 0b10000L) != 0)
	        {
	        	this.btnSubmit.setOnClickListener(this.mCallback4);
	        	this.mboundView1.setOnClickListener(this.mCallback1);
	        	this.mboundView2.setOnClickListener(this.mCallback2);
	        	this.txtTopupClick.setOnClickListener(this.mCallback3);
	        }
	        
	        // 0b11100 equals 0x1c, so the country icon updates when either variable changes.
	        if ((dirtyFlags & 0b11100L) != 0)
	        {
	        	TransferCreditUtils.loadImage(this.imgCountry, countryIcon);
	        }
	        
	        // The included bindings run last, after their root visibilities have been set above.
	        executeBindingsOn(this.layoutImtuProviders);
	        executeBindingsOn(this.layoutImtuProducts);
	    }
	    
	    /**
	     * A change on field 0 of the products include sets bit 0x1 and reports it as handled;
	     * other field ids return false.
	     */
	    private boolean onChangeLayoutImtuProducts(LayoutImtuProductsBinding binding, int fieldId)
	    {
	        switch (fieldId)
	        {
	            default: 
	                break;
	            case 0:
	                synchronized (this)
	                {
	                    // Bits 0x1 and 0x2 are not part of any mask tested in executeBindings, so
	                    // a pass triggered only by them reaches just the child bindings at its
	                    // end.
	                    this.mDirtyFlags |= 0b1L;
	                }
	                return true;
	        }
	        return false;
	    }
	    
	    private boolean onChangeLayoutImtuProviders(LayoutImtuProvidersBinding binding, int fieldId)
	    {
	        switch (fieldId)
	        {
	            default: 
	                break;
	            case 0:
	                synchronized (this)
	                {
	                    this.mDirtyFlags |= 0b10L;
	                }
	                return true;
	        }
	        return false;
	    }
	    
	    /**
	     * Each case reads the current model at click time and does nothing when it is null, so
	     * clicks before setModel are ignored.
	     */
	    public final void _internalCallbackOnClick(int sourceId, View callbackArg)
	    {
	        switch (sourceId)
	        {
	            case 1: 
	                IMTUActivity mModel1 = this.mModel;
	                boolean mModelJavaLangObjectNull1 = mModel1 != null;
	                if (mModelJavaLangObjectNull1) {
	                    mModel1.closeKeyboard();
	                }
	                break;
	            case 2: 
	               IMTUActivity mModel2 = this.mModel;
	               boolean mModelJavaLangObjectNull2 = mModel2 != null;
	               if (mModelJavaLangObjectNull2) {
	                   mModel2.removeSelectedOperator();
	               }
	               break;
	            case 3: 
	                IMTUActivity mModel3 = this.mModel;
	                boolean mModelJavaLangObjectNull3 = mModel3 != null;
	                if (mModelJavaLangObjectNull3) {
	                    mModel3.doTopup();
	                }
	                break;
	            case 4: 
	                IMTUActivity mModel = this.mModel;
	                boolean mModelJavaLangObjectNull = mModel != null;
	                if (mModelJavaLangObjectNull) {
	                    mModel.doTransfer();
	                }
	                break;
	        }
	    }
	    
	    @Nullable
	    public SuggestionNumber getSelectedNumber()
	    {
	        return this.mSelectedNumber;
	    }
	    
	    @Nullable
	    public IMTUActivity getModel()
	    {
	        return this.mModel;
	    }
	    
	    /**
	     * Pending work in either included binding also counts, even when this binding's own mask
	     * is zero.
	     */
	    public boolean hasPendingBindings()
	    {
	        synchronized (this)
	        {
	            if (this.mDirtyFlags != 0L) {
	                return true;
	            }
	        }
	        if (this.layoutImtuProviders.hasPendingBindings()) {
	            return true;
	        }
	        if (this.layoutImtuProducts.hasPendingBindings()) {
	            return true;
	        }
	        return false;
	    }
	    
	    public void invalidateAll()
	    {
	        synchronized (this)
	        {
	            // Assigns the mask instead of OR-ing it, which drops any other pending bits; 0x10
	            // alone still enters every block that writes views.
	            this.mDirtyFlags = 0b10000L;
	        }
	        this.layoutImtuProviders.invalidateAll();
	        this.layoutImtuProducts.invalidateAll();
	        requestRebind();
	    }
	    
	    /**
	     * Local field 0 is the products include and 1 is the providers include, matching the order
	     * of the observed child bindings.
	     */
	    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
	    {
	        switch (localFieldId)
	        {
	            default: 
	                break;
	            case 0: 
	                return onChangeLayoutImtuProducts((LayoutImtuProductsBinding)object, fieldId);
	            case 1: 
	                return onChangeLayoutImtuProviders((LayoutImtuProvidersBinding)object, fieldId);
	        }
	        return false;
	    }
	    
	    /**
	     * The lifecycle owner is passed down to both included bindings so they follow the same
	     * owner.
	     */
	    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner)
	    {
	        super.setLifecycleOwner(lifecycleOwner);
	        this.layoutImtuProviders.setLifecycleOwner(lifecycleOwner);
	        this.layoutImtuProducts.setLifecycleOwner(lifecycleOwner);
	    }
	    
	    /**
	     * Variable id 18 sets the selected number and 12 sets the model; case 12 falls through to
	     * return true, and any other id returns false.
	     */
	    public boolean setVariable(int variableId, @Nullable Object variable)
	    {
	        switch (variableId)
	        {
	            default: 
	                return false;
	            case 18: 
	                setSelectedNumber((SuggestionNumber)variable);
	                break;
	            case 12: 
	                setModel((IMTUActivity)variable);
	        }
	        return true;
	    }
	    
	    public void setSelectedNumber(@Nullable SuggestionNumber SelectedNumber)
	    {
	        // The field is stored before its bit is set, so the pass that the rebind request
	        // schedules reads the new value.
	        this.mSelectedNumber = SelectedNumber;
	        synchronized (this)
	        {
	            this.mDirtyFlags |= 0b100L;
	        }
	        notifyPropertyChanged(18);
	        super.requestRebind();
	    }
	    
	    public void setModel(@Nullable IMTUActivity Model)
	    {
	        // Like setSelectedNumber, it stores first, sets bit 0x8, notifies property 12 and
	        // requests a rebind.
	        this.mModel = Model;
	        synchronized (this)
	        {
	            this.mDirtyFlags |= 0b1000L;
	        }
	        notifyPropertyChanged(12);
	        super.requestRebind();
	    }
	}
