/*
 * Spaces the items of a grid RecyclerView. Both sizes are converted from dp once in the
 * constructor. With a GridLayoutManager, items in the first spanCount positions lose their top
 * gap, and items at span index 1 get half the side spacing on their left. Each call logs the span
 * index it computed.
 */
package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.core.common.DensityUtils;
import com.bp.util.Logger;

public class DividerWallpaperCategoryDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;
    private int sideSpacing;

    public DividerWallpaperCategoryDecoration(int topSpacing, int sideSpacing) {
        this.topSpacing = DensityUtils.dpToPx(topSpacing);
        this.sideSpacing = DensityUtils.dpToPx(sideSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = topSpacing;

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        // Without a GridLayoutManager, every item keeps only the top gap.
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
            Logger.info("wallpaper divier : spanindex = " + spanIndex);
            // Only span index 1 is shifted; items at every other index get no side offset. Integer
            // division truncates, so a 15px side spacing gives 7px.
            if (spanIndex == 1){

                outRect.left = sideSpacing/2;

                Logger.info("wallpaper divier : position = " + position);

                Logger.info("wallpaper divier : right = " + outRect.right);
            }
            // Treats the first spanCount adapter positions as the first row. For example, with 3
            // spans, positions 0 to 2 get no top gap.
            if (position < spanCount) {
                outRect.top = 0;
            }
        }
    }
}
