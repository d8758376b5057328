/*
 * Base observer for SDK requests: values, errors and completion are logged under the
 * network-manager tag when network logging is on, so subclasses override only the callbacks they
 * need.
 */
package com.obvora.internal.data.network;

import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for SDK requests: every callback is optional to override, and each one logs when network
 * logging is on.
 */
public class PulsateRequestObserver<T> implements Observer<T> {
    /**
     * The disposable is not kept, so this observer cannot cancel the subscription itself.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Only the value's simple class name is logged; a null value adds nothing after the
        // prefix.
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_NETWORK, PulsateLogTag.PULSATE_NETWORK_MANAGER_SHORT, "onNext " + (t == null ? "" : t.getClass().getSimpleName()));
    }

    @Override
    public void onError(Throwable e) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_NETWORK, PulsateLogTag.PULSATE_NETWORK_MANAGER_SHORT, "onError " + e);
    }

    @Override
    public void onComplete() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_NETWORK, PulsateLogTag.PULSATE_NETWORK_MANAGER_SHORT, "onComplete");
    }
}
