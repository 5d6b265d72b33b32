/*
 * Broadcast receiver that turns the "equipo" extra into a notification, and tapping that
 * notification opens SplashActivity in a new task. On Android 8.0 and later the channel is
 * registered first, then the notification is built on that channel and posted.
 */
package com.dalnenia.winsports.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.activities.SplashActivity;

/**
 * Fired by the alarm ScheduleDialog sets; tells the user the scheduled program is starting.
 */
public class NotificationSchedule extends BroadcastReceiver {

    private static final String CHANNEL_ID = "programas_agendados";

    @Override
    public void onReceive(Context context, Intent intent) {
        String equipo = intent.getStringExtra("equipo");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one again with the same id on each broadcast
        // leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Programas agendados", NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open = new Intent(context, SplashActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(equipo + " está comenzando, ¡no te lo pierdas!")
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        // The current time, truncated to int, serves as the id, so each broadcast gets its own
        // notification instead of replacing the previous one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
