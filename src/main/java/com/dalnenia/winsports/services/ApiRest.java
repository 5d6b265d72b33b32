package com.dalnenia.winsports.services;

import com.dalnenia.winsports.models.App;
import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Backend routes. Besides the version check, ServiceManager reaches every route by its relative
 * (or full) URL and reads the reply's "data" itself.
 */
public interface ApiRest {

    @POST("app/version")
    Call<App> getVersionApp(@Body Map<String, Map<String, String>> body);

    @GET
    Call<JsonElement> get(@Url String url, @Header("Authorization") String authorization);

    @POST
    Call<JsonElement> post(@Url String url, @Header("Authorization") String authorization, @Body Map<String, String> body);
}
