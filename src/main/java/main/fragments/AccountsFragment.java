/*
 * Shows the account screen: the balance with its currency name, buttons for topping up, sharing
 * credit, sending airtime and opening bundles, and a swipe-to-refresh list of feed cards. The base
 * class inflates the layout, and onActivityCreated then binds the views in initializeView, so
 * every later method relies on that step having run. A receiver registered in onResume and removed
 * in onPause refreshes the balance while the screen is resumed. The bundle button follows
 * config-update broadcasts from activity creation until onDestroy. A static field holds the most
 * recently created instance.
 */
package main.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Currency;
import java.util.Locale;

import main.Constants;
import main.R;
import main.Settings;
import main.activities.BundlesActivity;
import main.activities.MainActivity;
import main.adapters.PulsateCardAdapter;
import main.tasks.LoginTask;
import main.transfercredit.TransferCreditUtils;
import main.utils.TopupUtils;
import main.utils.tracking.PulsateUtil;

public class AccountsFragment extends BaseFragment {
    /**
     * Set in onCreateView and read through getInstance. onDestroy clears it only when it still
     * refers to the fragment being destroyed, so a newer instance is kept.
     */
    private static AccountsFragment instance;
    private Button addCreditButton;
    TextView balance;
    private ImageButton btnBundles;
    RecyclerView pulsateFeed;
    private Button sendAirtimeButton;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Item id of the feed icon; it is added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    final int MENU_SHOW_FEED = 1;
    TextView txtCurrencyString;
    private Button whiteToWhiteCreditShareButton;
    /**
     * Registered in registerConfigChangeListener and unregistered in onDestroy, so it stays active
     * across pause and resume. Each broadcast re-checks whether the bundle button should show.
     */
    private BroadcastReceiver receiverConfigUpdated = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            initBundleStatus();
        }
    };
    /**
     * Registered in onResume and unregistered in onPause. Each balance-changed broadcast reruns
     * initializeAccountActivity, which updates both the balance and the currency label.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AccountsFragment.this.initializeAccountActivity();
        }
    };

    /**
     * Updates only the balance text, unlike receiver, which also refreshes the currency label. It
     * needs balance to be bound already by initializeView.
     */
    public class BalanceChangedListener extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            AccountsFragment.this.balance.setText(Settings.getBalance());
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and registers its receivers. The individual views are
        // looked up later, in onActivityCreated.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        instance = this;
        // hasOptionsMenu only reports the flag. The menu is actually enabled by
        // setHasOptionsMenu(true) in onActivityCreated.
        hasOptionsMenu();
        return this.rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Order matters: initializeView binds the fields that initBundleStatus and fetchPulsate
        // use, so calling either of them first would dereference null fields.
        initializeView();
        initBundleStatus();
        registerConfigChangeListener();
        fetchPulsate();
        // The three leading spaces pad the title text. The boolean is ignored by
        // BaseFragment.setActionBarTitle.
        setActionBarTitle("   " + getString(R.string.account), false);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so only the feed icon remains, and
        // it is always shown in the action bar.
        menu.clear();
        menu.add(0, MENU_SHOW_FEED, 1, "").setIcon(R.drawable.feeds_icon_feeds).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SHOW_FEED) {
            PulsateUtil.getInstance().startFeed();
        }
        // Falls through to the superclass even after the feed item is handled, so the return value
        // always comes from the default handling.
        return super.onOptionsItemSelected(item);
    }

    public static AccountsFragment newInstance() {
        return new AccountsFragment();
    }

    private void initializeView() {
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.scroll);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A pull reloads the feed cards and also starts a silent login with a 500 ms delay.
            public void onRefresh() {
                AccountsFragment.this.fetchPulsate();
                LoginTask task = new LoginTask(AccountsFragment.this.getActivity());
                task.setDelay(500);
                task.setSilent();
                task.execute(new Void[0]);
            }
        });
        this.balance = (TextView) this.rootView.findViewById(R.id.balance);
        this.txtCurrencyString = (TextView) this.rootView.findViewById(R.id.txt_currency_string);
        this.addCreditButton = (Button) this.rootView.findViewById(R.id.addCreditButton);
        this.addCreditButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TopupUtils.showTopupDialog(AccountsFragment.this.getActivity());
            }
        });
        this.whiteToWhiteCreditShareButton = (Button) this.rootView.findViewById(R.id.creditShareButton);
        this.whiteToWhiteCreditShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TransferCreditUtils.startProcess(getActivity());
            }
        });
        this.sendAirtimeButton = (Button) this.rootView.findViewById(R.id.sendMobileAirtimeButton);
        // The airtime button appears only when the settings allow it. GONE also removes the space
        // it would take in the layout.
        this.sendAirtimeButton.setVisibility(Settings.getAllowsIMTU() ? View.VISIBLE : View.GONE);
        this.sendAirtimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) AccountsFragment.this.getActivity()).showMAT();
            }
        });
        this.btnBundles = (ImageButton) this.rootView.findViewById(R.id.btnBundles);
        this.btnBundles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BundlesActivity.start(AccountsFragment.this.getActivity());
            }
        });
    }

    /**
     * Visibility is recomputed from settings on every call: once at setup and again on each
     * config-update broadcast.
     */
    private void initBundleStatus() {
        if (Settings.isBundlePresent()) {
            this.btnBundles.setVisibility(View.VISIBLE);
        } else {
            this.btnBundles.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the display name of the configured currency code in the device locale; for example,
     * USD gives US Dollar in English. The label is hidden with INVISIBLE, which keeps its space,
     * for EUR and GBP. Currency.getInstance throws if the code is null or not a valid ISO 4217
     * code.
     */
    private void initializeAccountActivity() {
        this.balance.setText(Settings.getBalance());
        String currCode = Settings.getVarientCurrencyCode();
        String name = Currency.getInstance(currCode).getDisplayName(Locale.getDefault());
        this.txtCurrencyString.setText(name);
        if (currCode.equalsIgnoreCase("EUR") || currCode.equalsIgnoreCase("GBP")) {
            this.txtCurrencyString.setVisibility(View.INVISIBLE);
        } else {
            this.txtCurrencyString.setVisibility(View.VISIBLE);
        }
    }

    private void registerConfigChangeListener() {
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying exactly this action string trigger receiverConfigUpdated.
        filter.addAction("com.whitecard.callingcard.activities.SplashActivity.GONFIG_UPDATED");
        getActivity().registerReceiver(this.receiverConfigUpdated, filter);
    }

    public void onDestroy() {
        // Pairs with the registration made in onActivityCreated. It runs before super.onDestroy.
        getActivity().unregisterReceiver(this.receiverConfigUpdated);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // Refreshes at once, then registers the receiver and sends a balance-changed broadcast, so
        // the receiver runs again once the broadcast is delivered.
        initializeAccountActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BALANCE_CHANGED_INTENT);
        getActivity().registerReceiver(this.receiver, filter);
        getActivity().sendBroadcast(new Intent(Constants.BALANCE_CHANGED_INTENT));
    }

    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the balance receiver is active only between
        // resume and pause.
        getActivity().unregisterReceiver(this.receiver);
    }

    protected int getLayoutId() {
        return R.layout.account;
    }

    protected int getTitleResourceId() {
        return R.string.account;
    }

    protected int getHelpMessage() {
        return R.string.help_my_card;
    }

    /**
     * Returns null before any instance has been created, or after the current one has been
     * destroyed.
     */
    public static AccountsFragment getInstance() {
        return instance;
    }

    private void fetchPulsate() {
        // The RecyclerView is looked up again on every fetch, including each pull-to-refresh.
        this.pulsateFeed = (RecyclerView) this.rootView.findViewById(R.id.rcv_pulsate_cards);
        // The spinner is turned off when the feed emits a list or fails.
        this.swipeRefreshLayout.setRefreshing(true);
        // Results are handled in doOnNext and doOnError. subscribe receives empty callbacks so
        // that the stream starts and an error is consumed instead of being rethrown.
        PulsateUtil.getInstance().getFeed().doOnNext(list -> {
            this.swipeRefreshLayout.setRefreshing(false);
            PulsateCardAdapter adapter = new PulsateCardAdapter(list);
            this.pulsateFeed.setAdapter(adapter);
            // Each emission creates a new adapter, replacing the previous list. The layout manager
            // is vertical (orientation 1) and not reversed.
            this.pulsateFeed.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        }).doOnError(e -> {
            this.swipeRefreshLayout.setRefreshing(false);
        }).subscribe(list -> {
        }, e -> {
        });
    }
}
