/*
 * Converts HTTP bodies to and from JSON for Retrofit with one shared Gson instance. Responses are
 * parsed straight from the body's character stream. Requests are serialised with the declared
 * parameter type and sent as UTF-8 JSON. Neither method looks at the type or annotations, so this
 * factory offers a converter for every type.
 */
package com.obvora.internal.data.network;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads and writes JSON bodies with the SDK's Gson (Retrofit's own Gson converter is not on the
 * class path).
 */
public final class PulsateGsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
    private final Gson mGson;

    public PulsateGsonConverterFactory(Gson gson) {
        mGson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            try {
                return mGson.fromJson(body.charStream(), type);
            } finally {
                // Closing in finally releases the body even when Gson throws on malformed JSON.
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Passing the declared type keeps generic details that value.getClass() would lose, and
        // the bytes are UTF-8 to match the charset in JSON.
        return value -> RequestBody.create(JSON, mGson.toJson(value, type).getBytes(StandardCharsets.UTF_8));
    }
}
