/*
 * Service whose only work is one user info request. The reply's user is handed to UserUtils to
 * store, and the service stops itself whether the request succeeds or fails.
 */
package com.dalnenia.winsports.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalnenia.winsports.models.User;
import com.dalnenia.winsports.utils.UserUtils;

/**
 * Started after a login: stores the user's account info and stops.
 */
public class BackgroundService extends Service {

    private static final String TAG = BackgroundService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceManager.using(this).getUserInfo(new ServiceManager.ServiceManagerHandler<User>() {
            @Override
            public void loaded(User user) {
                super.loaded(user);
                UserUtils.getInstance(BackgroundService.this).saveAdditionalInfo(user);
                stopSelf();
            }

            @Override
            public void error(String error) {
                super.error(error);
                Log.e(TAG, "error: " + error);
                stopSelf();
            }
        });
        // Not sticky, so if the process is killed before the reply comes, the system won't restart
        // the service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
