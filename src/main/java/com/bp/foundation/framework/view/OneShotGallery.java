/*
 * A Gallery whose fling moves exactly one item: the fling direction is turned into a D-pad left or
 * right key press instead of a momentum scroll.
 */
package com.bp.foundation.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public final class OneShotGallery extends Gallery {

    public OneShotGallery(Context context) {
        super(context);
    }

    public OneShotGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneShotGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isFlingForward(MotionEvent e1, MotionEvent e2) {
        float deltaX = e2.getX() - e1.getX();
        // A finger moving left, or not moving at all, counts as forward.
        return deltaX > 0 ? false : true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean forward = isFlingForward(e1, e2);
        // The velocity is ignored and the key step moves a single item; returning true stops
        // Gallery's own fling handling.
        onKeyDown(forward ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
        return true;
    }

}
