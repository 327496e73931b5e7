/*
 * Takes the snap position chosen by the base SnapHelper and clamps it to the page next to the one
 * currently snapped.
 */
package com.bp.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A SnapHelper that moves at most one page per fling.
 */
public class PageSnapHelper extends SnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(lm, velocityX, velocityY);
        View snapView = findSnapView(lm);
        if (target == RecyclerView.NO_POSITION || snapView == null) {
            return target;
        }
        int current = lm.getPosition(snapView);
        // E.g. current 5 and target 9 give min(6, 9) = 6, then max(4, 6) = 6; target 2 gives
        // max(4, 2) = 4.
        return Math.max(current - 1, Math.min(current + 1, target));
    }
}
