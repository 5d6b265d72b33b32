package com.dalnenia.winsports;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.dalnenia.winsports.activities.MainActivity;
import com.dalnenia.winsports.backend.BackendServer;
import com.dalnenia.winsports.models.TokenIssue;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.services.ServiceVersionApp;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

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

    /**
     * Waits until the app has no request queued or running and the main looper has run every
     * reply, with the layout that follows it, which may ask for a list's next page.
     */
    public static void waitForReplies() {
        waitFor(() -> requestsInFlight() == 0 && shadowOf(getMainLooper()).isIdle());
    }

    /**
     * Requests of the app's HTTP client, which ServiceVersionApp keeps to itself. A call leaves
     * the count only after Retrofit has posted its reply to the main looper.
     */
    private static int requestsInFlight() {
        try {
            Field field = ServiceVersionApp.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(null);
            if (retrofit == null) return 0;
            Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
