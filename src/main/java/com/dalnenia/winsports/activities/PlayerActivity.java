/*
 * Plays one video stream in a VideoView, but only after a permission check for the stream id
 * succeeds; the URL, id and live flag come from the launching intent. Once the player is prepared,
 * a repeating timer starts. On each tick it checks whether a live event is still current, checks
 * whether the session still holds the permission, and sends a tracking call. Player errors and
 * failed checks lead to alert dialogs. Messages from the checks go through servicesHandler, which
 * shows one dialog that either logs the user out or closes the player. stopTimer and onDestroy
 * tear down the timer, pending handler messages and playback.
 */
package com.dalnenia.winsports.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.dialogs.TokenExpiredDialog;
import com.dalnenia.winsports.interfaces.OnTokenExpired;
import com.dalnenia.winsports.models.LiveItem;
import com.dalnenia.winsports.models.MediastreamVideoCheck;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.UserUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnTokenExpired so that a denied permission in checkCurrentSession can call this
 * activity's own onTokenExpired with a device label.
 */
public class PlayerActivity extends AppCompatActivity implements OnTokenExpired {

    /**
     * Codes accepted by showErrorDialog; any other value falls to its default branch, which shows
     * the same no-connection dialog as ERROR_NO_INTERNET.
     */
    public static final int ERROR_NO_INTERNET = 0;
    public static final int ERROR_TIMEOUT = 1;
    public static final int ERROR_GENERAL = 2;
    public static final int ERROR_SERVICE = 3;
    public static final int ERROR_ACTIVE_PURCHASE = 4;
    private String TAG = "PlayerActivity";
    private ProgressDialog progress;
    private String URL;
    /**
     * Request code sent with the wireless-settings intent opened from the no-connection dialog.
     */
    private int ACTIVITY_INTERNET = 6783;
    private VideoView mediaVideoView;
    private MediaController controller;
    private Bundle extras;
    private Handler timeoutHandler = new Handler();
    private AlertDialog errorDialog;
    /**
     * Created by initTimer when the player is prepared; stopTimer cancels it but leaves the field
     * non-null.
     */
    private Timer timer;
    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the main thread's looper, and messages sent to it from the check callbacks are handled on
     * the thread that may show dialogs.
     */
    private Handler servicesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only one services dialog is ever shown. The flag is set here and never cleared, so
            // later messages are ignored for the life of the activity, and so are messages that
            // come after it was destroyed.
            if (!displayingDialog && !isDestroyed()) {
                displayingDialog = true;
                String message = msg.getData().getString("msg");
                final String title;
                // The end-of-program message from checkCurrentLive is told apart from every other
                // message only by exact text; it gets the Alerta title and closes the player,
                // while any other text, such as the connection error from checkCurrentSession, is
                // titled Error and logs the user out.
                if (!message.equals("El programa ha finalizado")) {
                    title = "Error";
                } else {
                    title = "Alerta";
                }

                final boolean shouldLogout = !message.equals("El programa ha finalizado");

                new AlertDialog.Builder(PlayerActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setNeutralButton(
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                        if (shouldLogout) {
                                            logout();
                                        } else {
                                            finish();
                                        }
                                    }
                                }
                        )
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

        }
    };
    private String id;
    /**
     * Playback position in milliseconds saved by the error listener and sought to in onPrepared;
     * -1 means there is no position to restore.
     */
    private int currentMillis = -1;
    /**
     * Guards that stop a check started by one timer tick from starting again on the next tick
     * while its reply is pending. Each guard is cleared when its reply arrives, except
     * checkingSession after a denied permission, which stays set.
     */
    private boolean checkingSession = false;
    private boolean checkingCurrent = false;
    private boolean displayingDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        mediaVideoView = (VideoView) findViewById(R.id.video_view);
        controller = new MediaController(this);

        // url and id are read as given; a missing url becomes null, and play then finishes the
        // activity.
        extras = getIntent().getExtras();
        URL = extras.getString("url");
        id = extras.getString("id");
        shouldCheckLive = extras.getBoolean("isLive", false);
        currentMillis = -1;

        // Playback starts only when this check reports true. A false reply and any error both show
        // the no-active-purchase dialog, whose button closes the activity through onBackPressed.
        ServiceManager.using(this).checkPermission(id, new ServiceManager.ServiceManagerHandler<Boolean>() {
            @Override
            public void loaded(Boolean data) {
                if (data) {
                    play(URL);
                } else {
                    showErrorDialog(ERROR_ACTIVE_PURCHASE);
                }
            }

            @Override
            public void error(String error) {
                showErrorDialog(ERROR_ACTIVE_PURCHASE);
            }
        });
    }

    /**
     * Normalises the URL, stores it for the listeners in displayMediaNative and opens a
     * full-screen progress dialog before loading. For example, a url ending in id=5 becomes one
     * ending in id=5&rendition_rule=android, and calling play again with that result leaves it
     * unchanged.
     */
    private void play(String url) {
        if (url == null) {
            finish();
        } else { // all other cases
            // The suffix is checked first so that calling play again does not append it twice. An
            // empty URL gets none, so that it reaches the error below.
            if (!url.isEmpty() && !url.endsWith("&rendition_rule=android")) {
                url = url.concat("&rendition_rule=android");
            }// end if
            // Written back to the field because the prepared listener reads URL rather than the
            // argument.
            URL = url;

            timeoutHandler.removeCallbacksAndMessages(null);

            progress = new ProgressDialog(this, R.style.FullScreenProgressDialog);
            progress.show();
            progress.setContentView(R.layout.dialog_progress);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            // Cancelling the progress dialog with back dismisses it, and closes the activity only
            // if the video is not yet playing; touches outside the dialog are ignored.
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (progress != null) {
                        progress.dismiss();
                        if (mediaVideoView != null && !mediaVideoView.isPlaying()) {
                            finish();
                        }
                    }
                }
            });
            // An empty URL never reaches the player: the general error dialog is shown and the
            // progress dialog is removed.
            if (!url.isEmpty()) {
                displayMediaNative();
            } else {
                showErrorDialog(ERROR_GENERAL);
                progress.dismiss();
            }
        }
    }

// defining the video URL, preparing the Media Controller

    private void displayMediaNative() {

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Log.e(TAG, "Uri.parse(URL): " + Uri.parse(URL));
        mediaVideoView.setVideoURI(Uri.parse(URL));
        // set the video controller
        mediaVideoView.setMediaController(controller);
        // On a playback error the current position is saved in currentMillis before the general
        // error dialog appears. Returning true marks the error as handled, so VideoView shows no
        // dialog of its own and the completion listener is not called for this error.
        mediaVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("PlayerActivity", "error what 1: " + what);
                Log.e("PlayerActivity", "error extra 1: " + extra);
                currentMillis = mp.getCurrentPosition();
                Log.e("PlayerActivity", "getCurrentPosition: " + currentMillis);
                showErrorDialog(ERROR_GENERAL);
                return true;
            }
        });
        mediaVideoView.requestFocus();
        mediaVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video (MEDIA)
            @Override
            public void onPrepared(MediaPlayer mp) {
                progress.dismiss();
                progress.cancel();
                mediaVideoView.start();
                // When the URL contains live anywhere, the controller's seek bar is disabled as
                // soon as a touch starts or ends, so the position cannot be dragged. The bar is
                // found through the framework id mediacontroller_progress, because MediaController
                // offers no getter for it.
                if (!URL.isEmpty() && URL.contains("live")) {
                    int progressId = getResources().getIdentifier("mediacontroller_progress", "id", "android");
                    SeekBar seekBarVideo = (SeekBar) controller.findViewById(progressId);
                    seekBarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            seekBar.setEnabled(false);
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            seekBar.setEnabled(false);
                        }
                    });
                }
                // Restores the position saved by the error listener; with the default -1, playback
                // starts from the beginning.
                if (currentMillis != -1) {
                    Log.e("PlayerActivity", "seekTo: " + currentMillis);
                    mp.seekTo(currentMillis);
                }
                // The periodic checks begin only after a prepare, so none runs during the initial
                // load.
                initTimer();
            }
        });
        mediaVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // timer is non-null only after a prepare started the checks, so completion closes
                // the player only for a video that was actually prepared.
                if (timer != null) {
                    finish();
                }
            }
        });

    }

    private void initTimer() {
        //Set up Timer to execute every 60 seconds
        timer = new Timer();
        // The task runs on the Timer's own background thread, not the main thread, and delegates
        // each tick to checkerRunnable.
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                checkerRunnable.run();
            }
        };
        //Execute the timer after 0 seconds from now and then every 60 seconds thereafter
        timer.schedule(doAsynchronousTask, 0L, 60000L);
    }

    /**
     * Stops the periodic checks, drops any services message not yet handled and stops playback.
     * The check callbacks call this before sending their own message, so that message still
     * arrives.
     */
    private void stopTimer() {
        if (timer != null) timer.cancel();
        if (servicesHandler != null) servicesHandler.removeCallbacksAndMessages(null);
        if (mediaVideoView != null) mediaVideoView.stopPlayback();
    }

    /**
     * A true reply only clears the guard. A false reply means the permission is now held
     * elsewhere: it goes to onTokenExpired with the OTRO DISPOSITIVO label and leaves the guard
     * set, so no later tick starts another session check.
     */
    private void checkCurrentSession() {
        if (!checkingSession) {
            checkingSession = true;
            ServiceManager.using(this).checkPermission(id, new ServiceManager.ServiceManagerHandler<Boolean>() {
                @Override
                public void loaded(Boolean data) {
                    if (data) {
                        checkingSession = false;
                    } else {
                        onTokenExpired("OTRO DISPOSITIVO");
                    }
                }

                // Any error stops the checks and playback, but a dialog is queued only when the
                // error string is exactly internet.
                @Override
                public void error(String error) {
                    checkingSession = false;
                    stopTimer();
                    Message msg;
                    Bundle b;
                    if (error.equals("internet")) {
                        String message = "Parece que hay un problema con tu conexi\u00f3n a internet, vuelve a intentarlo.";
                        msg = new Message();
                        b = new Bundle();
                        b.putString("msg", message);
                        msg.setData(b);
                        servicesHandler.sendMessage(msg);
                    }
                }

            });
        }
    }

    /**
     * Fetches the event list and ends the player when no event is both current and carries a
     * livestream id equal to this id. An empty list leaves playback running. For example, a list
     * with one current event whose id differs stops the timer and queues the end-of-program
     * message.
     */
    private void checkCurrentLive() {
        if (!checkingCurrent) {
            checkingCurrent = true;
            ServiceManager.using(this).getEvents(null, new ServiceManager.ServiceManagerHandler<LiveItem>() {
                @Override
                public void loaded(ArrayList<LiveItem> data) {
                    if (!data.isEmpty()) {
                        boolean found = false;
                        for (LiveItem l : data) {
                            if (l.isCurrent() && id.equals(l.getLivestreamId())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            stopTimer();
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("msg", "El programa ha finalizado");
                            msg.setData(b);
                            servicesHandler.sendMessage(msg);
                        }
                    }
                    checkingCurrent = false;
                }

                @Override
                public void error(String error) {
                    checkingCurrent = false;
                }
            });
        }
    }

    /**
     * Set from the isLive extra. It decides whether each tick also checks the live event, and
     * whether tracking reports LIVE or MEDIA.
     */
    private boolean shouldCheckLive = false;

    /**
     * Run directly on the Timer thread for each tick. The catch keeps any exception from leaving
     * the TimerTask, where it would cancel the Timer. An exception in an earlier step still skips
     * the later steps for that tick.
     */
    private Runnable checkerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (shouldCheckLive) checkCurrentLive();
                checkCurrentSession();
                sendTrack();
            } catch (Exception e) {

            }
        }
    };

    /**
     * Reports the video type, the id, and the unique and session ids of the last check held by
     * ButtonUtils; any exception thrown here is caught in checkerRunnable.
     */
    private void sendTrack() {
        MediastreamVideoCheck mediastreamVideoCheck = ButtonUtils.with(this).getLastCheck();
        ServiceManager.using(this).trackAlways(shouldCheckLive ? ButtonUtils.VIDEO_TYPE.LIVE : ButtonUtils.VIDEO_TYPE.MEDIA, id, mediastreamVideoCheck.getUniqueId(), mediastreamVideoCheck.getSessionId());
    }

    /**
     * Clears the stored user and starts IntroActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes
     * activities above an existing IntroActivity instance in the task, then finishes this
     * activity.
     */
    public void logout() {
        UserUtils.getInstance(this).clearUser();
        Intent intent = new Intent(this, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ButtonUtils.with(this).dispose();
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops the checks and playback, dismisses any dialog still showing so it does not
            // outlive the window, and clears the view references. Exceptions here are printed, so
            // super.onDestroy still runs.
            stopTimer();
            if (mediaVideoView != null && mediaVideoView.isPlaying()) {
                mediaVideoView.stopPlayback();
            }
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
                progress.cancel();
            }
            mediaVideoView = null;
            controller = null;
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
                errorDialog.cancel();
                errorDialog = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the player, removing the progress dialog first if it is still
        // showing; the error dialogs use this as their close action.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            progress.cancel();
        }
        finish();
    }

    /**
     * Builds one dialog per error code and keeps it in errorDialog so onDestroy can dismiss it.
     * Only the ERROR_GENERAL dialog is not cancelable. The no-connection dialog, also used for
     * unknown codes, opens the wireless settings on yes and closes the player on no.
     */
    public void showErrorDialog(int type) {
        AlertDialog.Builder builder;
        switch (type) {
            case ERROR_NO_INTERNET:
                builder = new AlertDialog.Builder(this)
                        .setTitle("Sin conexi\u00f3n")
                        .setMessage(R.string.error_no_internet)
                        .setPositiveButton(
                                android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                        startActivityForResult(new Intent(
                                                Settings.ACTION_WIRELESS_SETTINGS), ACTIVITY_INTERNET);
                                    }
                                })
                        .setNegativeButton(
                                android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                        onBackPressed();
                                    }
                                }
                        )
                        .setIcon(android.R.drawable.ic_dialog_alert);
                break;
            case ERROR_TIMEOUT:
                builder = new AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setMessage(R.string.error_timeout)
                        .setNeutralButton(
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                        onBackPressed();
                                    }
                                }
                        )
                        .setIcon(android.R.drawable.ic_dialog_alert);
                break;
            case ERROR_GENERAL:
                builder = new AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setMessage(R.string.error_general)
                        .setCancelable(false)
                        .setNeutralButton(
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                        onBackPressed();
                                    }
                                }
                        )
                        .setIcon(android.R.drawable.ic_dialog_alert);
                break;
            case ERROR_SERVICE:
                builder = new AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setMessage(R.string.error_service)
                        .setNeutralButton(
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                        onBackPressed();
                                    }
                                }
                        )
                        .setIcon(android.R.drawable.ic_dialog_alert);
                break;
            case ERROR_ACTIVE_PURCHASE:
                builder = new AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setMessage(R.string.error_no_active_purchase)
                        .setNeutralButton(
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                        onBackPressed();
                                    }
                                }
                        )
                        .setIcon(android.R.drawable.ic_dialog_alert);
                break;
            default:
                builder = new AlertDialog.Builder(this)
                        .setTitle("Sin conexi\u00f3n")
                        .setMessage(R.string.error_no_internet)
                        .setPositiveButton(
                                android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                        startActivityForResult(new Intent(
                                                Settings.ACTION_WIRELESS_SETTINGS), ACTIVITY_INTERNET);
                                    }
                                })
                        .setNegativeButton(
                                android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                        onBackPressed();
                                    }
                                }
                        )
                        .setIcon(android.R.drawable.ic_dialog_alert);
        }
        errorDialog = builder.show();
        errorDialog.show();
    }

    /**
     * Stops playback and the periodic checks before the dialog for the given device label is
     * shown.
     */
    @Override
    public void onTokenExpired(String device) {
        if (mediaVideoView != null && mediaVideoView.isPlaying()) {
            mediaVideoView.stopPlayback();
        }
        stopTimer();
        // A reply that comes after the player was destroyed has no window to show a dialog in.
        if (!isDestroyed()) new TokenExpiredDialog(this, device).show();
    }
}
