/*
 * Checks the related-movies strip, which RelatedMoviesFragment.newInstance builds from a movie
 * list and a ratings flag. Each test gives the AsyncTask executor a task that drops every request,
 * so the launcher's first screen never loads, and then puts the strip in its place in the content
 * container. The first test binds three movies with ratings shown and hidden; the second checks
 * that a strip keeps its own movies across a detach and attach and an activity recreate, even
 * after another strip has been built.
 */
package app.movies.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.movies.common.MovieItem;

import com.movibiz.hdmoviemaxx.R;
import com.movibiz.hdmoviemaxx.movugreat;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RelatedMoviesFragmentTest {

    @Test
    public void stripShowsEachMovieWithItsRatingOnlyWhenAsked() {
        // Requests are discarded, so the first screen's load never runs.
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        Activity activity = Robolectric.buildActivity(movugreat.class).setup().get();
        ArrayList<MovieItem> movies = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            MovieItem movie = new MovieItem();
            movie.setName("Movie " + i);
            movie.setYear("200" + i);
            movie.setRating(i + ".5");
            movies.add(movie);
        }

        // The rating text is set in both passes; only its visibility follows the flag, GONE when
        // it is false.
        for (boolean ratings : new boolean[] {true, false}) {
            RelatedMoviesFragment strip = RelatedMoviesFragment.newInstance(movies, ratings);
            activity.getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, strip).commitNow();

            // The strip's first child holds the row, with one view per movie.
            ViewGroup row = (ViewGroup) ((ViewGroup) strip.recyclerView.getChildAt(0)).getChildAt(0);
            assertEquals(3, row.getChildCount());
            for (int i = 0; i < 3; i++) {
                View item = row.getChildAt(i);
                assertEquals("Movie " + (i + 1), text(item, R.id.name));
                assertEquals("200" + (i + 1), text(item, R.id.year));
                TextView rating = item.findViewById(R.id.rating);
                assertEquals(ratings ? View.VISIBLE : View.GONE, rating.getVisibility());
                assertEquals((i + 1) + ".5", rating.getText().toString());
            }
        }
    }

    @Test
    public void eachStripKeepsItsOwnMoviesWhenItsViewIsRebuiltOrRecreated() {
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        ActivityController<movugreat> controller = Robolectric.buildActivity(movugreat.class).setup();
        ArrayList<MovieItem> movies = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            MovieItem movie = new MovieItem();
            movie.setName("Movie " + i);
            movies.add(movie);
        }
        RelatedMoviesFragment strip = RelatedMoviesFragment.newInstance(movies, true);
        controller.get().getFragmentManager().beginTransaction()
                .replace(android.R.id.content, strip).commitNow();
        // A second strip, with one movie and no ratings, is built but never shown; the shown strip
        // must not take its list or its flag.
        RelatedMoviesFragment.newInstance(new ArrayList<>(movies.subList(0, 1)), false);

        // Detaching and attaching rebuilds the strip's view, which must come from its own movies.
        controller.get().getFragmentManager().beginTransaction().detach(strip).commitNow();
        controller.get().getFragmentManager().beginTransaction().attach(strip).commitNow();
        assertEquals(3, row(strip).getChildCount());
        assertEquals(View.VISIBLE, row(strip).getChildAt(0).findViewById(R.id.rating).getVisibility());

        // The strip is restored into a new activity, and it must still hold all three movies in
        // order.
        controller.recreate();
        strip = (RelatedMoviesFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(3, row(strip).getChildCount());
        assertEquals("Movie 3", text(row(strip).getChildAt(2), R.id.name));
    }

    private static ViewGroup row(RelatedMoviesFragment strip) {
        return (ViewGroup) ((ViewGroup) strip.recyclerView.getChildAt(0)).getChildAt(0);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
