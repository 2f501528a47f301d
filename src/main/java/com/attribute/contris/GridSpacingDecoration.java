package com.attribute.contris;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Puts the given dimension as space on every side of each item. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, int dimenRes) {
        spacing = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
