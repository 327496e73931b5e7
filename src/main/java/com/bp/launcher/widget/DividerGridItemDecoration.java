/*
 * Sets per-item offsets for a grid RecyclerView. Every item gets a top gap. When the layout
 * manager is a GridLayoutManager, the side gaps depend on how many spans the item takes. Two-span
 * items get gaps on both sides, and the one at position 0 loses its top gap. Single-span items get
 * a left gap, plus a right gap only when they close a group of columnCount columns.
 */
package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used directly as pixels; no dp conversion is applied.
     */
    private int spacing;
    /**
     * Divisor in the right-edge test, so a zero here throws ArithmeticException for single-span
     * items.
     */
    private int columnCount;

    public DividerGridItemDecoration(int spacing, int columnCount) {
        this.spacing = spacing;
        this.columnCount = columnCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Set before the layout manager check, so non-grid lists only ever get this top gap.
        outRect.top = spacing;

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int spanSize = spanSizeLookup.getSpanSize(position);
            int spanCount = gridLayoutManager.getSpanCount();
            if (spanSize == 2) {
                outRect.left = outRect.right = spacing;
                if (position == 0) {
                    outRect.top = 0;
                }
            } else if(spanSize == 1){
                int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
                outRect.left = spacing;
                // Example: with columnCount 3, spanIndex 2 gives (2+1)%3 == 0 and gets a right
                // gap, while indexes 0 and 1 get only the left one.
                if ((spanIndex + 1) % columnCount == 0) {

                    outRect.right = spacing;
                }
            }

        }
    }
}
