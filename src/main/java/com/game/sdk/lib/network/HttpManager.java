/*
 * Builds the one Retrofit API used by the SDK. An enum singleton holds it, so the JVM creates it
 * lazily and thread-safely on the first getInstance call.
 */
package com.game.sdk.lib.network;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    private static final int DEFAULT_NET_TIME_OUT_SEC = 5;
    private final API api;

    private HttpManager() {
        // Interceptors run in the order added: headers are set first, then the domain may be
        // rewritten, and logging sees the final request. Both connect and read time out after 5
        // seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_NET_TIME_OUT_SEC, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_NET_TIME_OUT_SEC, TimeUnit.SECONDS)
                .addInterceptor(new OnHttpHeaderInterceptor())
                .addInterceptor(new OnHttpErrorInterceptor())
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.gamesdk.example/api/")
                .build();

        api = retrofit.create(API.class);
    }

    public static API getInstance() {
        // Returns the API proxy itself, not the manager.
        return HttpManager.SingleTon.INSTANCE.httpManager.api;
    }


    enum SingleTon {

        INSTANCE;

        private final HttpManager httpManager;

        SingleTon() {
            httpManager = new HttpManager();
        }
    }

}
