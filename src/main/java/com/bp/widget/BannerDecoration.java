package com.bp.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.core.common.DensityUtils;

/**
 * Leaves the same space on the left and the right of every banner card.
 */
public class BannerDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public BannerDecoration(int spaceDp) {
        // Converted to pixels once, at construction.
        space = DensityUtils.dpToPx(spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent cards get twice the space between them: 8dp gives 16dp between cards and 8dp at
        // each end.
        outRect.set(space, 0, space, 0);
    }
}
