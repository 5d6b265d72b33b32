package com.dalnenia.winsports;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.dalnenia.winsports.backend.BackendServer;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the backend stand-in on the api_url port, and a wait for its replies, which
 * Retrofit posts to the main looper.
 */
public final class Backend {

    public static final String PASSWORD = "clave123";

    private Backend() {
    }

    public static BackendServer start() {
        BackendServer server = new BackendServer(8090);
        server.start();
        return server;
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
