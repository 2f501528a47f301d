/*
 * Stand-in for androidx's LinearLayoutManager, under the minified names that the screens call.
 * The RecyclerView stand-in lays its items out in one column, or in one row when horizontal; the
 * positions and counts below are read from the item views as they stand on screen.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /** Items are always laid out in adapter order; reverseLayout is not supported here. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    /** findFirstVisibleItemPosition, or -1 when none shows. */
    public int e() {
        for (int position = 0; position < j(); position++) {
            if (recyclerView.isItemVisible(position)) {
                return position;
            }
        }
        return -1;
    }

    /** findLastVisibleItemPosition, or -1 when none shows. */
    public int H() {
        for (int position = j() - 1; position >= 0; position--) {
            if (recyclerView.isItemVisible(position)) {
                return position;
            }
        }
        return -1;
    }

    /** getChildCount: how many item views show now; they stand in one unbroken run of positions. */
    public int G() {
        int first = e();
        return first == -1 ? 0 : H() - first + 1;
    }

    /** getItemCount: the adapter's item count. */
    public int j() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.a();
    }
}
