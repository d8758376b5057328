/*
 * Screen for sending mobile top-up: the user picks a contact number, then an operator, then a
 * product, then confirms the transfer. Choosing a number runs setSelected and then getProviders.
 * setProvidersList auto-selects a lone operator, and selectOperator then loads product groups
 * through getTopupForProvider. doTransfer sends the chosen product and handleTransferResponse
 * records it and shows the result dialog. The fragment is the data-binding model, so its public
 * fields and methods drive the layout, and every state change ends in binding.invalidateAll.
 * Server calls run on the RxJava io scheduler, and their results are handled on the main thread.
 */
package main.imtu;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;

import main.API;
import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.adapters.ContactSuggestionAdapter;
import main.data.CallingCardData;
import main.databinding.ViewImtuFragmentBinding;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.fragments.BaseFragment;
import main.objects.SuggestionNumber;
import main.transfercredit.TransferCreditUtils;
import main.utils.TopupUtils;
import main.utils.tracking.MasterTracker;

public class IMTUFragment extends BaseFragment
{
	public AutoCompleteTextView searchBar;
	/**
	 * Starts empty and is filled by GetContactsTask; its filteredNumbers list is what click
	 * positions index into.
	 */
	ContactSuggestionAdapter adapter;
	/**
	 * Shown in place of the search bar once a number is chosen; clicking it resets the whole
	 * selection.
	 */
	View viewSelected;

	/**
	 * Request code matched in onRequestPermissionsResult to retry loading contacts.
	 */
	final int PERMISSION_REQUEST_READ_CONTACTS = 888;
	/**
	 * When true, the selected number gets no click listener, so it cannot be cleared.
	 */
	boolean isPreset = false;

	public static IMTUFragment newInstance()
	{
		return new IMTUFragment();
	}

	/**
	 * Its model is this fragment, so the layout reads the public fields and boolean methods below.
	 */
	public ViewImtuFragmentBinding binding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		IMTUUtils.checkAndShowDescriptionActivity(getActivity());

        binding = ViewImtuFragmentBinding.inflate(inflater);
        binding.setModel(this);
        searchBar = binding.autoCompleteTextSearch;
		viewSelected = binding.viewSelected;
		setActionBarTitle("   " + getString(R.string.mat), false);
		LinkedList<SuggestionNumber> suggestionNumbers = new LinkedList<>();
		adapter = new ContactSuggestionAdapter(getActivity(), R.layout.auto_complete_search_contact_suggestion, suggestionNumbers);
		searchBar.setAdapter(adapter);
		// Either loads contacts now or asks for permission; a grant retries through
		// onRequestPermissionsResult.
		getContacts();
        searchBar.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Position i refers to the currently filtered list, not the full contact list.
				setSelected(adapter.filteredNumbers.get(i));
				// Puts back the text the adapter last filtered on, replacing the text the view put
				// in when the item was clicked.
				searchBar.setText(adapter.lastText);
			}
		});

        // A number handed over by loadSuggestedNumber is applied once and cleared, so recreating
        // the view does not select it again.
        if (suggestedNumber != null)
		{
			SuggestionNumber number = SuggestionNumber.FROM_STRING(suggestedNumber);
			searchBar.setText(number.getName());
			setSelected(number);
			suggestedNumber = null;
		}

		// Clears any product, and clears the operator unless exactly one operator is loaded.
		removeSelectedOperator();
        return binding.getRoot();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	String suggestedNumber;
	/**
	 * Takes effect only if called before onCreateView, which consumes the value.
	 */
	public void loadSuggestedNumber(String number)
	{
		suggestedNumber = number;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		switch (requestCode)
		{
			case PERMISSION_REQUEST_READ_CONTACTS:
				// Only the first result is checked, which belongs to READ_CONTACTS as it is
				// requested first; a denial leaves suggestions empty.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					//retry
					getContacts();
				}
				break;
		}
	}

	@Override protected int getTitleResourceId() {
		return 0;
	}

	@Override protected int getLayoutId() {
		return 0;
	}

	@Override protected int getHelpMessage() {
		return 0;
	}

	public boolean isValid(String input) {
		return true;
	}

	/**
	 * True while any server request is in flight; both the success and the error paths reset it.
	 */
	public boolean showLoading = false;
	/**
	 * Set when the user picks a product that canIPayForThis rejects.
	 */
	public boolean showNoCredit = false;

	/**
	 * Null means no number is chosen or no response has arrived yet.
	 */
	public LinkedList<Operator> providerList = null;
	/**
	 * Null and empty differ: showTextNoNo is true only for an empty list returned by the server.
	 */
	public LinkedList<IMTUProductsApiResponse.ProductGroup> productGroups = null;

	public Operator selectedProvider = null;

	public IMTUProduct selectedProduct = null;
	public IMTUProduct expandedProduct = null;

	/**
	 * The product group adapter is also redrawn; any exception from the cast or a missing adapter
	 * is ignored, so this can run before products are loaded.
	 */
	public void deselectProduct()
	{
		selectedProduct = null;
		showNoCredit = false;
		binding.invalidateAll();
		try {
			((ProductGroupAdapter)binding.layoutImtuProducts.rcvImtuProductGroups.getAdapter()).invalidateAll();
		} catch (Exception e) {
		}
	}

	/**
	 * A product that canIPayForThis rejects leaves selectedProduct null and shows the no-credit
	 * state, so transferEnabled returns false.
	 */
	public void setSelectedProduct(IMTUProduct product)
	{
		showNoCredit = false;
		if (product.canIPayForThis())
		{
			selectedProduct = product;
		}
		else
		{
			showNoCredit = true;
			selectedProduct = null;
		}

		binding.invalidateAll();
		try {
			((ProductGroupAdapter)binding.layoutImtuProducts.rcvImtuProductGroups.getAdapter()).invalidateAll();
		} catch (Exception e) {
		}
	}

	/**
	 * Tapping the expanded product collapses it, and tapping another expands it only if it is
	 * payable; otherwise nothing stays expanded.
	 */
	public void setExpandedProduct(IMTUProduct product)
	{
		if (expandedProduct != null && expandedProduct.equals(product))
		{
			expandedProduct = null;
		}
		else
		{
			if (product.canIPayForThis())
			{
				expandedProduct = product;
			}
			else
			{
				expandedProduct = null;
			}
		}
		try {
			((ProductGroupAdapter)binding.layoutImtuProducts.rcvImtuProductGroups.getAdapter()).invalidateAll();
		} catch (Exception e) {
		}
		binding.invalidateAll();
	}

	/**
	 * Binds the number, swaps the search bar for the selected view and starts loading operators.
	 */
	private void setSelected(final SuggestionNumber number)
	{
		binding.setSelectedNumber(number);
		viewSelected.setOnClickListener(isPreset ? null : new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchBar.setEnabled(true);
				binding.setSelectedNumber(null);
				binding.invalidateAll();
				binding.txtName.invalidate();
				// The operator list is cleared before removeSelectedOperator, so that method's
				// single-operator early return cannot keep the old operator.
				setProvidersList(null);
				removeSelectedOperator();
				setProductsList(null);
				openKeyboard();
			}
		});

		searchBar.setVisibility(View.GONE);
		searchBar.setEnabled(false);
		viewSelected.setVisibility(View.VISIBLE);
		binding.invalidateAll();
		getProviders();
	}

	public void doTopup()
	{
		TopupUtils.showTopupDialog(getActivity());
	}

	private void getProviders()
	{
		// Reads the selected number when the chain is built; the operator request runs on the io
		// scheduler.
		Observable.just(binding.getSelectedNumber())
				.map(number -> {
					return API.getIMTUOperators(
							Settings.getRegistrationId(),
							Settings.getCLI(),
							CallingCardApplication.getSavedHandsetId(),
							number.getNumberCC(getActivity()),
							number.getNumberShort(getActivity()),
							Settings.getCountryCode(),
							Settings.getLanguage()
					);
				})
				.doOnSubscribe(disposable -> {
					showLoading = true;
					binding.invalidateAll();})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					showLoading = false;
					binding.invalidateAll();
					// The raw result is turned into a string and parsed with Gson; a failed
					// request only clears the loading flag and keeps the old list.
					IMTUApiResponse response = new Gson().fromJson(result.toString(), IMTUApiResponse.class);
					setProvidersList(response);
				}, t -> {
					showLoading = false;
					binding.invalidateAll();
				});
	}

	private void getTopupForProvider()
	{
		// Without an operator there is nothing to request products for.
		if (selectedProvider == null)
		{
			return;
		}

		Observable.just(binding.getSelectedNumber())
				.map(number -> {
					return API.getIMTUTopupProducts(
							Settings.getRegistrationId(),
							Settings.getCLI(),
							CallingCardApplication.getSavedHandsetId(),
							number.getNumberCC(getActivity()),
							number.getNumberShort(getActivity()),
							Settings.getCountryCode(),
							Settings.getLanguage(),
							selectedProvider.getProviderCode()
					);
				})
				.doOnSubscribe(disposable -> { showLoading = true; binding.invalidateAll(); })
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					IMTUProductsApiResponse response = new Gson().fromJson(result.toString(), IMTUProductsApiResponse.class);
					showLoading = false;
					setProductsList(response);
					binding.invalidateAll();
				}, t -> {
					showLoading = false;
					binding.invalidateAll();
				});
	}

	private void setProductsList(IMTUProductsApiResponse response)
	{
		// A null response or null group list returns early, so the recycler keeps whatever adapter
		// it had before.
		productGroups = response == null ? null : response.GroupedTopupProducts;
		if (productGroups == null)
			return;
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		binding.layoutImtuProducts.rcvImtuProductGroups.setLayoutManager(llm);
		// Each load gets a new adapter with this fragment as its callback target.
		ProductGroupAdapter adapter = new ProductGroupAdapter();
		adapter.setData(response.getGroupedTopupProducts(), this);
		binding.layoutImtuProducts.rcvImtuProductGroups.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		binding.invalidateAll();
	}

	private void setProvidersList(IMTUApiResponse providers)
	{
		// Unlike products, the operator adapter is rebuilt even for a null list, which empties the
		// shown operators.
		providerList = providers == null ? null : providers.getTopupOperators();
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		binding.layoutImtuProviders.rcvProviders.setLayoutManager(llm);
		OperatorAdapter adapter = new OperatorAdapter();
		adapter.setOperators(providerList, this);
		binding.layoutImtuProviders.rcvProviders.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		binding.invalidateAll();

		// With exactly one operator it is picked at once, and product loading starts without a
		// tap.
		if (providerList != null && providerList.size() == 1) {
			selectOperator(providerList.getFirst());
		}
	}

	/**
	 * Stores the operator, requests its products, then runs checkurl on the io scheduler and
	 * redraws whether or not that succeeds. A null argument skips both requests.
	 */
	public void selectOperator(Operator providerCode)
	{
		selectedProvider = providerCode;
		binding.invalidateAll();
		getTopupForProvider();

		if (selectedProvider != null)
		{
			Single.fromCallable(() -> {
				return selectedProvider.checkurl();
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnError(t -> Log.e("imgChk", String.valueOf(t.getMessage())))
					.subscribe(result -> {
						binding.invalidateAll();
					}, t -> binding.invalidateAll());
		}
	}

	public void removeSelectedOperator()
	{
		binding.txtNoNo.getVisibility();
		// The product is always cleared, even when the single-operator case keeps the operator
		// below.
		deselectProduct();
		if (providerList != null && providerList.size() == 1)
		{
			return;
		}
		selectedProvider = null;
		// Clears productGroups; the early return in setProductsList leaves the recycler's adapter
		// in place.
		setProductsList(null);
		binding.invalidateAll();
	}

	public boolean transferEnabled() {
		// Uses the same condition that guards doTransfer.
		return selectedProduct != null && selectedProduct.canIPayForThis();
	}

	public void doTransfer()
	{
		// Does nothing unless a payable product is selected; the product id, pay currency and pay
		// amount are sent.
		if (selectedProduct != null && selectedProduct.canIPayForThis())
		{
			Observable.just(binding.getSelectedNumber())
					.map(number -> {
						return API.IMTUTopupNumber(
								Settings.getRegistrationId(),
								Settings.getCLI(),
								CallingCardApplication.getSavedHandsetId(),
								number.getNumberCC(getActivity()),
								number.getNumberShort(getActivity()),
								Settings.getCountryCode(),

								selectedProduct.getProductId(),
								selectedProduct.getPayCurrency(),
								selectedProduct.getPayAmount()
						);
					})
					.doOnSubscribe(disposable -> {
						showLoading = true;
						binding.invalidateAll();
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(result -> {
						IMTUTransferResponse response = new Gson()
								.fromJson(result.toString(), IMTUTransferResponse.class);
						showLoading = false;
						binding.invalidateAll();
						handleTransferResponse(response);
					}, t -> {
						showLoading = false;
						binding.invalidateAll();
						// A request that failed is reported as an unsuccessful transfer.
						handleTransferResponse(new IMTUTransferResponse());
					});
		}
	}

	/**
	 * On success it stores a recent entry, refreshes through onNetworkAvailable and logs a
	 * tracking event; then it always shows the finished dialog.
	 */
	public void handleTransferResponse(IMTUTransferResponse response)
	{
		if (response.isSuccess())
		{
			// Enter the top-up into the database so it is shown in recents
			CallingCardData db = new CallingCardData(getActivity());
			// The amount is stored with two decimals: a SentCurrency of "EUR" and a SentAmount of
			// "5" give "EUR 5.00".
			db.createRecentCall(System.currentTimeMillis(), binding.getSelectedNumber().getNumber(),
				RecentCallType.MOBILE_TOP_UP, Direction.OUTGOING, RecentCallStatus.CONNECTED,
				selectedProduct.SentCurrency + " " + String.format("%.2f", Float.parseFloat(selectedProduct.SentAmount)));
			
			// A silent login refreshes the balance after the spend.
			onNetworkAvailable();
			MasterTracker.getInstance().eventAirtimeTopUpSuccess(binding.getSelectedNumber().getNumber(), getActivity());
		}

		// On failure the message is a fixed apology; on success it is the activation instructions
		// or "". The dialog gets any receipt pin and a flag for whether instructions exist.
		IMTUUtils.getIMTUFinishedDialog(getActivity(), binding.getRoot(),
				response.IsSuccess,
				response.isSuccess() ? "Transaction successful" : "Transfer failed",
				!response.isSuccess() ? "Please try again later or contact customer services if you" +
						" continue to experience issues" :
						selectedProduct.getProductActivationInstructions() == null || selectedProduct.getProductActivationInstructions().isEmpty() ? "" :
						selectedProduct.getProductActivationInstructions(),
				response.getReceiptParams() != null && response.getReceiptParams().pin != null ? response.getReceiptParams().pin : null,
				selectedProduct.getProductActivationInstructions() != null && (!selectedProduct.getProductActivationInstructions().isEmpty())
		).show();
	}

	private void getContacts()
	{
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
		{
			Context context = getActivity();
			new GetContactsTask(context).execute();
		}
		else
		{
			// Read and write access are requested together; only the read result is acted on.
			requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
		}
	}

	public boolean showTextNoNo()
	{
		return productGroups != null && productGroups.isEmpty();
	}

	public void openKeyboard()
	{
		searchBar.requestFocus();
		// Focus plus a visible soft-input state on the window brings the keyboard up for a new
		// search.
		getActivity().getWindow().setSoftInputMode(
		   WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void closeKeyboard()
	{
		if (searchBar != null)
		{
			InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(searchBar.getWindowToken(),0);
		}
		// Hides the keyboard again for whichever view has focus; a throwaway View stands in when
		// nothing is focused.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getActivity().getCurrentFocus();
		if ( v == null) {
			v = new View(getActivity());
		}
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		searchBar.clearFocus();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			getActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loading dialog shared between onPreExecute, which creates it, and onPostExecute, which
	 * dismisses it.
	 */
	AlertDialog dialog = null;
	/**
	 * Reads contacts off the main thread, showing a loading dialog before the query and handing
	 * the result to the adapter afterwards.
	 */
	private class GetContactsTask extends AsyncTask<Void, Void, LinkedList<SuggestionNumber>>
	{
		private Context context;

		GetContactsTask(Context context)
		{
			this.context = context;
		}

		@Override
		public void onPreExecute()
		{
			dialog = TransferCreditUtils.getLoadingContactsDialog(context);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected LinkedList<SuggestionNumber> doInBackground(Void... params)
		{
			return getContacts();
		}

		@Override
		public void onPostExecute(LinkedList<SuggestionNumber> contacts)
		{
			super.onPostExecute(contacts);
			// Errors while dismissing are ignored so that the contact list is still passed to the
			// adapter.
			try {dialog.dismiss();} catch (Exception e) {}
			adapter.setNumbers(contacts);
		}

		private LinkedList<SuggestionNumber> getContacts()
		{
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = new String[] {
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
					ContactsContract.CommonDataKinds.Phone.TYPE,
					ContactsContract.CommonDataKinds.Phone.LABEL
			};

			LinkedList<SuggestionNumber> suggestionNumbers = new LinkedList<>();
			// Queries phone rows, not contacts, sorted by name, so a contact with two numbers
			// gives two suggestions.
			Cursor people = context.getContentResolver().query(uri, projection, null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

			try
			{
				while (people.moveToNext())
				{
					String contactNumber = people.getString(people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					contactNumber = contactNumber == null ? "" : contactNumber;
					// Drops every character except digits, "+" and "^": "+1 (555) 010-2030"
					// becomes "+15550102030", and a null number becomes "".
					contactNumber = contactNumber.replaceAll("[^+^\\d]", "");
					String contactName = people.getString(people
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String photo = people.getString(people
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
					int type = people.getInt(people
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					String customLabel = people.getString(people
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
					// Turns the numeric type into a label such as "Mobile", or into the custom
					// label when the type is custom.
					CharSequence phoneCharSeq = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, customLabel);
					String phoneType = phoneCharSeq.toString();
					// Only numbers that IMTUUtils.canIMTU accepts become suggestions.
					if (IMTUUtils.canIMTU(getActivity(), contactNumber))
					{
						suggestionNumbers.add(new SuggestionNumber(photo, contactName, contactNumber, phoneType));
					}
				}
			}
			finally
			{
				// The cursor is closed even when reading a row throws.
				people.close();
			}

			return suggestionNumbers;
		}
	}

	/**
	 * A null URL leaves the view untouched; otherwise Picasso loads the image into the view
	 * without blocking, with logging turned on.
	 */
	public static void loadImage(ImageView imageView, String imageUrl)
	{
		if (imageUrl == null)
			return;
		Picasso.get().setLoggingEnabled(true);
		Picasso.get()
				.load(imageUrl)
				.into(imageView);
	}
}
