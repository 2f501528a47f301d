/*
 * Binds movies to item views: each shows the movie's name and year, and its rating only when
 * showRatings is true. A click on an item is handed to the listener that was set, if any.
 */
package app.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.movies.common.MovieItem;

import com.movibiz.hdmoviemaxx.R;

import java.util.ArrayList;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {
    private final Context context;
    private final Boolean showRatings;
    private ArrayList<MovieItem> items;
    private OnItemClickListener listener;

    /** mode names the screen ("home" grid or "related" strip); both bind the same item view. */
    public MovieAdapter(Context context, ArrayList<MovieItem> items, String mode, Boolean showRatings) {
        this.context = context;
        this.items = items;
        this.showRatings = showRatings;
    }

    public void setItems(ArrayList<MovieItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int a() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MovieItem movie = items.get(position);
        holder.name.setText(movie.getName());
        holder.year.setText(movie.getYear());
        holder.rating.setText(movie.getRating());
        holder.rating.setVisibility(showRatings ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, movie, position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView year;
        final TextView rating;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            year = itemView.findViewById(R.id.year);
            rating = itemView.findViewById(R.id.rating);
        }
    }
}
