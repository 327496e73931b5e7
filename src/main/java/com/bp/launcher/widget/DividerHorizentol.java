/*
 * Puts a vertical gap above every RecyclerView item except the one at position 0. The spacing is
 * stored in dp and converted on each call.
 */
package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.core.common.DensityUtils;

public class DividerHorizentol extends RecyclerView.ItemDecoration {

    private int spacing;

    public DividerHorizentol(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        outRect.top = DensityUtils.dpToPx((spacing));
        // Without a layout manager the first item is not detected and keeps its top gap.
        if(layoutManager != null && layoutManager.getPosition(view) == 0){
            outRect.top = 0;
        }
    }
}
