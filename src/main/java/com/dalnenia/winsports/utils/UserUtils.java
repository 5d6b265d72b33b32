/*
 * Persists user data in SharedPreferences as Gson JSON or plain values: the User and its extra
 * info, saved credentials, a version value and a first-launch flag in "UserPreferences", a
 * FacebookUser with a save timestamp in a separate file, and a sign-up flag in a third file.
 * getInstance returns a lazily created shared instance, and it and the constructor overwrite the
 * static context every method reads. Readers return null or an empty string when nothing is
 * stored. blendUsers merges fields of a User into the stored FacebookUser.
 */
package com.dalnenia.winsports.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalnenia.winsports.models.FacebookUser;
import com.dalnenia.winsports.models.User;

import org.joda.time.DateTime;

public class UserUtils {
    private static UserUtils instance;
    private static Context context;

    private final String PREFERENCE_NAME = "UserPreferences";

    public UserUtils(Context context){
        setContext(context);
    }

    public static UserUtils getInstance(Context context) {
        // An existing instance keeps its state but has its context replaced with the caller's.
        if (instance == null) {
            instance = new UserUtils(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    private static void setContext(Context ctx) {
        context = ctx;
    }

    public void saveUser(User user) {
        Gson gson = new Gson();
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user", gson.toJson(user));
        editor.apply();
    }
    /**
     * Stored as given under "u" and "p" and read back by getSavedUser and getSavedPass, which
     * return an empty string when nothing was saved.
     */
    public void saveUserPassword(String user, String password) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("u", user);
        editor.putString("p", password);
        editor.apply();
    }
    public String getSavedUser() {
        SharedPreferences sharedPref = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
       return sharedPref.getString("u", "");
    }
    public String getSavedPass() {
        SharedPreferences sharedPref = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPref.getString("p", "");

    }

    public User getUser() {
        SharedPreferences sharedPref = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An empty string marks that nothing was saved, and null is returned.
        String user = sharedPref.getString("user", "");
        User u = null;
        if (!user.isEmpty()) {
            Gson gson = new Gson();
            u = gson.fromJson(user, User.class);
        }
        return u;
    }

    /**
     * Uses the same User type as saveUser but a separate key, so the two records are independent.
     */
    public void saveAdditionalInfo(User info) {
        Gson gson = new Gson();
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_info", gson.toJson(info));
        editor.apply();
    }

    public User getAdditionalInfo() {
        SharedPreferences sharedPref = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        String user = sharedPref.getString("user_info", "");
        User u = null;
        if (!user.isEmpty()) {
            Gson gson = new Gson();
            u = gson.fromJson(user, User.class);
        }
        return u;
    }

    /**
     * This constant names the preferences file; USER_KEY and DATE_KEY are keys inside that file.
     */
    private final String FB_USER_PREFS_KEY = "facebook_user";
    private final String USER_KEY = "data";
    private final String DATE_KEY = "date";
    public void saveFacebookUser(FacebookUser user) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                FB_USER_PREFS_KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(USER_KEY, gson.toJson(user));
        // Joda-Time's toString gives the current time in ISO-8601 form; no method of this class
        // reads it back.
        editor.putString(DATE_KEY, new DateTime().toString());
        editor.apply();
    }
    public void deleteFacebookUser() {
        SharedPreferences sharedPref = context.getSharedPreferences(
                FB_USER_PREFS_KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        SharedPreferences.Editor editor = sharedPref.edit();
        // Clearing the file removes both the user JSON and the timestamp.
        editor.clear().apply();
    }
    public FacebookUser getFacebookUser() {
        SharedPreferences sharedPref = context.getSharedPreferences(
                FB_USER_PREFS_KEY, Context.MODE_PRIVATE);
        String user = sharedPref.getString(USER_KEY, "");
        FacebookUser u = null;
        if (!user.isEmpty()) {
            Gson gson = new Gson();
            u = gson.fromJson(user, FacebookUser.class);
        }
        return u;
    }

    public void blendUsers(User gigyaUser) {
        FacebookUser mUser = getFacebookUser();
        // Without a stored FacebookUser a new one is started, so fields other than email, photo
        // and name are empty.
        if (mUser == null)
            mUser = new FacebookUser();
        mUser.setEmail(gigyaUser.getEmail());
        mUser.setPhoto(gigyaUser.getImage());
        // First and last name joined by one space, for example "Ana" and "Ruiz" give "Ana Ruiz".
        mUser.setName(gigyaUser.getFirstName() + " " + gigyaUser.getLastName());
        // Saving again also refreshes the stored timestamp.
        saveFacebookUser(mUser);
    }



    private final int APP_VERSION_LATEST = 2409;

    /**
     * Function to check if new app version is up to date
     * @param APP_VERSION
     * @return True if App is up to update
     */
    public boolean isUpdated(int APP_VERSION) {
        // For example 2000 or 2409 give true and 2410 gives false.
        return APP_VERSION_LATEST >= APP_VERSION;
    }

    /**
     * Marks the saved user as inactive and resets the stored version.
     */
    public void clearUser() {
        // Two editors write the same file: saveUser applies the "user" key through its own editor,
        // and this editor then writes only "version", so the inactive flag is kept.
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        User user = getUser();
        if (user != null) {
            user.setIsActive(false);
            saveUser(user);
        }
        editor.putInt("version", -1);
        editor.apply();
    }

    public boolean firstTimeApp() {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Reads true until this method has run once, then writes false, so only the first call
        // returns true.
        Boolean firstTime = prefs.getBoolean("firstTime", true);
        if (firstTime) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstTime", false);
            editor.apply();
        }
        return firstTime;
    }

    /*Stores whether the sign-up was done with Facebook*/
    public void isUserFacebook (boolean isFacebook) {
        // Kept in its own preferences file and committed synchronously.
        SharedPreferences  pref = context.getSharedPreferences("is_user_facebook",  Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_user_face", isFacebook);
        editor.commit();
    }

    public boolean getIsUserFacebook () {
        SharedPreferences pref = context.getSharedPreferences("is_user_facebook",  Context.MODE_PRIVATE);
        // Reads false when the flag was never stored.
        boolean isFacebook = pref.getBoolean("is_user_face", false );
        return isFacebook;
    }

}
