/*
 * Shows a paged grid of movie items fetched as JSON over the network, with a floating menu that
 * switches the server-side sort between rating, views and year. View setup builds the first-page
 * URL, wires the fab and card listeners, and calls setupMovieList, which either reuses movieList
 * or starts the first FetchMoviesTask and installs a scroll listener that requests further pages.
 * Each FetchMoviesTask fetches off the main thread, appends the parsed items to movieList and
 * calls showMovies, which installs a fresh adapter for page 0 or refreshes the current one for
 * later pages. movieList, pageNumber, sortOrder and loadingMore are shared by all of these steps.
 * A sort change must go through resetMovieList before its load method, so paging restarts at 0 and
 * responses still pending for the old list are dropped.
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
 * Holds the views, paging state and request pieces that the listeners and FetchMoviesTask below
 * read and change.
 */
public class MovieListFragment2 extends c_2 {
    ProgressDialog progressDialog;
    RecyclerView coursesList;
    MovieAdapter adapter;
    ArrayList<MovieItem> movieList;
    LinearLayout notFoundLayout;
    LinearLayout progressLayout;
    GridSpacingDecoration itemDecoration;
    private DialogInterface dialog;
    Activity activity;
    LinearLayoutManager layoutManager;
    private View backdrop;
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
    LinearLayout loadingLayout;
    /**
     * Starts as "default". The scroll listener compares it with the three sort strings, and any
     * other value gets the unsorted page URL.
     */
    String sortOrder;
    /**
     * First-page request. Unlike the load methods, it puts no page number after the first decoded
     * segment and adds no sort suffix.
     */
    String requestUrl;

    /**
     * This flag prevents overlapping page requests. It is set by the scroll listener and cleared
     * in showMovies for pages after the first, when a request fails and when the sort changes.
     */
    boolean loadingMore=false;
    /**
     * Zero-based. The scroll listener raises it before each request, a failed request lowers it
     * again, and resetMovieList sets it back to 0. showMovies treats 0 as the signal to build a
     * new adapter.
     */
    int pageNumber = 0;

    private boolean fabMenuOpen = false;


    Boolean showRatings = false;
    /**
     * Appended after the decoded R.string.cd segment in every request URL built here.
     */
    int pageSize =2;

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Kept for the column count, the layout manager and the adapter that O() builds.
        this.activity=activity;
    }


    @SuppressLint("StaticFieldLeak")
    @Override
    public View a(LayoutInflater li, ViewGroup parent, Bundle saved) {
        View root = li.inflate(R.layout.mouvuelev, parent, false);
        // The static flag is copied into a field here. O() rebuilds the adapter with this copy,
        // while showMovies reads movugreat.showRatings directly.
        showRatings= movugreat.showRatings;
        // showLoading shows this dialog, hideLoading dismisses it at the start of every
        // onPostExecute, and N() dismisses it through the dialog field.
        progressDialog = new ProgressDialog(d(), R.style.Dialog_Theme);
        notFoundLayout =  root.findViewById(R.id.lyt_not_found);
        coursesList =  root.findViewById(R.id.vertical_courses_list);
        progressLayout = root.findViewById(R.id.progrez);


        loadingLayout = root.findViewById(R.id.progrezz);

        backdrop = root.findViewById(R.id.back_drop);

        rateFab = root.findViewById(R.id.fab_rate);
        viewFab = root.findViewById(R.id.fab_view);
        yearFab = root.findViewById(R.id.fab_year);
        addFab = root.findViewById(R.id.fab_add);
        rateLayout = root.findViewById(R.id.lyt_rate);
        viewLayout = root.findViewById(R.id.lyt_view);
        yearLayout = root.findViewById(R.id.lyt_year);

        rateCard=root.findViewById(R.id.cr_rate);
        viewCard=root.findViewById(R.id.cr_view);
        yearCard=root.findViewById(R.id.cr_year);

        sortOrder="default";

        if (C() && d() != null) {
            a(R.string.getPackageName);
            itemDecoration = new GridSpacingDecoration(d(), R.dimen.offsets);
        }


        // Decoded segments are interleaved with ApiConfig.getValue() and ApiKeyProvider.getKey()
        // and end with pageSize, so with pageSize 2 the URL ends in "2".
        requestUrl = KeyedStringUtils.decode(a(R.string.morejuh),"maksiat")
                + KeyedStringUtils.decode(a(R.string.javac),"maksiat") + ApiConfig.getValue() +
                KeyedStringUtils.decode(a(R.string.emu),"maksiat") + ApiKeyProvider.getKey() +
                KeyedStringUtils.decode(a(R.string.paknam),"maksiat") +
                KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat") +
                KeyedStringUtils.decode(a(R.string.cd),"maksiat") +
                pageSize ;

        // The dialog stays up until the first FetchMoviesTask returns, whether or not that request
        // succeeds.
        showLoading();


        ViewAnimUtil.init(viewLayout);
        ViewAnimUtil.init(yearLayout);
        ViewAnimUtil.init(rateLayout);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(v);
            }
        });

        // toggleFabMenu makes the backdrop visible only while the menu is open, so a tap on it
        // closes the menu and rotates addFab back.
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(addFab);
            }
        });



        // sortOrder is set before the load, because the scroll listener reads it to pick the sort
        // for every later page of this ordering.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.rating);
                resetMovieList();
                loadRatingSorted();


            }
        });

        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.viewed);
                resetMovieList();
                loadViewedSorted();

            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.years);
                resetMovieList();
                loadYearSorted();

            }
        });


        // The cards repeat the matching fab action. resetMovieList toggles the menu, so each of
        // these taps also flips the menu state.
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.years);
                resetMovieList();
                loadYearSorted();
            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.viewed);
                resetMovieList();
                loadViewedSorted();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.rating);
                resetMovieList();
                loadRatingSorted();
            }
        });



        coursesList.setNestedScrollingEnabled(true);
        coursesList.setClipToPadding(false);
        coursesList.setHasFixedSize(true);



        // GridLayoutManager extends LinearLayoutManager, which lets the scroll listener read
        // positions through the layoutManager field.
        int mNoOfColumns = AppUtils.calculateNoOfColumns(activity, 120.0F);

        layoutManager = new GridLayoutManager(activity, mNoOfColumns);
        coursesList.setLayoutManager(layoutManager);
        coursesList.a(itemDecoration);

        // Must run after layoutManager and requestUrl are set, because the first request and the
        // scroll listener use both.
        setupMovieList();
        

        return root;

    }

    /**
     * Same segments as requestUrl, but pageNumber follows the first decoded segment and the srt
     * and years strings are appended. It is called right after resetMovieList, so the page is 0.
     */
    private void loadYearSorted() {
        new FetchMoviesTask().execute(KeyedStringUtils.decode(a(R.string.morejuh),"maksiat") + pageNumber +
                KeyedStringUtils.decode(a(R.string.javac),"maksiat") + ApiConfig.getValue() +
                KeyedStringUtils.decode(a(R.string.emu),"maksiat") + ApiKeyProvider.getKey() +
                KeyedStringUtils.decode(a(R.string.paknam),"maksiat") +
                KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat") +
                KeyedStringUtils.decode(a(R.string.cd),"maksiat") +
                pageSize + a(R.string.srt) +
                a(R.string.years));
    }

    /**
     * Builds the same URL as loadYearSorted with the viewed string as the sort suffix.
     */
    private void loadViewedSorted() {
        new FetchMoviesTask().execute(KeyedStringUtils.decode(a(R.string.morejuh),"maksiat") + pageNumber +
                KeyedStringUtils.decode(a(R.string.javac),"maksiat") + ApiConfig.getValue() +
                KeyedStringUtils.decode(a(R.string.emu),"maksiat") + ApiKeyProvider.getKey() +
                KeyedStringUtils.decode(a(R.string.paknam),"maksiat") +
                KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat") +
                KeyedStringUtils.decode(a(R.string.cd),"maksiat") +
                pageSize + a(R.string.srt) +
                a(R.string.viewed));

    }

    /**
     * progressLayout is shown in onPreExecute and hidden when a request fails or showMovies
     * finishes.
     */
    private void setProgressVisible(boolean b) {
        if (b) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same URL as loadYearSorted with the rating string as the sort suffix.
     */
    private void loadRatingSorted() {
        new FetchMoviesTask().execute(KeyedStringUtils.decode(a(R.string.morejuh),"maksiat") + pageNumber +
                KeyedStringUtils.decode(a(R.string.javac),"maksiat") + ApiConfig.getValue() +
                KeyedStringUtils.decode(a(R.string.emu),"maksiat") + ApiKeyProvider.getKey() +
                KeyedStringUtils.decode(a(R.string.paknam),"maksiat") +
                KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat") +
                KeyedStringUtils.decode(a(R.string.cd),"maksiat") +
                pageSize + a(R.string.srt) +
                a(R.string.rating));
    }


    /**
     * A new list instance makes every FetchMoviesTask created earlier find list != movieList and
     * drop its response. Clearing loadingMore lets the new ordering page, and loadingLayout stays
     * visible until page 0 arrives.
     */
    private void resetMovieList() {
        movieList = new ArrayList<>();
        toggleFabMenu(addFab);
        pageNumber = 0;
        loadingMore = false;
        loadingLayout.setVisibility(View.VISIBLE);

    }




    /**
     * When movieList already exists, its items are shown again without a request. Otherwise an
     * empty list is created and the first page is fetched with requestUrl.
     */
    private void setupMovieList() {
        if(movieList!=null){
            hideLoading();
            showMovies();
        }else {
            movieList = new ArrayList<>();
            Log.w("ContentValues", "onCreateView: mtowlist null");
            // The task captures movieList when it is constructed, so the list has to be assigned
            // before this line.
            new FetchMoviesTask().execute(requestUrl);
        }

        coursesList.a(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                // For example, with pastVisibleItems 14, visibleItemCount 6 and totalItemCount 20,
                // 14 + 6 >= 20, so the next page is requested. Later scroll events do nothing
                // while loadingMore stays true.
                int pastVisibleItems = layoutManager.e();
                int totalItemCount = layoutManager.j();
                int visibleItemCount = layoutManager.G();
                // Near the end of the list: request the next page with the current sort order
                if (!loadingMore && (pastVisibleItems + visibleItemCount) >= totalItemCount)
                {
                    // Both changes happen before the request. The flag blocks duplicate requests
                    // from the scroll events that follow, and the incremented page goes into the
                    // URL.
                    loadingMore = true;
                    pageNumber++;


                        // Picks the sort suffix that matches sortOrder, so every page after the
                        // first keeps the ordering the user chose.
                        if (sortOrder.equals(MovieListFragment2.this.a(R.string.viewed))) {
                            new FetchMoviesTask().execute(
                                    KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.morejuh),"maksiat") + pageNumber +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.javac),"maksiat") + ApiConfig.getValue() +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.emu),"maksiat") + ApiKeyProvider.getKey() +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.paknam),"maksiat") +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.getPackageName),"maksiat") +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.cd),"maksiat") +
                                            pageSize +
                                            MovieListFragment2.this.a(R.string.srt) + MovieListFragment2.this.a(R.string.viewed));
                        } else if (sortOrder.equals(MovieListFragment2.this.a(R.string.rating))) {
                            new FetchMoviesTask().execute(
                                    KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.morejuh),"maksiat") + pageNumber +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.javac),"maksiat") + ApiConfig.getValue() +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.emu),"maksiat") + ApiKeyProvider.getKey() +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.paknam),"maksiat") +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.getPackageName),"maksiat") +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.cd),"maksiat") +
                                            pageSize  +
                                            MovieListFragment2.this.a(R.string.srt) + MovieListFragment2.this.a(R.string.rating));
                        } else if (sortOrder.equals(MovieListFragment2.this.a(R.string.years))) {
                            new FetchMoviesTask().execute(
                                    KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.morejuh),"maksiat") + pageNumber +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.javac),"maksiat") + ApiConfig.getValue() +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.emu),"maksiat") + ApiKeyProvider.getKey() +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.paknam),"maksiat") +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.getPackageName),"maksiat") +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.cd),"maksiat") +
                                            pageSize  +
                                            MovieListFragment2.this.a(R.string.srt) + MovieListFragment2.this.a(R.string.years));
                        } else {
                            // The unsorted branch also carries pageNumber, unlike requestUrl, so
                            // page 1 onward of the default order is addressed by number.
                            new FetchMoviesTask().execute(
                                    KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.morejuh),"maksiat") + pageNumber +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.javac),"maksiat") + ApiConfig.getValue() +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.emu),"maksiat") + ApiKeyProvider.getKey() +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.paknam),"maksiat") +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.getPackageName),"maksiat") +
                                            KeyedStringUtils.decode(MovieListFragment2.this.a(R.string.cd),"maksiat") +
                                            pageSize  );
                        }
                    }
            }
        });
    }

    /**
     * Only the dialog is handled here. progressLayout and loadingLayout are hidden by showMovies
     * or by the failure branch.
     */
    private void hideLoading() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }



    /**
     * Past page 0 an empty list changes nothing here, so notFoundLayout and the loading views keep
     * their current state. On page 0 an empty list shows notFoundLayout.
     */
    private void showMovies() {
        // movieList gathers every page, so past page 0 it is empty only when no earlier response
        // added any item.
        if(pageNumber == 0 || !movieList.isEmpty()){

            // Page 0 installs a new adapter and replays the fall-down layout animation. Later
            // pages clear loadingMore at once, but the refresh of the shown adapter and hiding of
            // the progress view run 1000 ms later.
            if (pageNumber == 0) {
                adapter = new MovieAdapter(d(), movieList, "home",movugreat.showRatings);
                coursesList.setAdapter(adapter);
                if (adapter.a() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }
                // Once page 0 is shown, both the inline progress view and the full loading layout
                // are hidden.
                setProgressVisible(false);

                loadingLayout.setVisibility(View.GONE);

                // The animation is set before the layout is scheduled, so the items of the new
                // adapter run the fall-down animation.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);
                coursesList.setLayoutAnimation(controller);
                adapter.c();
                coursesList.scheduleLayoutAnimation();
            } else {
                loadingMore = false;

                // The Handler is created during onPostExecute, so the delayed refresh runs 1000 ms
                // later on that same main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        adapter.setItems(movieList);
                        adapter.c();
                        setProgressVisible(false);
                    }
                }, 1000);
            }

            adapter.setOnItemClickListener(new OnItemClickListener() {
            });
        }
    }

    /**
     * The isShowing guard keeps the dialog from being set up twice. The dialog field keeps a
     * reference that N() uses to dismiss it.
     */
    private void showLoading() {
        if(!progressDialog.isShowing()){
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            dialog = progressDialog;
            progressDialog.show();
        }
    }




    /**
     * Takes one URL in params[0]. The body is fetched off the main thread, and onPostExecute
     * handles the result on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request's items belong to; resetMovieList replaces the field's list.
        private final ArrayList<MovieItem> list = movieList;

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException becomes a null result, which onPostExecute treats like an empty
                // body.
                return AppUtils.fetch(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // Runs for every request, the first one included, before any fetch begins.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before the checks below, so a response that is dropped still
            // closes it.
            hideLoading();
            // A response for a screen that has left its activity, or for a list that a sort has
            // replaced since, is dropped.
            if (d() == null || list != movieList) {
                return;
            }
            // A failed fetch returns null from doInBackground. A null or empty body leaves
            // movieList and the adapter unchanged, hides the progress views and lets the next
            // scroll ask for the failed page again.
            if (s == null || s.length() == 0) {
                Log.w("ContentValues", "onPostExecute: gagal");
                // For example, if page 3 fails, pageNumber goes back to 2 and the next scroll
                // raises it to 3 again. A failed page 0 leaves it at 0.
                if (pageNumber > 0) {
                    pageNumber--;
                }
                loadingMore = false;
                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);
            } else {
                try {

                    // The body must be an object with a "kalbe" array whose elements each hold all
                    // eight string keys. A JSONException ends the loop, but items added before it
                    // stay in movieList and showMovies still runs.
                    JSONObject jsonObject = new JSONObject(s);

                    JSONArray jsonArray = jsonObject.getJSONArray("kalbe");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject post = jsonArray.getJSONObject(i);
                        MovieItem movieItem = new MovieItem();
                        movieItem.setId(post.getString("unid"));
                        movieItem.setName(post.getString("unmee"));
                        movieItem.setRating(post.getString("ratun"));
                        movieItem.setContent(post.getString("contun"));
                        movieItem.setThumbnail(post.getString("unthum"));
                        movieItem.setDescription(post.getString("descun"));
                        movieItem.setDetail(post.getString("detum"));
                        movieItem.setYear(post.getString("yago"));



                        // Adding to movieList here is the same as adding to list, since the
                        // identity check above has already passed.
                        movieList.add(movieItem);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute getSearch: " + movieList);
                // Runs even when the array was empty or parsing failed, so an empty page 0 still
                // reaches the notFoundLayout branch.
                showMovies();

            }
        }
    }



    @Override
    public void L() {
        super.L();
    }

    @Override
    public void J() {
        super.J();
    }



    @Override
    public void N() {
        // Clearing the reference after dismissing means a second call finds null and skips the
        // dismissal.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.N();
    }

    @Override
    public void O() {
        super.O();
        // Replaces whatever adapter showMovies installed. This one is built with the activity
        // field and the showRatings copy rather than the static flag.
        adapter = new MovieAdapter(activity, movieList, "home",showRatings);
        coursesList.setAdapter(adapter);
    }


    /**
     * Every caller passes addFab, so view is always the fab that rotates. The flag is flipped
     * first, and then the three sub-menus and the backdrop follow its new value.
     */
    private void toggleFabMenu(View view) {
        boolean isOpen = !fabMenuOpen;

        ViewAnimUtil.rotateFab(view, isOpen);
        fabMenuOpen = isOpen;

        if (fabMenuOpen) {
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


}
