/*
 * Runs Robolectric tests of MainActivity in a landscape tablet configuration, against a
 * BackendServer that is started fresh for each test. The tests drive the screen through
 * MainScreenTest's package helpers: sign-in, drawer choice, refresh and category pick. Those
 * helpers share this class's `started` list of activity controllers, which tearDown uses to finish
 * them. The events pager is read through its ViewPagerAdapter's items, and the filters panel
 * through the child fragments of the FiltersFragment placed in containerFilter. Tear-down waits
 * for outstanding replies, finishes every started activity and only then stops the server.
 */
package com.dalnenia.winsports;

import static android.os.Looper.getMainLooper;
import static com.dalnenia.winsports.MainScreenTest.choose;
import static com.dalnenia.winsports.MainScreenTest.pickCategory;
import static com.dalnenia.winsports.MainScreenTest.refresh;
import static com.dalnenia.winsports.MainScreenTest.signIn;
import static com.dalnenia.winsports.MainScreenTest.text;
import static com.dalnenia.winsports.MainScreenTest.titles;
import static com.dalnenia.winsports.MainScreenTest.waitForList;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnenia.winsports.activities.MainActivity;
import com.dalnenia.winsports.adapters.ViewPagerAdapter;
import com.dalnenia.winsports.backend.BackendServer;
import com.dalnenia.winsports.classes.RecyclerItem;
import com.dalnenia.winsports.fragments.FiltersFragment;
import com.dalnenia.winsports.fragments.TeamsFilterFragment;
import com.dalnenia.winsports.fragments.TimeFilterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tablet main screen: the events pager and the filters panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
public class MainScreenTabletTest {

    private BackendServer server;
    /**
     * Controllers of the activities started in this test, with the front one at index 0.
     * MainScreenTest.start fills it and MainScreenTest.finish ends them all. JUnit builds a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // The server kept here is the one tearDown stops.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.waitForReplies(); // a tablet list asks for its next page as soon as it is laid out
        // Pauses the front activity, then stops and destroys every started controller before the
        // server goes away.
        MainScreenTest.finish(started);
        server.stop();
    }

    @Test
    public void pagerListsCurrentEventsFirstAndShowsTheSelectedOne() {
        // waitForPager returns the view of the container fragment once its events pager has an
        // adapter.
        View screen = waitForPager(signIn(started, "ana@example.com"));
        ViewPager pager = screen.findViewById(R.id.fragment_main_tablet_next_events);
        assertEquals(asList("Nacional vs Millonarios", "Junior vs Cali", "América vs Nacional", "Final de la Copa"), eventTitles(pager));
        assertEquals("Nacional vs Millonarios", text(screen, R.id.fragment_main_tablet_title));
        assertEquals("EN VIVO", text(screen, R.id.fragment_main_tablet_tag));
        // The schedule text depends on the current time, so it is matched as a pattern: "3\d"
        // accepts anything from 30 to 39 minutes.
        assertTrue(text(screen, R.id.fragment_main_tablet_schedule).matches("Comenzó hace 3\\d min"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_main_tablet_play).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_button_tablet_schedule).getVisibility());

        // rowWithText only searches the pager's direct children, so the card must currently be
        // attached to the pager.
        View card = rowWithText(pager, R.id.main_tablet_item_row_title, "América vs Nacional");
        card.performClick();
        assertEquals("América vs Nacional", text(screen, R.id.fragment_main_tablet_title));
        assertEquals("LUEGO", text(screen, R.id.fragment_main_tablet_tag));
        // Accepts 25 or 26 hours with any minute count, which allows for the clock moving while
        // the test runs.
        assertTrue(text(screen, R.id.fragment_main_tablet_schedule).matches("Comienza en 2(5|6) h \\d+ min"));
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_main_tablet_play).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_button_tablet_schedule).getVisibility());
    }

    @Test
    public void pagerRefreshesThatFailKeepItsEventsOnceAndTappable() {
        MainActivity activity = signIn(started, "ana@example.com");
        View screen = waitForPager(activity);
        ViewPager pager = screen.findViewById(R.id.fragment_main_tablet_next_events);
        // Waits for pending replies so that the baseline list is read after the pager has settled.
        Backend.waitForReplies();
        List<String> shown = eventTitles(pager);

        // First only the live-events path fails, then the events path as well. After each refresh
        // the pager must hold the same titles with no duplicates, and its cards must still react
        // to taps.
        server.setFailingPath("events/live");
        refresh(activity);
        assertEquals(shown, eventTitles(pager));

        server.setFailingPath("events");
        refresh(activity);
        rowWithText(pager, R.id.main_tablet_item_row_title, "América vs Nacional").performClick();
        assertEquals("América vs Nacional", text(screen, R.id.fragment_main_tablet_title));
    }

    @Test
    public void pagerPollsOnlyWhileInFront() {
        ViewPager pager = waitForPager(signIn(started, "ana@example.com")).findViewById(R.id.fragment_main_tablet_next_events);
        Backend.waitForReplies();
        // A poll is detected by the pager receiving a new adapter object, so adapter identity is
        // compared rather than contents.
        Object shown = pager.getAdapter();
        started.get(0).pause();
        // Advances the main looper's clock by 46 seconds while the activity is paused. Any poll
        // that ran during this time would have replaced the adapter.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(46));
        Backend.waitForReplies();
        Object whilePaused = pager.getAdapter();
        started.get(0).resume();
        assertSame(shown, whilePaused);
        // After resume, a poll must eventually install a new adapter.
        Backend.waitFor(() -> pager.getAdapter() != shown);
    }

    @Test
    public void playTappedJustBeforeLeavingTheLiveScreenStillAnswers() {
        MainActivity activity = signIn(started, "diana@example.com"); // no plan: the stream is refused
        View screen = waitForPager(activity);
        Backend.waitForReplies();
        screen.findViewById(R.id.fragment_main_tablet_play).performClick();
        // The section is switched synchronously before the tapped button's delayed stream request
        // is made.
        activity.gotoSection(MainActivity.SECTIONS.LIVE_NEXT_PROGRAMS, "");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button's pulse ends, then the stream is asked for
        Backend.waitForReplies();
        // The refusal must still surface as a dialog even though the live fragment has been
        // replaced by then.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.error_client_has_no_access), message.getText().toString());
    }

    @Test
    public void filtersByTeamAndDateAndClearOnASecondChoice() {
        MainActivity activity = signIn(started, "ana@example.com");
        choose(activity, "VIDEOS");
        RecyclerView videos = waitForList(activity);
        // Both filter lists come from the same FiltersFragment; filterList waits until both of its
        // pages exist.
        RecyclerView teams = filterList(activity, TeamsFilterFragment.class);
        RecyclerView dates = filterList(activity, TimeFilterFragment.class);
        assertEquals(asList("Atlético Nacional", "Millonarios", "América de Cali", "Junior", "Deportivo Cali"),
                titles(teams, R.id.favorite_item_row_name));
        assertEquals(asList("Hoy", "Esta semana", "Este mes"), titles(dates, R.id.favorite_item_row_name));

        pick(teams, 0);
        pick(dates, 0);
        // The first team and first date rows are now selected, and the reloaded category list must
        // reflect both choices.
        assertTrue(teams.findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertTrue(dates.findViewHolderForAdapterPosition(0).itemView.isSelected());
        // Choosing the second category reloads the video list with the active filters. Its first
        // title is expected to combine the team and the date, for example "Atlético Nacional -
        // Hoy".
        pickCategory(activity, 1);
        Backend.waitFor(() -> "Atlético Nacional - Hoy".equals(titles(videos, R.id.recycler_data_title, 1).get(0)));

        // Millonarios plays in Atlético Nacional's league: picking it switches the team filter.
        pick(teams, 1);
        pickCategory(activity, 1);
        Backend.waitFor(() -> "Millonarios - Hoy".equals(titles(videos, R.id.recycler_data_title, 1).get(0)));

        // Tapping an already selected team and date a second time deselects both. With no filters
        // left, the first category shows its plain "Liga" title.
        pick(teams, 1);
        pick(dates, 0);
        assertFalse(teams.findViewHolderForAdapterPosition(1).itemView.isSelected());
        assertFalse(dates.findViewHolderForAdapterPosition(0).itemView.isSelected());
        pickCategory(activity, 0);
        Backend.waitFor(() -> "Liga".equals(titles(videos, R.id.recycler_data_title, 1).get(0)));

        // A team picked in the highlights re-enters that section on its list URL. Each list is
        // left only once its next pages, asked for by its layout, have come back.
        Backend.waitForReplies();
        choose(activity, "DESTACADOS DE LA SEMANA");
        waitForList(activity);
        Backend.waitForReplies();
        pick(teams, 0);
        assertEquals(asList("DESTACADOS DE LA SEMANA", "Resumen Nacional vs Millonarios"),
                titles(waitForList(activity), R.id.recycler_data_title, 2));
    }

    @Test
    public void filterChosenAfterTheLiveEntryKeepsTheLiveScreen() {
        MainActivity activity = signIn(started, "ana@example.com");
        choose(activity, "EN VIVO");
        pick(filterList(activity, TeamsFilterFragment.class), 1);
        waitForPager(activity);
        // The toolbar title must stay on the live section after the filter is picked.
        assertEquals("EN VIVO", text(activity.findViewById(R.id.toolbar), R.id.textView_appTitle));
    }

    /**
     * Reads titles from the adapter's items by index rather than from views, so pages the pager
     * has not built are counted too.
     */
    private static List<String> eventTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(((RecyclerItem) ((ViewPagerAdapter) pager.getAdapter()).getItem(i)).getTitle());
        }
        return titles;
    }

    private static View waitForPager(MainActivity activity) {
        return MainScreenTest.shown(activity, v -> ((ViewPager) v.findViewById(R.id.fragment_main_tablet_next_events)).getAdapter() != null);
    }

    private static RecyclerView filterList(MainActivity activity, Class<? extends Fragment> type) {
        // First waits for the FiltersFragment to occupy containerFilter, then for its child
        // manager to hold exactly two pages. It returns the recycler of the page of the requested
        // type and fails with an AssertionError if neither page matches.
        Backend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerFilter) instanceof FiltersFragment);
        FiltersFragment filters = (FiltersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerFilter);
        Backend.waitFor(() -> filters.getChildFragmentManager().getFragments().size() == 2);
        for (Fragment page : filters.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page.getView().findViewById(R.id.recycler);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps the row at that position of a filter list, then lets the list redraw. */
    private static void pick(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A click can rebind the rows, and findViewHolderForAdapterPosition returns null while
        // adapter updates are pending. So the wait ends only when no layout is requested and the
        // row at that position is bound again.
        Backend.waitFor(() -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null);
    }

    private static View rowWithText(ViewGroup parent, int id, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Returns the first direct child whose view with that id shows exactly this text, and
            // fails with an AssertionError when none does.
            if (text.equals(text(parent.getChildAt(i), id))) return parent.getChildAt(i);
        }
        throw new AssertionError(text + " not shown");
    }
}
