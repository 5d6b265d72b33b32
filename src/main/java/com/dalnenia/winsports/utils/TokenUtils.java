/*
 * Stores one TokenIssue as Gson JSON under the "token" key of a private preferences file and reads
 * it back. A lazily created shared instance is returned by getInstance, and both it and the
 * constructor overwrite the static context that saveToken and getToken use, so the most recent
 * caller's context is the one in use.
 */
package com.dalnenia.winsports.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalnenia.winsports.models.TokenIssue;

public class TokenUtils {
    private static TokenUtils instance;
    private static Context context;

    private final String PREFERENCE_NAME = "TokenPreferences";

    public TokenUtils(Context context) {
        setContext(context);
    }

    public static TokenUtils getInstance(Context context) {
        // An existing instance keeps its state but has its context replaced with the caller's.
        if (instance == null) {
            instance = new TokenUtils(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    private static void setContext(Context ctx) {
        context = ctx;
    }

    public void saveToken(TokenIssue token) {
        Gson gson = new Gson();
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", gson.toJson(token));
        // apply() writes to disk in the background, but getToken sees the new value at once
        // through the in-memory preferences.
        editor.apply();
    }

    public TokenIssue getToken() {
        SharedPreferences sharedPref = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An empty string marks that no token was saved, and getToken then returns null.
        String token = sharedPref.getString("token", "");
        TokenIssue tokenIssue = null;
        if (!token.isEmpty()) {
            Gson gson = new Gson();
            tokenIssue = gson.fromJson(token, TokenIssue.class);
        }
        return tokenIssue;
    }
}
