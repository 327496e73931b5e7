/*
 * Applies the top line to items under any layout manager, but adds the closing bottom line only
 * when the list uses a LinearLayoutManager.
 */
package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.core.common.DensityUtils;

/**
 * Each item gets a 1dp top line. The adapter's last item also gets one below.
 */
public class DividerLinerItemDecorationTopAndBottom extends RecyclerView.ItemDecoration {

    /**
     * Converted from dp once when the decoration is created; it is public, so a new value applies
     * on the next offset pass.
     */
    public int dividerHeight = DensityUtils.dpToPx(1);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = dividerHeight;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            int itemCount = state.getItemCount();

            int position = linearLayoutManager.getPosition(view);

            // Example: with 5 items in the state, only position 4 also gets the bottom line; with
            // 1 item, that item gets both lines.
            if (position == itemCount - 1) {
                outRect.bottom = dividerHeight;
            }
        }
    }
}
