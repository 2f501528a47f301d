/*
 * Shows a grid of movies that a web service returns as JSON, one page per request, with a floating
 * menu that switches among three sort orders. When the view is created the fragment builds the
 * base URL, shows a loading dialog, sets up the grid and calls initList. initList either shows a
 * list kept from earlier or starts the first fetch, then adds a scroll listener that asks for the
 * next page. Each MovieFetchTask downloads one URL, appends the parsed items to movieList and
 * hands off to showMovies. movieList, page, isLoading and currentFilter are shared by the buttons,
 * the scroll listener and the tasks, so a sort must reset them before its fetch starts.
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

import androidx.annotation.NonNull;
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
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.movibiz.hdmoviemaxx.ApiConfig;
import com.movibiz.hdmoviemaxx.ApiKeyProvider;
import com.movibiz.hdmoviemaxx.R;
import com.movibiz.hdmoviemaxx.movugreat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListFragment extends c_2 {
    private static final String TAG = "ContentValues";
    MovieAdapter adapter;
    /**
     * Holds every item loaded so far for the current sort. resetMovieList swaps in a new list
     * rather than clearing this one, so a task can tell that its results are stale. It stays null
     * until initList first runs, and initList uses that to tell a first view from a recreated one.
     */
    ArrayList<MovieItem> movieList;
    public RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressDialog progressDialog;
    /**
     * First-page URL for the default order. Unlike the fetch helpers, it puts no page number after
     * the first segment and adds no sort suffix.
     */
    String requestUrl;
    LinearLayout notFoundLayout,progressLayout,filterProgressLayout;
    GridSpacingDecoration itemDecoration;
    Activity activity;
    /**
     * Set by the scroll listener when it asks for a page, and cleared when that page is shown,
     * when the request fails or when a sort starts.
     */
    boolean isLoading = false;
    /**
     * Zero-based index of the last page asked for. The scroll listener raises it before a request,
     * and a failed request lowers it again.
     */
    int page = 0;
    private DialogInterface activeDialog;
    private boolean isMenuOpen = false;
    FloatingActionButton rateFab,viewFab,yearFab,addFab;
    private View rateLayout, viewLayout, yearLayout;
    private View backdrop;
    CardView viewCard,yearCard,rateCard;
    /**
     * The scroll listener compares this with the sort string resources to build the next URL.
     * "default" matches none of them, so the unsorted URL is used.
     */
    String currentFilter;
   Boolean showRatings = false;
    /**
     * Appended after the R.string.cd segment of every request URL.
     */
    int pageSize =2;

    @Override
    public void J() {
        super.J();
    }

    @Override
    public void L() {
        super.L();
    }

    @Override
    public void N() {
        // The dialog that showLoadingDialog stored is dismissed before the superclass call. The
        // reference is then cleared so the same dialog is not dismissed again.
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        super.N();

    }

    @Override
    public void O() {
        super.O();
        // The adapter is rebuilt with showRatings as copied during view creation, whereas
        // showMovies reads movugreat.showRatings directly.
        adapter= new MovieAdapter(d(),movieList,"home",showRatings);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Kept so the spacing decoration can be built from it during view creation.
        this.activity = activity;
    }

    /**
     * Inflates the layout, finds the views, builds the base URL and wires the sort buttons and the
     * grid. It ends with initList, which needs layoutManager and recyclerView already set.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mouvuelev, container, false);
        // The flag is copied when the view is created, so later changes to movugreat.showRatings
        // reach O() only after the view is recreated.
        showRatings = movugreat.showRatings;
        progressDialog = new ProgressDialog(d(),R.style.Dialog_Theme);
        SpinKitView spinKitView = root.findViewById(R.id.spin_kit);
        notFoundLayout = root.findViewById(R.id.lyt_not_found);
        recyclerView = root.findViewById(R.id.vertical_courses_list);
        progressLayout = root.findViewById(R.id.progrez);
        filterProgressLayout = root.findViewById(R.id.progrezz);
        backdrop = root.findViewById(R.id.back_drop);

        rateFab = root.findViewById(R.id.fab_rate);
        viewFab = root.findViewById(R.id.fab_view);
        yearFab = root.findViewById(R.id.fab_year);
        addFab = root.findViewById(R.id.fab_add);
        rateLayout = root.findViewById(R.id.lyt_rate);
        viewLayout = root.findViewById(R.id.lyt_view);
        yearLayout = root.findViewById(R.id.lyt_year);
        rateCard = root.findViewById(R.id.cr_rate);
        viewCard = root.findViewById(R.id.cr_view);
        yearCard = root.findViewById(R.id.cr_year);

        currentFilter = "default";


        // The decoration is built only when C() returns true and d() is non-null. Otherwise
        // itemDecoration keeps its earlier value, which is null on first creation, and that value
        // is still passed to recyclerView.a below.
        if (C() && d() != null) {
            a(R.string.getPackageName);
            itemDecoration = new GridSpacingDecoration(activity, R.dimen.offsets);
        }

        // Every segment is decoded with the same key and joined in a fixed order with the config
        // value, the key from ApiKeyProvider and pageSize. The fetch helpers repeat this order, so
        // a change here must be made there and in the scroll listener too.
        requestUrl = KeyedStringUtils.decode(a(R.string.moredu), "maksiat")
                + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode(a(R.string.emu),"maksiat")
                + ApiKeyProvider.getKey() + KeyedStringUtils.decode(a(R.string.paknam),"maksiat")
                + KeyedStringUtils.decode( a(R.string.getPackageName), "maksiat")
                + KeyedStringUtils.decode(a(R.string.cd),"maksiat")  + pageSize ;

        // The dialog goes up before initList runs. initList dismisses it at once when a list
        // already exists, and otherwise onPostExecute of the first fetch dismisses it.
        showLoadingDialog();

        // Each filter row passes through ViewAnimUtil.init before toggleFilterMenu first shows or
        // hides it.
        ViewAnimUtil.init(viewLayout);
        ViewAnimUtil.init(yearLayout);
        ViewAnimUtil.init(rateLayout);

        // Event listeners
        addFab.setOnClickListener(view -> toggleFilterMenu(view));
        // The backdrop passes addFab, not itself, so the rotation applied by toggleFilterMenu
        // stays on the add button.
        backdrop.setOnClickListener(view -> toggleFilterMenu(addFab));
        // Every sort handler keeps the same order: store the filter, reset the list, then fetch.
        // The fetch helpers read page, which must already be 0. The new task also captures
        // movieList when it is created, so resetting afterwards would make onPostExecute drop its
        // result.
        rateFab.setOnClickListener(view -> {
            currentFilter = a(R.string.rating);
            resetMovieList();
            fetchByRating();

        });
        viewFab.setOnClickListener(view -> {
            currentFilter = a(R.string.viewed);
            resetMovieList();
            fetchByViewed();

        });
        yearFab.setOnClickListener(view -> {
            currentFilter = a(R.string.years);
            resetMovieList();
            fetchByYear();
        });
        // The cards repeat the handlers of the matching buttons.
        yearCard.setOnClickListener(view -> {
            currentFilter = a(R.string.years);
            resetMovieList();
            fetchByYear();
        });
        viewCard.setOnClickListener(view -> {
            currentFilter = a(R.string.viewed);
            resetMovieList();
            fetchByViewed();

        });
        rateCard.setOnClickListener(view -> {
            currentFilter = a(R.string.rating);
            resetMovieList();
            fetchByRating();

        });
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // requireNonNull throws if d() returns null here, before the grid is set up.
        int mNoOfColumns = AppUtils.calculateNoOfColumns(Objects.requireNonNull(d()), 120);
        layoutManager = new GridLayoutManager(Objects.requireNonNull(d()), mNoOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(itemDecoration);
        initList();

        return root;
    }
    /**
     * Called after a fetch is parsed, and from initList when movieList already exists.
     */
    private void showMovies() {
        // Past page 0 an empty list leaves the adapter, progress views and isLoading unchanged.
        // On page 0 an empty list shows the not-found view.
        if (page == 0 || !movieList.isEmpty()) {

            // The first page installs a new adapter and plays the fall-down animation. Later pages
            // only update the list of the adapter that is shown and clear isLoading.
            if (page == 0) {
                adapter = new MovieAdapter(d(), movieList, "home",movugreat.showRatings);
                recyclerView.setAdapter(adapter);
                // The result of adapter.a() chooses between the not-found view and the grid.
                if (adapter.a() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }
                // Hides both progress views: filterProgressLayout, shown by resetMovieList, and
                // progressLayout, shown by onPreExecute.
                filterProgressLayout.setVisibility(View.GONE);
                setProgressVisible(false);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                recyclerView.scheduleLayoutAnimation();
            } else {
                isLoading = false;
                Log.w(TAG, "displayData: " + movieList.size());

                // movieList grows in place, so the adapter gets every page loaded so far, not only
                // the newest one.
                adapter.setItems(movieList);
                adapter.c();

                setProgressVisible(false);
            }
        }
    }
    /**
     * Builds the same URL shape as requestUrl, with the page number inserted after the first
     * segment and R.string.srt plus the sort key at the end. Callers set page to 0 first through
     * resetMovieList.
     */
    private void fetchByViewed() {
        new MovieFetchTask().execute(KeyedStringUtils.decode(a(R.string.moredu), "maksiat")
                + page + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode(a(R.string.emu),"maksiat")
                + ApiKeyProvider.getKey() + KeyedStringUtils.decode(a(R.string.paknam),"maksiat")
                + KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat")
                + KeyedStringUtils.decode(a(R.string.cd),"maksiat") + pageSize
                + a(R.string.srt) + a(R.string.viewed));
    }

    /**
     * Same URL as fetchByViewed, ending in the years key.
     */
    private void fetchByYear() {
        new MovieFetchTask().execute(KeyedStringUtils.decode(a(R.string.moredu), "maksiat")
                + page + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue()
                + KeyedStringUtils.decode( a(R.string.emu),"maksiat") + ApiKeyProvider.getKey()
                + KeyedStringUtils.decode( a(R.string.paknam),"maksiat")
                + KeyedStringUtils.decode( a(R.string.getPackageName), "maksiat")
                + KeyedStringUtils.decode(a(R.string.cd),"maksiat") + pageSize
                + a(R.string.srt) + a(R.string.years));
    }

    /**
     * Same URL as fetchByViewed, ending in the rating key.
     */
    private void fetchByRating() {
        new MovieFetchTask().execute(KeyedStringUtils.decode(a(R.string.moredu), "maksiat")
                + page + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue()
                + KeyedStringUtils.decode( a(R.string.emu),"maksiat") + ApiKeyProvider.getKey()
                + KeyedStringUtils.decode( a(R.string.paknam),"maksiat")
                + KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat")
                + KeyedStringUtils.decode(a(R.string.cd),"maksiat") + pageSize
                + a(R.string.srt) + a(R.string.rating));
    }


    /**
     * Flips isMenuOpen and rotates the given view to match, then shows or hides the three rows and
     * the backdrop together. resetMovieList also calls it, so choosing a sort closes an open menu.
     */
    private void toggleFilterMenu(View view) {
        isMenuOpen = !isMenuOpen;
        ViewAnimUtil.rotateFab(view, isMenuOpen);
        if (isMenuOpen) {
            ViewAnimUtil.showIn(rateLayout);
            ViewAnimUtil.showIn(viewLayout);
            ViewAnimUtil.showIn(yearLayout);
            backdrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtil.showOut(rateLayout);
            ViewAnimUtil.showOut(viewLayout);
            ViewAnimUtil.showOut(yearLayout);
            backdrop.setVisibility(View.GONE);
        }
    }

    /**
     * One task serves one request, with its URL in strings[0]. The download runs off the main
     * thread, and parsing and display run in onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class MovieFetchTask extends AsyncTask<String, Void, String> {
        // The list this request's items belong to; resetMovieList replaces the field's list.
        private final ArrayList<MovieItem> list = movieList;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // An IOException becomes a null result, which onPostExecute treats as a failure.
                return AppUtils.fetch(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w(TAG, "onPreExecute: ");
            // The inline progress is hidden by showMovies, or when the request fails.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // The dialog is hidden before the staleness check, so it goes away even when the
            // result is dropped.
            hideProgressDialog();
            // A response for a screen that has left its activity, or for a list that a sort has
            // replaced since, is dropped.
            if (d() == null || list != movieList) {
                return;
            }
            // A null response comes from an IOException in doInBackground, and an empty body is
            // treated the same way. Neither is parsed: the progress views are hidden, and the
            // next scroll asks for the failed page again.
            if (response != null && response.length() != 0) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // The items sit in an array under "kalbe", and each needs all eight string
                    // fields. A missing field throws JSONException, which ends the loop. Items
                    // added before it stay, and showMovies still runs.
                    JSONArray moviesArray = jsonObj.getJSONArray("kalbe");

                    for (int i = 0; i < moviesArray.length(); i++) {
                        JSONObject movieObj = moviesArray.getJSONObject(i);
                        MovieItem movie = new MovieItem();

                        movie.setId(movieObj.getString("unid"));
                        movie.setName(movieObj.getString("unmee"));
                        movie.setRating(movieObj.getString("ratun"));
                        movie.setContent(movieObj.getString("contun"));
                        movie.setThumbnail(movieObj.getString("unthum"));
                        movie.setDescription(movieObj.getString("descun"));
                        movie.setDetail(movieObj.getString("detum"));
                        movie.setYear(movieObj.getString("yago"));

                        // After the check above, movieList is the same object as list.
                        movieList.add(movie);

                    }
                } catch (final JSONException e) {
                    e.printStackTrace();

                }
                Log.w(TAG, "onPostExecute getSearch: " + movieList);
                showMovies();

            } else {
                Log.w(TAG, "onPostExecute: gagal");
                // The guard keeps page from dropping below 0 when the first page fails. For
                // example, a failed page 3 sets page back to 2, and the next scroll raises it to 3
                // again.
                if (page > 0) {
                    page--;
                }
                isLoading = false;
                // filterProgressLayout is hidden as well, so a failed sort does not leave it on
                // screen.
                filterProgressLayout.setVisibility(View.GONE);
                setProgressVisible(false);
            }
        }
    }
    /**
     * Shows the dialog only if it is not already showing. It is cancelable, and it is stored in
     * activeDialog so N() can dismiss it.
     */
    private void showLoadingDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            activeDialog = progressDialog;
            progressDialog.show();
        }
    }

    /**
     * A non-null movieList means a list survived from an earlier view, so it is shown again with
     * no request. The scroll listener is added in both cases.
     */
    private void initList() {
        if (movieList != null) {
            hideProgressDialog();
            showMovies();
        } else {
            Log.w(TAG, "onCreateView: mtowlist null");
            movieList = new ArrayList<>();
            // On a first creation page is 0, which matches requestUrl, a URL with no page number.
            new MovieFetchTask().execute(requestUrl);
        }

        // Loads the next page once the list is scrolled to its end
        recyclerView.a(new RecyclerView.t() {
            // lastInScreen is e() plus G(). For example, 12 and 6 give 18, so a j() of 18 or less
            // starts a request unless one is already in flight.
            @Override
            public void a(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                int firstVisibleItem, totalItemCount, visibleItemCount;

                totalItemCount = layoutManager.j();
                visibleItemCount = layoutManager.G();
                firstVisibleItem = layoutManager.e();
                final int lastInScreen = firstVisibleItem + visibleItemCount;
                // isLoading blocks repeat requests while a page is in flight. showMovies clears it
                // on a non-empty page after the first, and a failed request or a sort clears it.
                if (!isLoading && lastInScreen >= totalItemCount) {
                    isLoading = true;
                    // page is raised before the URL is built, so the URL asks for the next page.
                    // onPostExecute lowers it again if the request fails.
                    ++page;
                    // currentFilter is compared with the same string resources the sort buttons
                    // store.
                    if (currentFilter.equals(MovieListFragment.this.a(R.string.viewed))) {
                        new MovieFetchTask().execute(KeyedStringUtils.decode(MovieListFragment.this.a(R.string.moredu), "maksiat") + page + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.javac), "maksiat")
                                + ApiConfig.getValue() + KeyedStringUtils.decode( MovieListFragment.this.a(R.string.emu),"maksiat") + ApiKeyProvider.getKey() + KeyedStringUtils.decode( MovieListFragment.this.a(R.string.paknam),"maksiat")
                                + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.cd),"maksiat") + pageSize + MovieListFragment.this.a(R.string.srt) + MovieListFragment.this.a(R.string.viewed));
                    } else if (currentFilter.equals(MovieListFragment.this.a(R.string.rating))) {
                        new MovieFetchTask().execute(KeyedStringUtils.decode(MovieListFragment.this.a(R.string.moredu), "maksiat") + page + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode( MovieListFragment.this.a(R.string.emu),"maksiat")
                                + ApiKeyProvider.getKey() + KeyedStringUtils.decode( MovieListFragment.this.a(R.string.paknam),"maksiat") + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.cd),"maksiat")
                                + pageSize + MovieListFragment.this.a(R.string.srt) + MovieListFragment.this.a(R.string.rating));
                    } else if (currentFilter.equals(MovieListFragment.this.a(R.string.years))) {
                        new MovieFetchTask().execute(KeyedStringUtils.decode(MovieListFragment.this.a(R.string.moredu), "maksiat") + page + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode( MovieListFragment.this.a(R.string.emu),"maksiat")
                                + ApiKeyProvider.getKey() + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.paknam),"maksiat") + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.cd),"maksiat")
                                + pageSize + MovieListFragment.this.a(R.string.srt) + MovieListFragment.this.a(R.string.years));
                    } else {
                        // The default order: the requestUrl shape with the page number and no sort
                        // suffix.
                        new MovieFetchTask().execute(KeyedStringUtils.decode(MovieListFragment.this.a(R.string.moredu), "maksiat") + page + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode( MovieListFragment.this.a(R.string.emu),"maksiat")
                                + ApiKeyProvider.getKey() + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.paknam),"maksiat")
                                + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(MovieListFragment.this.a(R.string.cd),"maksiat") + pageSize);
                    }
                }
            }
        });

    }



    private void hideProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A new list, not clear(), so tasks holding the old list drop their results. The filter
     * progress stays visible until showMovies or a failed request hides it.
     */
    private void resetMovieList() {
        movieList = new ArrayList<>();
        toggleFilterMenu(addFab);
        page = 0;
        isLoading = false;
        filterProgressLayout.setVisibility(View.VISIBLE);
    }
    private void setProgressVisible(boolean isVisible) {
        if (isVisible){
            progressLayout.setVisibility(View.VISIBLE);
        }else {
            progressLayout.setVisibility(View.GONE);
        }
    }

}
