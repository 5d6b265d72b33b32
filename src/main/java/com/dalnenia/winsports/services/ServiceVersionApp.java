package com.dalnenia.winsports.services;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on the base URL setting (the api_url string, handed over by
 * GlobalData). Callbacks run on the main thread, one request at a time, so replies come back in
 * the order the screens asked for them (MainFragment reads the live reply while it handles the
 * events reply).
 */
public class ServiceVersionApp {

    private static String baseUrl;
    private static Retrofit retrofit;

    public static void setBaseUrl(String url) {
        if (!url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = null;
        }
    }

    public static <S> S createService(Class<S> serviceClass) {
        if (retrofit == null) {
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(1);
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder().dispatcher(dispatcher).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}
