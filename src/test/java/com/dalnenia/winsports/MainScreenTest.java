/*
 * Runs Robolectric tests of MainActivity's phone screens, each against a freshly started
 * BackendServer, and holds package helpers that MainScreenTabletTest reuses. The helpers keep a
 * list of activity controllers with the front one first: start pauses the current front before
 * setting up the next activity, and finish pauses the front and then stops and destroys all of
 * them. signIn logs in through Backend and waits for the drawer to fill. choose, leaveFor, refresh
 * and pickCategory drive the UI, while shown and waitForList poll through Backend.waitFor until
 * the container fragment is ready. Lists are read by binding rows through their adapter, so rows
 * that are off screen are read too.
 */
package com.dalnenia.winsports;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.winsports.activities.MainActivity;
import com.dalnenia.winsports.activities.MySupportActivity;
import com.dalnenia.winsports.activities.ProgramDetailActivity;
import com.dalnenia.winsports.adapters.SearchRecyclerAdapter;
import com.dalnenia.winsports.backend.BackendServer;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.services.BackgroundService;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.UserUtils;
import com.dalnenia.winsports.views.CustomTypefaceSpan;
import com.dalnenia.winsports.views.SimpleBanner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The phone main screen of a signed-in user, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private BackendServer server;
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<ActivityController<?>> started = new ArrayList<>(); // the front one first

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        finish(started);
        server.stop();
    }

    @Test
    public void drawerShowsTheUserAndTheMenu() {
        NavigationView nav = signIn(started, "ana@example.com").findViewById(R.id.navigation);
        View header = nav.getHeaderView(0);
        assertEquals("Ana Rojas", text(header, R.id.textView_userName));
        assertEquals("NAC", text(header, R.id.textView_userTeam));
        // The controller's toString includes the image URI, which is how the loaded profile
        // picture is checked.
        assertTrue(((SimpleDraweeView) header.findViewById(R.id.imageView_userProfile)).getController()
                .toString().contains("uri=http://localhost:8090/img/users/ana.jpg"));
        // No alert is expected for this user. The second sign-in below must show exactly one alert
        // about the remaining subscription.
        assertTrue(messages().isEmpty());

        Menu menu = nav.getMenu();
        // Every entry except the account group carries three leading spaces. find trims titles, so
        // choose can take the bare words.
        assertEquals(asList("   EN VIVO", "   VIDEOS", "   DESTACADOS DE LA SEMANA", "   LO MÁS VISTO",
                "   AYUDA", "   BUSCAR", "MI CUENTA"), titles(menu));
        Menu account = menu.getItem(6).getSubMenu();
        assertEquals(asList("   PERFIL", "   CERRAR SESIÓN", "   v. 2.0.9"), titles(account));
        for (Menu m : asList(menu, account)) {
            for (int i = 0; i < m.size(); i++) {
                Spanned title = (Spanned) m.getItem(i).getTitle();
                // Each title, including those of the account submenu, is a Spanned carrying
                // exactly one CustomTypefaceSpan.
                assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);
            }
        }

        signIn(started, "berta@example.com");
        assertEquals(asList("Le quedan 4 días de suscripción."), messages());
    }

    @Test
    public void phoneListsLiveThenUpcomingEventsAndRefreshes() {
        MainActivity activity = signIn(started, "ana@example.com");
        RecyclerView list = waitForList(activity);
        // Header rows sit between the events, so row 1 is the live event and row 3 is the first
        // upcoming one.
        assertEquals(asList("En vivo", "Nacional vs Millonarios", "próximos eventos",
                "América vs Nacional", "Junior vs Cali", "Final de la Copa"), titles(list, R.id.recycler_data_title));
        View live = row(list, 1), next = row(list, 3);
        assertEquals(View.VISIBLE, live.findViewById(R.id.imageButton_play).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.imageButton_schedule).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.imageButton_play).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.imageButton_schedule).getVisibility());

        // Shifting the server clock by 200 minutes takes the first live event off the air. After
        // refresh the list drops from 6 rows to 5, and "Junior vs Cali" becomes the live entry.
        server.setClockOffsetMinutes(200);
        activity.findViewById(R.id.imageButton_toolbarRefresh).performClick();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(asList("En vivo", "Junior vs Cali", "próximos eventos", "América vs Nacional", "Final de la Copa"),
                titles(list, R.id.recycler_data_title));
    }

    @Test
    public void phoneRefreshesThatFailKeepTheListOnceAndCloseTheLoader() {
        MainActivity activity = signIn(started, "ana@example.com");
        RecyclerView list = waitForList(activity);
        List<String> shown = titles(list, R.id.recycler_data_title);

        // Each refresh, whether only the live path fails or the events path fails too, must leave
        // exactly the earlier rows. No LoadingDialog may remain showing afterwards.
        server.setFailingPath("events/live");
        refresh(activity);
        assertEquals(shown, titles(list, R.id.recycler_data_title));

        server.setFailingPath("events");
        refresh(activity);
        assertEquals(shown, titles(list, R.id.recycler_data_title));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void phoneListPollsOnlyWhileInFront() {
        RecyclerView list = waitForList(signIn(started, "ana@example.com"));
        // The clock moves before the pause, so any poll during the 46 idle seconds would shrink
        // the list. The list must still hold 6 rows while paused and reach 5 only after resume.
        server.setClockOffsetMinutes(200);
        started.get(0).pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(46));
        Backend.waitForReplies();
        int whilePaused = list.getAdapter().getItemCount();
        started.get(0).resume();
        assertEquals(6, whilePaused);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void recreatedMainScreenShowsOneList() {
        waitForList(signIn(started, "ana@example.com"));
        // recreate returns the new activity instance. Exactly one fragment may sit in the
        // container afterwards, which rules out a second list on top of the restored one.
        MainActivity activity = (MainActivity) started.get(0).recreate().get();
        waitForList(activity);
        Backend.waitForReplies();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container) shown.add(f);
        }
        assertEquals(1, shown.size());
    }

    @Test
    public void phoneListWithNothingOnAirStillListsTheUpcomingEvents() {
        // Set before sign-in, so the first load already uses the shifted time. Only the last four
        // rows are checked because the rows before them depend on what is on air at that time.
        server.setClockOffsetMinutes(100);
        RecyclerView list = waitForList(signIn(started, "ana@example.com"));
        List<String> titles = titles(list, R.id.recycler_data_title);
        assertEquals(asList("próximos eventos", "América vs Nacional", "Junior vs Cali", "Final de la Copa"),
                titles.subList(titles.size() - 4, titles.size()));
    }

    @Test
    public void videosPagesThroughTheFirstCategoryAndSwitchesCategory() {
        MainActivity activity = signIn(started, "ana@example.com");
        choose(activity, "VIDEOS");
        RecyclerView list = waitForList(activity);
        // The 6 rows are the category title, four videos and a trailing placeholder row. Binding
        // row 5 asks for the next page, giving 9 rows: the title, seven videos and the
        // placeholder. Binding row 8 asks again; the count falls to 8 once the placeholder is
        // dropped.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(asList("Liga", "Resumen Nacional vs Millonarios", "Resumen América vs Cali",
                "Resumen Junior vs Nacional", "Resumen Millonarios vs Cali"), titles(list, R.id.recycler_data_title, 5));

        row(list, 5);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals(asList("Resumen Cali vs Junior", "Resumen Nacional vs América", "Resumen Millonarios vs Junior"),
                titles(list, R.id.recycler_data_title, 8).subList(5, 8));
        row(list, 8);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 8);

        // Switching to the second category replaces the list. The spinner label must follow the
        // choice, and the row count must return to 6.
        pickCategory(activity, 1);
        Backend.waitFor(() -> "Copa".equals(titles(list, R.id.recycler_data_title, 1).get(0)));
        assertEquals("Copa", ((TextView) activity.findViewById(R.id.toolbar_spinner)).getText().toString());
        assertEquals(asList("Copa", "Copa: Junior vs Cali", "Entrevista al técnico de Junior",
                "Copa: Nacional vs América", "Copa: Millonarios vs Nacional"), titles(list, R.id.recycler_data_title, 5));
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingVideosWhileAPageLoadsShowsTheNextSection() {
        MainActivity activity = signIn(started, "ana@example.com");
        choose(activity, "VIDEOS");
        RecyclerView list = waitForList(activity);
        row(list, list.getAdapter().getItemCount() - 1); // the placeholder row asks for the next page
        // leaveFor switches the section before the page reply is handled. The late reply must not
        // stop the live list from showing.
        leaveFor(activity, "EN VIVO");
        Backend.waitForReplies();
        assertEquals("En vivo", titles(waitForList(activity), R.id.recycler_data_title, 1).get(0));
    }

    @Test
    public void highlightsAndMostSeenOpenFromTheMenu() {
        MainActivity activity = signIn(started, "ana@example.com");
        choose(activity, "DESTACADOS DE LA SEMANA");
        RecyclerView list = waitForList(activity);
        assertEquals(asList("DESTACADOS DE LA SEMANA", "Resumen Nacional vs Millonarios", "Debate de la fecha",
                "Copa: Junior vs Cali", "Resumen Junior vs Nacional"), titles(list, R.id.recycler_data_title, 5));

        ServiceManager tracker = ServiceManager.using(activity);
        // Tracks one id twice and another once. The wait below lets the server record these counts
        // before the most-seen list is opened, since they shape that list's order.
        for (String id : asList("p203", "p106", "p203")) tracker.trackAlways(ButtonUtils.VIDEO_TYPE.MEDIA, id, "u", "s");
        Backend.waitFor(() -> server.trackCount("p203") == 2 && server.trackCount("p106") == 1);
        choose(activity, "LO MÁS VISTO");
        RecyclerView mostSeen = waitForList(activity);
        assertEquals(asList("LO MÁS VISTO", "Copa: Millonarios vs Nacional", "Resumen Nacional vs América",
                "Resumen Nacional vs Millonarios", "Debate de la fecha"), titles(mostSeen, R.id.recycler_data_title, 5));
        assertEquals("LO MÁS VISTO", text(activity.findViewById(R.id.toolbar), R.id.textView_appTitle));
    }

    @Test
    public void searchShowsMatchesNewestFirst() {
        MainActivity activity = signIn(started, "ana@example.com");
        choose(activity, "BUSCAR");
        EditText field = activity.findViewById(R.id.editText_toolbarSearch);
        View view = activity.getSupportFragmentManager().findFragmentByTag("SEARCH").getView();
        RecyclerView results = view.findViewById(R.id.recyclerSearch);

        field.setText("nacional");
        pressEnter(field);
        Backend.waitFor(() -> results.getAdapter() != null);
        // Results are shown in upper case, and the search field is cleared after a search.
        assertEquals(asList("RESUMEN NACIONAL VS MILLONARIOS", "DEBATE DE LA FECHA", "RESUMEN JUNIOR VS NACIONAL",
                "COPA: NACIONAL VS AMÉRICA", "COPA: MILLONARIOS VS NACIONAL", "RESUMEN NACIONAL VS AMÉRICA"),
                titles(results, R.id.recycler_title));
        assertEquals("", field.getText().toString());

        // A query with no matches hides the result list and shows the no-content text instead.
        field.setText("zzz");
        pressEnter(field);
        Backend.waitFor(() -> view.findViewById(R.id.textView_noContentSearch).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        // An empty query must leave no dialog showing, including the last dialog created by the
        // earlier searches.
        field.setText("");
        pressEnter(field);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedSearchResultStillAnswersAfterSearchClosed() {
        MainActivity activity = signIn(started, "carlos@example.com"); // live only: videos are refused
        choose(activity, "BUSCAR");
        EditText field = activity.findViewById(R.id.editText_toolbarSearch);
        RecyclerView results = activity.getSupportFragmentManager().findFragmentByTag("SEARCH").getView().findViewById(R.id.recyclerSearch);
        field.setText("nacional");
        pressEnter(field);
        Backend.waitFor(() -> results.getAdapter() != null);
        // Gives the recycler a size and a layout so its view holders exist for
        // findViewHolderForAdapterPosition.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 2000);

        // The result is tapped and the search closed before the refusal reply arrives. The refusal
        // must still show as the only alert.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        Backend.waitForReplies();
        assertEquals(asList(activity.getString(R.string.error_vod_not_allowed_by_subs)), messages());
    }

    @Test
    public void searchRowReusedForAResultWithoutDescriptionShowsNone() {
        MainActivity activity = signIn(started, "ana@example.com");
        // Gson builds two items, and the second one has an empty description.
        ArrayList<ProgramItem> found = new Gson().fromJson("[{\"title\":\"Resumen\",\"description\":\"Los goles\"},"
                + "{\"title\":\"Debate\",\"description\":\"\"}]", new TypeToken<ArrayList<ProgramItem>>() { }.getType());
        SearchRecyclerAdapter adapter = new SearchRecyclerAdapter(activity, found, null);
        RecyclerView results = new RecyclerView(activity);
        results.setLayoutManager(new LinearLayoutManager(activity));
        // One holder is bound to the first item and then to the second. Its recycler_date text
        // must end up empty rather than keep anything from the first binding.
        SearchRecyclerAdapter.SearchRecyclerViewHolder holder = adapter.createViewHolder(results, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.recycler_date));
    }

    @Test
    public void profileReplyAfterTheScreenClosedIsDropped() {
        MainActivity activity = signIn(started, "ana@example.com");
        leaveFor(activity, "PERFIL");
        View profile = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Removing the controller from started keeps tearDown from finishing it again. The reply
        // arriving after the destroy must leave the mail field empty.
        started.remove(0).pause().stop().destroy();
        Backend.waitForReplies();
        assertEquals("", text(profile, R.id.mail));
    }

    @Test
    public void profileShowsTheAccount() {
        MainActivity activity = signIn(started, "ana@example.com");
        choose(activity, "PERFIL");
        // A non-empty plan name marks the moment the account reply has been applied to the view.
        View profile = shown(activity, v -> !text(v, R.id.nombre_plan).isEmpty());
        assertEquals("ana@example.com", text(profile, R.id.mail));
        assertEquals("Ana", text(profile, R.id.nombre));
        assertEquals("Rojas", text(profile, R.id.apellido));
        assertEquals("Atlético Nacional", text(profile, R.id.nombre_team));
        // The expected plan name keeps its trailing space.
        assertEquals("Plan Total ", text(profile, R.id.nombre_plan));
        // The expected expiry is today's UTC date plus 300 days, in ISO form.
        assertEquals(LocalDate.now(ZoneOffset.UTC).plusDays(300).toString(), text(profile, R.id.vence));
        assertEquals(asList("12", "04", "1990"),
                asList(text(profile, R.id.dia), text(profile, R.id.mes), text(profile, R.id.year)));

        // Signing in again pauses the first activity and puts a second MainActivity in front.
        MainActivity diana = signIn(started, "diana@example.com");
        choose(diana, "PERFIL");
        profile = shown(diana, v -> !text(v, R.id.nombre_plan).isEmpty());
        assertEquals("Sin Equipo", text(profile, R.id.nombre_team));
        assertEquals("No Figura Plan", text(profile, R.id.nombre_plan));
    }

    @Test
    public void helpOpensWithTheStoredUser() {
        MainActivity activity = signIn(started, "ana@example.com");
        // Runs the background service once, and the wait that follows lasts until the user's
        // additional info has been stored.
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        Backend.waitFor(() -> UserUtils.getInstance(activity).getAdditionalInfo() != null);
        choose(activity, "AYUDA");
        // Choosing help starts MySupportActivity, and the test then builds that activity from the
        // same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MySupportActivity.class.getName(), intent.getComponent().getClassName());

        View help = start(started, Robolectric.buildActivity(MySupportActivity.class, intent)).findViewById(android.R.id.content);
        assertEquals("Ana Rojas", text(help, R.id.support_identity_name));
        assertEquals("ana@example.com", text(help, R.id.support_identity_email));
        assertEquals("Feedback de Estadio CDF", text(help, R.id.support_request_subject));
        EditText search = help.findViewById(R.id.support_search_input);
        assertEquals(Color.WHITE, ((ColorDrawable) search.getBackground()).getColor());
        assertEquals(Color.GRAY, search.getCurrentTextColor());
    }

    @Test
    public void backClosesSearchThenAsksBeforeLeaving() {
        MainActivity activity = signIn(started, "ana@example.com");
        choose(activity, "BUSCAR");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbarSearch).getVisibility());
        // The first back press closes the search toolbar and removes the SEARCH fragment without
        // any alert. The second back press asks for confirmation before leaving.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.toolbarSearch).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SEARCH"));
        assertTrue(messages().isEmpty());

        activity.onBackPressed();
        assertEquals(asList("¿Estas seguro de salir de Win Sports Online?"), messages());
    }

    @Test
    public void programDetailShowsHighlightsInTheBannerOnly() {
        MainActivity activity = signIn(started, "ana@example.com");
        // programDetail starts ProgramDetailActivity, which is then built from the next started
        // intent.
        activity.programDetail("c1", "Liga");
        ProgramDetailActivity detail = start(started, Robolectric.buildActivity(ProgramDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()));
        RecyclerView list = detail.findViewById(R.id.recycler);
        Backend.waitFor(() -> list.getAdapter() != null);

        // The first row hosts a SimpleBanner whose first child is a ViewPager. instantiateItem
        // builds each page so its title can be read. Highlighted programs appear only in the
        // banner, not in the rows below it.
        SimpleBanner top = row(list, 0).findViewById(R.id.sib_the_most_comlex_usage);
        ViewPager banner = (ViewPager) top.getChildAt(0);
        List<String> highlights = new ArrayList<>();
        for (int i = 0; i < banner.getAdapter().getCount(); i++) {
            highlights.add(text((View) banner.getAdapter().instantiateItem(banner, i), R.id.recycler_data_title));
        }
        assertEquals(asList("Resumen Nacional vs Millonarios", "Resumen Junior vs Nacional"), highlights);
        assertEquals(asList("Liga", "Resumen América vs Cali", "Resumen Millonarios vs Cali", "Resumen Cali vs Junior",
                "Resumen Nacional vs América", "Resumen Millonarios vs Junior"), titles(list, R.id.recycler_data_title));

        ((View) banner.getAdapter().instantiateItem(banner, 0)).findViewById(R.id.recycler_play).performClick();
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("p101", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void programDetailRecreatedAfterAFailedLoadLoadsAgain() {
        MainActivity activity = signIn(started, "ana@example.com");
        // With the server stopped, the detail's first load fails.
        server.stop();
        activity.programDetail("c1", "Liga");
        ActivityController<ProgramDetailActivity> detail = Robolectric.buildActivity(ProgramDetailActivity.class,
                shadowOf(activity).getNextStartedActivity());
        start(started, detail);
        Backend.waitForReplies();

        // A new server on the same port is assigned to server so that tearDown stops it.
        server = new BackendServer(8090);
        server.start();
        // The recreated detail must load again and show more than one row.
        RecyclerView list = detail.recreate().get().findViewById(R.id.recycler);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        assertEquals("Liga", titles(list, R.id.recycler_data_title).get(0));
    }

    @Test
    public void programDetailUnderTheWeeklyTitleListsEveryProgramWithoutATitleRow() {
        MainActivity activity = signIn(started, "ana@example.com");
        // Under this title the list holds only program rows, with no title row first.
        activity.programDetail("c1", "DESTACADOS DE LA SEMANA");
        RecyclerView list = start(started, Robolectric.buildActivity(ProgramDetailActivity.class,
                shadowOf(activity).getNextStartedActivity())).findViewById(R.id.recycler);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(asList("Resumen América vs Cali", "Resumen Millonarios vs Cali", "Resumen Cali vs Junior",
                "Resumen Nacional vs América", "Resumen Millonarios vs Junior"), titles(list, R.id.recycler_data_title));
    }

    /** Logs in for real, then starts the main screen and waits for its header and menu. */
    static MainActivity signIn(List<ActivityController<?>> started, String email) {
        Backend.signIn(email);
        MainActivity activity = start(started, Robolectric.buildActivity(MainActivity.class));
        NavigationView nav = activity.findViewById(R.id.navigation);
        // Waits until the drawer has both its header and its menu.
        Backend.waitFor(() -> nav.getHeaderCount() > 0 && nav.getMenu().size() > 0);
        return activity;
    }

    /** Starts an activity in front of the one shown, which is paused as on a device. */
    static <T extends android.app.Activity> T start(List<ActivityController<?>> started, ActivityController<T> controller) {
        // The controller goes in at index 0 before setup, so it is already the front one while it
        // is created and resumed.
        if (!started.isEmpty()) started.get(0).pause();
        started.add(0, controller);
        return controller.setup().get();
    }

    static void finish(List<ActivityController<?>> started) {
        // Only the front activity needs pausing, because start paused the others when each new one
        // came in front. The list itself is not cleared.
        if (!started.isEmpty()) started.get(0).pause();
        for (ActivityController<?> controller : started) controller.stop().destroy();
    }

    /** Opens the drawer and picks the entry with that title, as a tap would. */
    static void choose(MainActivity activity, String title) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // Opening and closing without animation keeps the drawer's state immediate. Idling the
        // looper afterwards runs whatever the menu action posted.
        drawer.openDrawer(GravityCompat.START, false);
        MenuBuilder menu = (MenuBuilder) ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        menu.performItemAction(find(menu, title), 0);
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(getMainLooper()).idle();
    }

    /** Picks a drawer entry and lets the section change at once, before any reply is handled. */
    private static void leaveFor(MainActivity activity, String title) {
        MenuBuilder menu = (MenuBuilder) ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        menu.performItemAction(find(menu, title), 0);
        // Unlike choose, this does not idle the looper, so any replies still pending are handled
        // only after the section has changed.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** Taps the toolbar's refresh and waits for the replies. */
    static void refresh(MainActivity activity) {
        activity.findViewById(R.id.imageButton_toolbarRefresh).performClick();
        Backend.waitForReplies();
    }

    /** Opens the category popup of the toolbar and taps the category at that position. */
    static void pickCategory(MainActivity activity, int position) {
        activity.findViewById(R.id.toolbar_spinner).performClick();
        ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listViewDog);
        // The row view is built by the popup's own adapter, and the position doubles as the item
        // id.
        categories.performItemClick(categories.getAdapter().getView(position, null, categories), position, position);
    }

    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Titles are trimmed to match the entries with leading spaces. Submenus are searched
            // recursively, so nested entries such as the account items are found as well.
            if (item.getTitle().toString().trim().equals(title)) return item;
            if (item.hasSubMenu() && find(item.getSubMenu(), title) != null) return find(item.getSubMenu(), title);
        }
        return null;
    }

    /** Waits until the section's fragment has a view that is ready, and returns that view. */
    static View shown(MainActivity activity, Predicate<View> ready) {
        Backend.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // The fragment must exist, have a view, and pass the caller's check on that view; the
            // same view is looked up again and returned.
            return f != null && f.getView() != null && ready.test(f.getView());
        });
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    static RecyclerView waitForList(MainActivity activity) {
        return shown(activity, v -> {
            RecyclerView list = v.findViewById(R.id.recycler);
            // Requires at least two rows, so a list holding a single row does not yet count as
            // ready.
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        }).findViewById(R.id.recycler);
    }

    /** Builds and binds the row at position through the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates a new holder on every call instead of taking one from the recycler. Binding goes
        // through the real adapter, so binding a paging list's last row can trigger its next load.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static List<String> titles(RecyclerView list, int id) {
        return titles(list, id, list.getAdapter().getItemCount());
    }

    static List<String> titles(RecyclerView list, int id, int count) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View title = row(list, i).findViewById(id);
            // Rows without a view of that id are skipped, so the result can be shorter than count.
            if (title != null) titles.add(((TextView) title).getText().toString());
        }
        return titles;
    }

    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    private static void pressEnter(View field) {
        // Sends a key press followed by its release, as a hardware Enter would.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The messages of the alert dialogs showing now. */
    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // Dialogs that are no longer showing, or that have no message view, are skipped.
            if (dialog.isShowing() && message != null) messages.add(message.getText().toString());
        }
        return messages;
    }
}
