/*
 * Shows a grid of movies loaded as JSON from a remote endpoint, loads further pages as the user
 * scrolls, and offers a floating-button menu that restarts the list under a different sort. The
 * view-building method a(LayoutInflater, ViewGroup, Bundle) finds the views, builds the first-page
 * URL, wires the buttons, sets a grid layout manager and then calls setupList. setupList either
 * shows movies already held or starts a FetchTask, and it attaches a scroll listener that requests
 * later pages. FetchTask downloads in the background, appends parsed MovieItem objects to the
 * shared movies list and calls showMovies. The fields movies, pageIndex, loadingMore and
 * filterType tie these steps together, so the order in which they are set matters.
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

/**
 * Every piece of state lives in instance fields, which the click listeners, the scroll callback
 * and FetchTask all read and write.
 */
public class MovieListFragment9 extends c_2 {

    /**
     * Copied from movugreat.showRatings when the view is built and used only by O(); showMovies
     * reads movugreat.showRatings directly instead.
     */
    Boolean showRatings = false;
    //initialize fragment variables
    RecyclerView recyclerView;
    MovieAdapter adapter;
    GridSpacingDecoration spacingDecoration;
    /**
     * Null until setupList first runs. setupList treats null as "nothing fetched yet" and starts a
     * request; any non-null list is shown as it is. FetchTask appends to the list it was started
     * for while this field still holds it, and resetForFilter swaps in an empty one.
     */
    ArrayList<MovieItem> movies;

    /**
     * Shown only when adapter.a() returns 0 on the first page.
     */
    LinearLayout emptyLayout;
    /**
     * Made visible by FetchTask.onPreExecute and hidden again by showMovies or a failed fetch.
     */
    LinearLayout progressLayout;
    /**
     * Made visible by resetForFilter and hidden when a first page is displayed or a fetch fails.
     */
    LinearLayout loadingLayout;


    LinearLayoutManager layoutManager;

    private View backDrop;
    /**
     * True while the three sort options and the backdrop are shown; toggleFabMenu is the only
     * method that flips it.
     */
    private boolean fabMenuOpen = false;

    private View rateLayout;
    private View viewLayout;
    private View yearLayout;

    FloatingActionButton rateFab;
    FloatingActionButton viewFab;
    FloatingActionButton yearFab;
    FloatingActionButton addFab;

    CardView viewCard;
    CardView yearCard;
    CardView rateCard;

    private DialogInterface dialog;

    /**
     * Starts as "default". The filter buttons replace it with resource strings, and the scroll
     * listener compares it with those strings to pick the sort suffix for the next page; any value
     * that matches none of them gives the unsorted URL.
     */
    String filterType;
    String requestUrl;
    /**
     * Inserted into every request URL next to the cd piece.
     */
    int pageSize = 2;
    /**
     * Zero means the first page. The scroll listener increments it before each next-page request
     * and resetForFilter sets it back to 0. showMovies uses it to choose between replacing the
     * list and appending to it.
     */
    int pageIndex = 0;

    ProgressDialog progressDialog;
    Activity activity;

    /**
     * Past the first page it does nothing when movies is empty, so an empty or unparseable
     * response leaves the screen, the progress views and loadingMore as they were.
     */
    private void showMovies() {
        if (pageIndex == 0 || !movies.isEmpty()) {

            //check if the recycleview is showing already check if the list
            // has been scrolled and if it adds item
            if (pageIndex == 0) {
                // First page: a new adapter over the whole movies list is attached directly and
                // the empty or list state is decided from its count.
                adapter = new MovieAdapter(d(), movies, "home", movugreat.showRatings);
                recyclerView.setAdapter(adapter);
                if (adapter.a() == 0) {
                    //show empty movie list info
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    //show movie list
                    emptyLayout.setVisibility(View.GONE);

                }
                //remove progress dialog
                setProgressVisible(false);
                loadingLayout.setVisibility(View.GONE);

                // The layout animation is set first, then adapter.c() runs, then
                // scheduleLayoutAnimation, so the first set of items plays the fall-down
                // animation.
                LayoutAnimationController controller =
                        AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);

                recyclerView.setLayoutAnimation(controller);
                adapter.c();
                recyclerView.scheduleLayoutAnimation();

            } else {
                // Clearing loadingMore here, as a failed fetch and resetForFilter also do, lets
                // the scroll listener request another page.
                loadingMore = false;

                //append the next page after a short delay
                Handler handler = new Handler();
                // Runs 1000 ms later. new Handler() binds to the calling thread's looper;
                // showMovies is called from onPostExecute, so the runnable runs on the main
                // thread.
                handler.postDelayed(() -> {
                    adapter.setItems(movies);
                    adapter.c();
                    setProgressVisible(false);
                }, 1000);
            }

            //add listener to detect when item is clicked
            adapter.setOnItemClickListener(new OnItemClickListener() {
            });
        }
    }

    /**
     * Must run after layoutManager is assigned, because the scroll listener below reads it on
     * every scroll.
     */
    private void setupList() {
        //check if the movie list has items set the recycleview
        // else fetch data from the internet
        if (movies != null) {
            //load movies if it was already loaded
            dismissLoading();
            // movies already holds data, so the loading dialog is closed and the list is shown
            // without a network call.
            showMovies();
        } else {
            //initialize the movies array
            movies = new ArrayList<>();

            //fetch the remote data
            FetchTask fetchTask = new FetchTask();
            // The first request uses requestUrl, which has no pageIndex and no sort suffix.
            fetchTask.execute(requestUrl);
        }
        //detect when the end of the recycleview is reached
        recyclerView.a(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);

                int pastVisibleItems;
                int visibleItemCount;
                int totalItemCount;

                // The three counts are read from layoutManager each time the list scrolls.
                pastVisibleItems = layoutManager.e();
                totalItemCount = layoutManager.j();
                visibleItemCount = layoutManager.G();

                // A next page is requested once the first two counts together reach the total, for
                // example 6 + 4 >= 10, and only when no page request is pending.
                if (!loadingMore && (pastVisibleItems + visibleItemCount >= totalItemCount)) {
                    // The flag is set before pageIndex is incremented, so later scroll events are
                    // ignored until showMovies clears it. The first trigger moves pageIndex from 0
                    // to 1.
                    loadingMore = true;
                    pageIndex++;

                    //fetch the remaining items

                    if (filterType.equals(MovieListFragment9.this.a(R.string.viewed))){

                        FetchTask fetchTask = new FetchTask();
                        fetchTask.execute(
                                KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.morepan), "maksiat") +
                                        pageIndex +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.javac), "maksiat") +
                                        ApiConfig.getValue() +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.emu), "maksiat") +
                                        ApiKeyProvider.getKey() +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.paknam), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.getPackageName), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.cd), "maksiat") +
                                        pageSize +
                                        MovieListFragment9.this.a(R.string.srt) +
                                        MovieListFragment9.this.a(R.string.viewed));
                    }else if (filterType.equals(MovieListFragment9.this.a(R.string.rating))){

                        FetchTask fetchTask = new FetchTask();
                        fetchTask.execute(
                                KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.morepan), "maksiat") +
                                        pageIndex +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.javac), "maksiat") +
                                        ApiConfig.getValue() +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.emu), "maksiat") +
                                        ApiKeyProvider.getKey() +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.paknam), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.getPackageName), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.cd), "maksiat") +
                                        pageSize +
                                        MovieListFragment9.this.a(R.string.srt) +
                                        MovieListFragment9.this.a(R.string.rating));
                    }else if (filterType.equals(MovieListFragment9.this.a(R.string.years))){

                        FetchTask fetchTask = new FetchTask();
                        fetchTask.execute(
                                KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.morepan), "maksiat") +
                                        pageIndex +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.javac), "maksiat") +
                                        ApiConfig.getValue() +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.emu), "maksiat") +
                                        ApiKeyProvider.getKey() +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.paknam), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.getPackageName), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.cd), "maksiat") +
                                        pageSize +
                                        MovieListFragment9.this.a(R.string.srt) +
                                        MovieListFragment9.this.a(R.string.years));
                    }else {

                        // No sort was chosen, so the URL matches requestUrl except that the
                        // current pageIndex is inserted after the morepan piece.
                        FetchTask fetchTask = new FetchTask();
                        fetchTask.execute(
                                KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.morepan), "maksiat") +
                                        pageIndex +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.javac), "maksiat") +
                                        ApiConfig.getValue() +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.emu), "maksiat") +
                                        ApiKeyProvider.getKey() +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.paknam), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.getPackageName), "maksiat") +
                                        KeyedStringUtils.decode(MovieListFragment9.this.a(R.string.cd), "maksiat") +
                                        pageSize);
                    }

                }
            }
        });
    }

    /**
     * Guards the scroll listener against starting a second page request; it is set there and
     * cleared in showMovies, by a failed fetch and by resetForFilter.
     */
    boolean loadingMore = false;
    /**
     * Dismisses only a dialog that is showing, so calling it more than once has no further effect.
     */
    private void dismissLoading() {
        //dismiss progress dialog if its showing
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if the dialog is already up. Because the dialog can be cancelled, the user can
     * close it while the fetch keeps running.
     */
    private void showLoading() {
        //show a progress dialog
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            dialog = progressDialog;
            progressDialog.show();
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


    /**
     * The dialog field is dismissed and set to null before the superclass method runs.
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
     * Rebuilds the adapter from the activity field and the showRatings field, then attaches it
     * again, over the current movies list.
     */
    @Override
    public void O() {
        super.O();

        adapter = new MovieAdapter(activity, movies, "home", showRatings);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The state is flipped first and the button is rotated to match the new state. While the menu
     * is open the three option layouts are shown and the backdrop is visible; closing hides all
     * four.
     */
    private void toggleFabMenu(View view) {
        fabMenuOpen = !fabMenuOpen;
        ViewAnimUtil.rotateFab(view, fabMenuOpen);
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

    /**
     * Called after filterType is set and before a fetch. An empty list means FetchTask appends
     * only the new sort's items, and pageIndex 0 makes showMovies take the replace branch. It also
     * flips the FAB menu and shows loadingLayout until the first page of the new sort is
     * displayed.
     */
    private void resetForFilter() {
        //empty the movie list array
        movies = new ArrayList<>();
        toggleFabMenu(addFab);
        //reset the pageIndex and stating movie
        pageIndex = 0;
        loadingMore = false;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the current pageIndex, which is 0 right after resetForFilter. Apart from the final sort
     * resource, the URL is built the same way as in fetchViewedMovies and fetchRatedMovies.
     */
    private void fetchYearMovies() {
        FetchTask fetchTask = new FetchTask();
        fetchTask.execute(
                KeyedStringUtils.decode(a(R.string.morepan), "maksiat") +
                        pageIndex +
                        KeyedStringUtils.decode(a(R.string.javac), "maksiat") +
                        ApiConfig.getValue() +
                        KeyedStringUtils.decode(a(R.string.emu), "maksiat") +
                        ApiKeyProvider.getKey() +
                        KeyedStringUtils.decode(a(R.string.paknam), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.cd), "maksiat") +
                        pageSize +
                        a(R.string.srt) +
                        a(R.string.years));
    }

    private void fetchViewedMovies() {
        FetchTask fetchTask = new FetchTask();
        fetchTask.execute(
                KeyedStringUtils.decode(a(R.string.morepan), "maksiat") +
                        pageIndex +
                        KeyedStringUtils.decode(a(R.string.javac), "maksiat") +
                        ApiConfig.getValue() +
                        KeyedStringUtils.decode(a(R.string.emu), "maksiat") +
                        ApiKeyProvider.getKey() +
                        KeyedStringUtils.decode(a(R.string.paknam), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.cd), "maksiat") +
                        pageSize +
                        a(R.string.srt) +
                        a(R.string.viewed));
    }

    private void fetchRatedMovies() {
        FetchTask fetchTask = new FetchTask();
        fetchTask.execute(
                KeyedStringUtils.decode(a(R.string.morepan), "maksiat") +
                        pageIndex +
                        KeyedStringUtils.decode(a(R.string.javac), "maksiat") +
                        ApiConfig.getValue() +
                        KeyedStringUtils.decode(a(R.string.emu), "maksiat") +
                        ApiKeyProvider.getKey() +
                        KeyedStringUtils.decode(a(R.string.paknam), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") +
                        KeyedStringUtils.decode(a(R.string.cd), "maksiat") +
                        pageSize +
                        a(R.string.srt) +
                        a(R.string.rating));
    }

    /**
     * Creates this fragment's view and all its state, then starts loading through setupList.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //find and initialize fragment views
        View view = inflater.inflate(R.layout.mouvuelev, container, false);
        showRatings = movugreat.showRatings;

        // Created before showLoading and setupList, both of which dereference progressDialog.
        progressDialog = new ProgressDialog(d(), R.style.Dialog_Theme);
        emptyLayout = view.findViewById(R.id.lyt_not_found);
        recyclerView = view.findViewById(R.id.vertical_courses_list);
        progressLayout = view.findViewById(R.id.progrez);
        loadingLayout = view.findViewById(R.id.progrezz);

        backDrop = view.findViewById(R.id.back_drop);
        rateFab = view.findViewById(R.id.fab_rate);
        viewFab = view.findViewById(R.id.fab_view);
        yearFab = view.findViewById(R.id.fab_year);
        addFab = view.findViewById(R.id.fab_add);
        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);
        rateCard = view.findViewById(R.id.cr_rate);
        viewCard = view.findViewById(R.id.cr_view);
        yearCard = view.findViewById(R.id.cr_year);

        filterType = "default";

        // The spacing decoration is built only when C() is true and d() is non-null.
        if (C() && d() != null) {
            a(R.string.getPackageName);
            spacingDecoration = new GridSpacingDecoration(d(), R.dimen.offsets);
        }

        //assign movie fetcher url
        requestUrl = KeyedStringUtils.decode(a(R.string.morepan), "maksiat") +
                KeyedStringUtils.decode(a(R.string.javac), "maksiat") +
                ApiConfig.getValue() +
                KeyedStringUtils.decode(a(R.string.emu), "maksiat") +
                ApiKeyProvider.getKey() +
                KeyedStringUtils.decode(a(R.string.paknam), "maksiat") +
                KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") +
                KeyedStringUtils.decode(a(R.string.cd), "maksiat") +
                pageSize;

        // Shown here, then dismissed by onPostExecute, or by setupList when movies already exist.
        showLoading();

        ViewAnimUtil.init(viewLayout);
        ViewAnimUtil.init(yearLayout);
        ViewAnimUtil.init(rateLayout);

        //set on click listeners to all the fabs
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(view);
            }
        });
        // Tapping the backdrop toggles the menu too, passing addFab so the main button rotates
        // back.
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(addFab);
            }
        });

        // Each filter button runs the same three steps in order: set filterType, reset the list
        // state, then request page 0 with the chosen sort.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.rating);
                resetForFilter();
                fetchRatedMovies();
            }
        });

        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.viewed);
                resetForFilter();
                fetchViewedMovies();
            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.years);
                resetForFilter();
                fetchYearMovies();

            }
        });

        // Each card click resets the list and fetches the sort named by its card.
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.years);
                resetForFilter();
                fetchYearMovies();

            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.viewed);
                resetForFilter();
                fetchViewedMovies();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.rating);
                resetForFilter();
                fetchRatedMovies();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);

        //calculate the grid span of the recycleview
        int spanCount = AppUtils.calculateNoOfColumns(activity, 120.0F);
        layoutManager = new GridLayoutManager(activity, spanCount);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(spacingDecoration);

        // Runs last because the scroll listener it registers reads layoutManager.
        setupList(); //initialize the recycleview

        return view;
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        this.activity = activity;
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchTask extends AsyncTask<String, Void, String> {
        // The list this request's movies belong to; resetForFilter replaces the field's list.
        private final ArrayList<MovieItem> list = movies;

        @Override
        protected String doInBackground(String... params) {

            String result = null;
            try {
                result = AppUtils.fetch(params[0]);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // Shows progressLayout before the request starts; showMovies, or a failed fetch,
            // hides it again.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            //dismiss the loading dialog
            dismissLoading();
            // A result for a screen that has left its activity, or for a list that a filter has
            // replaced since, is dropped.
            if (d() == null || list != movies) {
                return;
            }

            //parse and display results if they were successful
            if (result != null && result.length() != 0) {
                try {
                    // The response must be an object holding a "kalbe" array. Each element must
                    // carry all eight string keys, because a missing key throws JSONException and
                    // stops the loop. For example, if the third of five elements lacks "yago",
                    // only the first two are added, and showMovies still runs with them.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("kalbe");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject elementObj = jsonArray.getJSONObject(i);
                        MovieItem movie = new MovieItem();
                        movie.setId(elementObj.getString("unid"));
                        movie.setName(elementObj.getString("unmee"));
                        movie.setRating(elementObj.getString("ratun"));
                        movie.setContent(elementObj.getString("contun"));
                        movie.setThumbnail(elementObj.getString("unthum"));
                        movie.setDescription(elementObj.getString("descun"));
                        movie.setDetail(elementObj.getString("detum"));
                        movie.setYear(elementObj.getString("yago"));

                        // Items are appended to the shared list, so on later pages it holds every
                        // page fetched since the last reset.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.w("ContentValues", "onPostExecute: " + movies);
                showMovies();
            } else {
                // On a null or empty result the list stays as it is. loadingMore is cleared and the
                // progress views hide, so the next scroll asks for the failed page again.
                Log.w("ContentValues", "onPostExecute: gagal");
                if (pageIndex > 0) {
                    pageIndex--;
                }
                loadingMore = false;
                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);
            }
        }
    }
}
