package com.obvora.internal.data.network;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return Observable&lt;T&gt; (Retrofit's RxJava 2 adapter is not on the class path).
 * Each subscription runs the call synchronously on the subscribing thread, emits the body and
 * completes; a non-2xx answer fails with retrofit2.HttpException.
 */
public final class PulsateRxCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Observable<Object> adapt(Call<Object> call) {
                return Observable.create(emitter -> {
                    Call<Object> request = call.clone();
                    emitter.setCancellable(request::cancel);
                    Response<Object> response = request.execute();
                    if (!response.isSuccessful()) {
                        throw new HttpException(response);
                    }
                    if (response.body() != null) {
                        emitter.onNext(response.body());
                    }
                    emitter.onComplete();
                });
            }
        };
    }
}
