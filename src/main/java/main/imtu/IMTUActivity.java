/*
 * Lets the user pick a phone number, either from device contacts or from one passed in the intent,
 * then choose that number's mobile operator and a top-up product, and send the top-up. Choosing a
 * number hides the search field and calls getProviders. The returned operators fill one
 * RecyclerView, and picking an operator, which happens automatically when only one comes back,
 * calls getTopupForProvider. Its product groups fill a second RecyclerView. The activity is itself
 * the binding model, so its public fields drive the layout after each binding.invalidateAll().
 * Each server call runs on the io scheduler, and its result is parsed with Gson on the main
 * thread.
 */
package main.imtu;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;

import main.API;
import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.BaseActivity;
import main.adapters.ContactSuggestionAdapter;
import main.databinding.ActivityIMTUBinding;
import main.objects.SuggestionNumber;
import main.transfercredit.TransferCreditUtils;
import main.utils.TopupUtils;

public class IMTUActivity
        extends BaseActivity
{
    public ActivityIMTUBinding binding;

    public AutoCompleteTextView searchBar;
    View viewSelected;
    ContactSuggestionAdapter adapter;
    /**
     * Request code that onRequestPermissionsResult matches to re-run getContacts once the contacts
     * permission is granted.
     */
    final int PERMISSION_REQUEST_READ_CONTACTS = 888;
    /**
     * When true, the selected-number view gets no click listener, so the chosen number cannot be
     * cleared by tapping it.
     */
    boolean isPreset = false;

    /**
     * Operators for the selected number. It is null before a lookup finishes and after the number
     * is cleared.
     */
    public LinkedList<Operator> providerList = null;
    public LinkedList<IMTUProductsApiResponse.ProductGroup> productGroups = null;

    /**
     * The operator whose products are loaded; getTopupForProvider does nothing while this is null.
     */
    public Operator selectedProvider = null;

    /**
     * The product the transfer will buy. It is set only when canIPayForThis() returned true at
     * selection.
     */
    public IMTUProduct selectedProduct = null;
    /**
     * The product whose details are open; choosing it again closes it.
     */
    public IMTUProduct expandedProduct = null;

    /**
     * Set when a server request is subscribed, and cleared on its result or error.
     */
    public boolean showLoading = false;
    /**
     * Set when the user picked a product that the current credit cannot cover.
     */
    public boolean showNoCredit = false;


    /**
     * The contacts loading dialog. onDestroy dismisses and nulls it, and
     * GetContactsTask.onPostExecute checks for null before touching any views.
     */
    AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With the activity as the layout's model, layout expressions read its public fields and
        // methods.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_i_m_t_u);
        binding.setModel(this);

        // searchBar must be assigned before openKeyboard or closeKeyboard runs, because both use
        // it.
        searchBar = binding.autoCompleteTextSearch;

        // When a number is passed in, the keyboard stays closed because checkIntent selects that
        // number at the end of onCreate.
        if (!getIntent().hasExtra("PHONE_EXTRA_KEY"))
        {
            openKeyboard();
        }
        else
        {
            closeKeyboard();
        }

        viewSelected = binding.viewSelected;

        setActionBar(R.string.mobile_airtime_topup, 0, true, -1);

        LinkedList<SuggestionNumber> suggestionNumbers = new LinkedList<SuggestionNumber>();

        // Starts empty, and GetContactsTask fills it through setNumbers once the contacts load.
        adapter = new ContactSuggestionAdapter(this, R.layout.auto_complete_search_contact_suggestion, suggestionNumbers);

        searchBar.setAdapter(adapter);

        // Either starts the contacts task or asks for permission. A grant comes back through
        // onRequestPermissionsResult.
        getContacts();

        searchBar.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the filtered list the dropdown shows, not the full list.
                // Setting the text back to adapter.lastText replaces whatever the widget wrote
                // into the field on item click.
                setSelected(adapter.filteredNumbers.get(position));
                searchBar.setText(adapter.lastText);
            }
        });

        // Runs last so that searchBar, adapter and viewSelected all exist before setSelected uses
        // them.
        checkIntent();
    }

    private void checkIntent()
    {
        String phoneNumber = getIntent().getStringExtra("PHONE_EXTRA_KEY");
        // A missing or empty extra leaves the screen waiting for the user to search.
        if (phoneNumber == null || phoneNumber.equals(""))
        {
            return;
        }

        SuggestionNumber selectedNumber = SuggestionNumber.FROM_STRING(phoneNumber);

        searchBar.setText(selectedNumber.getName());
        // Selecting the number also starts the operator lookup for it.
        setSelected(selectedNumber);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

        switch (requestCode)
        {
            case PERMISSION_REQUEST_READ_CONTACTS:
            {
                // Only the first result is checked. That is READ_CONTACTS, since getContacts
                // requests it first. A denial leaves the suggestion list empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    getContacts();
                }

            }
        }

    }

    public void deselectProduct()
    {
        // Deselect the product
        this.selectedProduct = null;
        this.showNoCredit = false;

        binding.invalidateAll();
        // The rebind alone does not refresh the product rows, so the product group adapter is told
        // as well. If no adapter is set yet, or it is of another type, the call or cast throws and
        // that refresh is skipped.
        try
        {
            ((ProductGroupAdapter) binding.layoutImtuProducts.rcvImtuProductGroups.getAdapter()).invalidateAll();
        }
        catch (Exception ignored){}
    }

    public void setSelectedProduct(IMTUProduct product)
    {
        this.showNoCredit = false;

        // Check if current credit level is high enough to pay
        if (product.canIPayForThis())
        {
            this.selectedProduct = product;
        }
        else
        {
            // An unaffordable choice clears any earlier selection and shows the no-credit state
            // instead.
            this.showNoCredit = true;
            this.selectedProduct = null;
        }

        binding.invalidateAll();
        try
        {
            ((ProductGroupAdapter) binding.layoutImtuProducts.rcvImtuProductGroups.getAdapter()).invalidateAll();
        }
        catch (Exception ignored){}
    }

    public void setExpandedProduct(IMTUProduct product)
    {
        // Check if product is already selected
        if (this.expandedProduct != null && this.expandedProduct.equals(product))
        {
            // Tapping the expanded product again collapses it. A different product replaces it if
            // affordable, and otherwise nothing stays expanded.
            this.expandedProduct = null;
        }
        else
        {
            // Check if current credit level is high enough to check info for this
            // If not, don't expand
            if (product.canIPayForThis()) this.expandedProduct = product;
            else this.expandedProduct = null;
        }

        try
        {
            ((ProductGroupAdapter) binding.layoutImtuProducts.rcvImtuProductGroups.getAdapter()).invalidateAll();
        }
        catch (Exception ignored){}
        binding.invalidateAll();
    }

    private void setSelected(SuggestionNumber suggestionNumber)
    {
        binding.setSelectedNumber(suggestionNumber);
        // A new listener replaces the previous one on each selection. With isPreset true, the view
        // gets no listener at all.
        viewSelected.setOnClickListener(isPreset ? null : new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchBar.setEnabled(true);

                binding.setSelectedNumber(null);
                binding.invalidateAll();
                binding.txtName.invalidate();

                // Remove the current providerList
                setProvidersList(null);
                // setProvidersList(null) has just run, so providerList is null here.
                // removeSelectedOperator therefore skips its single-operator early return and
                // clears selectedProvider and the products.
                removeSelectedOperator();

                // Set the productList to null
                setProductsList(null);

                openKeyboard();
            }
        });

        searchBar.setVisibility(View.GONE);
        searchBar.setEnabled(false);

        viewSelected.setVisibility(View.VISIBLE);

        binding.invalidateAll();

        // Starts the operator lookup for the number the binding now holds.
        getProviders();
    }

    public void doTopup()
    {
        TopupUtils.showTopupDialog(this);
    }

    @SuppressLint("CheckResult")
    private void getProviders()
    {
        // The number is read from the binding when this method is called. The API call in map runs
        // on the io thread, and the result is handled on the main thread.
        Observable.just(binding.getSelectedNumber())
                .map(suggestionNumber -> API.getIMTUOperators(
                        Settings.getRegistrationId()
                        , Settings.getCLI()
                        , CallingCardApplication.getSavedHandsetId()
                        , suggestionNumber.getNumberCC(this)
                        , suggestionNumber.getNumberShort(this)
                        , Settings.getCountryCode()
                        , Settings.getLanguage())
                )
                .doOnSubscribe(disposable -> {
                    // Show the loading state while the request runs
                    showLoading = true;
                    binding.invalidateAll();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result ->
                {
                    showLoading = false;
                    binding.invalidateAll();
                    Gson gson = new Gson();

                    // The result's string form is parsed as IMTUApiResponse, and setProvidersList
                    // selects the operator automatically when only one is returned.
                    setProvidersList(gson.fromJson(result.toString(), IMTUApiResponse.class));
                }, throwable ->
                {
                    // On error only the loading state is cleared, and the provider list keeps its
                    // earlier value.
                    showLoading = false;
                    binding.invalidateAll();
                });
    }

    @SuppressLint("CheckResult")
    private void getTopupForProvider()
    {
        // There is nothing to load until an operator has been chosen.
        if (selectedProvider == null) return;

        Observable.just(binding.getSelectedNumber())
                .map(suggestionNumber -> API.getIMTUTopupProducts(
                        Settings.getRegistrationId()
                    , Settings.getCLI()
                    , CallingCardApplication.getSavedHandsetId()
                    , suggestionNumber.getNumberCC(this)
                    , suggestionNumber.getNumberShort(this)
                    , Settings.getCountryCode()
                    , Settings.getLanguage()
                    , selectedProvider.getProviderCode()
                ))
                .doOnSubscribe(disposable -> {
                    // Show the loading state while the request runs
                    showLoading = true;
                    binding.invalidateAll();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result ->
                {
                    Gson gson = new Gson();

                    IMTUProductsApiResponse topup = gson.fromJson(result.toString(), IMTUProductsApiResponse.class);

                    // Cleared before setProductsList, so a response without product groups, which
                    // makes setProductsList return early, still drops the spinner through the
                    // invalidateAll that follows.
                    showLoading = false;
                    setProductsList(topup);
                    binding.invalidateAll();
                }, throwable ->
                {
                    showLoading = false;
                    binding.invalidateAll();
                });
    }

    private void setProductsList(IMTUProductsApiResponse topup)
    {
        // A null response, or one without groups, sets productGroups to null and returns without
        // touching the RecyclerView, which keeps its previous adapter.
        productGroups = topup == null ? null : topup.GroupedTopupProducts;

        if ( productGroups == null)
        {
            return;
        }

        // A new layout manager and a new adapter are built on every call, rather than the old ones
        // being updated.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.layoutImtuProducts.rcvImtuProductGroups.setLayoutManager(linearLayoutManager);

        ProductGroupAdapter adapter = new ProductGroupAdapter();

        adapter.setData(topup.getGroupedTopupProducts(), this);
        binding.layoutImtuProducts.rcvImtuProductGroups.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        binding.invalidateAll();
    }

    private void setProvidersList(@Nullable IMTUApiResponse result)
    {
        // Unlike setProductsList, a null result still installs an adapter, built from the null
        // list.
        providerList = result == null ? null : result.getTopupOperators();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.layoutImtuProviders.rcvProviders.setLayoutManager(linearLayoutManager);

        OperatorAdapter operatorAdapter = new OperatorAdapter();

        operatorAdapter.setOperators(providerList, this);

        binding.layoutImtuProviders.rcvProviders.setAdapter(operatorAdapter);
        operatorAdapter.notifyDataSetChanged();

        binding.invalidateAll();

        // Exactly one operator is selected right away, which chains into getTopupForProvider. With
        // none or several, the user must pick one.
        if (providerList != null && providerList.size() == 1)
        {
            selectOperator(providerList.getFirst());
        }
    }

    public void selectOperator(@Nullable Operator provider)
    {
        // A null provider clears the choice, and getTopupForProvider then returns at once.
        selectedProvider = provider;
        binding.invalidateAll();
        getTopupForProvider();
    }

    public void removeSelectedOperator()
    {
        deselectProduct();

        // With a single operator, the auto-selected one stays and its products stay loaded; only
        // the product choice is cleared.
        if (providerList != null && providerList.size() == 1) return;

        selectedProvider = null;

        setProductsList(null);

        binding.invalidateAll();
    }

    public boolean transferEnabled()
    {
        // True only for a selected product that canIPayForThis() still accepts. doTransfer applies
        // the same test before sending.
        return selectedProduct != null && selectedProduct.canIPayForThis();
    }

    public void doTransfer()
    {
        if (selectedProduct == null || !selectedProduct.canIPayForThis()) return;

        // Sends the number, the product id, the pay currency and the pay amount. The result is
        // parsed as IMTUTransferResponse and passed to handleTransferResponse.
        Observable.just(binding.getSelectedNumber())
                .map(suggestionNumber -> API.IMTUTopupNumber(
                        Settings.getRegistrationId()
                    , Settings.getCLI()
                    , CallingCardApplication.getSavedHandsetId()
                    , suggestionNumber.getNumberCC(this)
                    , suggestionNumber.getNumberShort(this)
                    , Settings.getCountryCode()
                    , selectedProduct.getProductId()
                    , selectedProduct.getPayCurrency()
                    , selectedProduct.getPayAmount()
                ))
                .doOnSubscribe(disposable -> {
                    // Show the loading state while the request runs
                    showLoading = true;
                    binding.invalidateAll();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result ->
                {
                    Gson gson = new Gson();

                    IMTUTransferResponse transferResp = gson.fromJson(result.toString(), IMTUTransferResponse.class);

                    showLoading = false;
                    binding.invalidateAll();

                    handleTransferResponse(transferResp);
                }, throwable ->
                {
                    showLoading = false;
                    binding.invalidateAll();

                    // A request that failed is reported as an unsuccessful transfer.
                    handleTransferResponse(new IMTUTransferResponse());
                });
    }

    public void handleTransferResponse(IMTUTransferResponse response)
    {
        // On success the message is the product's activation instructions, or an empty string when
        // it has none. On failure it is a fixed retry message.
        String title = response.isSuccess() ? "Transaction successful" : "Transfer failed";
        String text = !response.isSuccess() ? "Please try again later or contact customer services if you continue to experience issues" :
                selectedProduct.getProductActivationInstructions() == null ||
                selectedProduct.getProductActivationInstructions().isEmpty() ? "" : selectedProduct.getProductActivationInstructions();

        // The receipt pin is passed only when the product has no activation instructions. With
        // instructions present, the pin is null. With none and a receipt pin, that pin is passed.
        // With none and no receipt, the pin is null.
        String pin = selectedProduct.getProductActivationInstructions() != null &&
                !selectedProduct.getProductActivationInstructions().isEmpty() ? null
                : (response.getReceiptParams() == null || response.getReceiptParams().pin == null) ?
                null : response.getReceiptParams().pin;

        // The last argument tells the dialog whether the product has activation instructions.
        IMTUUtils.getIMTUFinishedDialog(this,
                binding.getRoot(),
                response.IsSuccess,
                title,
                text,
                pin,
                selectedProduct.getProductActivationInstructions() != null &&
                !selectedProduct.getProductActivationInstructions().isEmpty()).show();
    }

    private void getContacts()
    {
        // If the permission is held, contacts load on a background task. Otherwise read and write
        // access are requested, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED)
        {
            new GetContactsTask(this).execute();
        }
        else
        {
            requestPermissions(new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"},
                    PERMISSION_REQUEST_READ_CONTACTS);
        }
    }

    private class GetContactsTask extends AsyncTask<Void, Void, LinkedList<SuggestionNumber>>
    {

        /**
         * The activity itself, used for the dialog, the content resolver and the resources.
         */
        private Context context;

        GetContactsTask(Context context)
        {
            this.context = context;

        }

        @Override
        public void onPreExecute()
        {
            // Runs on the main thread before the query starts, so the dialog is up for the whole
            // load.
            dialog = TransferCreditUtils.getLoadingContactsDialog(context);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected LinkedList<SuggestionNumber> doInBackground(Void... params)
        {
            // Calls the task's own getContacts below, not the activity method of the same name.
            return getContacts();
        }

        @Override
        public void onPostExecute(LinkedList<SuggestionNumber> suggestionNumbers)
        {
            super.onPostExecute(suggestionNumbers);

            // The activity was destroyed while loading, so there is nothing left to update.
            if (dialog == null) return;

            dialog.dismiss();

            // Replaces the adapter's numbers with the loaded list.
            adapter.setNumbers(suggestionNumbers);

        }

        private LinkedList<SuggestionNumber> getContacts()
        {
            ContentResolver cr = context.getContentResolver();
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = new String[]
                    {
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                            Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                            Phone.TYPE,
                            Phone.LABEL
                    };

            LinkedList<SuggestionNumber> numbers = new LinkedList<>();
            // Returns one row per phone number, sorted by display name in the device's locale
            // order, so a contact with two numbers yields two suggestions.
            Cursor phones = cr.query(phoneUri,
                    projection,
                    null,
                    null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            + " COLLATE LOCALIZED ASC");

            try
            {
                while (phones.moveToNext())
                {
                    // Keeps only digits, '+' and '^': "+1 (555) 010-9999" becomes "+15550109999".
                    // A null number becomes an empty string.
                    String number = phones.getString(phones.getColumnIndex(Phone.NUMBER)) != null
                            ? phones.getString(phones.getColumnIndex(Phone.NUMBER))
                            .replaceAll("[^+^\\d]", "")
                            : "";

                    String name = phones.getString(phones
                            .getColumnIndex(Phone.DISPLAY_NAME));
                    String picture = phones.getString(phones
                            .getColumnIndex(Phone.PHOTO_URI));

                    int type = phones.getInt(phones.getColumnIndex(Phone.TYPE));
                    // Turns the numeric type into a readable label, using the row's own LABEL when
                    // the type is custom.
                    String typeString = Phone.getTypeLabel(context.getResources(), type
                            , phones.getString(phones.getColumnIndex(Phone.LABEL))).toString();

                    // Numbers that IMTUUtils.canIMTU rejects are left out of the suggestions.
                    if (!IMTUUtils.canIMTU(IMTUActivity.this, number))
                    {
                        continue;
                    }

                    SuggestionNumber suggestionNumber = new SuggestionNumber(picture, name, number, typeString);
                    numbers.add(suggestionNumber);
                }
            }
            finally
            {
                // Closing in finally releases the cursor even if reading a row throws.
                phones.close();

            }

            return numbers;
        }
    }

    public void openKeyboard()
    {
        searchBar.requestFocus();
        // Asks the window to show the soft keyboard, in addition to focusing the search field.
        IMTUActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void closeKeyboard()
    {
        if (searchBar != null)
        {
            InputMethodManager imm = (InputMethodManager) IMTUActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
        }

        InputMethodManager inputManager = (InputMethodManager) IMTUActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocusedView = IMTUActivity.this.getCurrentFocus();

        // When nothing has focus, a new View is used so that getWindowToken has an object to be
        // called on.
        if (currentFocusedView == null)
        {
            currentFocusedView = new View(IMTUActivity.this);
        }

        inputManager.hideSoftInputFromWindow(currentFocusedView
                .getWindowToken(),
                0);

        searchBar.clearFocus();
    }

    @Override
    protected void onDestroy()
    {
        // Nulling the field tells a still-running GetContactsTask not to update the views once the
        // activity is gone.
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The action bar's up arrow, enabled in onCreate, behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets layouts set an image URL on an ImageView through imageUrlSquare. A null URL leaves the
     * view unchanged; otherwise Picasso loads the image with logging turned on.
     */
    @BindingAdapter("bind:imageUrlSquare")
    public static void loadImage(ImageView view, String imageURL)
    {

        if (imageURL == null) return;

        Picasso picasso = Picasso.get();
        picasso.setLoggingEnabled(true);
        picasso.load(imageURL).into(view);

    }

}
