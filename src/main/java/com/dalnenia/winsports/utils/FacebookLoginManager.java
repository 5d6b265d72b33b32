/*
 * Process-wide singleton that starts a Facebook login asking for public_profile and email. It
 * passes activity results to the CallbackManager made for the latest login, so the caller's
 * FacebookCallback fires.
 */
package com.dalnenia.winsports.utils;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook log-in and log-out through the SDK's LoginManager.
 */
public class FacebookLoginManager {

    private static FacebookLoginManager instance;

    private CallbackManager callbackManager;

    public static FacebookLoginManager with() {
        if (instance == null) {
            instance = new FacebookLoginManager();
        }
        return instance;
    }

    /**
     * The activity must hand its onActivityResult to {@link #onActivityResult}.
     */
    public void login(Activity activity, FacebookCallback<LoginResult> callback) {
        // A fresh CallbackManager is made for each login, and results reaching onActivityResult go
        // only to the one from the latest login.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any login are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logOut() {
        // Clears the SDK's login state; the stored callbackManager is left as it is.
        LoginManager.getInstance().logOut();
    }
}
