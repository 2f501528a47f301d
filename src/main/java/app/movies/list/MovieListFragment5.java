/*
 * Shows a paged grid of movies for category 2, fetched as JSON over the network and added to a
 * shared list. The view-building method looks up the views and builds the first request URL. It
 * then either reuses a movie list it already holds or starts a FetchMoviesTask, and a scroll
 * listener requests further pages. Three sort buttons in a floating menu reset the list and page
 * counter, then fetch again with a sort suffix. Each task parses the reply into MovieItem objects,
 * adds them to movies and calls showMovies, which installs a new adapter on page 0 or hands the
 * grown list to the current adapter on later pages.
 */
package app.movies.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.c_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.MovieAdapter;
import app.movies.common.ViewAnimUtil;
import app.movies.common.MovieItem;

import com.attribute.contris.AppUtils;
import com.attribute.contris.GridSpacingDecoration;
import com.attribute.contris.KeyedStringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.movibiz.hdmoviemaxx.ApiKeyProvider;
import com.movibiz.hdmoviemaxx.ApiConfig;
import com.movibiz.hdmoviemaxx.R;
import com.movibiz.hdmoviemaxx.movugreat;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListFragment5 extends c_2 {

    /**
     * Accumulates every parsed movie across pages. It is null until the first view is built, and
     * resetList replaces it with a fresh list when the sort changes.
     */
    ArrayList<MovieItem> movies;
    MovieAdapter adapter;
    /**
     * Stops the scroll listener from starting another page request. It is set when a page load
     * begins and cleared in showMovies, when a later page brings a non-empty list, when a request
     * fails and when the sort changes.
     */
    boolean loading = false;
    /**
     * Zero-based page counter. A result arriving at 0 installs a fresh adapter; any higher value
     * appends to the current one.
     */
    int page = 0;

    LinearLayout emptyLayout;
    RecyclerView moviesList;
    LinearLayout loadingLayout;

    LinearLayoutManager layoutManager;

    private View backDrop;
    private View rateLayout;
    private View viewLayout;
    private View yearLayout;

    FloatingActionButton fabRate;
    FloatingActionButton fabView;
    FloatingActionButton fabYear;
    FloatingActionButton fabAdd;

    CardView cardRate;

    CardView cardView;

    CardView cardYear;

    LinearLayout progressLayout;

    GridSpacingDecoration decoration;
    /**
     * Compared against resource strings in the scroll listener to pick which sort suffix the next
     * page URL carries.
     */
    String sortOrder;

    String requestUrl;
    /**
     * Tracks whether the three sort options and the backdrop are shown; it is flipped only in
     * toggleFabMenu.
     */
    private boolean fabMenuOpen = false;
    ProgressDialog progressDialog;

    Activity activity;

    /**
     * Copied from movugreat.showRatings when the view is built, and passed to the adapter created
     * in O().
     */
    Boolean showRatings = false;
    /**
     * Appended to every request URL after the decoded pieces and before any sort suffix.
     */
    int categoryId = 2;

    /**
     * Shows or removes the loading layout. GONE is used rather than INVISIBLE, so the hidden
     * layout takes no space.
     */
    private void setLoadingVisible(boolean b){

        if(b){
            loadingLayout.setVisibility(View.VISIBLE);
        }
        else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the passed Activity, which is later used for the column count, the grid layout manager
     * and the adapter built in O().
     */
    @Override
    public void a(Activity activity) {
        super.a(activity);
        this.activity = activity;
    }

    /**
     * Builds the whole screen and returns the inflated view. It looks up the views, builds the
     * first URL and wires the menu and sort listeners. It then sets up the grid and either shows
     * the movies already held or starts the first download.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mouvuelev, container, false);

        showRatings = movugreat.showRatings;

        progressDialog = new ProgressDialog(d(), R.style.Dialog_Theme);

        emptyLayout = view.findViewById(R.id.lyt_not_found);
        moviesList = view.findViewById(R.id.vertical_courses_list);
        loadingLayout = view.findViewById(R.id.progrez);
        progressLayout = view.findViewById(R.id.progrezz);

        backDrop = view.findViewById(R.id.back_drop);
        fabRate = view.findViewById(R.id.fab_rate);
        fabView = view.findViewById(R.id.fab_view);
        fabYear = view.findViewById(R.id.fab_year);
        fabAdd = view.findViewById(R.id.fab_add);

        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);

        cardRate = view.findViewById(R.id.cr_rate);
        cardView = view.findViewById(R.id.cr_view);
        cardYear = view.findViewById(R.id.cr_year);

        // The literal "default" sends later page requests to the final, unsorted branch of the
        // scroll listener, unless a sort button stores another value or it matches one of the
        // compared resource strings.
        sortOrder = "default";
        if (C() && d() != null) {

            a(R.string.getPackageName);

            // Created only when that condition holds; otherwise decoration is still null when it
            // is passed to moviesList below.
            decoration = new GridSpacingDecoration(d(), R.dimen.offsets);
        }

        // Every URL piece is decoded with the same key and joined with the API config, the API key
        // and categoryId. Unlike the paged and sorted requests, this first URL has no page value
        // after the first piece and no sort suffix.
        requestUrl = KeyedStringUtils.decode(a(R.string.morepat), "maksiat") +
                KeyedStringUtils.decode(a(R.string.javac), "maksiat") +
                ApiConfig.getValue() +
                KeyedStringUtils.decode(a(R.string.emu), "maksiat") +
                ApiKeyProvider.getKey() +
                KeyedStringUtils.decode(a(R.string.paknam), "maksiat") +
                KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") +
                KeyedStringUtils.decode(a(R.string.cd), "maksiat") +
                categoryId;

        // hideProgress closes the dialog opened here, either at once when movies already exist or
        // when the first task finishes.
        showProgress();

        // Prepares the three option layouts before any toggle animates them in or out.
        ViewAnimUtil.init(viewLayout);
        ViewAnimUtil.init(yearLayout);
        ViewAnimUtil.init(rateLayout);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(v);
            }
        });

        // Tapping the backdrop closes the menu through fabAdd, so the main button rotates back
        // whichever view was tapped.
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(fabAdd);
            }
        });

        // Each sort button stores its sort key, resets the list and page, then fetches page 0 with
        // that sort. The result goes to the page-0 branch of showMovies, which installs a new
        // adapter.
        fabRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.rating);
                resetList();
                fetchByRating();
            }
        });

        fabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.viewed);
                resetList();
                fetchByViews();
            }
        });

        fabYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.years);
                resetList();
                fetchByYear();
            }
        });

        // The cards run the same reset-and-fetch as the buttons. Each stores the sort of the fetch it
        // starts (years, viewed and rating respectively), so scroll paging afterwards keeps that
        // order.
        cardYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.years);
                resetList();
                fetchByYear();
            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.viewed);
                resetList();
                fetchByViews();
            }
        });

        cardRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.rating);
                resetList();
                fetchByRating();
            }
        });

        moviesList.setNestedScrollingEnabled(true);
        moviesList.setClipToPadding(false);
        moviesList.setHasFixedSize(true);

        // The count computed from the activity and 120.0F becomes the grid's span count.
        int mNoOfColumn = AppUtils.calculateNoOfColumns(this.activity, 120.0F);

        layoutManager = new GridLayoutManager(this.activity, mNoOfColumn);

        moviesList.setLayoutManager(layoutManager);
        moviesList.a(decoration);

        // A non-null list means data was loaded before this view was built, so it is shown without
        // a new download. Otherwise a fresh list is created before the first task adds to it.
        if(movies != null){
            hideProgress();
            showMovies();
        }
        else {
            movies = new ArrayList<>();
            new MovieListFragment5.FetchMoviesTask().execute(requestUrl);
        }

        // Loads the next page once the end of the list is reached
        moviesList.a(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                // Example: with 6 visible, 14 past and 20 total, 6 + 14 >= 20, so page moves from
                // 0 to 1 and page 1 is requested.
                int pastVisibleItems = layoutManager.e();
                int totalItemCount = layoutManager.j();
                int visibleItemCount = layoutManager.G();
                // loading is set before the request starts, so further scroll events during the
                // download do not request the same page again.
                if (!loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    loading = true;
                    page++;
                    // Each sorted branch puts the page number after the first decoded piece, then
                    // appends the srt string followed by its sort value. The last branch requests
                    // the unsorted category URL for that page.
                    if (sortOrder.equals(MovieListFragment5.this.a(R.string.viewed))) {
                        new MovieListFragment5.FetchMoviesTask().execute(
                                KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.morepat), "maksiat") +
                                        page +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.javac), "maksiat") +
                                        ApiConfig.getValue() +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.emu), "maksiat") +
                                        ApiKeyProvider.getKey() +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.paknam), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.getPackageName), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.cd), "maksiat") +
                                        categoryId +
                                        MovieListFragment5.this.a(R.string.srt) +
                                        MovieListFragment5.this.a(R.string.viewed)
                        );
                    } else if (sortOrder.equals(MovieListFragment5.this.a(R.string.rating))) {
                        new MovieListFragment5.FetchMoviesTask().execute(
                                KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.morepat), "maksiat") +
                                        page +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.javac), "maksiat") +
                                        ApiConfig.getValue() +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.emu), "maksiat") +
                                        ApiKeyProvider.getKey() +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.paknam), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.getPackageName), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.cd), "maksiat") +
                                        categoryId +
                                        MovieListFragment5.this.a(R.string.srt) +
                                        MovieListFragment5.this.a(R.string.rating)
                        );
                    } else if (sortOrder.equals(MovieListFragment5.this.a(R.string.years))) {
                        new MovieListFragment5.FetchMoviesTask().execute(
                                KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.morepat), "maksiat") +
                                        page +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.javac), "maksiat") +
                                        ApiConfig.getValue() +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.emu), "maksiat") +
                                        ApiKeyProvider.getKey() +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.paknam), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.getPackageName), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.cd), "maksiat") +
                                        categoryId +
                                        MovieListFragment5.this.a(R.string.srt) +
                                        MovieListFragment5.this.a(R.string.years)
                        );
                    } else {
                        new MovieListFragment5.FetchMoviesTask().execute(
                                KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.morepat), "maksiat") +
                                        page +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.javac), "maksiat") +
                                        ApiConfig.getValue() +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.emu), "maksiat") +
                                        ApiKeyProvider.getKey() +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.paknam), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.getPackageName), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment5.this.a(R.string.cd), "maksiat") +
                                        categoryId
                        );
                    }
                }
            }
        });

        return view;
    }

    /**
     * Prepares for a new sort. It drops the accumulated movies and flips the menu, closing it if
     * it was open. It then returns to page 0 and shows the progress layout until showMovies hides
     * it.
     */
    private void resetList(){
        movies = new ArrayList<>();
        toggleFabMenu(fabAdd);
        page = 0;
        loading = false;
        progressLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Dismisses only while the dialog is showing, so every finished task can call it, not just the
     * first.
     */
    private void hideProgress() {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The guard avoids showing the dialog a second time while it is visible. Because it is
     * cancelable, the user can close it before the data arrives.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            dialog = progressDialog;
            progressDialog.show();
        }
    }

    /**
     * Requests the current page sorted by rating. Callers set page first, so after resetList this
     * is page 0; the URL is built in the same order as in the scroll listener.
     */
    private void fetchByRating() {
        new MovieListFragment5.FetchMoviesTask().execute(
                KeyedStringUtils.decode(a(R.string.morepat), "maksiat") +
                        page +
                        KeyedStringUtils.decode(a(R.string.javac), "maksiat") +
                        ApiConfig.getValue() +
                        KeyedStringUtils.decode(a(R.string.emu), "maksiat") +
                        ApiKeyProvider.getKey() +
                        KeyedStringUtils.decode(a(R.string.paknam), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.cd), "maksiat") +
                        categoryId +
                        a(R.string.srt) +
                        a(R.string.rating)
        );
    }

    /**
     * Same URL shape as fetchByRating, ending with the viewed sort value instead.
     */
    private void fetchByViews() {
        new MovieListFragment5.FetchMoviesTask().execute(
                KeyedStringUtils.decode(a(R.string.morepat), "maksiat") +
                        page +
                        KeyedStringUtils.decode(a(R.string.javac), "maksiat") +
                        ApiConfig.getValue() +
                        KeyedStringUtils.decode(a(R.string.emu), "maksiat") +
                        ApiKeyProvider.getKey() +
                        KeyedStringUtils.decode(a(R.string.paknam), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.cd), "maksiat") +
                        categoryId +
                        a(R.string.srt) +
                        a(R.string.viewed)
        );
    }

    /**
     * Same URL shape as fetchByRating, ending with the years sort value instead.
     */
    private void fetchByYear() {
        new MovieListFragment5.FetchMoviesTask().execute(
                KeyedStringUtils.decode(a(R.string.morepat), "maksiat") +
                        page +
                        KeyedStringUtils.decode(a(R.string.javac), "maksiat") +
                        ApiConfig.getValue() +
                        KeyedStringUtils.decode(a(R.string.emu), "maksiat") +
                        ApiKeyProvider.getKey() +
                        KeyedStringUtils.decode(a(R.string.paknam), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.cd), "maksiat") +
                        categoryId +
                        a(R.string.srt) +
                        a(R.string.years)
        );
    }

    /**
     * Downloads one URL off the main thread and, on completion, merges the parsed movies into the
     * fragment's list. As an inner class it reads and writes the fragment's fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request's movies belong to; resetList replaces the field's list.
        private final ArrayList<MovieItem> list = movies;

        @Override
        protected String doInBackground(String... params) {
            try {
                return AppUtils.fetch(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: " );
            // Shown before every request and hidden again in showMovies, or when it fails.
            setLoadingVisible(true);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // The dialog closes first, so a failed or empty reply still removes it.
            hideProgress();
            // A reply for a screen that has left its activity, or for a list that a sort has
            // replaced since, is dropped.
            if (d() == null || list != movies) {
                return;
            }
            // On null or empty data the method returns before showMovies. The loading layouts
            // hide, and the next scroll asks for the failed page again.
            if ((data == null) || (data.length() == 0)) {
                Log.w("ContentValues", "onPostExecute: gagal" );
                if (page > 0) {
                    page--;
                }
                loading = false;
                progressLayout.setVisibility(View.GONE);
                setLoadingVisible(false);
                return;
            }
            try {
                JSONObject jsonObject1 = new JSONObject(data);
                // Movies are read from the "kalbe" array, and each element must supply all eight
                // string keys below.
                JSONArray jsonArray = jsonObject1.getJSONArray("kalbe");

                // A missing key or wrong type throws JSONException and ends the loop. Movies
                // parsed before that stay in the list and are still shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    MovieItem movie = new MovieItem();
                    movie.setId(jsonobject.getString("unid"));
                    movie.setName(jsonobject.getString("unmee"));
                    movie.setRating(jsonobject.getString("ratun"));
                    movie.setContent(jsonobject.getString("contun"));
                    movie.setThumbnail(jsonobject.getString("unthum"));
                    movie.setDescription(jsonobject.getString("descun"));
                    movie.setDetail(jsonobject.getString("detum"));
                    movie.setYear(jsonobject.getString("yago"));
                    movies.add(movie);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.w("ContentValues", "onPostExecute: " + movies);
            showMovies();
        }
    }

    /**
     * Past page 0 it does nothing when the list is empty. On page 0 it installs a new adapter and
     * sets the empty layout from adapter.a(). It also hides progress and loading and runs the fall-down
     * layout animation. On later pages it clears loading and passes the grown list to the adapter.
     */
    private void showMovies() {
        if (page == 0 || !movies.isEmpty()) {
            if (page == 0) {
                // A new adapter is built for page 0, using the flag read from movugreat at this
                // moment rather than the copied showRatings field.
                adapter = new MovieAdapter(d(), movies, "home", movugreat.showRatings);
                moviesList.setAdapter(adapter);

                if(adapter.a() == 0)
                    emptyLayout.setVisibility(View.VISIBLE);
                else
                    emptyLayout.setVisibility(View.GONE);

                progressLayout.setVisibility(View.GONE);
                setLoadingVisible(false);

                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);

                moviesList.setLayoutAnimation(controller);

                moviesList.scheduleLayoutAnimation();

            } else {
                // Clearing loading here lets the scroll listener request the next page.
                loading = false;
                adapter.setItems(movies);
                adapter.c();
                setLoadingVisible(false);
            }
        }
    }

    @Override
    public void J() {
        super.J();
    }

    @Override
    public void L() {
        super.L();
    }

    private DialogInterface dialog;

    /**
     * Dismisses and clears the held dialog before calling the superclass.
     */
    @Override
    public void N() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.N();
    }

    /**
     * Rebuilds the adapter from the stored activity, movies and showRatings each time it runs.
     * moviesList must already have been set by the view-building method.
     */
    @Override
    public void O() {
        super.O();
        adapter = new MovieAdapter(activity, movies, "home", showRatings);
        moviesList.setAdapter(adapter);
    }

    /**
     * Flips fabMenuOpen and rotates v to match. Opening animates the three option layouts in and
     * shows the backdrop that catches outside taps; closing reverses both.
     */
    private void toggleFabMenu(View v) {
        boolean isOpen = !fabMenuOpen;
        ViewAnimUtil.rotateFab(v, isOpen);
        fabMenuOpen = isOpen;

        if (fabMenuOpen) {
            ViewAnimUtil.showIn(rateLayout);
            ViewAnimUtil.showIn(viewLayout);
            ViewAnimUtil.showIn(yearLayout);
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtil.showOut(rateLayout);
            ViewAnimUtil.showOut(viewLayout);
            ViewAnimUtil.showOut(yearLayout);
            backDrop.setVisibility(View.GONE);
        }
    }
}
