/*
 * Keeps per-event boolean alarm flags in one private SharedPreferences file under keys formed as
 * "Alarm_" plus the event id. The constructor opens the file and one editor that every write
 * reuses, and each write is committed synchronously.
 */
package com.dalnenia.winsports.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class Preferences {

    private static final String TAG = Preferences.class.getSimpleName();
    private static final String PREF_NAME = "AndroidWSP";
    private static final String IS_ALARM = "IsAlarmIn";
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;

    public Preferences(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setAlarm(String event_id, boolean isAlarm) {
        // For example event_id "42" gives key "Alarm_42"; commit() blocks until the value is
        // stored.
        editor.putBoolean("Alarm_" + event_id, isAlarm);
        editor.commit();
    }

    public boolean isAlarm(String event_id) {
        // Events never set read as false.
        return pref.getBoolean("Alarm_" + event_id, false);
    }

    /**
     * Removes every key that contains "Alarm_" anywhere in it, logging each one at warning level
     * and committing after each removal.
     */
    public void deleteAlarms() {
        Map<String, ?> keys = pref.getAll();
        if (keys.size() > 0) {
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                if (entry.getKey().contains("Alarm_")) {
                    Log.w(TAG, "deleteAlarms: key is " + entry.getKey() + " and value is " + entry.getValue());
                    editor.remove(entry.getKey());
                    editor.commit();
                }
            }
        }
    }
}
