package com.dalnenia.winsports.services;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on the base URL setting (the api_url string, handed over by
 * GlobalData). Callbacks run on the main thread.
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
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}
