/*
 * Splash screen that asks a version service whether this build may run before moving on. initApp
 * shows a SplashDialog and starts checkVersion, an asynchronous Retrofit call. A successful
 * response opens IntroActivity and finishes. An error body is parsed with Gson into App: code 4041
 * only logs, a link in the error info offers an update dialog, and an unreadable body goes to
 * showRetry. Network failures also go to showRetry, whose button calls checkVersion again, so the
 * screen loops until the check gets an answer.
 */
package com.dalnenia.winsports.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.dialogs.SplashDialog;
import com.dalnenia.winsports.models.App;
import com.dalnenia.winsports.services.ApiRest;
import com.dalnenia.winsports.services.ServiceVersionApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    public static String TAG = "SplashActivity";

    @Override
    public void initApp() {

        splashDialog = new SplashDialog(this);
        splashDialog.show();

        checkVersion();

    }

    /**
     * checkVersion
     */


    public void checkVersion() {
        // The nested maps form a body with device.platform set to "android" and app.version set to
        // the hard-coded build version sent for comparison.
        ApiRest service = ServiceVersionApp.createService(ApiRest.class);
        Map<String, String> device = new HashMap<>();
        device.put("platform", "android");
        Map<String, String> version = new HashMap<>();
        version.put("version", "2.0.9");
        Map<String, Map<String, String>> versionAppWin = new HashMap<>();

        versionAppWin.put("device", device);
        versionAppWin.put("app", version);

        Call<App> call = service.getVersionApp(versionAppWin);
        // enqueue returns at once. Retrofit delivers onResponse or onFailure later on the Android
        // main thread, which is why the callbacks can touch dialogs directly.
        call.enqueue(new Callback<App>() {
            @Override
            public void onResponse(Call<App> call, Response<App> response) {
                if (response.isSuccessful()) {
                    Log.e(TAG, "onResponse: entro en CALLBACK " + response.body().isData());
                    // Any 2xx response moves on immediately, whatever isData returns. The value is
                    // only logged.
                    dismiss(false);
                } else {
                    try {
                        // The error body is read once here as a string. A read failure lands in
                        // the IOException catch and offers a retry.
                        String responseError = response.errorBody().string();

                        Gson gson = new Gson();
                        App  reply = gson.fromJson(responseError, App.class);
                        // Code 4041, and an error without a link, only log. The splash stays on
                        // screen with nothing shown to the user. A body that is not the server's
                        // error is treated as a failed request.
                        if (reply == null || reply.getError() == null) {
                            showRetry();
                        } else if (reply.getError().getCode() == 4041) {
                            Log.e(TAG, "onResponse: No existe la ruta");
                        } else
                            if (reply.getError().getInfo() != null && reply.getError().getInfo().getLink() != null) {
                                Log.e(TAG, "onResponse: " + reply.getError().getInfo().getLink());
                                AlertDialog.Builder dialogo = new AlertDialog.Builder(SplashActivity.this);
                                dialogo.setIcon(R.mipmap.logo);
                                dialogo.setTitle("Atención");
                                dialogo.setMessage("Una nueva versión de "+getString(R.string.app_name)+" está disponible, actualiza ya!");
                                dialogo.setPositiveButton("Actualizar ahora", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The link from the error info is opened with ACTION_VIEW,
                                        // typically a store or browser page, and the splash
                                        // finishes instead of continuing to IntroActivity.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reply.getError().getInfo().getLink())));
                                        finish();
                                    }
                                });
                                dialogo.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogo, int id) {
                                        // Declining the update also finishes the splash without
                                        // opening IntroActivity, so the app closes at this point.
                                        finish();
                                    }

                                });
                                dialogo.create();
                                dialogo.show();
                            }
                    } catch (IOException | JsonParseException e) {
                        // Malformed JSON in the error body is treated like a failed request.
                        e.printStackTrace();
                        showRetry();
                    }
                }
            }

            @Override
            public void onFailure(Call<App> call, Throwable t) {
                // Covers transport failures such as no connection or a timeout, not HTTP error
                // codes.
                Log.e(TAG, "onFailure: " + t.getMessage());
                showRetry();
            }
        });
    }

    /**
     * The version could not be checked: the splash stays until the user asks to check again.
     */
    private void showRetry() {
        // The dialog cannot be dismissed with back or an outside tap. Each press of the button
        // sends a fresh version request.
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(R.string.error_internet_time)
                .setCancelable(false)
                .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkVersion();
                    }
                })
                .show();
    }


    /**
     * Behaviors
     */


    private SplashDialog splashDialog;
    /**
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    private Handler handler = new Handler();
    /**
     * Used only by the delayed path of dismiss. It plays the dialog's exit animation, opens
     * IntroActivity, clears any still-pending posts and finishes.
     */
    private Runnable splash = new Runnable() {
        @Override
        public void run() {
            dismissSplashDialog();
            startActivity(new Intent(SplashActivity.this, IntroActivity.class));
            handler.removeCallbacksAndMessages(null);
            finish();
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            splash = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            splash = null;
        }
    }

    /**
     * With delayed true, the transition runs through the splash runnable after 3000 ms. With
     * false, IntroActivity starts at once and the dialog is closed only by onPause or onDestroy.
     */
    public void dismiss(boolean delayed) {
        if (delayed)
            handler.postDelayed(splash, 3000);

        else {
            startActivity(new Intent(SplashActivity.this, IntroActivity.class));
            finish();
        }
    }


    private void dismissSplashDialog() {
        if (splashDialog != null && splashDialog.isShowing()) {
            // Unlike cancel in onPause, this path uses the dialog's own dismiss animation.
            splashDialog.animateDismiss();
        }
    }

    private static final int CHANGE_NOTHING = 0;
    private static final int CHANGE_VERSION = 1;
    private static final int CHANGE_PUSH = 2;
    private static final int CHANGE_SESSION = 3;

}
