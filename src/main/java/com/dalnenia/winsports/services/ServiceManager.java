/*
 * Wraps the backend calls: each public method builds a relative URL or a form map, adds the stored
 * Bearer token where the route needs one, and enqueues the Retrofit call with a Reply that unpacks
 * the JSON envelope. On success the reply's "data" member becomes one object or an ArrayList
 * through Gson, or the whole body becomes an org.json JSONObject, depending on which enqueue
 * helper the method uses. Logins go through startSession, which stores the token and the user
 * before the caller hears of success.
 */
package com.dalnenia.winsports.services;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dalnenia.winsports.interfaces.OnTokenExpired;
import com.dalnenia.winsports.models.Account;
import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.models.LiveItem;
import com.dalnenia.winsports.models.MediastreamVideoCheck;
import com.dalnenia.winsports.models.MenuItem;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.models.Team;
import com.dalnenia.winsports.models.TokenIssue;
import com.dalnenia.winsports.models.User;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.TokenUtils;
import com.dalnenia.winsports.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One method per backend call. Replies reach the handler on the main thread: loaded with the
 * reply's data, or error with the backend's error code ("internet" when it can't be reached).
 */
public class ServiceManager {

    private static final String TAG = "ServiceManager";
    /**
     * Error code meaning the account's session was taken on another device; Reply checks for it
     * before passing the code on.
     */
    private static final String SESSION_IN_USE = "SESSION_IN_USE";

    private final Context context;
    private final ApiRest api;
    private final Gson gson = new Gson();

    private ServiceManager(Context context) {
        this.context = context;
        this.api = ServiceVersionApp.createService(ApiRest.class);
    }

    /**
     * Each call returns a fresh instance tied to the given context; instances share only the
     * Retrofit setup held by ServiceVersionApp.
     */
    public static ServiceManager using(Context context) {
        return new ServiceManager(context);
    }

    /**
     * Callback base with empty defaults, so a caller overrides only what it needs: the
     * single-object helpers call loaded(T), enqueueList calls loaded(ArrayList<T>), and failures
     * call error with a code.
     */
    public static class ServiceManagerHandler<T> {
        public void loaded(T data) {
        }

        public void loaded(ArrayList<T> data) {
        }

        public void error(String error) {
        }
    }

    /**
     * Sends the credentials with a device label; the User built here, with isActive true, is saved
     * by startSession only once the backend grants a token.
     */
    public void login(final String user, final String password, final boolean remember, final ServiceManagerHandler<TokenIssue> handler) {
        Map<String, String> body = new HashMap<>();
        body.put("username", user);
        body.put("password", password);
        body.put("device", getDevice());
        startSession(api.post("auth/login", null, body), new User(user, password, remember, true), handler);
    }

    /**
     * Exchanges a Facebook access token for a session; no username or password is known, so the
     * stored User keeps both null.
     */
    public void loginUsingFacebook(String token, boolean remember, ServiceManagerHandler<TokenIssue> handler) {
        Map<String, String> body = new HashMap<>();
        body.put("access_token", token);
        body.put("device", getDevice());
        startSession(api.post("auth/facebook", null, body), new User(null, null, remember, true), handler);
    }

    public void rememberPassword(String email, ServiceManagerHandler<Boolean> handler) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        // No Authorization header is sent, and the reply's data is read as a Boolean.
        enqueue(api.post("auth/remember", null, body), Boolean.class, handler);
    }

    public void getUserInfo(ServiceManagerHandler<User> handler) {
        enqueue(get("user/me"), User.class, handler);
    }

    public void getUserAccount(ServiceManagerHandler<Account> handler) {
        enqueue(get("user/account"), Account.class, handler);
    }

    public void getFilters(ServiceManagerHandler<MenuItem> handler) {
        enqueueList(get("menu"), MenuItem.class, handler);
    }

    public void getCategories(ServiceManagerHandler<Category> handler) {
        enqueueList(get("categories"), Category.class, handler);
    }

    public void getTeams(ServiceManagerHandler<Team> handler) {
        enqueueList(get("teams"), Team.class, handler);
    }

    /**
     * Delivers the whole reply body, envelope included, as a JSONObject rather than as parsed
     * models.
     */
    public void getEvents(final ServiceManagerHandler<JSONObject> handler) {
        enqueueJson(get("events"), handler);
    }

    public void getEvents(String date, ServiceManagerHandler<LiveItem> handler) {
        // A null date asks for the same route as getEvents(handler) but parses its data as a
        // LiveItem list; otherwise the date string is appended to the query as given, without URL
        // encoding.
        enqueueList(get(date == null ? "events" : "events?date=" + date), LiveItem.class, handler);
    }

    public void getEventsLive(ServiceManagerHandler<JSONObject> handler) {
        enqueueJson(get("events/live"), handler);
    }

    public void getProgramsByURL(String url, ServiceManagerHandler<ProgramItem> handler) {
        enqueueList(get(url), ProgramItem.class, handler);
    }

    public void getProgramsByCategory(List<String> ids, ServiceManagerHandler<ProgramItem> handler) {
        // Ids are joined with commas, so ["3","7"] becomes media?categories=3,7.
        enqueueList(get("media?categories=" + android.text.TextUtils.join(",", ids)), ProgramItem.class, handler);
    }

    public void getHighlights(ServiceManagerHandler<ProgramItem> handler) {
        enqueueList(get("media/highlights"), ProgramItem.class, handler);
    }

    public void search(String text, int page, ServiceManagerHandler<ProgramItem> handler) {
        // Only the search text is URL-encoded: "a b" with page 2 becomes
        // media/search?text=a%20b&page=2.
        enqueueList(get("media/search?text=" + android.net.Uri.encode(text) + "&page=" + page), ProgramItem.class, handler);
    }

    public void checkPermission(String id, ServiceManagerHandler<Boolean> handler) {
        enqueue(get("access/" + id), Boolean.class, handler);
    }

    public void getStream(ButtonUtils.VIDEO_TYPE type, String id, ServiceManagerHandler<MediastreamVideoCheck> handler) {
        // The enum name is sent in lower case, so LIVE becomes type=live and MEDIA becomes
        // type=media.
        enqueue(get("media/" + id + "/stream?type=" + type.name().toLowerCase()), MediastreamVideoCheck.class, handler);
    }

    public void trackAlways(ButtonUtils.VIDEO_TYPE type, String id, String uniqueId, String sessionId) {
        Map<String, String> body = new HashMap<>();
        body.put("type", type.name().toLowerCase());
        body.put("id", id);
        body.put("unique_id", uniqueId);
        body.put("session_id", sessionId);
        // Fire and forget: the handler's empty defaults drop both the reply and any error.
        enqueue(api.post("track", authorization(), body), Object.class, new ServiceManagerHandler<Object>());
    }

    private String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private String authorization() {
        TokenIssue token = TokenUtils.getInstance(context).getToken();
        // Null when no token is stored, and Retrofit then leaves the Authorization header off.
        return token == null ? null : "Bearer " + token.getToken();
    }

    private Call<JsonElement> get(String url) {
        return api.get(url, authorization());
    }

    /** A granted login keeps its token for later calls and stores the user. */
    private void startSession(Call<JsonElement> call, final User user, final ServiceManagerHandler<TokenIssue> handler) {
        enqueue(call, TokenIssue.class, new ServiceManagerHandler<TokenIssue>() {
            @Override
            public void loaded(TokenIssue token) {
                // The token is stored before the caller hears of success, so any request the
                // caller starts from loaded already carries it.
                TokenUtils.getInstance(context).saveToken(token);
                UserUtils.getInstance(context).saveUser(user);
                handler.loaded(token);
            }

            @Override
            public void error(String error) {
                handler.error(error);
            }
        });
    }

    private <T> void enqueue(Call<JsonElement> call, final Class<T> type, final ServiceManagerHandler<T> handler) {
        call.enqueue(new Reply(handler) {
            @Override
            void deliver(JsonObject body) {
                // Reads only the envelope's "data" member; when that member is absent, Gson gets a
                // null element and loaded receives null.
                handler.loaded(gson.fromJson(body.get("data"), type));
            }
        });
    }

    private <T> void enqueueList(Call<JsonElement> call, final Class<T> type, final ServiceManagerHandler<T> handler) {
        // TypeToken builds ArrayList<type> at runtime, because the Class argument alone carries no
        // element type for the list and Gson would otherwise produce maps.
        final Type listType = TypeToken.getParameterized(ArrayList.class, type).getType();
        call.enqueue(new Reply(handler) {
            @Override
            void deliver(JsonObject body) {
                ArrayList<T> data = gson.fromJson(body.get("data"), listType);
                handler.loaded(data);
            }
        });
    }

    private void enqueueJson(Call<JsonElement> call, final ServiceManagerHandler<JSONObject> handler) {
        call.enqueue(new Reply(handler) {
            @Override
            void deliver(JsonObject body) throws JSONException {
                // Round-trips the Gson tree through its JSON text to get an org.json object; a
                // JSONException here is caught in Reply.
                handler.loaded(new JSONObject(body.toString()));
            }
        });
    }

    /**
     * Hands a reply to deliver, or its error code to the handler. A session taken by another
     * device is also told to the context when it listens for that.
     */
    private abstract class Reply implements Callback<JsonElement> {
        private final ServiceManagerHandler<?> handler;

        Reply(ServiceManagerHandler<?> handler) {
            this.handler = handler;
        }

        abstract void deliver(JsonObject body) throws JSONException;

        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            try {
                // Any 2xx status goes to deliver; any other status falls through to the error body
                // below.
                if (response.isSuccessful()) {
                    deliver(response.body().getAsJsonObject());
                    return;
                }
            } catch (JSONException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                handler.error(e.getMessage());
                return;
            }
            try {
                // Expects a body shaped like {"error":{"code":...}}; the device member is read
                // only for SESSION_IN_USE.
                JsonObject error = JsonParser.parseString(response.errorBody().string())
                        .getAsJsonObject().getAsJsonObject("error");
                String code = error.get("code").getAsString();
                // The context is told first, with the other device's name, and the handler still
                // gets the code afterwards.
                if (SESSION_IN_USE.equals(code) && context instanceof OnTokenExpired) {
                    ((OnTokenExpired) context).onTokenExpired(error.get("device").getAsString());
                }
                handler.error(code);
            } catch (java.io.IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                handler.error("internet");
            }
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
            // Every failure Retrofit reports here maps to the single code "internet".
            Log.e(TAG, "onFailure: " + t.getMessage());
            handler.error("internet");
        }
    }
}
