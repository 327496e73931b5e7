/*
 * Adds a fixed pixel gap, converted once from dp, above the first adapter item and below every
 * item.
 */
package com.bp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list spacing: the space above the first item and below every item.
 */
public class VerticListItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public VerticListItemDecoration(Context context, int spaceDp) {
        // The gap is rounded to whole pixels: 5 dp at density 1.5 gives 7.5, which rounds to 8.
        space = Math.round(spaceDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? space : 0, 0, space);
    }
}
