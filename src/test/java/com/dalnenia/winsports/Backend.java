package com.dalnenia.winsports;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.dalnenia.winsports.activities.MainActivity;
import com.dalnenia.winsports.backend.BackendServer;
import com.dalnenia.winsports.models.TokenIssue;
import com.dalnenia.winsports.services.ServiceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the backend stand-in on the api_url port, a real login against it, and a wait for
 * its replies, which Retrofit posts to the main looper.
 */
public final class Backend {

    public static final String PASSWORD = "clave123";

    private Backend() {
    }

    /** Also forgets the sections MainActivity keeps in static fields from an earlier test. */
    public static BackendServer start() {
        MainActivity.lastSection = null;
        MainActivity.currentSection = null;
        BackendServer server = new BackendServer(8090);
        server.start();
        return server;
    }

    /** A real login with "remember", as LoginActivity sends it. */
    public static void signIn(String email) {
        boolean[] done = {false};
        ServiceManager.using(RuntimeEnvironment.getApplication()).login(email, PASSWORD, true,
                new ServiceManager.ServiceManagerHandler<TokenIssue>() {
                    @Override
                    public void loaded(TokenIssue token) {
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("condition not met within 10 s");
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }
}
