/*
 * Item decoration that spaces a grid of spanCount columns. It works out each item's column from
 * its adapter position alone, so it assumes every row holds exactly spanCount items.
 */
package com.bp.launcher.folder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // 项目在整个适配器中的位置
        // For example, position 7 with 3 columns is column 1 of the third row.
        int column = position % spanCount; // 项目所在的列

        if (includeEdge) {
            // With edges, items also get spacing on the outer sides of the grid, and integer
            // division rounds each value down; for spacing 8 and 3 columns the left/right values
            // are 8/2, 6/5 and 3/8.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // 只有第一行的项目需要上边距
            if (position < spanCount) {
                outRect.top = spacing;
            }
            // 所有项目都需要底部边距
            outRect.bottom = spacing;
        } else {
            // Without edges, the left and right offsets of each item add up to
            // spacing·(spanCount−1)/spanCount. For example, with spacing 8 and 3 columns, the
            // values are 0/6, 2/3, 5/0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // 只有第一行以下的项目需要上边距
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
