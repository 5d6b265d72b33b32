/*
 * Static helpers that keep the two filter positions in a private SharedPreferences file, written
 * with apply.
 */
package com.dalnenia.winsports.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Selected team and date positions of the filter lists; -1 means none.
 */
public class FilterUtils {

    private static final String PREFERENCE_NAME = "FilterPreferences";
    private static final String TEAM_KEY = "selected_team";
    private static final String DATE_KEY = "selected_date";

    public static void saveSelectedTeam(Context context, int position) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value from the in-memory copy.
        getPreferences(context).edit().putInt(TEAM_KEY, position).apply();
    }

    public static int getSelectedTeam(Context context) {
        // Returns -1 until a team is saved, and again after clearSelected.
        return getPreferences(context).getInt(TEAM_KEY, -1);
    }

    public static void saveSelectedDate(Context context, int position) {
        getPreferences(context).edit().putInt(DATE_KEY, position).apply();
    }

    public static int getSelectedDate(Context context) {
        return getPreferences(context).getInt(DATE_KEY, -1);
    }

    /**
     * Resets both keys to -1 instead of removing them, which reads back the same as never having
     * been set.
     */
    public static void clearSelected(Context context) {
        getPreferences(context).edit().putInt(TEAM_KEY, -1).putInt(DATE_KEY, -1).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
