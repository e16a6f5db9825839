/*
 * Holds one process-wide Retrofit instance and its OkHttp client in static fields. init builds the
 * client first, with a response cache under the app cache directory, cache and header
 * interceptors, and timeouts. It then builds Retrofit on the root web-service URL. The service
 * getters throw a RuntimeException until init has completed with a non-null context. The
 * third-party service reuses the same configuration against a different base URL.
 */
package com.welbetec.android.api;

import android.content.Context;

import com.welbetec.android.api.converter.CallAdapterFactory;
import com.welbetec.android.api.converter.ErrorConverterFactory;
import com.welbetec.android.api.interceptor.CacheInterceptor;
import com.welbetec.android.api.interceptor.HeaderInterceptor;
import com.welbetec.android.api.services.DevicesService;
import com.welbetec.android.api.services.ThirdPartyService;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.welbetec.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitSingleton {
    private static final String TAG = "j";
    private static TaggedLogger log;
    private static Context appContext;
    private static File cacheDir;
    private static Retrofit retrofit;
    private static OkHttpClient httpClient;

    private static String baseUrl;

    static {
        // The client, Retrofit and base URL start as null, which is exactly the state
        // checkInitialized rejects.
        log = new TaggedLogger(15, TAG);
        retrofit = null;
        httpClient = null;
        baseUrl = null;
    }

    public static void init(Context context) {
        // A null context is ignored without error and leaves the singleton uninitialized. A later
        // call with a context rebuilds the client and Retrofit from scratch.
        if (context != null) {
            appContext = context;
            baseUrl = appContext.getResources().getString(R.string.rootWsUrl);
            cacheDir = new File(context.getCacheDir(), "OkhttpCache");
            // The client must exist before initRetrofit runs, because the builder takes it.
            initHttpClient();
            initRetrofit();
        }
    }

    public static DevicesService getDevicesService() {
        return createService(DevicesService.class);
    }

    public static ThirdPartyService getThirdPartyService() {
        checkInitialized();
        // Each call derives a new Retrofit from the shared one, keeping the client and converters
        // but switching the base URL to the geocode URL.
        return retrofit.newBuilder().baseUrl(appContext.getString(R.string.geocodeBaseUrl)).build().create(ThirdPartyService.class);
    }

    private static void initHttpClient() {
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // At level NONE this interceptor stays in the chain but logs nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(appContext);

        CacheInterceptor cacheInterceptor = new CacheInterceptor(appContext);
        // The disk cache is capped at 10 × 1024 × 1024 = 10,485,760 bytes.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);

        // The cache interceptor is added both as an application and as a network interceptor, so
        // it sees requests before the cache and responses fresh from the network. Application
        // interceptors run in the order added: cache, header, logging.
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(headerInterceptor)
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(cache)
                .build();
    }

    private static void initRetrofit() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson  gson = gsonBuilder.create();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(httpClient);
        builder.addConverterFactory(CallAdapterFactory.getInstance());
        // Retrofit tries converter factories in the order they were added, so the String and error
        // converters get the first chance before Gson.
        builder.addConverterFactory(ErrorConverterFactory.getInstance());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofit = builder.build();
    }

    /**
     * Any of the three fields still being null means init has not completed.
     */
    private static void checkInitialized() {
        if (baseUrl == null || retrofit == null || httpClient == null) {
            throw new RuntimeException(" Please invoke RetrofitSingleton.init() method before excute request! ");
        }
    }

    private static <T> T createService(Class<T> service) {
        checkInitialized();
        return retrofit.create(service);
    }
}
