package com.bp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Hosts the scene's GL surface over the centred banner card.
 */
public class SufaceContainer extends FrameLayout {

    /**
     * Only the XML-inflation constructor exists, so it comes from layouts only.
     */
    public SufaceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
