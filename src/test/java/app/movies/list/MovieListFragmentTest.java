/*
 * Drives the first list screen, as movugreat starts it, through Robolectric, with every background
 * list request held and never run. startApp swaps the paused AsyncTask executor for one that only
 * adds each task to requests, so the tests can count started requests while no answer ever
 * arrives. Tests open the floating sort menu, pick sorts, and plant a movie list, then detach and
 * reattach the fragment so its view is rebuilt from that list. Each click and planting idles the
 * main looper for a second, so the 200 ms menu animations and posted work finish before the
 * asserts.
 */
package app.movies.list;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.movies.common.MovieItem;

import com.movibiz.hdmoviemaxx.R;
import com.movibiz.hdmoviemaxx.movugreat;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MovieListFragmentTest {
    private final List<Runnable> requests = new ArrayList<>();
    private ActivityController<movugreat> controller;
    private Activity activity;
    private MovieListFragment fragment;

    @Before
    public void startApp() {
        // Held tasks are never run here, so requests.size() counts exactly how many list requests
        // were started.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        controller = Robolectric.buildActivity(movugreat.class).setup();
        activity = controller.get();
        // On a fresh start the launcher adds the first screen to android.R.id.content, so this
        // cast holds.
        fragment = (MovieListFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void addButtonShowsSortRowsAndBackdropHidesThem() {
        // The three sort rows and the backdrop all start gone and follow the add button together.
        int[] rows = {R.id.lyt_rate, R.id.lyt_view, R.id.lyt_year, R.id.back_drop};
        for (int row : rows) {
            assertEquals(View.GONE, visibility(row));
        }

        click(R.id.fab_add);
        for (int row : rows) {
            assertEquals(View.VISIBLE, visibility(row));
        }

        // The backdrop closes the menu just as the add button opened it.
        click(R.id.back_drop);
        for (int row : rows) {
            assertEquals(View.GONE, visibility(row));
        }
    }

    @Test
    public void sortButtonsAndCardsRefetchWithTheirOwnSort() {
        ArrayList<MovieItem> before = fragment.movieList;
        // A nonzero page makes the assert below show that a sort resets paging to 0.
        fragment.page = 3;
        click(R.id.fab_add);

        click(R.id.fab_rate);

        assertEquals(0, fragment.page);
        // The sort swaps in a new, empty list rather than clearing the old one, so the two must
        // differ by identity.
        assertNotSame(before, fragment.movieList);
        assertTrue(fragment.movieList.isEmpty());
        assertEquals(View.GONE, visibility(R.id.lyt_rate));
        assertEquals(View.GONE, visibility(R.id.back_drop));
        // progrezz is the progress view shown while a sort reloads, and it is distinct from
        // progrez.
        assertEquals(View.VISIBLE, visibility(R.id.progrezz));
        assertEquals(activity.getString(R.string.rating), fragment.currentFilter);
        // The startup request held in startApp plus the one the rating sort started; the startup
        // one is never answered.
        assertEquals(2, requests.size());

        click(R.id.fab_add);
        click(R.id.cr_view);
        assertEquals(activity.getString(R.string.viewed), fragment.currentFilter);
        click(R.id.fab_add);
        click(R.id.cr_rate);
        assertEquals(activity.getString(R.string.rating), fragment.currentFilter);
        // Each sort card adds one request, so the viewed and rating sorts bring the count from 2
        // to 4.
        assertEquals(4, requests.size());
    }

    @Test
    public void heldShortListAsksForPageOneWithoutScrolling() {
        // Three movies do not fill the screen, so the fragment asks for page 1 without any scroll,
        // which is the second request.
        showHeldMovies(3);

        assertEquals(1, fragment.page);
        assertEquals(2, requests.size());
    }

    @Test
    public void heldListShowsWithoutRequestAndEndOfGridAsksForPageOneOnce() {
        showHeldMovies(30);

        assertEquals(1, requests.size());
        // The recyclerView field's first child holds the group of item views; 30 children means
        // every planted movie was bound at once.
        ViewGroup grid = (ViewGroup) ((ViewGroup) fragment.recyclerView.getChildAt(0)).getChildAt(0);
        assertEquals(30, grid.getChildCount());
        assertTrue(fragment.recyclerView.isShown());

        // Scrolling far past the end reaches the bottom, which asks for page 1.
        fragment.recyclerView.scrollBy(0, 100_000);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, fragment.page);
        assertEquals(2, requests.size());

        // A small scroll back and forth at the bottom must not ask for page 1 again, so page and
        // count stay put.
        fragment.recyclerView.scrollBy(0, -10);
        fragment.recyclerView.scrollBy(0, 10);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, fragment.page);
        assertEquals(2, requests.size());

        View scroller = fragment.recyclerView.getChildAt(0);
        assertTrue(scroller.getScrollY() > 0);
        // After the activity restarts, the scroller must be back at the top.
        controller.pause().stop().restart().start().resume();
        assertEquals(0, scroller.getScrollY());
    }

    /**
     * Plants count movies, with names and years only, as the fragment's list; count 30 gives Movie
     * 0 to Movie 29 with years 2010 to 2039.
     */
    private void showHeldMovies(int count) {
        ArrayList<MovieItem> movies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MovieItem movie = new MovieItem();
            movie.setName("Movie " + i);
            movie.setYear("20" + (10 + i));
            movies.add(movie);
        }
        fragment.movieList = movies;
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * One second of idle lets the menu animations and any posted work finish.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }
}
