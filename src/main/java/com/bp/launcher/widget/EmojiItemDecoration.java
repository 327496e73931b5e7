package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.core.common.DensityUtils;

/**
 * Spaces the items of an emoji grid so gaps fall only between items. Each item gets spacing dp on
 * its right and top. The first spanCount positions lose the top gap, and items that close a group
 * of spanCount columns lose the right gap. The context argument is not used.
 */
public class EmojiItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    /**
     * Set in the constructor and kept apart from the grid's own count, which is used only to find
     * the span index. A zero here would make the modulo throw.
     */
    private int spanCount;

    public EmojiItemDecoration(Context context, int spacing, int spanCount) {
        this.spacing = DensityUtils.dpToPx((spacing));
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = outRect.top = spacing;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        // This check runs under any layout manager, while the right-edge adjustment needs a
        // GridLayoutManager. Example: with 4 columns, positions 0 to 3 get no top gap.
        if(position < spanCount){
            outRect.top = 0;
        }
        if(layoutManager instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int gridSpanCount = gridLayoutManager.getSpanCount();
            int spanIndex = spanSizeLookup.getSpanIndex(position, gridSpanCount);
            // Example: with spanCount 4, spanIndex 3 gives 4%4 == 0, so the last column gets no
            // right gap.
            if ((spanIndex + 1) % spanCount == 0) {

                outRect.right = 0;
            }
        }
    }
}
