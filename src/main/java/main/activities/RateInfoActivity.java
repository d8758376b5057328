/*
 * Shows call rates and bundle offers for one destination and lets the user buy a bundle. On
 * creation it reads the rate row whose id comes in the intent, fills the header, promo box and
 * flag, adds a row for each child destination of the same country code, and starts loading
 * bundles. Loading is a chain of background tasks: active bundles, then their details if any
 * exist, then recommended bundles, whose callback hides the progress bar and builds the list. A
 * successful purchase refreshes the balance and restarts the chain, and so does resuming the
 * screen.
 */
package main.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;
import main.adapters.BundlesAdapter;
import main.objects.BundleDetails;
import main.objects.BundlePurchaseResponse;
import main.objects.BundleResponse;
import main.objects.BundleSection;
import main.objects.BundleSectionItem;
import main.objects.BundleType;
import main.objects.Item;
import main.tasks.BalanceUpdateCallback;
import main.tasks.BundleDetailsCallback;
import main.tasks.BundleItemClickCallback;
import main.tasks.GetActiveBundlesForCountryCodesTask;
import main.tasks.GetBalanceTask;
import main.tasks.GetBundleDetailsTask;
import main.tasks.GetRecommendedBundlesTask;
import main.tasks.PurchaseBundleCallback;
import main.tasks.PurchaseBundleTask;
import main.tasks.SuccessCallback;
import main.utils.BundleUtils;
import main.utils.ConfirmBundleDialog;
import main.utils.NonScrollListView;
import main.utils.RateUtils;
import main.utils.TopupUtils;
import main.widgets.CallingCardTextView;
import main.widgets.RateRow;

/**
 * Registers itself as the PurchaseBundleCallback handed to PurchaseBundleTask, so purchase results
 * arrive in onPurchasedBundle.
 */
public class RateInfoActivity extends BaseActivity implements PurchaseBundleCallback {
    private NonScrollListView bundlesList;
    private BundlesAdapter adapter;
    /**
     * Rows given to the adapter: an optional section header, then active bundles, then recommended
     * ones; rebuilt on every setAdapter call.
     */
    private List<Item> preparedBundles = new ArrayList<>();
    private List<Item> activeBundles = new ArrayList<>();
    private List<Item> inactiveBundles = new ArrayList<>();
    private ProgressBar progress;
    /**
     * Read from Settings only in onCreate; the balance refresh in checkBalance does not update
     * this field.
     */
    private double balance;
    /**
     * Stays empty if the rate row is not found, in which case the child-destination and bundle
     * queries run with an empty code.
     */
    private String countryCode = "";
    /**
     * Wall-clock millisecond timestamps used by onResume; paused starts at 0, so the first resume
     * always sees a large gap.
     */
    private long resumed = 0, paused = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_info);

        balance = Settings.getBalanceDouble();
        progress = (ProgressBar) findViewById(R.id.progress);
        long rateId = getIntent().getLongExtra("rateId", 0);

        LinearLayout rateRowHolder = (LinearLayout)findViewById(R.id.rateRowHolder);
        // The cursor is closed in the finally block whether or not a row was found or a view
        // lookup throws.
        Cursor cursor = RateUtils.fetchRateRow(this, rateId);
        try {
        if (cursor != null && cursor.moveToFirst())
        {
            String destination = cursor.getString(cursor.getColumnIndex("destination"));
            String rate = cursor.getString(cursor.getColumnIndex("rate"));

            CallingCardTextView destinationName = (CallingCardTextView)findViewById(R.id.destination_name);
            destinationName.setText(destination);
             //Top Rate -------

            RateRow rateRow = (RateRow)findViewById(R.id.mainRateRow);
            rateRow.setTitleText(destination);
            rateRow.setRateText(getString(R.string.rate_per_min, formatCurrency(rate)));

            //Promo box -----------
            String rateType = cursor.getString(cursor.getColumnIndex("rate_type"));
            // The promo box is hidden when there is no rate type or when it is one particular
            // type; otherwise it shows the row's description and the type icon.
            if (rateType == null || "Tesco Zone".equals(rateType)) {
                findViewById(R.id.promotion_box).setVisibility(View.GONE);
            } else {

                TextView promoTexy = (TextView)findViewById(R.id.promotion_text);
                promoTexy.setText(cursor.getString(cursor.getColumnIndex("description")));

                ImageView rateIcon = (ImageView) findViewById(R.id.rate_icon);
                rateIcon.setImageResource(getRateTypeIcon(rateType));
            }

            // Saved for the child-destination query and every later bundle request.
            countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
            TextView dialing_code = (TextView)findViewById(R.id.dialing_code);
            dialing_code.setText("(" + cursor.getString(cursor.getColumnIndex("dialling_code")) + ")");

            //Country icon --------
            ImageView countryIcon = (ImageView)findViewById(R.id.countryIcon);
            // Builds a drawable name from the country code, e.g. "GB" gives "flag_gb";
            // getIdentifier returns 0 when no such drawable exists.
            String resName = ("flag_" + cursor.getString(cursor.getColumnIndex("country_code"))).toLowerCase();
            int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
            if (resId > 0) {
                countryIcon.setImageResource(resId);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                countryIcon.setVisibility(View.INVISIBLE);
            }

        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Cursor rateList = RateUtils.fetchChildDestinationsForRoot(this, countryCode);
        if (rateList != null && rateList.getCount() > 0) {

            // One extra RateRow per child destination, showing only the formatted rate without the
            // per-minute wording used for the top row.
            for (rateList.moveToFirst(); !rateList.isAfterLast(); rateList.moveToNext()) {
                RateRow rateRow = new RateRow(getApplicationContext());
                rateRow.setTitleText(rateList.getString(rateList.getColumnIndex("destination")));
                rateRow.setRateText(formatCurrency(rateList.getString(rateList.getColumnIndex("rate"))));

                rateRowHolder.addView(rateRow);
            }
        }
        if (rateList != null) {
            rateList.close();
        }

        TextView disclaimer = (TextView)findViewById(R.id.connection_fee);
        disclaimer.setText(Html.fromHtml(getResources().getString(R.string.rate_info_disclaimer)));
        disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RateInfoActivity.this, BrowserActivity.class);
                intent.putExtra("title", getString(R.string.help_terms_link));
                intent.putExtra("url",  Settings.getTermsURL());
                startActivity(intent);
            }
        });

        setActionBar(R.string.rate_info, 0, true, -1);

        // The list must be looked up before bundle loading starts, because the final callback
        // writes to bundlesList.
        initListView();
        getActiveBundles(countryCode);

    }
    private void showProgress(){
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }
    private void initListView() {
        bundlesList = (NonScrollListView) findViewById(R.id.bundlesList);

        bundlesList.setCacheColorHint(Color.TRANSPARENT);
        bundlesList.setScrollingCacheEnabled(false);
        bundlesList.setScrollContainer(false);
        bundlesList.setSmoothScrollbarEnabled(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        hideKeyboard();
    }

    /**
     * Returns 0 for a null type and for every type currently handled by the switch.
     */
    private int getRateTypeIcon(String type){
        int icon = 0;
        if (type == null)
            return icon;

        switch (type) {
            case "Free Minutes":
                    break;
            case "Rate Cut":
                break;
            case "Special Offer":
                break;
        }

        return icon;
    }
    /**
     * Converts a rate in major units to the lowest denomination and appends that denomination's
     * label as a quoted literal suffix; e.g. "0.125" becomes 12.5 and prints as "12.5" plus the
     * label, while "0.05" prints as "5". Double.parseDouble throws on null or non-numeric input.
     */
    private String formatCurrency(String val) {

        double out = Double.parseDouble(val);
        DecimalFormat format = new DecimalFormat("0.##'"+Settings.getVarientLowestDenomination()+"'");
        return format.format(out*100);

    }


    private String getMinutsLeft(String rate){
        String minuts_left = "";
        if(balance == 0){
            minuts_left ="0 "+ getString(R.string.min);
        } else {
        double calculated = balance / Double.valueOf(rate);
            if (calculated < 1) {
                minuts_left = "< 1 " + getString(R.string.min);
            } else {
                minuts_left = Integer.toString((int) Math.round(calculated)) + " " + getString(R.string.mins);
            }
        }
        return minuts_left;
    }

    private void getActiveBundles(String countrCode){

        // Without bundles the whole chain is skipped, so the list stays as laid out and the
        // progress bar is never shown or hidden here.
        if(!Settings.isBundlePresent()){
            return;
        }
        GetActiveBundlesForCountryCodesTask task = new GetActiveBundlesForCountryCodesTask(new SuccessCallback() {
            @Override
            public void onCompleted(BundleResponse result) {
                // With no active bundles the details step is skipped and recommended bundles are
                // fetched directly.
                if(result.getBundles().size()!= 0){
                    activeBundles.clear();
                    activeBundles.addAll(BundleUtils.prepareSectionBundles(result.getBundles(), BundleType.PURCHASED));
                    getActiveBundleDetails();
                }else {
                    getInActiveBundles();
                }
            }
        });

        task.execute(countrCode);
    }

    private void getActiveBundleDetails(){

        // Details are matched to activeBundles by index, so the returned list must be in the same
        // order and at least as long; each entry must be a BundleSectionItem.
        GetBundleDetailsTask task = new GetBundleDetailsTask(activeBundles, new BundleDetailsCallback() {
            @Override
            public void onCompleted(List<BundleDetails> bundleDetails) {
                for (int i = 0; i < activeBundles.size(); i++) {
                    BundleSectionItem bundle = (BundleSectionItem) activeBundles.get(i);
                    bundle.getItem().setDetails(bundleDetails.get(i));
                }

                // Runs only after details are attached, so the adapter is built with complete
                // active items.
                getInActiveBundles();
            }
        });
        task.execute();
    }


    private void getInActiveBundles(){
            GetRecommendedBundlesTask task = new GetRecommendedBundlesTask(
                new SuccessCallback() {
            @Override
            public void onCompleted(BundleResponse result) {
                // This is the end of every loading chain, so the progress bar is hidden here
                // whatever the response.
                hideProgress();
                if(result.getBundles() != null){
                    // Recommended bundles replace the previous ones only when the response has no
                    // error message and at least one bundle.
                    if(result.getRespErrMsg().isEmpty() && !result.getBundles().isEmpty()){
                        inactiveBundles.clear();
                        inactiveBundles.addAll(BundleUtils.prepareSectionBundles(result.getBundles(), BundleType.RECOMMENDED));
                    }
                }
                bundlesList.setFocusable(false);
                bundlesList.setVisibility(View.VISIBLE);
                setAdapter();
            }
        });

        task.execute(countryCode);
    }

    private void setAdapter(){
        preparedBundles.clear();

        // The header appears once if either list has items; e.g. 2 active and 3 recommended give 6
        // rows: header, the 2 active, then the 3 recommended.
        if(!activeBundles.isEmpty() || !inactiveBundles.isEmpty()){
            preparedBundles.add(new BundleSection(R.drawable.bundle_box, getString(R.string.section_bundles)));
        }
        if (!activeBundles.isEmpty()) {
            preparedBundles.addAll(activeBundles);
        }
        if (!inactiveBundles.isEmpty()) {
            preparedBundles.addAll(inactiveBundles);
        }

        // An empty list is hidden, but an adapter is still set so later reloads start from a fresh
        // adapter.
        if(preparedBundles.isEmpty()){
            bundlesList.setVisibility(View.GONE);
        }

        adapter = new BundlesAdapter(this, preparedBundles);
        adapter.setBundleItemClickCallback(new BundleItemClickCallback() {
            @Override
            public void onBuy(BundleSectionItem item) {

                showConfirmDialog(item);

            }

            @Override
            public void onAddCredit(BundleSectionItem item) {
                // Shown when the user chooses to add credit from a bundle row instead of buying.
                TopupUtils.showTopupDialog(RateInfoActivity.this);
            }
        });
        bundlesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void showConfirmDialog(BundleSectionItem data){
        ConfirmBundleDialog dialog = ConfirmBundleDialog.newInstance();
        dialog.setBundleData(data);
        dialog.setConfirmBundleCallback(new ConfirmBundleDialog.ConfirmBundleCallback() {
            @Override
            public void onConfirm(BundleSectionItem item) {
                // The activity is passed as the callback, so the task's result is delivered to
                // onPurchasedBundle.
                PurchaseBundleTask purchaseTask = new PurchaseBundleTask(RateInfoActivity.this, BundleUtils.getProgressDialog(RateInfoActivity.this, getResources().getString(R.string.progress_message)));
                String bundleId = String.valueOf(item.getItem().getIdentifier());
                purchaseTask.execute(bundleId);
            }
        });
        dialog.show(getSupportFragmentManager(), getResources().getString(R.string.confirm_dialog));
    }

    @Override
    public void onPurchasedBundle(BundlePurchaseResponse response) {
        MessageBox messageBox;
        if(response.getRespCode() == Constants.API_RESPONSE_CODE_SUCCESS){
            // A successful purchase refreshes the balance, and its callback reloads the bundle
            // lists so the bought bundle shows as active.
            checkBalance(true);
            messageBox = new MessageBox(this).withMessage(getResources().getString(R.string.bundle_buy_success), R.string.verification_error);
        }else {
            messageBox = new MessageBox(this).withMessage(response.getRespMsg(), R.string.verification_error);
        }
        messageBox.show();
    }

    /**
     * With isProgress the task gets a ProgressDialog; onResume passes false and relies on the
     * inline progress bar instead.
     */
    private void checkBalance(boolean isProgress){
        GetBalanceTask balanceTask;
        if(isProgress){
            balanceTask = new GetBalanceTask(new ProgressDialog(this));
        }else {
            balanceTask = new GetBalanceTask(null);
        }
        balanceTask.setBalanceUpdateCallback(new BalanceUpdateCallback() {
            @Override
            public void onBalanceUpdated() {
                getActiveBundles(countryCode);
            }
        });

        balanceTask.execute();
    }

    @Override
    protected void onResume(){
        super.onResume();
        resumed = System.currentTimeMillis();
        // E.g. a resume 300 ms after a pause gives 0 seconds and skips the refresh, while the
        // first resume (paused still 0) always refreshes.
        long diffInSec = TimeUnit.MILLISECONDS.toSeconds(resumed-paused);

        // Checked before showProgress, since without bundles no callback would hide the bar again.
        if(!Settings.isBundlePresent()){
            return;
        }
        if(diffInSec != 0){
            showProgress();
            checkBalance(false);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        paused = System.currentTimeMillis();
    }
}
