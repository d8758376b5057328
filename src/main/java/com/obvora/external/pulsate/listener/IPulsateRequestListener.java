/*
 * Callback pair: one for completion, one receiving a failure's Throwable.
 */
package com.obvora.external.pulsate.listener;

public interface IPulsateRequestListener {
    void onSucess();

    void onError(Throwable throwable);
}
