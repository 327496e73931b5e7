/*
 * Applies the same offset rules as the columnCount-based grid decoration, but finds the closing
 * column with the grid's own span count. No constructor sets spacing, so it starts at zero and can
 * only be changed from code in this package.
 */
package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerGridItemDecorationLeftAndRight extends RecyclerView.ItemDecoration {

    int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing;

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Items spanning anything other than 1 or 2 keep only the top gap.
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
                // Example: with 4 spans, spanIndex 3 gives 4%4 == 0, so only the last column also
                // gets a right gap.
                if ((spanIndex + 1) % spanCount == 0) {

                    outRect.right = spacing;
                }
            }

        }
    }
}
