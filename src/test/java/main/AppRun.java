package main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app in tests as a user would: from the launcher, following the screens it opens. */
public final class AppRun {
    private AppRun() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the launcher activity named in the manifest, as Android does on a tap on the app's icon. */
    public static Activity launch() {
        Context ctx = context();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        return open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            settle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A returning user: the backend holds a card on this number, and the app keeps what activation
     * stored (terms accepted, number, card); then the app is opened from the launcher and its main
     * screen returned.
     */
    public static Activity signedIn(String number, String balance) {
        String pan = backend.BackendServer.addAccount(number, balance);
        Settings.setAgreedTermsAndConditions();
        Settings.setCLI(number);
        Settings.setVarientCountryCode("GB"); // the country chosen on the activation screen
        Settings.setVarientCurrency("£");
        try { // as activation does for a number the backend knows: a code to the number, then the matched card
            String handset = CallingCardApplication.getInstance().getHandsetId();
            API.checkCli(number, handset, CallingCardApplication.appVersion(), true);
            JSONObject json = API.registerValidationMatchedCard(number, pan, handset,
                    CallingCardApplication.appVersion(), backend.BackendServer.lastCode(number));
            Settings.setActivated(APIResult.pan(json), APIResult.registrationId(json));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return next(launch());
    }

    /**
     * A top-up made in a shop (a voucher of this amount claimed on the backend only), then the account page's pull to
     * refresh, which shows the new balance (e.g. "£7.00") there and on the status bar.
     */
    public static void topUpInAShopAndPullToRefresh(Activity main, String amount, String balance) {
        String voucher = "SHOP" + balance.replaceAll("\\D", "");
        backend.BackendServer.addVoucher(voucher, amount);
        try {
            API.claimVoucher(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), voucher,
                    CallingCardApplication.getSavedHandsetId());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        main.findViewById(R.id.accountTab).performClick();
        View content = main.findViewById(R.id.contentHolder);
        waitFor(() -> content.findViewById(R.id.scroll) != null);
        SwipeRefreshLayout pull = content.findViewById(R.id.scroll);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        waitFor(() -> balance.equals(((TextView) content.findViewById(R.id.balance)).getText().toString())
                && balance.equals(((TextView) main.findViewById(R.id.statusBar).findViewById(R.id.balance)).getText().toString()));
    }

    /** Lets the main looper and the app's background work run for a while. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run until the condition holds, for twenty seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); settle()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    /** Waits up to ten seconds for the activity to start another screen, and opens it. */
    public static Activity next(Activity from) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                return open(started);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no other screen");
    }

    /** The texts a user sees on the activity's screen, in order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The first view of this type in the view's tree, or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static String describe(Activity activity) {
        return "Screen: " + activity.getClass().getName() + "\n" + String.join("\n", texts(activity));
    }
}
