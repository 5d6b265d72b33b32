/*
 * Robolectric tests drive the home list, the video list, the player and the reminder dialog
 * against a local backend started before each test. They check which URI the player's VideoView
 * receives, which alert each refusal shows and which alarm or notification a reminder leaves. A
 * test signs a user in, opens MainActivity through startMain, finds a row by laying the
 * RecyclerView out, taps it and feeds the captured Intent to a new PlayerActivity. The player's
 * later checks only start when prepare calls the VideoView's prepared listener by hand. Moving the
 * server's clock or stopping the server produces the timing and connection cases.
 */
package com.dalnenia.winsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnenia.winsports.activities.IntroActivity;
import com.dalnenia.winsports.activities.MainActivity;
import com.dalnenia.winsports.activities.PlayerActivity;
import com.dalnenia.winsports.backend.BackendServer;
import com.dalnenia.winsports.dialogs.ScheduleDialog;
import com.dalnenia.winsports.dialogs.TokenExpiredDialog;
import com.dalnenia.winsports.utils.UserUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * The played URI is expected to be the intent's "url" extra plus this suffix. For example
     * ".../play/ls1.m3u8?..." becomes ".../play/ls1.m3u8?...&rendition_rule=android", which is why
     * the suffix begins with "&" rather than "?".
     */
    private static final String SUFFIX = "&rendition_rule=android";
    /**
     * Row lookups compare these strings exactly with each row's title text, so they must match the
     * titles the server lists.
     */
    private static final String LIVE_EVENT = "Nacional vs Millonarios"; // a101 on ls1, on air -30..+90 min
    private static final String NEXT_EVENT = "Junior vs Cali"; // a102, starts in 180 min

    private BackendServer server;
    /**
     * Set only by startMain so tearDown can take the main screen through pause, stop and destroy;
     * tests that open only a player leave it null.
     */
    private ActivityController<MainActivity> home;
    /**
     * One Robolectric application context, used for string resources and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started for every test and stopped again in tearDown.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        if (home != null) home.pause().stop().destroy(); // MainActivity leaves the app's static bus
        if (server != null) server.stop();
    }

    @Test
    public void tappingPlayOnALiveEventPlaysItsStreamWithTheAndroidRendition() {
        Backend.signIn("ana@example.com");
        MainActivity main = startMain();
        Intent intent = tapPlay(main, LIVE_EVENT);

        assertEquals("ls1", intent.getStringExtra("id"));
        assertTrue(intent.getBooleanExtra("isLive", false));
        assertTrue(intent.getStringExtra("url").startsWith("http://localhost:8090/play/ls1.m3u8?"));
        assertEquals(intent.getStringExtra("url") + SUFFIX, playedUri(open(intent)));
    }

    @Test
    public void tappingAVideoPlaysItAndThePlayerStillChecksThePlan() {
        Backend.signIn("ana@example.com");
        MainActivity main = startMain();
        RecyclerView videos = openVideos(main);
        View row = row(videos, "Resumen Nacional vs Millonarios");
        row.findViewById(R.id.recycler_item_image).performClick();
        Intent intent = nextStarted(main);

        assertEquals("p101", intent.getStringExtra("id"));
        assertFalse(intent.getBooleanExtra("isLive", true));
        assertEquals(intent.getStringExtra("url") + SUFFIX, playedUri(open(intent)));

        Backend.signIn("carlos@example.com"); // live-only plan: the player's own check refuses the video
        // Built directly instead of through open, because playedUri would wait for a URI that is
        // expected to stay null.
        PlayerActivity refused = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.error_no_active_purchase), alertMessage());
        assertNull(shadowOf((VideoView) refused.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void aStreamWithoutAnAddressShowsThePlaybackError() {
        Backend.signIn("ana@example.com");
        open(new Intent(app, PlayerActivity.class).putExtra("url", "").putExtra("id", "p101"));
        assertEquals(app.getString(R.string.error_general), alertMessage());
    }

    @Test
    public void refusedVideoStreamsShowTheirOwnMessages() {
        Backend.signIn("ana@example.com");
        MainActivity main = startMain();
        RecyclerView videos = openVideos(main);

        assertEquals(app.getString(R.string.error_vod_not_allowed_by_subs),
                tapVideo(videos, "carlos@example.com", "Resumen Nacional vs Millonarios"));
        assertEquals(app.getString(R.string.error_client_has_no_access),
                tapVideo(videos, "diana@example.com", "Resumen Nacional vs Millonarios"));
        assertEquals(app.getString(R.string.error_out_of_country),
                tapVideo(videos, "felipe@example.com", "Resumen Cali vs Junior")); // p105: CO only
        server.setClockOffsetMinutes(6 * 24 * 60); // berta's plan ends in 5 days
        assertEquals(app.getString(R.string.error_access_denied),
                tapVideo(videos, "berta@example.com", "Resumen Nacional vs Millonarios"));
        server.stop();
        assertEquals("Hemos detectado un problema. Revisa que est\u00e1s conectado a internet.",
                tapVideo(videos, null, "Resumen Nacional vs Millonarios"));
        // None of the refused taps started another activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refusedLiveStreamsShowTheirOwnMessages() {
        Backend.signIn("diana@example.com");
        MainActivity main = startMain();
        row(list(main), LIVE_EVENT).findViewById(R.id.imageButton_play).performClick();
        assertEquals(app.getString(R.string.error_client_has_no_access), alertMessage());

        Backend.signIn("berta@example.com");
        server.setClockOffsetMinutes(6 * 24 * 60); // berta's plan ends in 5 days
        row(list(main), LIVE_EVENT).findViewById(R.id.imageButton_play).performClick();
        assertEquals(app.getString(R.string.error_access_denied), alertMessage());

        server.stop();
        row(list(main), LIVE_EVENT).findViewById(R.id.imageButton_play).performClick();
        assertEquals(app.getString(R.string.error_internet_time), alertMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void programEndingOnTheServersClockClosesThePlayerAndTheRunIsTracked() {
        PlayerActivity player = playLive();
        server.setClockOffsetMinutes(100); // a101 ended at +90

        prepare(player);
        AlertDialog ended = waitForAlert();
        assertEquals("El programa ha finalizado", message(ended));
        clickOk(ended);
        assertTrue(player.isFinishing());
        assertTrue(UserUtils.getInstance(app).getUser().isActive()); // closing is all it does
        Backend.waitFor(() -> server.trackCount("ls1") > 0);
    }

    @Test
    public void sessionTakenByAnotherLoginShowsTheTokenExpiredDialog() throws Exception {
        PlayerActivity player = playLive();
        post("auth/login", "{\"username\":\"ana@example.com\",\"password\":\"clave123\",\"device\":\"Tablet de Ana\"}");

        prepare(player);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TokenExpiredDialog);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textView_message);
        assertEquals(app.getString(R.string.another_session, "Tablet de Ana"), text.getText().toString());
    }

    @Test
    public void sessionReplyAfterThePlayerClosedIsDropped() throws Exception {
        Backend.signIn("ana@example.com");
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                tapPlay(startMain(), LIVE_EVENT)).setup();
        playedUri(player.get());
        post("auth/login", "{\"username\":\"ana@example.com\",\"password\":\"clave123\",\"device\":\"Tablet de Ana\"}");

        prepare(player.get());
        // The track goes out after the session check, whose refusal then waits on the main looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (server.trackCount("ls1") == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10);
        // Destroyed before the waiting refusal is handled, so the reply reaches a closed player.
        player.pause().stop().destroy();
        Backend.waitForReplies();
        assertFalse(ShadowDialog.getLatestDialog() instanceof TokenExpiredDialog);
    }

    @Test
    public void serverGoingAwayDuringPlaybackShowsTheConnectionMessageAndLogsOut() {
        PlayerActivity player = playLive();
        server.stop();

        prepare(player);
        AlertDialog gone = waitForAlert();
        assertEquals("Parece que hay un problema con tu conexi\u00f3n a internet, vuelve a intentarlo.", message(gone));
        clickOk(gone);
        assertFalse(UserUtils.getInstance(app).getUser().isActive());
        assertEquals(IntroActivity.class.getName(), nextStarted(player).getComponent().getClassName());
    }

    @Test
    public void reminderSetsAnAlarmAtTheStartThatNotifiesAndCanBeRemoved() throws Exception {
        Backend.signIn("ana@example.com");
        MainActivity main = startMain();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        ScheduleDialog dialog = tapReminder(main, NEXT_EVENT);
        assertEquals(app.getString(R.string.schedule_program_success), title(dialog));
        dialog.findViewById(R.id.button_ok).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(eventStart("a102"), alarm.getTriggerAtMs());

        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Backend.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(NEXT_EVENT + " "));

        dialog = tapReminder(main, NEXT_EVENT);
        assertEquals(app.getString(R.string.schedule_program_delete), title(dialog));
        dialog.findViewById(R.id.button_ok).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(app.getString(R.string.schedule_program_success), title(tapReminder(main, NEXT_EVENT)));
    }

    @Test
    public void reminderForAnEventAlreadyStartedOnlyToasts() {
        server.setClockOffsetMinutes(-60); // the server still lists a101 as upcoming; it began 30 min ago
        Backend.signIn("ana@example.com");
        MainActivity main = startMain();

        ScheduleDialog dialog = tapReminder(main, LIVE_EVENT);
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals(app.getString(R.string.schedule_program_after) + " " + LIVE_EVENT + " para ver.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertFalse(dialog.isShowing());
    }

    /**
     * Stores the controller for tearDown, then waits until the home list's adapter reports more
     * than one item before any row is looked up.
     */
    private MainActivity startMain() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        Backend.waitFor(() -> list(main).getAdapter().getItemCount() > 1);
        return main;
    }

    /**
     * Reads whichever fragment R.id.container holds at call time, so the same lookup returns the
     * home list and, after navigation, the videos list.
     */
    private static RecyclerView list(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recycler);
    }

    /**
     * The drawer menu is filled asynchronously, so this waits for the "   VIDEOS" item (three
     * leading spaces, matched exactly) before performing its action through MenuBuilder, which
     * runs the NavigationView's selection listener. It then waits for the swapped list to hold
     * more than two items.
     */
    private static RecyclerView openVideos(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.navigation);
        Backend.waitFor(() -> item(nav, "   VIDEOS") != null);
        ((MenuBuilder) nav.getMenu()).performItemAction(item(nav, "   VIDEOS"), 0);
        Backend.waitFor(() -> list(main).getAdapter().getItemCount() > 2);
        return list(main);
    }

    /**
     * Uses contentEquals because menu titles are CharSequences. Returns null when no top-level
     * item matches, which the waits read as not yet there.
     */
    private static MenuItem item(NavigationView nav, String title) {
        for (int i = 0; i < nav.getMenu().size(); i++) {
            if (title.contentEquals(nav.getMenu().getItem(i).getTitle())) return nav.getMenu().getItem(i);
        }
        return null;
    }

    /** Lays the whole list out (binding every row, as scrolling would) and finds a row by title. */
    private static View row(RecyclerView list, String title) {
        Backend.waitFor(() -> laidOutRow(list, title) != null);
        return laidOutRow(list, title);
    }

    /**
     * Exact measure specs force a layout pass at 480 by 8000 pixels. Only children bound in that
     * pass are searched, so a row not yet bound, or lying below 8000 pixels, yields null and row
     * keeps polling.
     */
    private static View laidOutRow(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.recycler_data_title);
            if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Taps the row's play button and returns the activity intent the tap caused.
     */
    private Intent tapPlay(MainActivity main, String event) {
        row(list(main), event).findViewById(R.id.imageButton_play).performClick();
        return nextStarted(main);
    }

    /**
     * A null email keeps the current user. alertMessage dismisses the alert, so the next call
     * waits for a new alert instead of finding the old one still showing.
     */
    private String tapVideo(RecyclerView videos, String email, String title) {
        if (email != null) Backend.signIn(email);
        row(videos, title).findViewById(R.id.recycler_item_image).performClick();
        return alertMessage();
    }

    /**
     * The schedule button must be visible before the click; the dialog it opens is taken to be the
     * latest one shown.
     */
    private static ScheduleDialog tapReminder(MainActivity main, String event) {
        View button = row(list(main), event).findViewById(R.id.imageButton_schedule);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return (ScheduleDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * textView_message1 holds the dialog's heading, which tells the scheduling offer apart from
     * the deletion offer.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textView_message1)).getText().toString();
    }

    /**
     * peek leaves the intent queued while polling; get then consumes it, so a later call sees the
     * next start.
     */
    private static Intent nextStarted(android.app.Activity activity) {
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * setup runs create, start and resume with the given intent.
     */
    private static PlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /**
     * The URI stays null while the player refuses, so this polls until one is set.
     */
    private static String playedUri(PlayerActivity player) {
        VideoView video = player.findViewById(R.id.video_view);
        Backend.waitFor(() -> shadowOf(video).getVideoURIString() != null);
        return shadowOf(video).getVideoURIString();
    }

    /** ana plays the live event from the home list; the player has its URI and waits to prepare. */
    private PlayerActivity playLive() {
        Backend.signIn("ana@example.com");
        PlayerActivity player = open(tapPlay(startMain(), LIVE_EVENT));
        playedUri(player);
        return player;
    }

    /** What the media framework does once the stream is ready: the player starts and its checks begin. */
    private static void prepare(PlayerActivity player) {
        VideoView video = player.findViewById(R.id.video_view);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    /** Waits for an alert to show (not the player's loading spinner, itself an AlertDialog). */
    private static AlertDialog waitForAlert() {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the next alert, returns its message and closes it. */
    private static String alertMessage() {
        AlertDialog alert = waitForAlert();
        alert.dismiss();
        return message(alert);
    }

    /**
     * The alerts checked here put OK on the neutral button.
     */
    private static void clickOk(AlertDialog alert) {
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Backend.waitFor(() -> true); // the dialog hands the click to the main looper
    }

    /**
     * Reads the platform message view that AlertDialog fills from its message.
     */
    private static String message(AlertDialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Reads the server's /events list directly and converts the matching entry's ISO-8601
     * date_start to epoch milliseconds, the unit AlarmManager trigger times use. An unknown id
     * fails the test with an AssertionError.
     */
    private static long eventStart(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8090/events").openConnection();
        JSONArray events = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        for (int i = 0; i < events.length(); i++) {
            if (id.equals(events.getJSONObject(i).getString("_id"))) {
                return Instant.parse(events.getJSONObject(i).getString("date_start")).toEpochMilli();
            }
        }
        throw new AssertionError("no event " + id);
    }

    /**
     * Sends a JSON POST to the local server and fails the test unless the server answers 200.
     */
    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8090/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
