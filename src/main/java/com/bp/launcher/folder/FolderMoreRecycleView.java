/*
 * RecyclerView that forwards every vertical scroll step to a single OnScrollYListener as a boolean
 * that is true for upward movement.
 */
package com.bp.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FolderMoreRecycleView extends RecyclerView {

    private OnScrollYListener scrollListener;

    public FolderMoreRecycleView(@NonNull Context context) {
        super(context);
        // 添加滚动监听器
        setupScrollListener();
    }

    public FolderMoreRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 添加滚动监听器
        setupScrollListener();
    }

    public FolderMoreRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 添加滚动监听器
        setupScrollListener();
    }

    /**
     * Every constructor registers this, so the forwarding works however the view is created; the
     * listener field is read at each callback, so one set later still applies.
     */
    private void setupScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This runs on every scroll step, not only when the direction flips, so a listener
                // that wants changes must compare with the previous value. A dy of 0, which
                // RecyclerView also sends after a layout changes the visible range, reports false.
                if (scrollListener != null) {
                    // 判断滚动方向：dy < 0 表示向上滚动
                    scrollListener.onScrollDirectionChanged(dy < 0);
                }
            }
        });
    }

    // 外部设置监听器的方法
    public void setOnScrollYListener(OnScrollYListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollYListener {
        void onScrollDirectionChanged(boolean isScrollingUp);
    }
}
