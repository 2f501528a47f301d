/*
 * Shows a grid of movies loaded page by page from a remote JSON endpoint, with a floating menu
 * that re-sorts the grid by rating, views or year. The view-building method inflates the layout,
 * builds the first request URL and starts a SearchTask, and a scroll listener starts each later
 * page. SearchTask fetches the body off the main thread, then on the main thread parses its
 * "kalbe" array into MovieItem objects, appends them to movies and calls showMovies. The fields
 * movies, page, loadingMore and sortOrder are shared by the listener, the sort handlers,
 * clearMovies and the task, and each sort handler runs clearMovies before its fetch so the fetch
 * starts at page 0 on a fresh list.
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

public class MovieListFragment3 extends c_2 {

     private static final String TAG = "ContentValues";

     Activity activity;
     LinearLayout emptyLayout;
     RecyclerView recyclerView;
     /**
      * Null until the first view is built; it survives view recreation, so a rebuilt view shows
      * these items without a new request. clearMovies swaps in a new list instead of emptying this
      * one.
      */
     ArrayList<MovieItem> movies;
     MovieAdapter adapter;
     /**
      * Set by the scroll listener before it starts a page request and cleared once that page is
      * handled, so scrolling cannot start a second request while one is pending.
      */
     boolean loadingMore = false;
     /**
      * Page index put into each request URL after the first decoded piece. 0 marks a fresh list,
      * which makes showMovies attach a new adapter instead of updating the shown one.
      */
     int page = 0;
     /**
      * Holds progressDialog once it has been shown, so the method at the end of the lifecycle
      * overrides can dismiss it.
      */
     private DialogInterface dialog;
     ProgressDialog progressDialog;
     LinearLayout progressLayout, loadingLayout;
     GridSpacingDecoration spacingDecoration;
     /**
      * URL of the first request. Unlike later requests it has no page number after its first piece
      * and no sort suffix, and it ends with a literal 2.
      */
     String initialUrl;
     FloatingActionButton rateFab, viewFab, yearFab, addFab;
     private boolean menuOpen = false;
     CardView rateCard, viewCard, yearCard;
     private View rateLayout, viewLayout, yearLayout, backDrop;
     /**
      * Copied from movugreat.showRatings when the view is built. Only the adapter rebuilt in O
      * uses this copy; showMovies reads the static value again.
      */
     Boolean showRatings = false;
     LinearLayoutManager layoutManager;
     /**
      * Appended where the scroll listener appends a literal 2, so a sort's first page and its
      * later pages ask for the same value.
      */
     int pageLimit = 2;
     /**
      * Either "default" or the string a sort handler stored. The scroll listener compares it
      * against the same three strings to choose the URL suffix for the next page.
      */
     String sortOrder;
    @SuppressLint("StaticFieldLeak")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mouvuelev, container, false);
        showRatings = movugreat.showRatings;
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
        sortOrder = "default";

        if(C() && d() != null){
            a(R.string.getPackageName);
            spacingDecoration = new GridSpacingDecoration(d(), R.dimen.offsets);
        }


        // Built from decoded resource strings, the ApiConfig value and the ApiKeyProvider key,
        // joined in the same order the later requests use.
        initialUrl = KeyedStringUtils.decode(a(R.string.moretig), "maksiat") + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode(a(R.string.emu), "maksiat") + ApiKeyProvider.getKey() + KeyedStringUtils.decode(a(R.string.paknam), "maksiat") + KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(a(R.string.cd), "maksiat") + "2";
        // The blocking dialog covers the first load. onPostExecute hides it, or the branch below
        // hides it when a kept list is shown straight away.
        showProgressDialog();
        ViewAnimUtil.init(viewLayout);
        ViewAnimUtil.init(yearLayout);
        ViewAnimUtil.init(rateLayout);
        // The add button and the backdrop both call toggleMenu with addFab, so the button that
        // rotated open is the one that rotates back.
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu(view);
            }
        });
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu(addFab);
            }
        });
        // Each sort handler stores sortOrder first, so later pages keep this sort. clearMovies
        // then resets page to 0 and replaces the list before the fetch builds its URL.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.rating);
                clearMovies();
                fetchByRating();
            }
        });
        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.viewed);
                clearMovies();
                fetchByViews();
            }
        });
        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.years);
                clearMovies();
                fetchByYears();
            }
        });
        // The cards repeat the three button handlers, so tapping a label or its button gives the
        // same result.
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.years);
                clearMovies();
                fetchByYears();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.viewed);
                clearMovies();
                fetchByViews();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sortOrder = a(R.string.rating);
                clearMovies();
                fetchByRating();

            }
        });
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // The column count from AppUtils sets the grid's span count. Both calls require the host
        // returned by d() to be non-null and throw otherwise.
        int spanCount = AppUtils.calculateNoOfColumns(Objects.requireNonNull(d()), 120.0F);
        layoutManager = new GridLayoutManager(Objects.requireNonNull(d()), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(spacingDecoration);
        // A kept list is shown with no request. Otherwise a new list is created and the first page
        // is fetched from initialUrl.
        if(movies != null ){
            hideProgressDialog();
            showMovies();

        }else{
            Log.w(TAG, "onCreateView: mtowlist null");
            movies = new ArrayList<MovieItem>();
            new SearchTask().execute(initialUrl);
        }
        recyclerView.a(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                int currentFirstVisible = layoutManager.e();
                int totalItemCount = layoutManager.j();
                int visibleItemCount = layoutManager.G();
                // Only one page request runs at a time. loadingMore is cleared when showMovies
                // handles a later page (page > 0), when a request fails and when the sort changes.
                // Example: first visible 12, visible 6, total 18 gives 18 >= 18, so the next page
                // is requested.
                if (!loadingMore && (currentFirstVisible + visibleItemCount) >= totalItemCount) {
                    // Load more items
                    loadingMore = true;
                    // page is raised before the URL is built, so the request asks for the new
                    // page. onPostExecute lowers it again if the fetch fails, so the same page is
                    // retried.
                    page++;
                    MovieListFragment3 fragment = MovieListFragment3.this;
                    // The suffix follows sortOrder. The last branch covers "default" and adds no
                    // sort suffix, like initialUrl, but it does put the page number in.
                    if(sortOrder.equals(fragment.a(R.string.viewed))){
                        new SearchTask().execute(KeyedStringUtils.decode(fragment.a(R.string.moretig), "maksiat") + page + KeyedStringUtils.decode(fragment.a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode(fragment.a(R.string.emu), "maksiat") + ApiKeyProvider.getKey() + KeyedStringUtils.decode(fragment.a(R.string.paknam), "maksiat") + KeyedStringUtils.decode(fragment.a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(fragment.a(R.string.cd), "maksiat") + 2 + fragment.a(R.string.srt) + fragment.a(R.string.viewed));
                    }else if(sortOrder.equals(fragment.a(R.string.rating))){
                        new SearchTask().execute(KeyedStringUtils.decode(fragment.a(R.string.moretig), "maksiat") + page + KeyedStringUtils.decode(fragment.a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode(fragment.a(R.string.emu), "maksiat") + ApiKeyProvider.getKey() + KeyedStringUtils.decode(fragment.a(R.string.paknam), "maksiat") + KeyedStringUtils.decode(fragment.a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(fragment.a(R.string.cd), "maksiat") + 2 + fragment.a(R.string.srt) + fragment.a(R.string.rating));
                    } else if(sortOrder.equals(fragment.a(R.string.years))){
                        new SearchTask().execute(KeyedStringUtils.decode(fragment.a(R.string.moretig), "maksiat") + page + KeyedStringUtils.decode(fragment.a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode(fragment.a(R.string.emu), "maksiat") + ApiKeyProvider.getKey() + KeyedStringUtils.decode(fragment.a(R.string.paknam), "maksiat") + KeyedStringUtils.decode(fragment.a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(fragment.a(R.string.cd), "maksiat") + 2 + fragment.a(R.string.srt) + fragment.a(R.string.years));
                    }else{
                        new SearchTask().execute(KeyedStringUtils.decode(fragment.a(R.string.moretig), "maksiat") + page + KeyedStringUtils.decode(fragment.a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode(fragment.a(R.string.emu), "maksiat") + ApiKeyProvider.getKey() + KeyedStringUtils.decode(fragment.a(R.string.paknam), "maksiat") + KeyedStringUtils.decode(fragment.a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(fragment.a(R.string.cd), "maksiat") + 2);
                    }

                }
            }
        });

        return view;
    }

    /**
     * A new instance is made for every request, because an AsyncTask can execute only once.
     */
    @SuppressLint("StaticFieldLeak")
    private class SearchTask extends AsyncTask<String, Void, String> {
        // The list this request's items belong to; clearMovies replaces the field's list.
        private final ArrayList<MovieItem> list = movies;

        @Override
        protected String doInBackground(String... strings) {
            try {
               // Only the first URL passed to execute is fetched. An IOException becomes a null
               // result, which onPostExecute handles as a failed request.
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
            // Shows the inline progress layout for every request. It is hidden by showMovies, or
            // when the request fails.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The blocking dialog is hidden on every completion, including responses that are
            // dropped just below.
            hideProgressDialog();
            // A response for a screen that has left its activity, or for a list that a sort has
            // replaced since, is dropped.
            if (d() == null || list != movies) {
                return;
            }
            // A null result, meaning the fetch threw IOException, or an empty body leaves the list
            // and adapter unchanged, hides the progress layouts and lets the next scroll ask for
            // the failed page again.
            if (s==null || s.length()==0) {
                Log.w(TAG, "onPostExecute: gagal");
                if (page > 0) {
                    page--;
                }
                loadingMore = false;
                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);
            } else {
            try {
                // A missing key makes getString throw JSONException, which stops the loop. Items
                // added before it stay. Example: if the third object lacks "yago", the first two
                // are kept and showMovies still runs.
                JSONObject jsono = new JSONObject(s);
                JSONArray moviesArray = jsono.getJSONArray("kalbe");
                for (int i = 0; i < moviesArray.length(); i++) {
                    JSONObject movieObject = moviesArray.getJSONObject(i);
                    MovieItem movie = new MovieItem();
                    movie.setId(movieObject.getString("unid"));
                    movie.setName(movieObject.getString("unmee"));
                    movie.setRating(movieObject.getString("ratun"));
                    movie.setContent(movieObject.getString("contun"));
                    movie.setThumbnail(movieObject.getString("unthum"));
                    movie.setDescription(movieObject.getString("descun"));
                    movie.setDetail(movieObject.getString("detum"));
                    movie.setYear(movieObject.getString("yago"));
                    // Results are appended. Changing the sort order replaces the list in
                    // clearMovies, and results for the old list are dropped above.
                    movies.add(movie);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
                Log.w(TAG, "onPostExecute getSearch: " + movies);
                // Runs after a parse error too, so the progress layouts are hidden and any items
                // parsed so far are shown.
                showMovies();


            }




        }
    }

    /**
     * Shows the current movies list and hides the progress layouts. Called by onPostExecute after
     * each successful response, and by view creation when a kept list exists.
     */
    private void showMovies() {
        // Past page 0 an empty list changes nothing here, so the inline progress layout stays
        // visible. On page 0 an empty list shows the empty layout.
        if(page == 0 || !movies.isEmpty()){
        // page 0 means a fresh list, so a new adapter is attached and the fall-down animation
        // runs. Later pages pass the whole list to the shown adapter and reopen loading.
        if(page == 0){
            adapter = new MovieAdapter(d(), movies, "home", movugreat.showRatings);
            recyclerView.setAdapter(adapter);

            if (adapter.a() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.GONE);
            setProgressVisible(false);
            // The fall-down animation is scheduled after the adapter is attached, so it plays on
            // the first page's items.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(d(), R.anim.layout_animation_fall_down);
            recyclerView.setLayoutAnimation(controller);
            recyclerView.scheduleLayoutAnimation();

        }else{
            // Clearing the flag here reopens scroll loading once a later page has been handed to
            // the adapter.
            loadingMore = false;
            Log.w(TAG, "displayData: " + movies.size());
            adapter.setItems(movies);
            adapter.c();
            setProgressVisible(false);
        }



        }
    }
    /**
     * Keeps the activity so that O can build an adapter with it.
     */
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
    public void N() {
        // Dismisses the dialog stored by showProgressDialog and drops the reference, so a repeat
        // call skips this step.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        super.N();
    }

    @Override
    public void L() {
        super.L();
    }

    @Override
    public void O() {
        super.O();
        // Rebuilds the adapter from the current list using showRatings, the value of
        // movugreat.showRatings read when the view was created.
        adapter = new MovieAdapter(activity, movies, "home", showRatings);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Flips menuOpen and rotates the given button to match. Opening shows the three option layouts
     * and the backdrop, and closing hides them. clearMovies calls this too, so choosing a sort
     * also toggles the menu.
     */
    private void toggleMenu(View view) {
        boolean show = !menuOpen;
        ViewAnimUtil.rotateFab(view, show);

        menuOpen = show;
        if (menuOpen) {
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
     * Called just after clearMovies, so page is 0 here and this fetches the first page sorted by
     * rating. The two methods below follow the same pattern for views and years.
     */
    private void fetchByRating() {
        String url = KeyedStringUtils.decode(a(R.string.moretig), "maksiat") + page + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode(a(R.string.emu), "maksiat") + ApiKeyProvider.getKey() + KeyedStringUtils.decode(a(R.string.paknam), "maksiat") + KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(a(R.string.cd), "maksiat") + pageLimit + a(R.string.srt) + a(R.string.rating);
        new SearchTask().execute(url);
    }
    private void fetchByViews() {
        String url = KeyedStringUtils.decode(a(R.string.moretig), "maksiat") + page + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode(a(R.string.emu), "maksiat") + ApiKeyProvider.getKey() + KeyedStringUtils.decode(a(R.string.paknam), "maksiat") + KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(a(R.string.cd), "maksiat") + pageLimit + a(R.string.srt) + a(R.string.viewed);
        new SearchTask().execute(url);
    }

    private void fetchByYears() {
        String url = KeyedStringUtils.decode(a(R.string.moretig), "maksiat") + page + KeyedStringUtils.decode(a(R.string.javac), "maksiat") + ApiConfig.getValue() + KeyedStringUtils.decode(a(R.string.emu), "maksiat") + ApiKeyProvider.getKey() + KeyedStringUtils.decode(a(R.string.paknam), "maksiat") + KeyedStringUtils.decode(a(R.string.getPackageName), "maksiat") + KeyedStringUtils.decode(a(R.string.cd), "maksiat") + pageLimit + a(R.string.srt) + a(R.string.years);
        new SearchTask().execute(url);
    }

    /**
     * Configures and shows the dialog only when it is not already showing, so a repeat call does
     * nothing. Being cancelable lets the user dismiss it before the first load completes.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            dialog = progressDialog;
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void setProgressVisible(boolean progressVisible) {
        if(progressVisible == true ){
            progressLayout.setVisibility(View.VISIBLE);
        }else{
            progressLayout.setVisibility(View.GONE);
        }
    }
    /**
     * A new list object, rather than clearing the old one, lets a pending SearchTask see that its
     * list no longer matches and drop its result. The loading layout shown here is hidden by the
     * page-0 branch of showMovies or by a failed request.
     */
    private void clearMovies() {
        movies = new ArrayList<MovieItem>();
        toggleMenu(addFab);
        page=0;
        loadingMore = false;
        loadingLayout.setVisibility(View.VISIBLE);
    }
}
