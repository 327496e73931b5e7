/*
 * Adds a gap to the left of every RecyclerView item except the one at position 0, so the gaps fall
 * only between items in a horizontal row.
 */
package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.core.common.DensityUtils;

public class DividerVerticalLeft extends RecyclerView.ItemDecoration {

    private int spacing;

    /**
     * The dp value is converted once here, so the field holds pixels.
     */
    public DividerVerticalLeft(float spacing) {
        this.spacing = DensityUtils.dpToPx((spacing));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        outRect.left = spacing;
        if(layoutManager != null && layoutManager.getPosition(view) == 0){
            outRect.left = 0;
        }
    }
}
