/*
 * A vertical scroll view that can refuse flings, jumps to a preset offset during its early layout
 * passes, and lets a listener react to each scroll change. The offset must be set with
 * setDefaultScrollY before layout for it to be applied. flingEnabled starts false, so every fling
 * is dropped until setEnableFling(true) is called.
 */
package com.bp.module.themestore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewForStoreDetail extends ScrollView {

    private boolean flingEnabled;
    /**
     * Counts layout passes up to 2. Once it reaches 2, onLayout no longer changes the scroll
     * position.
     */
    private int layoutPassCount = 0;
    private int defaultScrollY;
    private DetailScrollListener scrollListener = null;

    public ScrollViewForStoreDetail(Context context) {
        super(context);
    }

    public ScrollViewForStoreDetail(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScrollViewForStoreDetail(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void fling(int velocityY) {
        if (flingEnabled) {
            super.fling(velocityY);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applies the default scroll position on the first layout pass, or on the second one for tall content
        if (1 >= layoutPassCount) {
            // Worked example: with bottom 2500, pass 0 only counts and pass 1 scrolls to
            // defaultScrollY. With bottom 1500, pass 0 scrolls and pass 1 only counts.
            if (2000 < bottom) {
                if (layoutPassCount == 1) {
                    scrollTo(0, defaultScrollY);
                }
            } else if (layoutPassCount == 0) {
                scrollTo(0, defaultScrollY);
            }
            layoutPassCount++;
        }
    }

    @Override
    public void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
        // Without a listener, or when it returns false, only the real change reaches the base
        // class. When it returns true, a change with equal old and new offsets goes first.
        boolean refreshFinished = false;
        if (scrollListener != null) {
            refreshFinished = scrollListener.onScrolled(this, currentX, currentY, oldX, oldY);
        }
        // When the listener asks for it, report the old position first
        if (refreshFinished) {
            super.onScrollChanged(oldX, oldY, oldX, oldY);
        }
        super.onScrollChanged(currentX, currentY, oldX, oldY);
    }

    public void setDefaultScrollY(int defaultY) {
        this.defaultScrollY = defaultY;
    }

    public void setEnableFling(boolean fling) {
        this.flingEnabled = fling;
    }

    public void setScrollViewListener(DetailScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface DetailScrollListener {
        boolean onScrolled(ScrollViewForStoreDetail scrollView, int x, int y, int oldX, int oldY);
    }
}
