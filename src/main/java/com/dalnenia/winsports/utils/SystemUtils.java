/*
 * Static helpers for screen facts and in-process broadcasts: tablet checks, the pixel size of the
 * screen and a LocalBroadcastManager send.
 */
package com.dalnenia.winsports.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

public class SystemUtils {

    /**
     * A device counts as a tablet when its smallest width is at least 600dp, whatever the
     * orientation; the Fragment overload applies the same test.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet(Fragment fragment) {
        return fragment.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Screen width and height in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static void sendMessage(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        // Only receivers registered with LocalBroadcastManager for this action in this process
        // receive it.
        intent.putExtras(extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
