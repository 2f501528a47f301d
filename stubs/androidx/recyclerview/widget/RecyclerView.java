/*
 * Stand-in for androidx's RecyclerView, under the minified names that the screens call. It is a
 * framework FrameLayout holding a scroll view (vertical, or horizontal as the layout manager says)
 * around a framework GridLayout. It makes and binds one item view per adapter item through the
 * adapter, lays them out in the layout manager's columns or in one row, applies each decoration's
 * offsets, and scrolls when dragged. A new adapter shows from its first item. Every scroll listener
 * hears when it scrolls, and with (0, 0) after a layout that changes the visible items.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final GridLayout grid;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<t> scrollListeners = new ArrayList<>();
    private FrameLayout scroller;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        layout.recyclerView = this;
        boolean horizontal = layout.orientation == HORIZONTAL;
        removeAllViews();
        if (scroller != null) {
            scroller.removeView(grid);
        }
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.setOnScrollChangeListener((view, x, y, oldX, oldY) -> dispatchScrolled(x - oldX, y - oldY));
        if (!horizontal) {
            grid.setColumnCount(layout.spanCount);
        }
        scroller.addView(grid, horizontal
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rebuild();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
        if (scroller != null) {
            scroller.scrollTo(0, 0);
        }
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    /** The size never depends on the items here, so there is nothing to keep. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** addItemDecoration: its offsets become the margins of the item views made from now on. */
    public void a(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    /** addOnScrollListener. */
    public void a(t listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (scroller != null) {
            scroller.scrollBy(x, y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Like a layout pass of the real view, this picks up items that the adapter gained unannounced.
        sync();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        List<Integer> before = visibleRange();
        super.onLayout(changed, left, top, right, bottom);
        if (!Objects.equals(before, visibleRange())) {
            dispatchScrolled(0, 0);
        }
    }

    /** The first and last visible item positions, or null without a layout manager. */
    private List<Integer> visibleRange() {
        LinearLayoutManager layout = (LinearLayoutManager) layoutManager;
        return layout == null ? null : Arrays.asList(layout.e(), layout.H());
    }

    private void dispatchScrolled(int dx, int dy) {
        for (t listener : new ArrayList<>(scrollListeners)) {
            listener.a(this, dx, dy);
        }
    }

    private void rebuild() {
        grid.removeAllViews();
        holders.clear();
        sync();
    }

    /** Makes, binds and removes item views until there is one per adapter item. */
    private void sync() {
        if (layoutManager == null) {
            return;
        }
        int count = adapter == null ? 0 : adapter.a();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            grid.removeViewAt(grid.getChildCount() - 1);
        }
        while (holders.size() < count) {
            ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(holder.itemView.getLayoutParams());
            if (layoutManager.orientation == VERTICAL) {
                params.width = 0;
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            }
            Rect offsets = new Rect();
            for (ItemDecoration decoration : decorations) {
                Rect outRect = new Rect();
                decoration.getItemOffsets(outRect, holder.itemView, this);
                offsets.set(offsets.left + outRect.left, offsets.top + outRect.top,
                        offsets.right + outRect.right, offsets.bottom + outRect.bottom);
            }
            params.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
            grid.addView(holder.itemView, params);
            holders.add(holder);
            adapter.bind(holder, holders.size() - 1);
        }
    }

    void onDataChanged() {
        sync();
        for (int i = 0; i < holders.size(); i++) {
            adapter.bind(holders.get(i), i);
        }
    }

    void onItemChanged(int position) {
        if (position >= 0 && position < holders.size()) {
            adapter.bind(holders.get(position), position);
        }
    }

    /** Whether the item view at this position lies, at least in part, inside the visible area. */
    boolean isItemVisible(int position) {
        if (scroller == null || position >= grid.getChildCount()) {
            return false;
        }
        View child = grid.getChildAt(position);
        if (layoutManager.orientation == HORIZONTAL) {
            return child.getRight() > scroller.getScrollX()
                    && child.getLeft() < scroller.getScrollX() + scroller.getWidth();
        }
        return child.getBottom() > scroller.getScrollY()
                && child.getTop() < scroller.getScrollY() + scroller.getHeight();
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** getItemCount. */
        public abstract int a();

        /** notifyDataSetChanged. */
        public final void c() {
            if (recyclerView != null) {
                recyclerView.onDataChanged();
            }
        }

        /** notifyItemChanged. */
        public final void c(int position) {
            if (recyclerView != null) {
                recyclerView.onItemChanged(position);
            }
        }

        @SuppressWarnings("unchecked")
        final void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {
        public abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent);
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        int orientation = VERTICAL;
        int spanCount = 1;
    }

    /** OnScrollListener. */
    public abstract static class t {
        /** onScrolled. */
        public void a(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
