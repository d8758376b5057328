/*
 * Generic callback with one method for a T result and one for a Throwable.
 */
package com.obvora.external.pulsate.listener;

public interface IPulsateValueListener<T> {
    void onSuccess(T value);

    void onError(Throwable throwable);
}
