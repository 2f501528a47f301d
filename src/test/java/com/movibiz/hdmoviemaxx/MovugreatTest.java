/*
 * Tests movugreat's startup and menu, with each background request held in a list. At startup the
 * first list screen shows a dialog while its one request is held; running that request, which
 * fails here, must close the dialog, hide the progress row and leave the list empty. The second
 * test selects every menu entry and checks that each shows its own screen class with its list
 * visible.
 */
package com.movibiz.hdmoviemaxx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.movies.list.MovieListFragment;
import app.movies.list.MovieListFragment2;
import app.movies.list.MovieListFragment3;
import app.movies.list.MovieListFragment4;
import app.movies.list.MovieListFragment5;
import app.movies.list.MovieListFragment6;
import app.movies.list.MovieListFragment7;
import app.movies.list.MovieListFragment8;
import app.movies.list.MovieListFragment9;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MovugreatTest {
    private final List<Runnable> requests = new ArrayList<>();

    @Before
    public void holdRequests() {
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
    }

    @Test
    public void startShowsFirstListLoadingThenItsFailedRequest() {
        Activity activity = Robolectric.buildActivity(movugreat.class).setup().get();

        assertEquals(MovieListFragment.class, screen(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first screen's load is the only request started at startup.
        assertEquals(1, requests.size());

        // Runs the failing request, then idles so its result is applied on the main thread.
        requests.remove(0).run();
        shadowOf(getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.progrez).getVisibility());
        RecyclerView list = activity.findViewById(R.id.vertical_courses_list);
        // a() is the adapter's item count, so 0 means the failure left the list empty.
        assertEquals(0, list.getAdapter().a());
    }

    @Test
    public void eachMenuEntryShowsItsOwnScreen() {
        Activity activity = Robolectric.buildActivity(movugreat.class).setup().get();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        List<Class<?>> screens = Arrays.asList(MovieListFragment.class, MovieListFragment2.class,
                MovieListFragment3.class, MovieListFragment4.class, MovieListFragment5.class,
                MovieListFragment6.class, MovieListFragment7.class, MovieListFragment8.class,
                MovieListFragment9.class);

        // One menu entry per screen.
        assertEquals(screens.size(), menu.size());
        // Entries are picked from last to first, so each pick replaces a different screen, and the
        // first screen comes back only at the end.
        for (int i = menu.size() - 1; i >= 0; i--) {
            assertTrue(activity.onOptionsItemSelected(menu.getItem(i)));
            shadowOf(getMainLooper()).idle();
            assertEquals(screens.get(i), screen(activity));
            // Each screen's list must be on screen after the replace.
            assertTrue(activity.findViewById(R.id.vertical_courses_list).isShown());
        }
    }

    private static Class<?> screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(android.R.id.content).getClass();
    }
}
