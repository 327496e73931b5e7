/*
 * RecyclerView for folder content that reports a tap no child consumed to an
 * OnOutsideTouchListener, while scrolling and child touches are handled as usual.
 */
package com.bp.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FolderContentRecycleView extends RecyclerView {

    private OnOutsideTouchListener    touchListener;
    private float downX;
    private float downY;

    public FolderContentRecycleView(@NonNull Context context) {
        super(context);
    }

    /**
     * The touch listener is installed only here, so nothing is reported until this is called. The
     * down position is kept in downX/downY and compared on the up event, and a move of at most 5
     * px on each axis counts as a tap. For example, down at (100,200) and up at (103,198) fires,
     * but up at (100,210) does not.
     */
    public void setOnTouchOtherAreaListener(OnOutsideTouchListener touchOtherAreaListener) {
        this.touchListener = touchOtherAreaListener;
        setOnTouchListener((v, event) -> {
            if (event.getAction()==MotionEvent.ACTION_DOWN){
                downX = event.getX();
                downY = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() != 0 && Math.abs(downX - event.getX()) <= 5 && Math.abs(downY - event.getY()) <= 5) {
                    if (touchListener != null) {
                        touchListener.onOutsideTouch();
                    }
                }
            }
            // Returning false lets the RecyclerView handle the event as usual.
            return false;
        });
    }

    public FolderContentRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderContentRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }

}
