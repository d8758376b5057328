/*
 * Static debug helpers. One formats an epoch-millisecond timestamp as a date plus a locale-styled
 * time. The other two block the caller until a reactive check gives its first result: one returns
 * the device's network connectivity state and the other whether the SDK server can be reached.
 */
package com.obvora.internal.debug;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.obvora.internal.Pulsate;
import com.obvora.internal.dagger.module.PulsateNetworkModule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Singleton;

@Singleton
public class PulsateDebugUtils {

    /**
     * The date part is zero-padded day.month.year with a four-digit year, and the time part
     * follows the default locale's time style, so the result's form varies by locale; a null
     * timestamp throws.
     */
    public static String getReadableTime(Long timestamp) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String dateString = dateFormat.format(timestamp);

        DateFormat timeFormat = DateFormat.getTimeInstance();
        String timeString = timeFormat.format(new Date(timestamp));
        return dateString + " " + timeString;
    }

    /**
     * blockingFirst waits for the first Connectivity emission, which reflects the current network,
     * and then disposes the stream, so the caller gets a snapshot rather than updates.
     */
    public static Connectivity getConnectivityData() {
        return ReactiveNetwork.observeNetworkConnectivity(Pulsate.mPulsateDaggerComponent.application())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .blockingFirst();
    }

    /**
     * blockingGet returns the Single's boolean or rethrows its error on the calling thread.
     */
    public static boolean getInternetConnection() {
        // The check asks the SDK server's host, as the settings give it.
        return PulsateNetworkModule.checkServerConnectivity(Pulsate.mPulsateDaggerComponent.dataManager())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .blockingGet();
    }
}
