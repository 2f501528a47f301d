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
 * Shows movies in a grid, fetched a page at a time as JSON from a URL assembled from
 * key-transformed string resources, the API base and the API key. Three sort choices restart the
 * list from page 0, and scrolling to the end appends the next page.
 */
public class MovieListFragment6 extends c_2 {
    Activity activity ;
    RecyclerView recyclerView ;
    MovieAdapter adapter ;
    LinearLayoutManager layoutManager;
    /**
     * Stays null until the view is first built. If it is non-null when the view is built again,
     * the kept list is rebound without a new request. resetList swaps in a new empty list, and
     * every response for that list appends to it.
     */
    ArrayList<MovieItem> movies ;
    LinearLayout emptyLayout ,loadingLayout, progressLayout;
    ProgressDialog progressDialog ;
    GridSpacingDecoration itemDecoration ;
    private View viewLayout , yearLayout , rateLayout  ;
    CardView viewCard, yearCard ,rateCard;
    private View backdrop ;
    /**
     * Records whether the three sort rows and the backdrop are showing; only toggleFilters flips
     * it.
     */
    private boolean filtersVisible = false;
    String requestUrl ;
    /**
     * Holds either "default" or one of the sort resource strings. The scroll listener compares it
     * against those strings to pick the sort suffix for the next page's URL.
     */
    String sortOrder;
    Boolean showRatings = false;
    /**
     * Set by the scroll listener when it requests another page and cleared by bindMovies when a
     * later page binds, or when a request fails or the sort changes, so scrolling starts only one
     * page request at a time.
     */
    boolean isLoadingMore = false;
    /**
     * Zero-based page index inserted after the first URL fragment. bindMovies uses page 0 to
     * choose the full rebind over the delayed update.
     */
    int page = 0 ;
    /**
     * Appended right after the cd fragment in every request URL.
     */
    int limit = 2 ;
    private DialogInterface dialog;

    public MovieListFragment6() {
    }
    @Override
    public void a(Activity activity) {
        super.a(activity);
        this.activity = activity;
    }

    @Override
    public void J() {
        super.J();
    }

    @Override
    public void L() {
        super.L();
    }

    @Override
    public void O() {
        super.O();
        // Rebuilds the adapter from the current movies list and the showRatings captured when the
        // view was built, replacing whatever adapter the list held.
        adapter = new MovieAdapter(activity, movies, "home", showRatings);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.mouvuelev, container, false);
        // Copies the shared movugreat.showRatings flag once. Later changes to it reach O() only
        // through this field, although bindMovies reads the flag directly.
        showRatings = movugreat.showRatings;
        progressDialog = new ProgressDialog(d(), R.style.Dialog_Theme);
        emptyLayout = root_view.findViewById(R.id.lyt_not_found);
        recyclerView = root_view.findViewById(R.id.vertical_courses_list);
        loadingLayout = root_view.findViewById(R.id.progrez);
        progressLayout = root_view.findViewById(R.id.progrezz);
        backdrop = root_view.findViewById(R.id.back_drop);
        rateFab = root_view.findViewById(R.id.fab_rate);
        addFab = root_view.findViewById(R.id.fab_add);
        viewFab = root_view.findViewById(R.id.fab_view);
        yearFab = root_view.findViewById(R.id.fab_year);
        rateLayout = root_view.findViewById(R.id.lyt_rate);
        viewLayout = root_view.findViewById(R.id.lyt_view);
        yearLayout = root_view.findViewById(R.id.lyt_year);
        rateCard = root_view.findViewById(R.id.cr_rate);
        viewCard = root_view.findViewById(R.id.cr_view);
        yearCard = root_view.findViewById(R.id.cr_year);
        sortOrder = "default" ;

        // itemDecoration is created only when C() is true and d() returns non-null; otherwise the
        // field keeps its earlier value.
        if (C() && d() != null) {
            a(R.string.getPackageName);
            itemDecoration = new GridSpacingDecoration(d(), R.dimen.offsets);
        }
        // Builds the first-page URL. Unlike later pages, it has no page number after the first
        // fragment and no sort suffix. A scroll request for page 1 in views order is instead
        // morelim+1+javac+base+emu+key+paknam+getPackageName+cd+limit+srt+viewed.
        requestUrl = KeyedStringUtils.decode(a(R.string.morelim),"maksiat")
                +KeyedStringUtils.decode(a(R.string.javac),"maksiat")
                +ApiConfig.getValue()
                +KeyedStringUtils.decode(a(R.string.emu),"maksiat")
                +ApiKeyProvider.getKey()
                +KeyedStringUtils.decode(a(R.string.paknam),"maksiat")
                +KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat")
                +KeyedStringUtils.decode(a(R.string.cd),"maksiat")
                + limit;

        // The dialog appears before any load. hideProgress dismisses it when a response arrives or
        // when kept movies are rebound below.
        showProgress();

        // Each row goes through ViewAnimUtil.init once here, before toggleFilters ever calls show
        // or hide on it.
        ViewAnimUtil.init(viewLayout);
        ViewAnimUtil.init(yearLayout);
        ViewAnimUtil.init(rateLayout);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilters(view);
            }
        });
        // Tapping the backdrop closes the menu by the same path as addFab, so addFab's rotation is
        // reversed too.
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilters(addFab);
            }});
        // Each sort fab records its order, resets to an empty page 0 and fetches page 0 with that
        // sort suffix. Because page is 0, bindMovies takes the full rebind branch.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.rating) ;
                resetList();
                loadByRating();
            }
        });
        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.viewed) ;
                resetList();
                loadByViews();
            }
        });
        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.years) ;
                resetList();
                loadByYear();
            }
        });
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.years) ;
                resetList();
                loadByYear();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.viewed) ;
                resetList();
                loadByViews();
            }
        });
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.rating) ;
                resetList();
                loadByRating();
            }
        });
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);

        // The grid gets as many spans as AppUtils.getColumnCount returns for this activity and
        // 120.0F.
        int columnNumber = AppUtils.calculateNoOfColumns(activity, 120.0F);
        layoutManager = new GridLayoutManager(activity, columnNumber);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(itemDecoration);

        // A non-null list means this view is being rebuilt for movies already loaded, so they are
        // rebound without a request. Otherwise a fresh list is created before the first fetch,
        // because onPostExecute appends to it.
        if (movies != null) {
            hideProgress();
            bindMovies();
        } else {
            movies = new ArrayList<>();

            new MovieLoadTask().execute(requestUrl);
        }


        // load the next page once the end of the list is reached
        recyclerView.a(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);


                int firstVisibleItem = layoutManager.e();
                int totalItemCount = layoutManager.j();
                int visibleItemCount = layoutManager.G();


                // When visibleItemCount plus firstVisibleItem reaches totalItemCount and no
                // request is pending, the next page is fetched. For example, 6 visible items
                // starting at index 14 of 20 gives 20 >= 20.
                if (!isLoadingMore) {
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        isLoadingMore = true;
                        // page is incremented before the URL is built, so the first scroll request
                        // asks for page 1, page 0 having come from the initial load or a sort
                        // choice.
                        page++;

                        // The suffix follows sortOrder; any value that matches none of these
                        // strings gets the plain URL without srt.
                        if (sortOrder.equals(MovieListFragment6.this.a(R.string.viewed))) {
                            new MovieLoadTask().execute(KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.morelim),"maksiat")+page+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.javac),"maksiat")+ApiConfig.getValue()+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.emu),"maksiat")+ApiKeyProvider.getKey()+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.paknam),"maksiat")+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.getPackageName),"maksiat")+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.cd),"maksiat")+limit+MovieListFragment6.this.a(R.string.srt)+MovieListFragment6.this.a(R.string.viewed));
                        } else if (sortOrder.equals(MovieListFragment6.this.a(R.string.rating))) {
                            new MovieLoadTask().execute(KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.morelim),"maksiat")+page+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.javac),"maksiat")+ApiConfig.getValue()+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.emu),"maksiat")+ApiKeyProvider.getKey()+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.paknam),"maksiat")+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.getPackageName),"maksiat")+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.cd),"maksiat")+limit+MovieListFragment6.this.a(R.string.srt)+MovieListFragment6.this.a(R.string.rating));
                        } else if (sortOrder.equals(MovieListFragment6.this.a(R.string.years))) {
                            new MovieLoadTask().execute(KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.morelim),"maksiat")+page+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.javac),"maksiat")+ApiConfig.getValue()+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.emu),"maksiat")+ApiKeyProvider.getKey()+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.paknam),"maksiat")+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.getPackageName),"maksiat")+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.cd),"maksiat")+limit+MovieListFragment6.this.a(R.string.srt)+MovieListFragment6.this.a(R.string.years));
                        } else
                            new MovieLoadTask().execute(KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.morelim),"maksiat")+page+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.javac),"maksiat")+ApiConfig.getValue()+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.emu),"maksiat")+ApiKeyProvider.getKey()+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.paknam),"maksiat")+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.getPackageName),"maksiat")+KeyedStringUtils.decode(MovieListFragment6.this.a(R.string.cd),"maksiat")+limit);
                    }
                }
            }
        });
        return root_view;
    }

    @Override
    public void N() {

        // Dismisses and clears dialog, if one is set, before the superclass call.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.N();
    }
    /**
     * Flips filtersVisible, rotates the given fab to match, and shows or hides the three rows
     * together with the backdrop. resetList also calls it, so picking a sort from the open menu
     * closes the menu.
     */
    private void toggleFilters(View fab) {
        boolean shouldShow = !filtersVisible;

        ViewAnimUtil.rotateFab(fab, shouldShow);
        filtersVisible = shouldShow;

        if (filtersVisible) {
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
    FloatingActionButton rateFab ;
    FloatingActionButton viewFab;
    FloatingActionButton yearFab ;
    FloatingActionButton addFab ;

    /**
     * Replaces movies with a new empty list, closes the sort menu, returns to page 0 and shows
     * progressLayout. bindMovies hides progressLayout once a page-0 result binds.
     */
    private void resetList() {
        movies = new ArrayList<MovieItem>();
        toggleFilters(addFab);
        page =0;
        isLoadingMore = false;
        progressLayout.setVisibility(View.VISIBLE);

    }
    @SuppressLint("StaticFieldLeak")
    private class MovieLoadTask extends AsyncTask<String, Void, String> {
        // The list this request's movies belong to; resetList replaces the field's list.
        private final ArrayList<MovieItem> list = movies;

        @Override
        protected String doInBackground(String... params) {


            try {
                // An IOException yields null, so onPostExecute binds nothing.
                return AppUtils.fetch(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // loadingLayout is shown before every request and hidden again in bindMovies, or when
            // the request fails.
            setLoadingVisible(true);
        }
        @Override
        protected void onPostExecute (String response) {
            super.onPostExecute(response);
            // The dialog is dismissed for every response, whether it succeeded or not.
            hideProgress();
            // A response for a screen that has left its activity, or for a list that a sort has
            // replaced since, is dropped.
            if (d() == null || list != movies) {
                return;
            }
            if (response != null && response.length()!=0) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Every element needs all eight string keys. A missing one throws
                    // JSONException and stops the loop, but items added before it stay in movies
                    // and are still bound, because bindMovies runs after the catch.
                    JSONArray jsonArray = obj.getJSONArray("kalbe");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject movieObject = jsonArray.getJSONObject(i);
                        MovieItem movieItem = new MovieItem();

                        movieItem.setId(movieObject.getString("unid"));
                        movieItem.setName(movieObject.getString("unmee"));
                        movieItem.setRating(movieObject.getString("ratun"));
                        movieItem.setContent(movieObject.getString("contun"));
                        movieItem.setThumbnail(movieObject.getString("unthum"));
                        movieItem.setDescription(movieObject.getString("descun"));
                        movieItem.setDetail(movieObject.getString("detum"));
                        movieItem.setYear(movieObject.getString("yago"));

                        // Appending means later pages accumulate after earlier ones in the same
                        // list.
                        movies.add(movieItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: "+movies);
                bindMovies();
            } else {
                // The loading views hide, and the next scroll asks for the failed page again.
                Log.w("ContentValues", "onPostExecute: gagal");
                if (page > 0) {
                    page--;
                }
                isLoadingMore = false;
                progressLayout.setVisibility(View.GONE);
                setLoadingVisible(false);
            }
        }

    }
    private void loadByViews() {
        // Fetches the current page (0 after resetList) with the viewed sort suffix; loadByYear and
        // loadByRating differ only in the suffix.
        new MovieLoadTask().execute(KeyedStringUtils.decode(a(R.string.morelim),"maksiat")+page+KeyedStringUtils.decode(a(R.string.javac),"maksiat")+ApiConfig.getValue()+KeyedStringUtils.decode(a(R.string.emu),"maksiat")+ApiKeyProvider.getKey()+KeyedStringUtils.decode(a(R.string.paknam),"maksiat")+KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat")+KeyedStringUtils.decode(a(R.string.cd),"maksiat")+limit+a(R.string.srt)+a(R.string.viewed));
    }private void loadByYear() {
        new MovieLoadTask().execute(KeyedStringUtils.decode(a(R.string.morelim),"maksiat")+page+KeyedStringUtils.decode(a(R.string.javac),"maksiat")+ApiConfig.getValue()+KeyedStringUtils.decode(a(R.string.emu),"maksiat")+ApiKeyProvider.getKey()+KeyedStringUtils.decode(a(R.string.paknam),"maksiat")+KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat")+KeyedStringUtils.decode(a(R.string.cd),"maksiat")+limit+a(R.string.srt)+a(R.string.years));
    } private void loadByRating() {
        new MovieLoadTask().execute(KeyedStringUtils.decode(a(R.string.morelim),"maksiat")+page+KeyedStringUtils.decode(a(R.string.javac),"maksiat")+ApiConfig.getValue()+KeyedStringUtils.decode(a(R.string.emu),"maksiat")+ApiKeyProvider.getKey()+KeyedStringUtils.decode(a(R.string.paknam),"maksiat")+KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat")+KeyedStringUtils.decode(a(R.string.cd),"maksiat")+limit+a(R.string.srt)+a(R.string.rating));
    }

    private void hideProgress() {
        // Dismisses only when the dialog is showing, so repeated calls have no effect.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // show the progress dialog
    private void showProgress() {
        // Configures and shows the dialog only when it is not already showing. It is cancelable,
        // so the user can dismiss it before the response arrives.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            dialog = progressDialog;
            progressDialog.show();
        }
    }

    private void setLoadingVisible(boolean isLoading) {
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }
    private void bindMovies() {
        // Past page 0 it does nothing when movies is empty.
        if (page == 0 || !movies.isEmpty()) {
            // For page 0 a new adapter over the whole list is attached, emptyLayout follows
            // whether adapter.a() returns 0, both loading views are hidden and the fall-down
            // layout animation is scheduled.
            if(page == 0) {
                adapter = new MovieAdapter(d(), movies,"home",movugreat.showRatings);
                recyclerView.setAdapter(adapter);
                if (adapter.a() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else
                    emptyLayout.setVisibility(View.GONE);
                setLoadingVisible(false);
                progressLayout.setVisibility(View.GONE);
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(animation);
                adapter.c();
                recyclerView.scheduleLayoutAnimation();
            } else {
                // For later pages isLoadingMore is cleared at once, so scrolling can request
                // again. After 1000 ms the whole accumulated list is passed to adapter through
                // setMovies and the loading bar is hidden.
                isLoadingMore = false;
                new Handler().postDelayed(()->{
                    adapter.setItems(movies);
                    adapter.c();
                    setLoadingVisible(false);
                },1000L);
            }

            adapter.setOnItemClickListener(new OnItemClickListener() {
            });
        }
    }

}
