/*
 * A horizontal scroll view whose scrolling can be switched off and whose scroll changes go to a
 * single listener. While scrolling is disabled, the view never intercepts touch events, so its
 * children keep them. Scroll changes are then passed neither to the base class nor to the
 * listener.
 */
package com.bp.module.themestore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollViewForPreview extends HorizontalScrollView {

    /**
     * Starts true. While it is false, touches are not intercepted and scroll changes are
     * swallowed.
     */
    private boolean scrollEnabled = true;
    private PreviewScrollListener scrollListener = null;

    public ScrollViewForPreview(Context context) {
        super(context);
    }

    public ScrollViewForPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScrollViewForPreview(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
        // The base call and the listener run only while scrolling is enabled, so an offset change
        // made while it is disabled is never reported.
        if (scrollEnabled) {
            super.onScrollChanged(currentX, currentY, oldX, oldY);
            if (scrollListener != null) {
                scrollListener.onScrolled(this, currentX, currentY, oldX, oldY);
            }
        }
    }

    public void setEnableScroll(boolean scroll) {
        scrollEnabled = scroll;
    }

    public void setScrollViewListener(PreviewScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Gets the new and old offsets after each scroll change made while scrolling is enabled.
     */
    public interface PreviewScrollListener {
        void onScrolled(ScrollViewForPreview scrollView, int x, int y, int oldX, int oldY);
    }
}
