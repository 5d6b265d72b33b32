/*
 * Robolectric tests of the splash screen's startup version check against the local backend. Each
 * test gets a freshly started BackendServer in setUp, and tearDown stops whatever `server` holds,
 * so a test that stops the backend must leave a live instance in that field. The first test
 * expects the splash dialog and then a move to IntroActivity. The second raises the minimum
 * version so the backend answers 426 with an update link. The third expects the same retry dialog
 * for no answer and for a 502 HTML page, then success once the backend is back.
 */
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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Reassigned in versionCheckWithoutAnAnswerOffersARetry, so tearDown stops the restarted
     * instance rather than the one stopped at the start of that test.
     */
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

        // The start is only recorded after the backend has answered, so the test waits for it;
        // peeking leaves the intent queued for getNextStartedActivity below.
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionBelowMinimumAsksToUpdateWithTheServersLink() {
        // BackendServer compares versions part by part, so an app at, say, 2.0.5 meets 0 < 1 in
        // the second part, and the backend answers 426 with the update_link from its data file.
        server.setMinimumVersion("2.1.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = update.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Una nueva versión de Win Sports Online"));
        // While the update dialog is up, the splash must not move on to any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the view intent has been recorded
        // before it is read.
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("com.dalnenia.winsports"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionCheckWithoutAnAnswerOffersARetry() throws Exception {
        // Stopped before the activity is built, so the first version check gets no answer at all.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog offline = retryDialog();

        // A proxy answering in the server's place: an error status with a page for a body.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8090), 0);
        proxy.createContext("/", ex -> {
            byte[] page = "<html>Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        proxy.start();
        AlertDialog badGateway;
        try {
            offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Retrying through the proxy must replace the offline dialog with a new one, which
            // retryDialog then checks carries the same message.
            Backend.waitFor(() -> ShadowDialog.getLatestDialog() != offline);
            badGateway = retryDialog();
        } finally {
            // Stopping in finally releases port 8090 even when a wait or an assertion fails.
            proxy.stop(0);
        }

        // The backend is live again, so the next retry passes the check.
        server = Backend.start();
        badGateway.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits for the newest AlertDialog and asserts that it shows the error_internet_time string;
     * both failure cases in the test above must show exactly this text.
     */
    private static AlertDialog retryDialog() {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = retry.findViewById(android.R.id.message);
        assertEquals(retry.getContext().getString(R.string.error_internet_time), message.getText().toString());
        return retry;
    }
}
