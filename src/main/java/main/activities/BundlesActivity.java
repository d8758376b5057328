/*
 * Lists call bundles in one ListView built from up to three sections: the user's active bundles,
 * or recommended ones when none are active, followed by available bundles. A load runs as a chain
 * of async tasks, each started from the callback before it: balance, active bundles, active bundle
 * details, then recommended bundles only if none are active, then available bundles, and finally
 * the adapter. onResume starts the chain unless less than a whole second has passed since onPause.
 * Buying goes through a confirmation dialog and PurchaseBundleTask, which reports back to
 * onPurchasedBundle; a successful purchase refreshes the balance and so reloads the list.
 */
package main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import main.Constants;
import main.MessageBox;
import main.R;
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
import main.tasks.GetAllActiveBundlesTask;
import main.tasks.GetAllInActiveBundlesTask;
import main.tasks.GetBalanceTask;
import main.tasks.GetBundleDetailsTask;
import main.tasks.GetRecommendedBundlesTask;
import main.tasks.PurchaseBundleCallback;
import main.tasks.PurchaseBundleTask;
import main.tasks.SuccessCallback;
import main.utils.BundleUtils;
import main.utils.ConfirmBundleDialog;
import main.utils.IDFTracker;
import main.utils.TopupUtils;

public class BundlesActivity extends BaseActivity implements PurchaseBundleCallback {

    /**
     * Rebuilt in setAdapter from the three section lists below, each of which starts with a
     * BundleSection header when it is not empty.
     */
    private List<Item> preparedBundles = new ArrayList<>();
    private List<Item> availableBundles = new ArrayList<>();
    private List<Item> activeBundles = new ArrayList<>();
    private List<Item> recommendedBundles = new ArrayList<>();

    private BundlesAdapter adapter;
    private ListView availableBundlesList;
    private ProgressBar progressBar;
    /**
     * Scroll position saved by calculateItemPosition before a buy or top-up and restored after the
     * adapter is rebuilt.
     */
    private int listIndex = 0;
    private int listTop = 0;

    /**
     * Timestamps in milliseconds, compared in onResume to decide whether to reload; paused stays 0
     * until the first pause.
     */
    private long resumed = 0;
    private long paused = 0;

    /**
     * Set only when the user confirms a purchase, so that onPurchasedBundle can report the
     * purchased bundle's name.
     */
    BundleSectionItem selectedBundle = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, BundlesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bundles);
        setActionBar(R.string.bundles, R.string.bundles, true, -1);
        initViews();
    }

    private void checkBundlesStatus() {
        getActiveBundles();
    }

    private void setProgressVisible() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void setProgressGone() {
        // Only hides the bar when it is visible, so calling this twice is harmless.
        if(progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        availableBundlesList = findViewById(R.id.availableBundlesList);
        availableBundlesList.setCacheColorHint(0);
        availableBundlesList.setScrollingCacheEnabled(false);
        availableBundlesList.setScrollContainer(false);
        availableBundlesList.setSmoothScrollbarEnabled(true);

        progressBar = findViewById(R.id.progress);
    }

    private void showBundlesList() {
        availableBundlesList.setVisibility(View.VISIBLE);
    }

    private void hideBundlesList() {
        availableBundlesList.setVisibility(View.INVISIBLE);
    }

    private void getActiveBundles() {

        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void onCompleted(BundleResponse result) {
                // Cleared on every response, so a failed or empty response leaves no active
                // section, and the chain then moves to recommended bundles.
                activeBundles.clear();
                if (result.getRespErrMsg().isEmpty() && result.getBundles() != null &&
                        result.getBundles().size() != 0) {
                    activeBundles.add(new BundleSection(R.drawable.bundle_box,
                            getString(R.string.section_active)));
                    activeBundles.addAll(BundleUtils.prepareSectionBundles(result.getBundles(),
                            BundleType.RECENT));
                }
                getActiveBundleDetails();
            }
        };

        new GetAllActiveBundlesTask(callback).execute();
    }

    private void getActiveBundleDetails() {

        BundleDetailsCallback callback = new BundleDetailsCallback() {
            @Override
            public void onCompleted(List<BundleDetails> result) {
                if (activeBundles.isEmpty()) {
                    getRecommendedBundles();
                } else {
                    // Details are applied only when the result has one entry per bundle, that is
                    // the list size minus the header at index 0. Example: 3 active bundles give a
                    // list of 4 and need 3 results, and item i gets result i-1.
                    if(result.size() == activeBundles.size() - 1) {
                        for (int i = 1; i < activeBundles.size(); i++) {
                            BundleSectionItem bundle = (BundleSectionItem) activeBundles.get(i);
                            bundle.getItem().setDetails(result.get(i - 1));
                        }
                    }
                    getAllBundles();
                }
            }
        };

        new GetBundleDetailsTask(activeBundles, callback).execute();
    }

    private void getRecommendedBundles() {

        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void onCompleted(BundleResponse result) {
               // The previous recommended list is cleared only on a successful, non-empty
               // response; otherwise the old entries are kept.
               if (result.getBundles() != null && result.getRespErrMsg().isEmpty() &&
                       !result.getBundles().isEmpty()) {
                    recommendedBundles.clear();
                    recommendedBundles.add(new BundleSection(R.drawable.bundle_cracker,
                            getString(R.string.section_recommended)));
                    recommendedBundles.addAll(BundleUtils.prepareSectionBundles(result.getBundles(),
                            BundleType.RECOMMENDED));
                }
                getAllBundles();
            }
        };

        new GetRecommendedBundlesTask(callback).execute(BundleUtils.
                getCountryCodesForNumbers(this));
    }

    private void getAllBundles() {

        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void onCompleted(BundleResponse result) {
                // Loading ends here whether or not the request succeeded, and setAdapter always
                // runs so the list is shown again.
                setProgressGone();
                if (result.getBundles() != null && result.getRespErrMsg().isEmpty()
                        && !result.getBundles().isEmpty()) {
                    availableBundles.clear();
                    availableBundles.add(new BundleSection(R.drawable.bundle_box,
                            BundlesActivity.this.getString(R.string.section_available)));
                    availableBundles.addAll(BundleUtils.prepareSectionBundles(result.getBundles(),
                            BundleType.AVAILABLE));
                }
                setAdapter();
            }
        };

        new GetAllInActiveBundlesTask(callback).execute();
    }

    private void setAdapter() {
        preparedBundles.clear();
        // Active bundles take the top section; recommended ones appear only when there are no
        // active bundles.
        if (!activeBundles.isEmpty()) {
            preparedBundles.addAll(activeBundles);
        } else {
            preparedBundles.addAll(recommendedBundles);
        }
        preparedBundles.addAll(availableBundles);
        adapter = new BundlesAdapter(BundlesActivity.this, preparedBundles);
        adapter.setBundleItemClickCallback(new BundleItemClickCallback() {
            @Override
            public void onBuy(BundleSectionItem item) {
                calculateItemPosition();
                showConfirmDialog(item);
            }

            @Override
            public void onAddCredit(BundleSectionItem item) {
                calculateItemPosition();
                TopupUtils.showTopupDialog(BundlesActivity.this);
            }
        });

        availableBundlesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Restores the position saved before the last buy or top-up, so the rebuilt list does not
        // jump to the top.
        availableBundlesList.setSelectionFromTop(listIndex, listTop);
        showBundlesList();
    }

    private void calculateItemPosition() {
        listIndex = availableBundlesList.getFirstVisiblePosition();
        View vi = availableBundlesList.getChildAt(0);
        // The offset is the first visible row's top minus the list's top padding. Example: a row
        // scrolled 30 px above the padding gives -30, and setSelectionFromTop puts it back there.
        listTop = (vi == null) ? 0 : (vi.getTop() - availableBundlesList.getPaddingTop());
    }

    private void showConfirmDialog(BundleSectionItem item) {
        // Reset so that cancelling this dialog leaves no bundle to be reported by
        // onPurchasedBundle.
        selectedBundle = null;
        ConfirmBundleDialog dialogFragment = ConfirmBundleDialog.newInstance();
        dialogFragment.setBundleData(item);
        dialogFragment.setConfirmBundleCallback(new ConfirmBundleDialog.ConfirmBundleCallback() {
            @Override
            public void onConfirm(BundleSectionItem bundle) {
                selectedBundle = bundle;
                // PurchaseBundleTask is given this activity as its PurchaseBundleCallback, so the
                // result arrives in onPurchasedBundle, and the bundle is sent as its identifier in
                // string form.
                new PurchaseBundleTask(BundlesActivity.this, BundleUtils.getProgressDialog(BundlesActivity.this,
                        getResources().getString(R.string.progress_message)))
                        .execute(String.valueOf(bundle.getItem().getIdentifier()));
            }
        });
        dialogFragment.show(getSupportFragmentManager(), getResources().getString(R.string.confirm_dialog));
    }

    @Override
    public void onPurchasedBundle(BundlePurchaseResponse result) {
        MessageBox messageBox;
        if(result.getRespCode() == Constants.API_RESPONSE_CODE_SUCCESS) {
            // The balance is refreshed with a progress dialog, and its callback reloads the bundle
            // sections to show the new purchase.
            checkBalance(true);
            messageBox = new MessageBox(this)
                    .withMessage(getResources().getString(R.string.bundle_buy_success),
                    R.string.verification_error);
            if (selectedBundle != null) {
                IDFTracker.purchasedBundle(selectedBundle.getItem().getName());
            }
        } else {
            // On any code other than success, the response's own message is shown to the user.
            messageBox = new MessageBox(this).withMessage(result.getRespMsg(),
                    R.string.verification_error);
        }
        messageBox.show();
    }

    private void checkBalance(boolean showProgress) {
        GetBalanceTask getBalanceTask;
        if(showProgress) {
            getBalanceTask = new GetBalanceTask(BundleUtils.getProgressDialog(this,
                    getResources().getString(R.string.progress_message)));
        } else {
            getBalanceTask = new GetBalanceTask(null);
        }
        // Every balance update, on resume or after a purchase, continues into the bundle loading
        // chain.
        getBalanceTask.setBalanceUpdateCallback(new BalanceUpdateCallback() {
            @Override
            public void onBalanceUpdated() {
                checkBundlesStatus();
            }
        });
        getBalanceTask.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = System.currentTimeMillis();
        // toSeconds truncates, so a gap under 1000 ms counts as 0 and skips the reload. Example:
        // 800 ms gives 0 and no reload, 1500 ms gives 1 and a reload. The first resume always
        // reloads because paused is still 0.
        if(TimeUnit.MILLISECONDS.toSeconds(resumed - paused) != 0) {
            hideBundlesList();
            setProgressVisible();
            checkBalance(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = System.currentTimeMillis();
    }
}
