/*
 * Shows a paged grid of movies fetched as JSON from a remote service, and lets the user change the
 * sort order from an expandable floating-button menu. The view-building method wires up views and
 * click handlers, then either shows a list it already holds or starts a MovieLoadTask with the
 * base query URL. Each task fetches text off the main thread, parses the "kalbe" array into
 * MovieItem objects appended to the shared movies list, and then calls showMovies. pageIndex,
 * sortKey and loading are shared by the scroll listener, the sort handlers and showMovies, and
 * resetMovies must run before a new sort is requested so that paging restarts from page 0.
 */
package app.movies.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import app.movies.adapter.OnItemClickListener;
import app.movies.common.ViewAnimUtil;
import app.movies.common.MovieItem;

import com.attribute.contris.AppUtils;
import com.attribute.contris.GridSpacingDecoration;
import com.attribute.contris.KeyedStringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.movibiz.hdmoviemaxx.ApiConfig;
import com.movibiz.hdmoviemaxx.ApiKeyProvider;
import com.movibiz.hdmoviemaxx.R;
import com.movibiz.hdmoviemaxx.movugreat;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListFragment8 extends c_2 {

    Activity activity;
    /**
     * Accumulates every page fetched so far: tasks append to it and showMovies gives the whole
     * list to the shown adapter. It is replaced only by resetMovies, and it is null until the first
     * view build, which uses that null to decide whether to fetch.
     */
    ArrayList<MovieItem> movies;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;

    MovieAdapter adapter;
    GridSpacingDecoration itemDecoration;

    LinearLayout emptyView;
    /**
     * progressLayout is the inline spinner toggled by setProgressVisible around fetches, while
     * loadingLayout is shown by resetMovies and hidden once page 0 is displayed.
     */
    LinearLayout progressLayout;
    LinearLayout loadingLayout;
    LinearLayoutManager layoutManager;

    /**
     * Base request built once when the view is created and used only for the first fetch; unlike
     * the paged requests, no pageIndex follows its morenam segment and no sort suffix is appended.
     */
    String queryUrl;
    /**
     * Current sort choice, compared by the scroll listener against the viewed, rating and year
     * strings to pick the next page's suffix; "default" matches none of them and so selects the
     * unsorted request.
     */
    String sortKey;
    FloatingActionButton fab_rate;
    FloatingActionButton fab_view;

    FloatingActionButton fab_year;
    FloatingActionButton fab_add;
    CardView fabCardRate;
    CardView fabCardView;
    CardView fabCardYear;

    private View backdropView;
    private View rateLayout;
    private View viewLayout;
    private View yearLayout;
    /**
     * Whether the three sort options are showing; only toggleFabMenu flips it.
     */
    private boolean fabExpanded = false;
    Boolean showRatings = false;

    /**
     * Set by the scroll listener when it requests a page and cleared by showMovies on later pages,
     * by a failed request and by resetMovies, so scrolling starts at most one page request until
     * that page has been shown.
     */
    boolean loading = false;
    /**
     * Zero-based page number inserted into paged request URLs; 0 makes showMovies attach a fresh
     * adapter instead of updating the existing one.
     */
    int pageIndex = 0;
    /**
     * Appended after the cd segment of every request URL.
     */
    int pageSize = 2;
    private DialogInterface dialog;

    /**
     * Past page 0 it does nothing while movies is empty; a first page with no items shows the
     * not-found view.
     */
    private void showMovies() {
        if (pageIndex == 0 || !movies.isEmpty()) {
            // On page 0 a new adapter is built from the full list and attached, and the
            // fall-down layout animation is scheduled. For example, after tapping a sort button,
            // resetMovies sets pageIndex to 0, so this branch runs when that first result arrives.
            if (pageIndex == 0) {
                adapter = new MovieAdapter(d(), movies, "home", movugreat.showRatings);
                recyclerView.setAdapter(adapter);
                // The not-found view follows adapter.a(): VISIBLE when it is 0, GONE otherwise.
                if (adapter.a() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                setProgressVisible(false);
                loadingLayout.setVisibility(View.GONE);
                LayoutAnimationController animationController =
                        AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(animationController);
                adapter.c();
                recyclerView.scheduleLayoutAnimation();
            } else {
                // Clearing loading re-enables the scroll listener at once, while the adapter update
                // and spinner hiding wait 1000 ms; a page arriving at 10.0 s is therefore applied
                // at 11.0 s.
                loading = false;
                new Handler().postDelayed(() -> {
                    adapter.setItems(movies);
                    adapter.c();
                    setProgressVisible(false);
                }, 1000);
            }
            adapter.setOnItemClickListener(new OnItemClickListener() {
            });
        }
    }


    /**
     * Can be called whether or not the dialog is up; every task completion calls it, including
     * failed ones.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The list is replaced rather than cleared, so results still arriving for the old sort are
     * dropped. Because toggleFabMenu flips its state, this collapses the menu only if
     * it is currently expanded.
     */
    private void resetMovies() {
        movies = new ArrayList<>();
        toggleFabMenu(fab_add);
        pageIndex = 0;
        loading = false;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the request from decoded string resources, the page index, ApiConfig's value, the
     * provided key and pageSize, then appends the srt and rating strings; the rating handlers call
     * it right after resetMovies, so pageIndex is 0.
     */
    private void loadTopRated() {
        new MovieLoadTask().execute(KeyedStringUtils.decode(a(R.string.morenam), "DECODE_KEY") + pageIndex
                + KeyedStringUtils.decode(a(R.string.javac), "DECODE_KEY")
                + ApiConfig.getValue()
                + KeyedStringUtils.decode(a(R.string.emu), "DECODE_KEY")
                + ApiKeyProvider.getKey()
                + KeyedStringUtils.decode(a(R.string.paknam), "DECODE_KEY")
                + KeyedStringUtils.decode(a(R.string.getPackageName), "DECODE_KEY")
                + KeyedStringUtils.decode(a(R.string.cd), "DECODE_KEY") + pageSize
                + a(R.string.srt)
                + a(R.string.rating));
    }

    /**
     * Shows the cancelable spinner dialog only if it is not already up; hideProgress dismisses it
     * when any task finishes.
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

    private void setProgressVisible(boolean value) {
        if (value) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same request as loadTopRated, but it ends with the viewed string.
     */
    private void loadMostViewed() {
        new MovieLoadTask().execute(KeyedStringUtils.decode(a(R.string.morenam), "DECODE_KEY") + pageIndex
                + KeyedStringUtils.decode(a(R.string.javac), "DECODE_KEY")
                + ApiConfig.getValue()
                + KeyedStringUtils.decode(a(R.string.emu), "DECODE_KEY")
                + ApiKeyProvider.getKey()
                + KeyedStringUtils.decode(a(R.string.paknam), "DECODE_KEY")
                + KeyedStringUtils.decode(a(R.string.getPackageName), "DECODE_KEY")
                + KeyedStringUtils.decode(a(R.string.cd), "DECODE_KEY") + pageSize
                + a(R.string.srt)
                + a(R.string.viewed));
    }

    /**
     * Same request as loadTopRated, but it ends with the years string.
     */
    private void loadByYear() {
        new MovieLoadTask().execute(KeyedStringUtils.decode(a(R.string.morenam), "DECODE_KEY") + pageIndex
                + KeyedStringUtils.decode(a(R.string.javac), "DECODE_KEY")
                + ApiConfig.getValue()
                + KeyedStringUtils.decode(a(R.string.emu), "DECODE_KEY")
                + ApiKeyProvider.getKey()
                + KeyedStringUtils.decode(a(R.string.paknam), "DECODE_KEY")
                + KeyedStringUtils.decode(a(R.string.getPackageName), "DECODE_KEY")
                + KeyedStringUtils.decode(a(R.string.cd), "DECODE_KEY") + pageSize
                + a(R.string.srt)
                + a(R.string.years));
    }

    @Override
    public void J() {
        super.J();
    }

    @Override
    public void L() {
        super.L();
    }

    /**
     * Dismisses any held dialog and drops the reference before the superclass call, so a repeated
     * call finds null and skips the dismiss.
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
     * Rebuilds the adapter from the current list and the showRatings value captured when the view was
     * made, and reattaches it.
     */
    @Override
    public void O() {
        super.O();
        adapter = new MovieAdapter(activity, movies, "home", showRatings);
        recyclerView.setAdapter(adapter);

    }


    /**
     * Flips fabExpanded and rotates the given button to match, then animates the three option
     * layouts in or out. The backdrop is visible only while the menu is expanded, which is what
     * lets a tap outside the menu collapse it.
     */
    private void toggleFabMenu(View view) {
        boolean expanded = !fabExpanded;
        ViewAnimUtil.rotateFab(view, expanded);
        fabExpanded = expanded;
        if (fabExpanded) {
            ViewAnimUtil.showIn(rateLayout);
            ViewAnimUtil.showIn(viewLayout);
            ViewAnimUtil.showIn(yearLayout);
            backdropView.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtil.showOut(rateLayout);
            ViewAnimUtil.showOut(viewLayout);
            ViewAnimUtil.showOut(yearLayout);
            backdropView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the Activity; the column count and grid layout manager built later in view creation
     * depend on it.
     */
    @Override
    public void a(Activity activity) {
        super.a(activity);
        this.activity = activity;
    }

    /**
     * Inflates the layout, finds every view, builds the base URL and registers all handlers, then
     * either redisplays a list already held or starts the first fetch. The scroll listener is
     * added last and drives the later pages.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mouvuelev, container, false);

        // Captured once here and reused when the adapter is rebuilt outside showMovies.
        showRatings = movugreat.showRatings;

        // Created before showProgress, which needs the dialog.
        progressDialog = new ProgressDialog(d(), R.style.Dialog_Theme);

        emptyView = rootView.findViewById(R.id.lyt_not_found);
        recyclerView = rootView.findViewById(R.id.vertical_courses_list);
        progressLayout = rootView.findViewById(R.id.progrez);
        loadingLayout = rootView.findViewById(R.id.progrezz);

        backdropView = rootView.findViewById(R.id.back_drop);
        fab_rate = rootView.findViewById(R.id.fab_rate);
        fab_view = rootView.findViewById(R.id.fab_view);
        fab_year = rootView.findViewById(R.id.fab_year);
        fab_add = rootView.findViewById(R.id.fab_add);
        rateLayout = rootView.findViewById(R.id.lyt_rate);
        viewLayout = rootView.findViewById(R.id.lyt_view);
        yearLayout = rootView.findViewById(R.id.lyt_year);
        fabCardRate = rootView.findViewById(R.id.cr_rate);
        fabCardView = rootView.findViewById(R.id.cr_view);
        fabCardYear = rootView.findViewById(R.id.cr_year);

        // Until a sort button is tapped, paged loads use the unsorted request.
        sortKey = "default";

        // itemDecoration is created only when both checks pass; otherwise it stays null when it is
        // passed to the recycler view below.
        if (this.C()) {
            if (d() != null) {
                a(R.string.getPackageName);
                itemDecoration = new GridSpacingDecoration(d(), R.dimen.offsets);
            }

        }


        queryUrl = KeyedStringUtils.decode(a(R.string.morenam), "DECODE_KEY")
                + KeyedStringUtils.decode(a(R.string.javac), "DECODE_KEY")
                + ApiConfig.getValue()
                + KeyedStringUtils.decode(a(R.string.emu), "DECODE_KEY")
                + ApiKeyProvider.getKey()
                + KeyedStringUtils.decode(a(R.string.paknam), "DECODE_KEY")
                + KeyedStringUtils.decode(a(R.string.getPackageName), "DECODE_KEY")
                + KeyedStringUtils.decode(a(R.string.cd), "DECODE_KEY") + pageSize;

        // The blocking dialog covers the first fetch, and the first task's onPostExecute dismisses
        // it.
        showProgress();
        // The three option layouts are initialised before any toggle, so the first toggleFabMenu
        // call animates them from a known state.
        ViewAnimUtil.init(viewLayout);
        ViewAnimUtil.init(yearLayout);
        ViewAnimUtil.init(rateLayout);

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(view);
            }
        });

        // The backdrop only exists while the menu is open, so tapping it always closes the menu.
        backdropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(fab_add);
            }
        });

        // Each sort button records its sort key, resets the paging state and then requests page 0
        // with the matching suffix.
        fab_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.rating);
                resetMovies();
                loadTopRated();
            }
        });
        fab_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.viewed);
                resetMovies();
                loadMostViewed();
            }
        });
        fab_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.years);
                resetMovies();
                loadByYear();
            }
        });
        // The cards start the same load method as their matching buttons, after resetMovies.
        fabCardYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.years);
                resetMovies();
                loadByYear();
            }
        });
        fabCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.viewed);
                resetMovies();
                loadMostViewed();
            }
        });
        fabCardRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.rating);
                resetMovies();
                loadTopRated();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // The column count comes from AppUtils.calculateNoOfColumns for the held activity with 120
        // as the argument, so the Activity must already be stored.
        int mNoOfColumns = AppUtils.calculateNoOfColumns(activity, 120);
        layoutManager = new GridLayoutManager(activity, mNoOfColumns);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(itemDecoration);

        // A non-null list means an earlier run of this method already fetched data, so it is shown
        // again without a new request.
        if (movies != null) {
            hideProgress();
            showMovies();
        } else {
            // Otherwise a fresh list is created before the task starts, because onPostExecute
            // appends to it.
            movies = new ArrayList<>();
            new MovieLoadTask().execute(queryUrl);
        }


        // Loads the next page for the current sort order once the list is scrolled to its end.
        recyclerView.a(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                int pastVisibleItem = layoutManager.e();
                int totalItemCount = layoutManager.j();
                int visibleItemCount = layoutManager.G();

                // loading is set before pageIndex is incremented, so later scroll events do nothing
                // until showMovies clears the flag.
                if (!loading) {
                    if ((pastVisibleItem + visibleItemCount) >= totalItemCount) {
                        loading = true;
                        pageIndex += 1;

                        // The suffix for the next page is chosen by sortKey, and the URL is
                        // rebuilt in full with the incremented pageIndex.
                        if (sortKey.equals(MovieListFragment8.this.a(R.string.viewed))) {
                            new MovieLoadTask().execute(KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.morenam), "DECODE_KEY") + pageIndex
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.javac), "DECODE_KEY")
                                    + ApiConfig.getValue()
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.emu), "DECODE_KEY")
                                    + ApiKeyProvider.getKey()
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.paknam), "DECODE_KEY")
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.getPackageName), "DECODE_KEY")
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.cd), "DECODE_KEY") + pageSize
                                    + MovieListFragment8.this.a(R.string.srt)
                                    + MovieListFragment8.this.a(R.string.viewed));

                        } else if (sortKey.equals(MovieListFragment8.this.a(R.string.rating))) {
                            new MovieLoadTask().execute(KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.morenam), "DECODE_KEY") + pageIndex
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.javac), "DECODE_KEY")
                                    + ApiConfig.getValue()
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.emu), "DECODE_KEY")
                                    + ApiKeyProvider.getKey()
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.paknam), "DECODE_KEY")
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.getPackageName), "DECODE_KEY")
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.cd), "DECODE_KEY") + pageSize
                                    + MovieListFragment8.this.a(R.string.srt)
                                    + MovieListFragment8.this.a(R.string.rating));
                        } else if (sortKey.equals(MovieListFragment8.this.a(R.string.years))) { new MovieLoadTask().execute(KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.morenam), "DECODE_KEY") + pageIndex
                                + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.javac), "DECODE_KEY")
                                + ApiConfig.getValue()
                                + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.emu), "DECODE_KEY")
                                + ApiKeyProvider.getKey()
                                + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.paknam), "DECODE_KEY")
                                + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.getPackageName), "DECODE_KEY")
                                + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.cd), "DECODE_KEY") + pageSize
                                + MovieListFragment8.this.a(R.string.srt)
                                + MovieListFragment8.this.a(R.string.years));
                        } else {
                            // Any other sortKey, including the initial "default", requests the
                            // next page with no sort suffix.
                            new MovieLoadTask().execute(KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.morenam), "DECODE_KEY") + pageIndex
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.javac), "DECODE_KEY")
                                    + ApiConfig.getValue()
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.emu), "DECODE_KEY")
                                    + ApiKeyProvider.getKey()
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.paknam), "DECODE_KEY")
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.getPackageName), "DECODE_KEY")
                                    + KeyedStringUtils.decode(MovieListFragment8.this.a(R.string.cd), "DECODE_KEY") + pageSize);

                        }
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * One fetch per instance: it takes the URL as its only parameter, fetches in the background
     * and updates the list on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class MovieLoadTask extends AsyncTask<String, Void, String> {
        // The list this request's items belong to; resetMovies replaces the field's list.
        private final ArrayList<MovieItem> list = movies;

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is read; every caller passes exactly one URL.
            String stringUrl = params[0];
            String result = null;
            try {
                // An IOException leaves result null, which onPostExecute treats as a failed load.
                result = AppUtils.fetch(stringUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // The inline spinner is hidden later by showMovies: within 1000 ms on later pages, or
            // immediately on page 0. A failed fetch hides it at once.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it is cleared after
            // failures too.
            hideProgress();
            // A response for a screen that has left its activity, or for a list that a sort has
            // replaced since, is dropped.
            if (d() == null || list != movies) {
                return;
            }
            // A null or empty response leaves the list untouched, hides the spinners and lets the
            // next scroll ask for the failed page again.
            if (result == null || result.length() == 0) {
                Log.w("ContentValues", "onPostExecute: gagal");
                if (pageIndex > 0) {
                    pageIndex--;
                }
                loading = false;
                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);
            } else {
                try {
                    // Expects an object holding a "kalbe" array whose elements carry all eight
                    // string fields, because getString throws on any missing key.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("kalbe");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        MovieItem item = new MovieItem();
                        item.setId(jsonObject1.getString("unid"));
                        item.setName(jsonObject1.getString("unmee"));
                        item.setRating(jsonObject1.getString("ratun"));
                        item.setContent(jsonObject1.getString("contun"));
                        item.setThumbnail(jsonObject1.getString("unthum"));
                        item.setDescription(jsonObject1.getString("descun"));
                        item.setDetail(jsonObject1.getString("detum"));
                        item.setYear(jsonObject1.getString("yago"));
                        // Items are appended, so each page adds to the ones before it rather than
                        // replacing them.
                        movies.add(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: " + movies);
                showMovies();
            }
        }
    }


}
