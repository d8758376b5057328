/*
 * Common base for the app's screens. Subclasses supply a layout, a title and a help text id; the
 * base inflates the layout, registers two receivers on the host activity, and handles dialogs,
 * help, the keyboard and silent login retries. A clear-stack broadcast reaches the Finisher of
 * each fragment whose receivers are registered, and each Finisher finishes its host activity.
 * Registration happens once in onCreateView and is undone in onDestroy, guarded by
 * receiverRegistered. Dialogs share the single tag "dialog", so showDialog leaves at most one of
 * them in place.
 */
package main.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import main.CallingCardApplication;
import main.ConnectivityTester;
import main.R;
import main.Settings;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.tasks.LoginTask;

public abstract class BaseFragment extends Fragment {
    public static final int GET_RESULT = 1;
    public static final String CLEAR_STACK_ACTION = "com.wavecrest.ryanair.CLEAR_STACK";
    ImageView drawerButton;
    /**
     * Intent deferred until the next onResume, where it is started and then cleared.
     */
    Intent queuedIntent;
    private Finisher receiver;
    /**
     * Prevents registering twice in registerPresence and unregistering in onDestroy when nothing
     * was registered.
     */
    private boolean receiverRegistered;
    View rootView;
    private BroadcastReceiver userPresentReceiver;

    private class Finisher extends BroadcastReceiver {
        private Finisher() {
        }

        public void onReceive(Context context, Intent intent) {
            // Finishes the whole host activity, not just this fragment.
            BaseFragment.this.getActivity().finish();
        }
    }

    protected abstract int getHelpMessage();

    protected abstract int getLayoutId();

    protected abstract int getTitleResourceId();

    /**
     * Hook called on every resume, after super.onResume. It does nothing by default.
     */
    protected void onStarting() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container's layout parameters are not
        // applied to its root.
        this.rootView = inflater.inflate(getLayoutId(), null);
        registerPresence();
        return this.rootView;
    }

    public void onResume() {
        // A tagged dialog left over from earlier is removed before the fragment resumes.
        dismissDialog();
        super.onResume();
        onStarting();
        if (this.queuedIntent != null) {
            startActivity(this.queuedIntent);
            this.queuedIntent = null;
        }
    }

    public void onPause() {
        super.onPause();
        if (ConnectivityTester.cancel()) {
            dismissDialog();
            CallingCardApplication.from(getActivity()).forceLoginOnNextStart();
        }
    }

    /**
     * Does not call super, so the base Fragment adds nothing to outState here.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.receiverRegistered) {
            getActivity().unregisterReceiver(this.receiver);
            getActivity().unregisterReceiver(this.userPresentReceiver);
            this.receiverRegistered = false;
        }
        CallingCardApplication.from(getActivity()).setLastActivity(getActivity());
    }

    public void registerPresence() {
        if (!this.receiverRegistered) {
            this.receiver = new Finisher();
            getActivity().registerReceiver(this.receiver, new IntentFilter("com.wavecrest.ryanair.CLEAR_STACK"));
            this.userPresentReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                }
            };
            getActivity().registerReceiver(this.userPresentReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));
            this.receiverRegistered = true;
        }
    }

    public void onInfoButtonClick(View view) {
        Intent intent = new CustomerSupportActivity.IntentBuilder(getActivity()).withTitle(generateHelpTitle()).withMessage(getHelpMessage()).build();
        startActivity(intent);
    }

    protected String generateHelpTitle() {
        String title = "";
        // A title id of 0 or an empty title gives only the help label. Otherwise the title is
        // appended after a space: with a help label Help and title Account, the result is Help
        // Account.
        if (!(getTitleResourceId() == 0 || TextUtils.isEmpty(getString(getTitleResourceId())))) {
            title = " " + getString(getTitleResourceId());
        }
        return getString(R.string.help) + title;
    }

    public void onNetworkAvailable() {
        // Logs in again only when a card is registered. The login is silent and delayed by 500 ms.
        if (Settings.hasCardRegistered()) {
            LoginTask task = new LoginTask(getActivity());
            task.setDelay(500);
            task.setSilent();
            task.execute(new Void[0]);
        }
    }

    public void dismissDialog() {
        // Skipped while the activity is finishing. commitAllowingStateLoss lets the removal go
        // through even after state has been saved.
        if (!getActivity().isFinishing()) {
            DialogFragment frag = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
            if (frag != null) {
                getFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
            }
        }
    }

    public void showDialog(DialogFragment dialog) {
        // Removes any existing dialog first, so only one fragment carries the dialog tag.
        dismissDialog();
        getFragmentManager().beginTransaction().add(dialog, "dialog").commitAllowingStateLoss();
    }

    public void clearStack() {
        getActivity().sendBroadcast(new Intent("com.wavecrest.ryanair.CLEAR_STACK"));
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
     */
    protected void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The boolean is ignored. The host must be a MainActivity, or the cast throws.
     */
    protected void setActionBarTitle(String title, boolean b) {
        ((MainActivity) getActivity()).setActionBarTitle(title);
    }
}
