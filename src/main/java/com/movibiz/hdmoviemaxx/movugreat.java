package com.movibiz.hdmoviemaxx;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.movies.list.MovieListFragment;
import app.movies.list.MovieListFragment2;
import app.movies.list.MovieListFragment3;
import app.movies.list.MovieListFragment4;
import app.movies.list.MovieListFragment5;
import app.movies.list.MovieListFragment6;
import app.movies.list.MovieListFragment7;
import app.movies.list.MovieListFragment8;
import app.movies.list.MovieListFragment9;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * The launcher activity: it shows the first list screen, and its options menu opens each of the
 * nine list screens in its place.
 */
public class movugreat extends Activity {
    /** Whether the list screens show each movie's rating; they read it when they build their view. */
    public static Boolean showRatings = false;

    private static final List<Supplier<Fragment>> SCREENS = Arrays.asList(
            MovieListFragment::new, MovieListFragment2::new, MovieListFragment3::new,
            MovieListFragment4::new, MovieListFragment5::new, MovieListFragment6::new,
            MovieListFragment7::new, MovieListFragment8::new, MovieListFragment9::new);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, SCREENS.get(0).get()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] titles = getResources().getStringArray(R.array.screens);
        for (int i = 0; i < titles.length; i++) {
            menu.add(Menu.NONE, i, i, titles[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, SCREENS.get(item.getItemId()).get()).commit();
        return true;
    }
}
