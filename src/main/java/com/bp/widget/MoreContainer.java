/*
 * Passes every touch on the panel to one GestureDetector. onInterceptTouchEvent lets it watch
 * events headed for children without taking them, and onTouchEvent handles events that reach the
 * panel itself. A mostly horizontal fling to the right calls the OnRightFling listener.
 */
package com.bp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The "more" side panel. A fling to the right over it, also one that starts on its list, is
 * reported so the panel can close.
 */
public class MoreContainer extends RelativeLayout {

    private OnRightFling listener;
    private final GestureDetector detector;

    public MoreContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes the panel receive the rest of any gesture that no child
                // takes, and onFling needs that rest.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 is null when the detector missed the down. A fling counts when it ends right
                // of where it began and moves faster across than vertically, e.g. vx 1200 against
                // vy 300.
                if (e1 != null && e2.getX() > e1.getX() && Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (listener != null) {
                        listener.onSlideRight();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setListener(OnRightFling listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // Returning false leaves the events to the list, so it still scrolls, while the detector
        // sees the fling that began on it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public interface OnRightFling {
        void onSlideRight();
    }
}
