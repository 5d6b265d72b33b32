/*
 * Robolectric tests of the sign-in jobs, run against a local backend started for each test. The
 * Facebook SDK's executor is swapped for a list that only collects tasks, so Graph requests queue
 * up without running; tearDown restores the executor and clears the SDK's current token and
 * profile. Tests seed stored state through UserUtils, open the intro, login, recovery or main
 * screen, and judge the outcome by the latest toast, the next started intent, the shown dialogs,
 * the stored token and whether the stored user is still active. Outcomes that depend on a server
 * reply are polled through Backend.waitFor rather than asserted at once.
 */
package com.dalnenia.winsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalnenia.winsports.activities.IntroActivity;
import com.dalnenia.winsports.activities.LoginActivity;
import com.dalnenia.winsports.activities.MainActivity;
import com.dalnenia.winsports.activities.RememberActivity;
import com.dalnenia.winsports.backend.BackendServer;
import com.dalnenia.winsports.dialogs.TokenExpiredDialog;
import com.dalnenia.winsports.models.FacebookUser;
import com.dalnenia.winsports.models.User;
import com.dalnenia.winsports.presenter.IntroPresenter;
import com.dalnenia.winsports.services.BackgroundService;
import com.dalnenia.winsports.utils.TokenUtils;
import com.dalnenia.winsports.utils.UserUtils;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Sign-in jobs: intro, e-mail and Facebook login, session resume, recovery, log-out, session taken. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The account the tests sign in with; the stored username and the saved e-mail are compared
     * with it.
     */
    private static final String ANA = "ana@example.com";
    /**
     * The login screen's toast for a refused password. The intro screen's refusal text differs,
     * lacking "ingresados".
     */
    private static final String WRONG_LOGIN = "El usuario y/o contraseña ingresados no son válidos";

    private BackendServer server;
    /**
     * Set by openMain so tearDown can pause the main screen.
     */
    private ActivityController<MainActivity> mainScreen;
    /**
     * The SDK's own executor, saved in setUp and put back in tearDown.
     */
    private Executor facebookExecutor;
    /** Facebook SDK work (Graph requests) is held here, never run: its servers are not reachable. */
    private final List<Runnable> facebookCalls = new ArrayList<>();

    @Before
    public void setUp() {
        // Saved before the swap so it can be restored.
        facebookExecutor = FacebookSdk.getExecutor();
        // facebookCalls::add satisfies Executor, so every task the SDK submits is only appended to
        // the list.
        FacebookSdk.setExecutor(facebookCalls::add);
        server = Backend.start();
    }

    @After
    public void tearDown() {
        if (mainScreen != null) mainScreen.pause(); // unregisters it from the app's static event bus
        if (server != null) server.stop();
        // Token, profile and executor are SDK-wide static state and would otherwise carry over
        // into the next test.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        FacebookSdk.setExecutor(facebookExecutor);
    }

    @Test
    public void firstLaunchShowsNoticeOnceAndStaysOnIntroWithoutUser() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(app().getString(R.string.first_message),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        assertTrue(intro.findViewById(R.id.button_login).isShown());
        assertTrue(intro.findViewById(R.id.button_facebook).isShown());
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());

        Robolectric.buildActivity(IntroActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loginRejectsBadInputLocallyAndWrongPasswordDeactivatesStoredUser() {
        LoginActivity login = openLogin();
        UserUtils.getInstance(app()).saveUser(new User(ANA, Backend.PASSWORD, true, true));
        // Count of dialogs shown so far, compared again after the three local rejections.
        int dialogs = ShadowDialog.getShownDialogs().size();
        submit(login, "", "x", "Por favor ingrese un usuario");
        submit(login, "ana@", "x", "Por favor ingrese un email válido");
        submit(login, ANA, "", "Por favor ingrese una contraseña");
        assertEquals("nothing was sent", dialogs, ShadowDialog.getShownDialogs().size());

        submit(login, ANA, "otra", null);
        Backend.waitFor(() -> WRONG_LOGIN.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(storedUser().isActive());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginStoresUserStartsServiceOpensMainAndRemembersFields() {
        LoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.checkBox_remember)).setChecked(true);
        submit(login, " ana@example.com", Backend.PASSWORD, null);

        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        User user = storedUser();
        assertTrue(user.isActive());
        assertEquals(ANA, user.getUsername());
        assertEquals(ANA, UserUtils.getInstance(app()).getSavedUser());
        assertEquals(Backend.PASSWORD, UserUtils.getInstance(app()).getSavedPass());

        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so here the service is
        // created and given a start command with flags 0 and start id 1.
        Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        Backend.waitFor(() -> UserUtils.getInstance(app()).getAdditionalInfo() != null);
        assertEquals(ANA, UserUtils.getInstance(app()).getAdditionalInfo().getEmail());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(ANA, text(again, R.id.editText_mail));
        assertEquals(Backend.PASSWORD, text(again, R.id.editText_password));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox_remember)).isChecked());
    }

    @Test
    public void introLogsRememberedUserInAgainOrDeactivatesItWhenRefused() {
        UserUtils.getInstance(app()).saveUser(new User(ANA, Backend.PASSWORD, true, true));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), awaitStarted(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        UserUtils.getInstance(app()).saveUser(new User(ANA, "otra", true, true));
        IntroActivity refused = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Backend.waitFor(() -> "El usuario y/o contraseña no son válidos".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(storedUser().isActive());
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertFalse(refused.isFinishing());
    }

    @Test
    public void rememberPasswordChecksEmailAsksServerAndReportsOutcome() {
        LoginActivity login = openLogin();
        click(login, R.id.buttonRemember);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RememberActivity.class.getName(), next.getComponent().getClassName());
        RememberActivity remember = Robolectric.buildActivity(RememberActivity.class, next).setup().get();

        requestReset(remember, "", "Por favor ingrese su email");
        requestReset(remember, "ana@example", "Por favor ingrese un email válido");
        requestReset(remember, "nadie@example.com", "Dirección de correo electrónico no válida.");
        assertFalse(remember.isFinishing());
        requestReset(remember, ANA, "Te enviamos un correo electrónico con un link para recuperar la contraseña.");
        assertTrue(remember.isFinishing());

        server.stop();
        RememberActivity offline = Robolectric.buildActivity(RememberActivity.class).setup().get();
        requestReset(offline, ANA, "Parece que hay un problema con tu conexión a internet, vuelve a intentarlo.");
        assertFalse(offline.isFinishing());
    }

    @Test
    public void facebookButtonStartsSdkLoginAndTokenIsExchangedWithBackend() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.button_facebook).performClick();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        IntroPresenter presenter = presenter(intro);
        presenter.setHandlerService(facebookToken("fb-token-otro"));
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No fue posible iniciar sesión con Facebook, inténtalo de nuevo", ShadowToast.getTextOfLatestToast());
        assertNull(TokenUtils.getInstance(app()).getToken());

        int before = facebookCalls.size();
        presenter.setHandlerService(facebookToken("fb-token-elena"));
        Backend.waitFor(() -> TokenUtils.getInstance(app()).getToken() != null);
        // The accepted token must have added a task to facebookCalls.
        assertTrue("went on to the Graph request", facebookCalls.size() > before);
        // Only the toast from the refused token has been shown.
        assertEquals(1, ShadowToast.shownToastCount());

        Profile.setCurrentProfile(new Profile("1001", "Elena", null, "Vargas", "Elena Vargas", null));
        presenter.getFacebookValues(new JSONObject().put("email", "elena@example.com"));
        JSONObject fbUser = new JSONObject(app().getSharedPreferences("facebook_user", Context.MODE_PRIVATE).getString("data", ""));
        assertEquals("Elena Vargas", fbUser.getString("name"));
        assertEquals("elena@example.com", fbUser.getString("email"));
        assertEquals("1001", fbUser.getString("id"));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutFromDrawerDeactivatesUserDropsFacebookAndOpensIntro() {
        Backend.signIn(ANA);
        UserUtils.getInstance(app()).saveFacebookUser(new FacebookUser());
        AccessToken.setCurrentAccessToken(facebookToken("fb-token-elena"));
        MainActivity main = openMain();
        NavigationView navigation = main.findViewById(R.id.navigation);
        // The menu is filled asynchronously, so the test waits for the account group before
        // opening it.
        Backend.waitFor(() -> find(navigation.getMenu(), "MI CUENTA") != null);

        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        // Submenu titles carry three leading spaces and are matched exactly.
        MenuItem logOut = find(find(navigation.getMenu(), "MI CUENTA").getSubMenu(), "   CERRAR SESIÓN");
        ((MenuBuilder) navigation.getMenu()).performItemAction(logOut, 0);

        assertFalse(storedUser().isActive());
        assertNull(UserUtils.getInstance(app()).getFacebookUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void sessionTakenByAnotherDeviceShowsItsNameAndOkSignsOut() throws Exception {
        Backend.signIn(ANA);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8090/auth/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"username\":\"" + ANA + "\",\"password\":\"" + Backend.PASSWORD
                    + "\",\"device\":\"Tablet de Ana\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());

        MainActivity main = openMain();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TokenExpiredDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.findViewById(R.id.textView_message)).contains("Tablet de Ana"));

        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(storedUser().isActive());
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void introWithInactiveUserStaysWithoutCallingServer() throws Exception {
        UserUtils.getInstance(app()).saveUser(new User(ANA, Backend.PASSWORD, true, false));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        settle();
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertNull(TokenUtils.getInstance(app()).getToken());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void introResumesActiveUserWithoutPasswordOnlyFromCachedFacebookToken() {
        server.stop();
        UserUtils.getInstance(app()).saveUser(new User(ANA, null, false, true));
        IntroActivity noFacebook = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("no server call needed", MainActivity.class.getName(),
                shadowOf(noFacebook).getNextStartedActivity().getComponent().getClassName());

        // Reassigned so tearDown stops the restarted server.
        server = Backend.start();
        UserUtils.getInstance(app()).saveFacebookUser(new FacebookUser());
        IntroActivity noToken = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertNull(shadowOf(noToken).getNextStartedActivity());
        assertNull(TokenUtils.getInstance(app()).getToken());

        AccessToken.setCurrentAccessToken(facebookToken("fb-token-elena"));
        Robolectric.buildActivity(IntroActivity.class).setup();
        Backend.waitFor(() -> TokenUtils.getInstance(app()).getToken() != null);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static User storedUser() {
        return UserUtils.getInstance(app()).getUser();
    }

    private MainActivity openMain() {
        // Keeps the controller for tearDown.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        return mainScreen.get();
    }

    /**
     * Reaches the login screen the way a user does, through the intro button, and asserts that the
     * intent targets LoginActivity before building it.
     */
    private static LoginActivity openLogin() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.button_login).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Types the credentials and taps the login button; a non-null toast is expected at once. */
    private static void submit(LoginActivity login, String user, String password, String toast) {
        ((TextView) login.findViewById(R.id.editText_mail)).setText(user);
        ((TextView) login.findViewById(R.id.editText_password)).setText(password);
        click(login, R.id.buttonLogin);
        // A null toast leaves the check to the caller, for outcomes that depend on a later server
        // reply.
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Butterknife's click listeners ignore every click until the main looper re-enables them. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Toasts are reset first, so the wait below only sees the toast this request caused.
     */
    private static void requestReset(RememberActivity remember, String email, String toast) {
        ShadowToast.reset();
        ((TextView) remember.findViewById(R.id.editText_mail)).setText(email);
        remember.findViewById(R.id.buttonRemember).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * peek leaves the intent queued while polling; get then consumes it.
     */
    private static Intent awaitStarted(Activity activity) {
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets any reply the server might send arrive. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of idling the main looper and sleeping 10 ms each, about 300 ms in all.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Builds a presenter attached to the given intro screen, so its token and profile handlers can
     * be called directly.
     */
    private static IntroPresenter presenter(IntroActivity intro) {
        IntroPresenter presenter = new IntroPresenter(intro);
        presenter.attachView(intro);
        return presenter;
    }

    private static AccessToken facebookToken(String token) {
        // The user id "1001" matches the Profile set in the Facebook test; the remaining fields
        // are left null.
        return new AccessToken(token, FacebookSdk.getApplicationId(), "1001", null, null, null, null, null, null);
    }

    /**
     * Compares titles exactly, leading spaces included. Returns null when no item matches, which
     * the waits read as not yet present.
     */
    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) return menu.getItem(i);
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
