/*
 * For lists using a LinearLayoutManager, gives every item left and right gaps of spacing dp. When
 * the stored orientation is vertical, it also gives each item a bottom gap and only the first item
 * a top gap.
 */
package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.core.common.DensityUtils;

public class DividerLinerDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    /**
     * Taken from the constructor rather than read from the layout manager; any value other than
     * VERTICAL leaves only the side gaps.
     */
    private int orientation;

    public DividerLinerDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getLayoutManager() instanceof LinearLayoutManager){
            if(orientation == LinearLayoutManager.VERTICAL){
                // Only position 0 gets a top gap. Later items sit under their predecessor's bottom
                // gap, so the space between rows is one gap, not two.
                if(parent.getChildAdapterPosition(view) == 0)
                    outRect.top = DensityUtils.dpToPx(spacing);
                outRect.bottom = DensityUtils.dpToPx(spacing);
            }
            outRect.left = DensityUtils.dpToPx(spacing);
            outRect.right = DensityUtils.dpToPx(spacing);
        }
    }
}
