/*
 * Shows a grid of movie items fetched page by page from a remote JSON endpoint, with a floating
 * button menu that changes the sort order and restarts loading. Building the view wires up the
 * views, composes the first request string and starts a LoadMoviesTask. Each task fetches text off
 * the main thread, parses its "kalbe" array into MovieItem objects appended to the shared items
 * list, and then calls showItems. showItems installs a fresh adapter and entry animation for page
 * 0; for later pages it clears the loading flag and refreshes after a delay. The scroll listener
 * advances page and sends the request that matches sortKey, so page, loading, sortKey and items
 * are state shared by listeners, tasks and rendering.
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

public class MovieListFragment7 extends c_2 {
    /**
     * Replaced when showItems shows page 0, and also in O(); the click listener is attached to
     * whichever instance is current at that moment.
     */
    MovieAdapter adapter;
    /**
     * Null until the first view is built, then replaced with a fresh list on every sort change;
     * each parsed page is appended to it while it is still the list its request was made for.
     */
    ArrayList<MovieItem> items;
    LinearLayout emptyLayout;
    GridSpacingDecoration itemDecoration;

    RecyclerView coursesList;
    /**
     * Stops the scroll listener from starting a second next-page request until showItems clears
     * the flag for a page after the first, a request fails or the sort changes.
     */
    boolean loading = false;
    Activity activity;
    LinearLayoutManager layoutManager;
    String query;
    /**
     * Zero-based page index placed after the first fragment of sorted and paged requests;
     * resetItems returns it to 0, which sends showItems down its full-redraw branch.
     */
    int page = 0;
    /**
     * True while the three sort options are shown; only toggleFabMenu changes it.
     */
    private boolean menuOpen = false;
    private View backDrop;
    private View rateLayout, viewLayout, yearLayout;
    FloatingActionButton fabRate, fabView, fabYear, fabAdd;
    CardView cardView, cardYear, cardRate;
    LinearLayout progressLayout;
    LinearLayout loadingLayout;
    ProgressDialog loadingDialog;
    private DialogInterface dialog;
    /**
     * Starts as "default" and becomes a sort resource string on click; the scroll listener
     * compares it with resource strings to pick the next request, and any key no branch matches
     * gets the unsorted paged request.
     */
    String sortKey;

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
        // The held dialog is dismissed and cleared before the call to super, so no reference to it
        // survives this step.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.N();
    }

    @Override
    public void O() {
        super.O();
        // Rebuilds the adapter from the current items with the showRatings captured when the view
        // was built, then attaches it to the list.
        adapter = new MovieAdapter(d(), items, "home", showRatings);
        coursesList.setAdapter(adapter);
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Kept for view creation, where it feeds the span calculation and the GridLayoutManager.
        this.activity = activity;
    }

    /**
     * Copied from movugreat.showRatings during view creation, while showItems reads the static
     * value directly each time.
     */
    Boolean showRatings = false;
    @Override
    @SuppressLint("StaticFieldLeak")
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mouvuelev, container, false);



        showRatings = movugreat.showRatings;
        // Created anew each time the view is built; showLoading, dismissLoading and onPostExecute
        // all depend on it being non-null.
        loadingDialog = new ProgressDialog(d(), R.style.Dialog_Theme);
        emptyLayout = view.findViewById(R.id.lyt_not_found);

        coursesList = view.findViewById(R.id.vertical_courses_list);
        progressLayout = view.findViewById(R.id.progrez);
        loadingLayout = view.findViewById(R.id.progrezz);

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
        sortKey = "default";
        // itemDecoration is assigned only when both checks pass; otherwise the field keeps its
        // previous value, which is null on first creation, and that value is still handed to
        // coursesList.a below.
        if (C() && d() != null) {
            String key = a(R.string.getPackageName);
            itemDecoration = new GridSpacingDecoration(d(), R.dimen.offsets);
        }
        // The first request ends with pageSize and, unlike the sorted and scroll requests, has no
        // page number after the first fragment and no sort suffix.
        query = KeyedStringUtils.decode(a(R.string.moreluh),"maksiat")+
                KeyedStringUtils.decode(a(R.string.javac),"maksiat")+
                ApiConfig.getValue()+
                KeyedStringUtils.decode(a(R.string.emu),"maksiat")+
                ApiKeyProvider.getKey()+
                KeyedStringUtils.decode(a(R.string.paknam),"maksiat") +
                KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat")+
                KeyedStringUtils.decode(a(R.string.cd),"maksiat")+
                pageSize;
        // Shown before any request starts; onPostExecute dismisses it, and so does the branch that
        // reuses items kept from an earlier view.
        showLoading();

        // The three option layouts are prepared before any listener can show or hide them.
        ViewAnimUtil.init(viewLayout);
        ViewAnimUtil.init(yearLayout);
        ViewAnimUtil.init(rateLayout);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(v);
            }
        });

        // Tapping the backdrop toggles through fabAdd, so the main button gets the same rotation
        // as a direct tap.
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(fabAdd);
            }
        });
        // Each sort button stores its key, then clears data and page through resetItems, which
        // also toggles the menu, and finally requests page 0 with the matching sort suffix.
        fabRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.rating);
                resetItems();
                fetchByRating();
            }
        });

        fabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.viewed);
                resetItems();
                fetchByViewed();
            }
        });
        fabYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.years);
                resetItems();
                fetchByYears();
            }
        });


        // The cards also reset the list and start a sorted fetch, just as the buttons do.
        cardYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.years);
                resetItems();
                fetchByYears();
            }
        });
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.viewed);
                resetItems();
                fetchByViewed();
            }
        });
        cardRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.rating);
                resetItems();
                fetchByRating();
            }
        });

        coursesList.setNestedScrollingEnabled(true);
        coursesList.setClipToPadding(false);
        coursesList.setHasFixedSize(true);
        // Column count comes from AppUtils with the activity stored in a(Activity), so that field
        // must already be set when the view is built.
        int spanCount = AppUtils.calculateNoOfColumns(activity, 120.0F);

        layoutManager = new GridLayoutManager(activity, spanCount);
        coursesList.setLayoutManager(layoutManager);
        coursesList.a(itemDecoration);

        // Items kept from an earlier view are shown again without a request; otherwise a new list
        // is created before the task starts, because onPostExecute appends to this field.
        if (items != null) {
            dismissLoading();
            showItems();
        } else {
            items = new ArrayList<MovieItem>();
            new LoadMoviesTask().execute(query);
        }
        // Loads the next page once the end of the list comes into view
        coursesList.a(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.e();
                int totalItems = layoutManager.j();
                int visibleItemCount = layoutManager.G();
                // Triggers when firstVisibleItem + visibleItemCount reaches totalItems and no request
                // is running; loading is set before the task starts so that later scroll callbacks
                // do not start duplicates.
                if (!loading && (firstVisibleItem + visibleItemCount >= totalItems)) {
                    loading = true;
                    // Incremented before the URL is built, so after page 0 the next request asks
                    // for page 1.
                    page++;
                    // Each branch places page after the first fragment and appends the srt
                    // resource plus the sort value, keeping later pages in the order the user
                    // picked.
                    if (sortKey.equals(MovieListFragment7.this.a(R.string.viewed))) {
                        new LoadMoviesTask().execute(KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.moreluh),"maksiat")+ page +
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.javac),"maksiat")+
                                ApiConfig.getValue()+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.emu),"maksiat")+
                                ApiKeyProvider.getKey()+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.paknam),"maksiat") +
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.getPackageName),"maksiat")+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.cd),"maksiat")+
                                pageSize+
                                MovieListFragment7.this.a(R.string.srt)+
                                MovieListFragment7.this.a(R.string.viewed));
                    } else if (sortKey.equals(MovieListFragment7.this.a(R.string.rating))) {
                        new LoadMoviesTask().execute(KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.moreluh),"maksiat")+ page +
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.javac),"maksiat")+
                                ApiConfig.getValue()+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.emu),"maksiat")+
                                ApiKeyProvider.getKey()+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.paknam),"maksiat") +
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.getPackageName),"maksiat")+

                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.cd),"maksiat")+
                                pageSize+
                                MovieListFragment7.this.a(R.string.srt)+
                                MovieListFragment7.this.a(R.string.rating));
                    } else if (sortKey.equals(MovieListFragment7.this.a(R.string.years))) {
                        new LoadMoviesTask().execute(KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.moreluh),"maksiat")+ page +
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.javac),"maksiat")+
                                ApiConfig.getValue()+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.emu),"maksiat")+
                                ApiKeyProvider.getKey()+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.paknam),"maksiat") +
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.getPackageName),"maksiat")+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.cd),"maksiat")+
                                pageSize+
                                MovieListFragment7.this.a(R.string.srt)+
                                MovieListFragment7.this.a(R.string.years));
                    } else {
                        new LoadMoviesTask().execute(KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.moreluh),"maksiat")+ page +
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.javac),"maksiat")+
                                ApiConfig.getValue()+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.emu),"maksiat")+
                                ApiKeyProvider.getKey()+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.paknam),"maksiat") +
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.getPackageName),"maksiat")+
                                KeyedStringUtils.decode(MovieListFragment7.this.a(R.string.cd),"maksiat")+
                                pageSize);
                    }
                }
            }
        });
        return view;
    }

    private void showItems() {
        // Past page 0 an empty list leaves everything unchanged, so emptyLayout, the progress
        // layouts and the loading flag all keep their current state.
        if (page == 0 || !items.isEmpty()) {
            if (page == 0) {
                adapter = new MovieAdapter(d(), items, "home", movugreat.showRatings);
                coursesList.setAdapter(adapter);
                if (adapter.a() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

                setProgressVisible(false);
                loadingLayout.setVisibility(View.GONE);
                // The animation is set before scheduleLayoutAnimation so that the freshly attached
                // rows fall into place.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);
                coursesList.setLayoutAnimation(controller);
                adapter.c();
                coursesList.scheduleLayoutAnimation();
            } else {
                // loading is cleared at once, so scrolling may start another request during the
                // 1000 ms wait before progressLayout is hidden.
                loading = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items);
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
     * Flips menuOpen; from closed it rotates v, shows the three option layouts and the backdrop,
     * and returns early so the hiding steps do not run. resetItems calls this every time, so a
     * sort choice flips the menu from whatever state it is in.
     */
    private void toggleFabMenu(View v) {
        boolean isOpen;
        if (menuOpen) {
            isOpen = false;
        } else {
            isOpen = true;
        }
        ViewAnimUtil.rotateFab(v, isOpen);
        menuOpen = isOpen;
        if (menuOpen) {
            ViewAnimUtil.showIn(rateLayout);
            ViewAnimUtil.showIn(viewLayout);
            ViewAnimUtil.showIn(yearLayout);
            backDrop.setVisibility(View.VISIBLE);
            return;
        }

        ViewAnimUtil.showOut(rateLayout);
        ViewAnimUtil.showOut(viewLayout);
        ViewAnimUtil.showOut(yearLayout);

        backDrop.setVisibility(View.GONE);
    }

    /**
     * Uses the current page, which the click handlers reset to 0 just before. The request is built
     * as the first decoded fragment, the page, further decoded fragments around the ApiConfig and
     * ApiKeyProvider values, pageSize, the srt resource and the rating value.
     */
    private void fetchByRating() {
        new LoadMoviesTask().execute(KeyedStringUtils.decode(a(R.string.moreluh),"maksiat")+ page +
                KeyedStringUtils.decode(a(R.string.javac),"maksiat")+
                ApiConfig.getValue()+
                KeyedStringUtils.decode(a(R.string.emu),"maksiat")+
                ApiKeyProvider.getKey()+
                KeyedStringUtils.decode(a(R.string.paknam),"maksiat") +
                KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat")+
                KeyedStringUtils.decode(a(R.string.cd),"maksiat")+
                pageSize+
                a(R.string.srt)+
                a(R.string.rating));
    }

    /**
     * Same request layout as fetchByRating, but it ends with the viewed resource string.
     */
    private void fetchByViewed() {
        new LoadMoviesTask().execute(KeyedStringUtils.decode(a(R.string.moreluh),"maksiat")+ page +
                KeyedStringUtils.decode(a(R.string.javac),"maksiat")+
                ApiConfig.getValue()+
                KeyedStringUtils.decode(a(R.string.emu),"maksiat")+
                ApiKeyProvider.getKey()+
                KeyedStringUtils.decode(a(R.string.paknam),"maksiat") +
                KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat")+
                KeyedStringUtils.decode(a(R.string.cd),"maksiat")+
                pageSize+
                a(R.string.srt)+
                a(R.string.viewed));
    }

    /**
     * Same request layout as fetchByRating, but it ends with the years resource string.
     */
    private void fetchByYears() {
        new LoadMoviesTask().execute(KeyedStringUtils.decode(a(R.string.moreluh),"maksiat")+ page +
                KeyedStringUtils.decode(a(R.string.javac),"maksiat")+
                ApiConfig.getValue()+
                KeyedStringUtils.decode(a(R.string.emu),"maksiat")+
                ApiKeyProvider.getKey()+
                KeyedStringUtils.decode(a(R.string.paknam),"maksiat") +
                KeyedStringUtils.decode(a(R.string.getPackageName),"maksiat")+
                KeyedStringUtils.decode(a(R.string.cd),"maksiat")+
                pageSize+
                a(R.string.srt)+
                a(R.string.years));
    }

    private void showLoading() {
        // The isShowing guard stops repeated calls from showing the dialog again; the style is
        // ProgressDialog.STYLE_SPINNER, and setCancelable(true) lets the user dismiss it with
        // back.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("Loading...");
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCancelable(true);
            dialog = loadingDialog;
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        // Safe to call more than once; it does nothing if the dialog is already closed.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void resetItems() {
        // A new list is assigned rather than the old one cleared, so a response for the old list
        // that arrives after the reset is dropped.
        items = new ArrayList<MovieItem>();
        toggleFabMenu(fabAdd);
        // Page 0 makes the next showItems attach a new adapter and replay the entry animation;
        // loadingLayout stays visible until that branch hides it.
        page = 0;
        loading = false;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Appended as the last number of every request.
     */
    int pageSize = 2;

    @SuppressLint("StaticFieldLeak")
    private class LoadMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request's items belong to; resetItems replaces the field's list.
        private final ArrayList<MovieItem> list = items;

        @Override
        protected String doInBackground(String... params) {
            try {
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
            // progressLayout is shown on the main thread before the fetch starts; showItems, or a
            // failed fetch, hides it again.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed first, so it closes even when the response is unusable.
            dismissLoading();
            // A response for a screen that has left its activity, or for a list that a sort has
            // replaced since, is dropped.
            if (d() == null || list != items) {
                return;
            }
            // A null or empty body returns without calling showItems. loading is cleared, the
            // progress layouts hide and the next scroll asks for the failed page again.
            if (s == null || s.length() == 0) {
                Log.w("ContentValues", "onPostExecute: gagal");
                if (page > 0) {
                    page--;
                }
                loading = false;
                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);
                return;
            }
            try {
                // Expects an object whose "kalbe" array holds elements with eight string fields;
                // getString throws on a missing key, which ends the loop, but the items parsed
                // before that point stay in the list and showItems still runs.
                JSONArray moviesArray = new JSONObject(s).getJSONArray("kalbe");
                for (int i = 0; i < moviesArray.length(); i++) {
                    JSONObject movieObject = moviesArray.getJSONObject(i);
                    MovieItem item = new MovieItem();
                    item.setId(movieObject.getString("unid"));
                    item.setName(movieObject.getString("unmee"));
                    item.setRating(movieObject.getString("ratun"));
                    item.setContent(movieObject.getString("contun"));
                    item.setThumbnail(movieObject.getString("unthum"));
                    item.setDescription(movieObject.getString("descun"));
                    item.setDetail(movieObject.getString("detum"));
                    item.setYear(movieObject.getString("yago"));
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.w("ContentValues", "onPostExecute: " + items);
            showItems();
        }
    }
    /**
     * Shows or hides the bottom progress layout that the tasks and showItems use for paging
     * feedback.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }
}
