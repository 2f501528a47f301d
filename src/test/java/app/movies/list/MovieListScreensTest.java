/*
 * Runs each of the nine list screens, picked through movugreat's menu, with AppUtils.fetch
 * replaced by ShadowAppUtils, so each request gets the body a test planted for its exact address.
 * Requests are held by the AsyncTask executor and run one at a time through answer or answerAll,
 * which idle the main looper after each so results reach the screen. openScreen keeps only the
 * request the chosen screen started. Addresses come from page(), so page 1 sorted by year is "1" +
 * FIRST + "&sort=years", and the tests check the grid, the progress rows and the not-found layout.
 */
package app.movies.list;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.attribute.contris.ShadowAppUtils;
import com.movibiz.hdmoviemaxx.R;
import com.movibiz.hdmoviemaxx.movugreat;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Each of the nine list screens, opened from movugreat's menu, against answers given per address. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = ShadowAppUtils.class)
public class MovieListScreensTest {
    /**
     * The address of a screen's first request, with no page prefix and no sort; later pages put
     * their page number in front, and sorts append "&sort=".
     */
    private static final String FIRST = "api-configapi-key2";
    private final List<Runnable> requests = new ArrayList<>();
    private final int screen;
    private Activity activity;
    private Menu menu;

    public MovieListScreensTest(int screen) {
        this.screen = screen;
    }

    /**
     * One run per screen, numbered 1 to 9, which map to menu entries 0 to 8.
     */
    @Parameters(name = "List {0}")
    public static List<Object[]> screens() {
        List<Object[]> screens = new ArrayList<>();
        for (int screen = 1; screen <= 9; screen++) {
            screens.add(new Object[] {screen});
        }
        return screens;
    }

    @Before
    public void openScreen() {
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ShadowAppUtils.BODIES.clear();
        activity = Robolectric.buildActivity(movugreat.class).setup().get();
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Menu entry screen - 1 replaces the first screen with the chosen one.
        activity.onOptionsItemSelected(menu.getItem(screen - 1));
        shadowOf(getMainLooper()).idle();
        // The last held task belongs to the chosen screen, and the first screen's startup request
        // is dropped, so every test starts with exactly one pending request.
        Runnable own = requests.get(requests.size() - 1);
        requests.clear();
        requests.add(own);
    }

    @Test
    public void failedPagesStopLoadingAndAreAskedAgainAndLaterPagesShowAtOnce() {
        // No body is planted, so the request fails, and the progress row must still hide.
        answerAll();
        assertEquals(View.GONE, visibility(R.id.progrez));

        click(R.id.fab_add);
        click(R.id.cr_year);
        // The year sort starts a fresh page-0 request ending in "&sort=years".
        answer(page(0, "years"), 30);
        assertEquals(30, grid().getChildCount());

        // Page 1 has no body, so it fails and leaves no request; the next scroll to the end must
        // ask for page 1 again.
        scrollToEnd();
        answerAll();
        assertEquals(View.GONE, visibility(R.id.progrez));
        assertEquals(0, requests.size());
        scrollToEnd();
        // From here layout passes run only as the clock moves on: the new page must show by the
        // time the progress row hides, through the shown adapter and not a later layout pass.
        ShadowChoreographer.setPaused(true);
        answer(page(1, "years"), 30);
        // Waits up to two seconds of clock, in 100 ms steps, for the progress row to hide.
        for (int wait = 0; wait < 20 && visibility(R.id.progrez) == View.VISIBLE; wait++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // 30 movies from page 0 plus 30 from page 1.
        assertEquals(60, grid().getChildCount());
    }

    @Test
    public void emptyFirstPageShowsNotFoundAndRatingSortKeepsItsOrderWhenPaging() {
        // An empty first page must show the not-found layout and hide the progress row.
        answer(FIRST, 0);
        assertEquals(View.VISIBLE, visibility(R.id.lyt_not_found));
        assertEquals(View.GONE, visibility(R.id.progrez));

        click(R.id.fab_add);
        click(R.id.cr_rate);
        // Once the rating sort fills the grid, not-found and the sort's progress view hide.
        answer(page(0, "rating"), 30);
        assertEquals(View.GONE, visibility(R.id.lyt_not_found));
        assertEquals(View.GONE, visibility(R.id.progrezz));
        scrollToEnd();
        // answer checks that page 1 still carries "&sort=rating".
        answer(page(1, "rating"), 30);
    }

    @Test
    public void sortWhileAPageLoadsDropsThatPageAndPagingGoesOn() {
        answer(FIRST, 30);
        scrollToEnd();
        // The scroll held a page-1 request, taken out here before the sort starts another.
        Runnable oldPage = requests.remove(0);
        click(R.id.fab_add);
        click(R.id.cr_view);
        // The viewed sort's page-0 request, held back until the stale page has run.
        Runnable viewedPage = requests.remove(0);

        // The stale page-1 request now succeeds with 30 movies, although it was started before the
        // sort.
        ShadowAppUtils.BODIES.put("1" + FIRST, movies(30));
        oldPage.run();
        shadowOf(getMainLooper()).idle();
        requests.add(viewedPage);
        answer(page(0, "viewed"), 30);
        // Only the viewed page's 30 movies show, so the stale page's movies were dropped.
        assertEquals(30, grid().getChildCount());
        scrollToEnd();
        // Paging goes on at page 1 with the viewed sort.
        answer(page(1, "viewed"), 30);
    }

    @Test
    public void leavingTheScreenClosesItsDialogAndItsLateAnswerIsIgnored() {
        // The screen shows a dialog while its request is held.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Runnable request = requests.remove(0);

        // screen % 9 picks the next entry and wraps screen 9 to entry 0, so a different screen
        // replaces this one.
        activity.onOptionsItemSelected(menu.getItem(screen % 9));
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The old request now succeeds after its screen is gone; the test only requires that
        // running it and idling throw nothing.
        ShadowAppUtils.BODIES.put(FIRST, movies(30));
        request.run();
        shadowOf(getMainLooper()).idle();
    }

    private static String page(int page, String sort) {
        return page + FIRST + "&sort=" + sort;
    }

    /** Answers the one request now held with count movies, after checking its address. */
    private void answer(String url, int count) {
        // ShadowAppUtils removes a body when it is used, so each planted body answers a single
        // request.
        ShadowAppUtils.BODIES.put(url, movies(count));
        assertEquals(1, requests.size());
        answerAll();
        // The last address asked for must equal url, so a request for any other address fails
        // here.
        assertEquals(url, ShadowAppUtils.ASKED.get(ShadowAppUtils.ASKED.size() - 1));
    }

    /**
     * Builds a body whose "kalbe" array has count elements, each with the keys the screens parse;
     * count 0 gives {"kalbe":[]}.
     */
    private static String movies(int count) {
        StringBuilder body = new StringBuilder("{\"kalbe\":[");
        for (int i = 0; i < count; i++) {
            body.append(i == 0 ? "" : ",").append("{\"unid\":\"").append(i).append("\",\"unmee\":\"Movie ")
                    .append(i).append("\",\"ratun\":\"5\",\"contun\":\"\",\"unthum\":\"\",\"descun\":\"\","
                    + "\"detum\":\"\",\"yago\":\"2000\"}");
        }
        return body.append("]}").toString();
    }

    /**
     * Runs held requests oldest first until none is left, idling after each so its result is
     * applied; any request started meanwhile runs too.
     */
    private void answerAll() {
        while (!requests.isEmpty()) {
            requests.remove(0).run();
            shadowOf(getMainLooper()).idle();
        }
    }

    private void scrollToEnd() {
        View list = activity.findViewById(R.id.vertical_courses_list);
        // The small upward scroll makes the long one always move the list, even when it already
        // sits at the end.
        list.scrollBy(0, -10);
        list.scrollBy(0, 100_000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ViewGroup grid() {
        // The list's first child holds the group of item views.
        ViewGroup list = activity.findViewById(R.id.vertical_courses_list);
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }
}
