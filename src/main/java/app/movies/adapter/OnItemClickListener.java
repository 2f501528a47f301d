package app.movies.adapter;

import android.view.View;

import app.movies.common.MovieItem;

/** Told when a movie of a MovieAdapter is clicked. */
public interface OnItemClickListener {
    default void onItemClick(View view, MovieItem movie, int position) {
    }
}
