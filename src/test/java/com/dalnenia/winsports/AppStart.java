/*
 * Walks the app's first screens under Robolectric against a local backend server. SplashActivity
 * is created, started and resumed, the test waits for it to launch its next activity and prints
 * that activity's name, then builds IntroActivity from the same intent. The server is stopped in
 * finally, even when a wait fails.
 */
package com.dalnenia.winsports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalnenia.winsports.activities.IntroActivity;
import com.dalnenia.winsports.activities.SplashActivity;
import com.dalnenia.winsports.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the backend stand-in, launches SplashActivity as the launcher
 * would and prints the screens it reaches. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        BackendServer server = Backend.start();
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            System.out.println("Pantalla: SplashActivity (diálogo de inicio: "
                    + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) + ")");
            Activity activity = splash.get();
            // peek leaves the started intent queued, so getNextStartedActivity below can still
            // take it.
            Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("Versión aceptada; siguiente pantalla: " + next.getComponent().getShortClassName());
            // Robolectric only records the started intent and doesn't launch the activity, so the
            // next screen is built here by hand from that intent.
            Robolectric.buildActivity(IntroActivity.class, next).setup();
            System.out.println("Pantalla: IntroActivity");
        } finally {
            server.stop();
        }
    }
}
