/*
 * Shows a horizontal strip of movies handed in through newInstance, using MovieAdapter in
 * "related" mode. newInstance stores the list and the ratings flag in the fragment's arguments,
 * and the view-building method reads them from there. So each instance shows its own movies, also
 * after the system recreates it.
 */
package app.movies.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.MovieAdapter;
import app.movies.adapter.OnItemClickListener;
import app.movies.common.MovieItem;

import com.attribute.contris.GridSpacingDecoration;
import com.movibiz.hdmoviemaxx.R;

import java.util.ArrayList;

public class RelatedMoviesFragment extends c_2 {

    public Boolean ratingsEnabled = false;
    MovieAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * This instance's movies, read from its arguments when its view is built.
     */
    ArrayList<MovieItem> relatedMovies;

    public static RelatedMoviesFragment newInstance(ArrayList<MovieItem> movies, Boolean ratings) {
        RelatedMoviesFragment tabFragment = new RelatedMoviesFragment();
        Bundle args = new Bundle();
        args.putSerializable("relatedMovies", movies);
        args.putBoolean("ratingsEnabled", ratings);
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        relatedMovies = (ArrayList<MovieItem>) getArguments().getSerializable("relatedMovies");
        ratingsEnabled = getArguments().getBoolean("ratingsEnabled");
        View view = inflater.inflate(R.layout.mouvutwntytri, container, false);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(d(),
                RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);


        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(d(), R.dimen.offsets);
        recyclerView.a(spacingDecoration);

        // Built from the list and flag that newInstance stored for this instance.
        adapter = new MovieAdapter(d(), relatedMovies, "related", ratingsEnabled);

        adapter.c(15);
        recyclerView.setAdapter(adapter);

        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);

        // The layout animation is set before adapter.c() and scheduleLayoutAnimation, the same
        // order the grid fragment uses, so the related items animate in when first shown.
        recyclerView.setLayoutAnimation(controller);
        adapter.c();
        recyclerView.scheduleLayoutAnimation();

        adapter.setOnItemClickListener(new OnItemClickListener() {
        });
        return view;
    }
}
