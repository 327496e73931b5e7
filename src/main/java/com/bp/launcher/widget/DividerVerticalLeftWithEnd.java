/*
 * Gives every item a left gap of startSpacing dp except position 0, and gives the adapter's last
 * item a right gap of endSpacing dp. Both values are converted from dp on each call.
 */
package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.core.common.DensityUtils;

public class DividerVerticalLeftWithEnd extends RecyclerView.ItemDecoration {

    private int startSpacing;
    private int endSpacing;

    public DividerVerticalLeftWithEnd(int startSpacing, int endSpacing) {
        this.startSpacing = startSpacing;
        this.endSpacing = endSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        outRect.left = DensityUtils.dpToPx((startSpacing));
        if(layoutManager != null && layoutManager.getPosition(view) == 0){
            outRect.left = 0;
        }
        // Example: with 6 items, position 5 gets the end gap. A single item gets no left gap but
        // does get the end gap. The count comes from the parent's adapter.
        if(layoutManager != null && layoutManager.getPosition(view) == parent.getAdapter().getItemCount()-1){
            outRect.right = DensityUtils.dpToPx((endSpacing));
        }
    }
}
