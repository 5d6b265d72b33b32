package com.dalnenia.winsports;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dalnenia.winsports.activities.IntroActivity;
import com.dalnenia.winsports.activities.SplashActivity;
import com.dalnenia.winsports.backend.BackendServer;
import com.dalnenia.winsports.dialogs.SplashDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashShowsAndAcceptedVersionOpensIntro() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashDialog && dialog.isShowing());

        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionBelowMinimumAsksToUpdateWithTheServersLink() {
        server.setMinimumVersion("2.1.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = update.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Una nueva versión de Win Sports Online"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("com.dalnenia.winsports"));
        assertTrue(splash.isFinishing());
    }
}
