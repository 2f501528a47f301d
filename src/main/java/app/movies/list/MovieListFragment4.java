/*
 * Shows a paged grid of movies for category 2, fetched as JSON over the network and appended to
 * one shared list as the user scrolls. View creation builds the first request URL, shows a
 * progress dialog and calls setupScrollLoading, which starts a MovieFetchTask and adds a scroll
 * listener that requests the next page whenever the end of the list is reached. Each task parses
 * its response into MovieItem objects in onPostExecute and then calls showItems, which builds a
 * new adapter for page 0 and updates the existing one for later pages. Three floating buttons, and
 * three cards, switch the sort order: they reset the list and page and fetch again with a sort
 * suffix, which later page requests keep using.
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

public class MovieListFragment4 extends c_2 {
    RecyclerView recyclerView;
    MovieAdapter adapter;
    ArrayList<MovieItem> movies;
    int categoryId;
    LinearLayout emptyLayout;
    /**
     * Built once in view creation and used only for the first fetch; it holds no page number and
     * no sort suffix.
     */
    StringBuilder requestUrl;
    LinearLayoutManager layoutManager;
    GridSpacingDecoration itemDecoration;
    /**
     * True while a page request is in flight; the scroll listener starts no new request while it
     * is set.
     */
    boolean isLoadingMore = false;
    /**
     * Zero-based page counter, raised by the scroll listener before each request, lowered again
     * when that request fails and set back to 0 by resetItems.
     */
    int page = 0;
    Activity activity;
    LinearLayout progressLayout;
    LinearLayout loadingLayout;
    /**
     * Copied from movugreat.showRatings at view creation and passed to every adapter that
     * showItems builds.
     */
    Boolean showRatings;
    /**
     * Compared by the scroll listener with the rating, viewed and years strings to choose the sort
     * suffix; any other value, such as the initial "default", requests pages with no suffix.
     */
    String sortOrder;
    ProgressDialog progressDialog;
    private View backDrop;
    FloatingActionButton fabRate;
    FloatingActionButton fabView;
    FloatingActionButton fabYear;
    FloatingActionButton fabAdd;
    CardView rateCard;
    CardView viewCard;
    CardView yearCard;
    /**
     * Tracks whether the three sort layouts are shown; toggleFabMenu flips it on every call.
     */
    private boolean fabsExpanded = false;
    private View viewLayout;
    private View rateLayout;
    private View yearLayout;
    /**
     * Holds the progress dialog once showLoading has shown it, so the N override can dismiss it.
     */
    private DialogInterface activeDialog;

    /**
     * A null movies list is what makes setupScrollLoading start a fetch on the first view
     * creation; categoryId 2 is appended to every request URL.
     */
    public MovieListFragment4() {
        this.showRatings = false;
        this.movies = null;
        this.categoryId = 2;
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
    public void N() {
        // The reference is cleared after dismissing so a later call does not dismiss the same
        // dialog again.
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        super.N();
    }

    @Override
    public void O() {
        // Relies on recyclerView and activity having been set by view creation and by a(Activity)
        // before this runs.
        super.O();

        // The adapter is rebuilt from the current movies list with the current
        // movugreat.showRatings value, not the showRatings copy taken when the view was created.
        adapter = new MovieAdapter(activity, movies, "home", movugreat.showRatings);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Kept for the adapter built in O and for the column count and grid layout manager in view
        // creation.
        this.activity = activity;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mouvuelev, container, false);
        showRatings = movugreat.showRatings;
        progressDialog = new ProgressDialog(d(), R.style.Dialog_Theme);
        emptyLayout = rootView.findViewById(R.id.lyt_not_found);
        recyclerView = rootView.findViewById(R.id.vertical_courses_list);
        progressLayout = rootView.findViewById(R.id.progrez);
        loadingLayout = rootView.findViewById(R.id.progrezz);

        backDrop = rootView.findViewById(R.id.back_drop);
        fabRate = rootView.findViewById(R.id.fab_rate);
        fabView = rootView.findViewById(R.id.fab_view);
        fabYear = rootView.findViewById(R.id.fab_year);
        fabAdd = rootView.findViewById(R.id.fab_add);

        rateLayout = rootView.findViewById(R.id.lyt_rate);
        viewLayout = rootView.findViewById(R.id.lyt_view);
        yearLayout = rootView.findViewById(R.id.lyt_year);

        rateCard = rootView.findViewById(R.id.cr_rate);
        viewCard = rootView.findViewById(R.id.cr_view);
        yearCard = rootView.findViewById(R.id.cr_year);

        sortOrder = "default";
        if (C() && d() != null) {
            a(R.string.getPackageName);
            itemDecoration = new GridSpacingDecoration(d(), R.dimen.offsets);
        }
        // The URL is the concatenation, in this order, of decoded string resources, the ApiConfig
        // value, the ApiKeyProvider key and finally categoryId.
        requestUrl = new StringBuilder();
        requestUrl.append(KeyedStringUtils.decode(a(R.string.morelan), "maksiat"));
        requestUrl.append(KeyedStringUtils.decode(a(R.string.javac), "maksiat"));
        requestUrl.append(ApiConfig.getValue());
        requestUrl.append(KeyedStringUtils.decode(a(R.string.emu), "maksiat"));
        requestUrl.append(ApiKeyProvider.getKey());
        requestUrl.append(KeyedStringUtils.decode(a(R.string.paknam), "maksiat"));
        requestUrl.append(KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat"));
        requestUrl.append(KeyedStringUtils.decode(a(R.string.cd), "maksiat"));
        requestUrl.append(categoryId);

        // The dialog opened here is closed by hideLoading, either at once in setupScrollLoading
        // when movies already exist or in onPostExecute when the first fetch returns.
        showLoading();

        ViewAnimUtil.init(viewLayout);
        ViewAnimUtil.init(yearLayout);
        ViewAnimUtil.init(rateLayout);

        // The clicked view is fabAdd itself, so it is the button that rotates; the backdrop passes
        // fabAdd explicitly to get the same rotation.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(view);
            }
        });
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(fabAdd);
            }
        });

        // Each sort button and its card run the same three steps; resetItems must come first so
        // the new MovieFetchTask captures the fresh list and the request uses page 0.
        fabRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.rating);
                resetItems();
                requestRating();
            }
        });
        fabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.viewed);
                resetItems();
                requestViewed();
            }
        });
        fabYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.years);
                resetItems();
                requestYears();
            }
        });
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.years);
                resetItems();
                requestYears();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.viewed);
                resetItems();
                requestViewed();
            }
        });
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.rating);
                resetItems();
                requestRating();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);

        // The column count is computed by AppUtils from the activity and 120.0F, and the grid uses
        // that many columns.
        int mNoOfColumns = AppUtils.calculateNoOfColumns(activity, 120.0F);
        layoutManager = new GridLayoutManager(activity, mNoOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(itemDecoration);
        // Must run after the layout manager is set, because the scroll listener it adds reads
        // layoutManager.
        setupScrollLoading();
        return rootView;
    }

    /**
     * Replacing the list makes any task still running for the old list drop its response, and page
     * 0 makes the next showItems build a new adapter.
     */
    private void resetItems () {
        movies = new ArrayList<>();
        // toggleFabMenu flips the menu state, so this collapses the menu when it is expanded and
        // would expand it otherwise.
        toggleFabMenu(fabAdd);
        page = 0;
        isLoadingMore = false;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Past page 0 an empty movies list leaves the screen as it is. On page 0 a new adapter is
     * attached, the empty layout shows if there are no movies, and the layout animation runs. On
     * later pages the shown adapter's data is updated after 1000 ms, while isLoadingMore is
     * cleared at once.
     */
    private void showItems() {
        // movies holds every page fetched so far for the current sort, so past page 0 it is empty
        // only when all pages so far returned no items.
        if (page == 0 || !movies.isEmpty()) {
            if (page == 0) {
                adapter = new MovieAdapter(d(), movies, "home", showRatings);
                recyclerView.setAdapter(adapter); // setup first load
                if (adapter.a() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                setProgressVisible(false);
                loadingLayout.setVisibility(View.GONE);

                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                adapter.c();
                recyclerView.scheduleLayoutAnimation();
            } else {
                isLoadingMore = false;
                final Handler handler = new Handler();
                // new Handler() binds to the calling thread's looper; showItems is called from
                // onPostExecute and from view creation, both on the main thread.
                handler.postDelayed(() -> {
                    adapter.setItems(movies);
                    adapter.c();
                    setProgressVisible(false);
                }, 1000L);
            }

            adapter.setOnItemClickListener(new OnItemClickListener() {
            });
        }
    }

    private void setupScrollLoading() {
        // movies is non-null here only when the fragment still holds items from an earlier view,
        // which are shown again without a request.
        if (movies != null) {
            // Closes the dialog that showLoading opened moments earlier in view creation.
            hideLoading();
            showItems();
        } else {
            // movies must be assigned before the task is created, because the task captures the
            // field at construction and would otherwise capture null and drop its own result.
            movies = new ArrayList<>();
            new MovieFetchTask().execute(requestUrl.toString());
        }

        // Pages load when the last visible row reaches the end of the list, e.g. 6 visible items
        // starting at position 14 of 20 gives 6 + 14 >= 20. isLoadingMore blocks more fetches
        // until showItems clears it for a page above 0, a request fails or the sort changes.
        recyclerView.a(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.e();
                int totalItemCount = layoutManager.j();
                int visibleItemCount = layoutManager.G();

                // load the next page once the end of the list is reached
                if (!isLoadingMore && (visibleItemCount + firstVisibleItemPosition >= totalItemCount)) {
                    // Set before the request starts so further scroll events do not start
                    // duplicate fetches for the same page.
                    isLoadingMore = true;
                    ++page;
                    // The four branches differ only in the suffix a(R.string.srt) plus the sort
                    // string; unlike requestUrl, these URLs put page right after the first decoded
                    // part.
                    if (sortOrder.equals(MovieListFragment4.this.a(R.string.viewed))) {
                        new MovieFetchTask().execute(KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.morelan), "maksiat")
                                + page + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.javac), "maksiat") + ApiConfig.getValue()
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.emu), "maksiat") + ApiKeyProvider.getKey()
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.paknam), "maksiat")
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.getPackageName), "maksiat")
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.cd), "maksiat") + categoryId
                                + MovieListFragment4.this.a(R.string.srt) + MovieListFragment4.this.a(R.string.viewed));
                    } else if (sortOrder.equals(MovieListFragment4.this.a(R.string.rating))) {
                        new MovieFetchTask().execute(KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.morelan), "maksiat")
                                + page + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.javac), "maksiat") + ApiConfig.getValue()
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.emu), "maksiat") + ApiKeyProvider.getKey()
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.paknam), "maksiat")
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.getPackageName), "maksiat")
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.cd), "maksiat") + categoryId
                                + MovieListFragment4.this.a(R.string.srt) + MovieListFragment4.this.a(R.string.rating));
                    } else if (sortOrder.equals(MovieListFragment4.this.a(R.string.years))) {
                        new MovieFetchTask().execute(KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.morelan), "maksiat")
                                + page + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.javac), "maksiat") + ApiConfig.getValue()
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.emu), "maksiat") + ApiKeyProvider.getKey()
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.paknam), "maksiat")
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.getPackageName), "maksiat")
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.cd), "maksiat") + categoryId
                                + MovieListFragment4.this.a(R.string.srt) + MovieListFragment4.this.a(R.string.years));
                    } else {
                        new MovieFetchTask().execute(KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.morelan), "maksiat")
                                + page + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.javac), "maksiat") + ApiConfig.getValue()
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.emu), "maksiat") + ApiKeyProvider.getKey()
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.paknam), "maksiat")
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.getPackageName), "maksiat")
                                + KeyedStringUtils.decode(MovieListFragment4.this.a(R.string.cd), "maksiat") + categoryId);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the dialog is not showing, so onPostExecute can call it after every fetch.
     */
    private void hideLoading() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Called after resetItems, so page is 0 and the URL has the same layout as the scroll
     * listener's years request.
     */
    private void requestYears () {
        new MovieFetchTask().execute(KeyedStringUtils.decode(a(R.string.morelan), "maksiat")
                + page + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue()
                + KeyedStringUtils.decode(a(R.string.emu), "maksiat") + ApiKeyProvider.getKey()
                + KeyedStringUtils.decode(a(R.string.paknam), "maksiat")
                + KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat")
                + KeyedStringUtils.decode(a(R.string.cd), "maksiat") + categoryId
                + a(R.string.srt) + a(R.string.years));
    }

    /**
     * Same URL as requestYears with the viewed string as sort suffix; page is 0 after resetItems.
     */
    private void requestViewed () {
        new MovieFetchTask().execute(KeyedStringUtils.decode(a(R.string.morelan), "maksiat")
                + page + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue()
                + KeyedStringUtils.decode(a(R.string.emu), "maksiat") + ApiKeyProvider.getKey()
                + KeyedStringUtils.decode(a(R.string.paknam), "maksiat")
                + KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat")
                + KeyedStringUtils.decode(a(R.string.cd), "maksiat") + categoryId
                + a(R.string.srt) + a(R.string.viewed));
    }

    /**
     * Same URL as requestYears with the rating string as sort suffix; page is 0 after resetItems.
     */
    private void requestRating () {
        new MovieFetchTask().execute(KeyedStringUtils.decode(a(R.string.morelan), "maksiat")
                + page + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue()
                + KeyedStringUtils.decode(a(R.string.emu), "maksiat") + ApiKeyProvider.getKey()
                + KeyedStringUtils.decode(a(R.string.paknam), "maksiat")
                + KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat")
                + KeyedStringUtils.decode(a(R.string.cd), "maksiat") + categoryId
                + a(R.string.srt) + a(R.string.rating));
    }

    /**
     * GONE rather than INVISIBLE, so the hidden layout takes no space.
     */
    private void setProgressVisible(boolean isVisible) {
        if (isVisible) progressLayout.setVisibility(View.VISIBLE);
        else progressLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog can be cancelled with back; activeDialog records it so the N override can dismiss
     * it later.
     */
    private void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            activeDialog = progressDialog;
            progressDialog.show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class MovieFetchTask extends AsyncTask<String, Void, String> {
        // The list this request's items belong to; resetItems replaces the field's list.
        private final ArrayList<MovieItem> list = movies;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Only the first argument is read; any IOException is turned into a null result,
                // which onPostExecute treats as a failed page.
                return AppUtils.fetch(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // progressLayout stays visible until showItems hides it, or the fetch fails.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            // Runs before the drop check, so the dialog closes even when the response is
            // discarded.
            hideLoading();
            // A response for a screen that has left its activity, or for a list that a sort has
            // replaced since, is dropped.
            if (d() == null || list != movies) {
                return;
            }

            // On a null result (IOException in doInBackground) or an empty body, movies and the
            // list stay unchanged, the progress layouts hide and the next scroll asks for the
            // failed page again.
            if (jsonResult != null && jsonResult.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // A JSONException ends the loop but keeps items already added; e.g. if the
                    // third object lacks "yago", the first two stay in movies and showItems still
                    // runs.
                    JSONArray jsonArray = jsonObject.getJSONArray("kalbe");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mJsonObject = jsonArray.getJSONObject(i);
                        MovieItem model = new MovieItem();
                        model.setId(mJsonObject.getString("unid"));
                        model.setName(mJsonObject.getString("unmee"));
                        model.setRating(mJsonObject.getString("ratun"));
                        model.setContent(mJsonObject.getString("contun"));
                        model.setThumbnail(mJsonObject.getString("unthum"));
                        model.setDescription(mJsonObject.getString("descun"));
                        model.setDetail(mJsonObject.getString("detum"));
                        model.setYear(mJsonObject.getString("yago"));
                        // After the check above, movies is the same list this task captured.
                        movies.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: " + movies);
                showItems();
            } else {
                Log.w("ContentValues", "onPostExecute: gagal");
                // Keeps page at 0 or above; e.g. a failed page 3 leaves page at 2, and the next
                // scroll to the end asks for page 3 again.
                if (page > 0) {
                    page--;
                }
                isLoadingMore = false;
                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);
            }
        }
    }

    /**
     * Expanding shows the three sort layouts and the backdrop; collapsing hides them, and a tap on
     * the backdrop collapses the menu.
     */
    private void toggleFabMenu(View fab) {
        boolean toExpand = fabsExpanded == false;
        ViewAnimUtil.rotateFab(fab, toExpand);
        fabsExpanded = toExpand;

        if (fabsExpanded) {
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
