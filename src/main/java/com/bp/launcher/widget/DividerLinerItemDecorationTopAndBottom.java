package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.core.common.DensityUtils;

/**
 * Each item gets a 1dp top line. The item whose position equals the on-screen child count minus
 * one also gets one below.
 */
public class DividerLinerItemDecorationTopAndBottom extends RecyclerView.ItemDecoration {

    public int dividerHeight = DensityUtils.dpToPx(1);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = dividerHeight;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            // getChildCount counts attached views, not adapter items, so this matches the last
            // item only when the whole list is on screen.
            int childCount = linearLayoutManager.getChildCount();

            int position = linearLayoutManager.getPosition(view);

            if (position == childCount - 1) {
                outRect.bottom = dividerHeight;
            }
        }
    }
}
