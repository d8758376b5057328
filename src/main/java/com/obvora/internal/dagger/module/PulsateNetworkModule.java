package com.obvora.internal.dagger.module;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateApiService;
import com.obvora.internal.data.network.PulsateGsonConverterFactory;
import com.obvora.internal.data.network.PulsateRxCallAdapterFactory;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Gson and the Retrofit service for the SDK server. The server address itself is a setting
 * (PulsateSettingsDBO.serverUrl, changed with updateSettings("UPDATE_SERVER_URL", url)); this
 * default is where it starts.
 */
@Module
public class PulsateNetworkModule {
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18081/";

    /**
     * The reachability check asks the SDK server's host, not a public one: the one in the settings,
     * on its port or, when the address names none, its scheme's. The check itself runs on the io
     * scheduler.
     */
    public static Single<Boolean> checkServerConnectivity(PulsateDataManager dataManager) {
        return dataManager.getPulsateSettings()
                .flatMap(settings -> ReactiveNetwork.checkInternetConnectivity(internetObservingSettings(settings.serverUrl)).subscribeOn(Schedulers.io()));
    }

    private static InternetObservingSettings internetObservingSettings(String serverUrl) {
        URI server = URI.create(serverUrl);
        return InternetObservingSettings.builder()
                .strategy(new SocketInternetObservingStrategy())
                .host(server.getHost())
                .port(server.getPort() != -1 ? server.getPort() : "https".equals(server.getScheme()) ? 443 : 80)
                .timeout(2000)
                .build();
    }

    @Provides
    @Singleton
    public Gson provideGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(PulsateInboxItem.class, new PulsateInboxItemAdapter())
                .create();
    }

    /**
     * Inbox items are read as a card or a talk by their "type", and written with all the fields of
     * their own class.
     */
    private static class PulsateInboxItemAdapter implements JsonSerializer<PulsateInboxItem>, JsonDeserializer<PulsateInboxItem> {
        @Override
        public PulsateInboxItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonElement type = json.getAsJsonObject().get("type");
            boolean talk = type != null && PulsateInboxItem.TYPE_TALK.equals(type.getAsString());
            return context.deserialize(json, talk ? PulsateInboxItemTalk.class : PulsateInboxItemCard.class);
        }

        @Override
        public JsonElement serialize(PulsateInboxItem src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src, src.getClass());
        }
    }

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Provides
    @Singleton
    public PulsateApiService providePulsateApiService(OkHttpClient okHttpClient, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(DEFAULT_SERVER_URL)
                .client(okHttpClient)
                .addConverterFactory(new PulsateGsonConverterFactory(gson))
                .addCallAdapterFactory(new PulsateRxCallAdapterFactory())
                .build()
                .create(PulsateApiService.class);
    }
}
