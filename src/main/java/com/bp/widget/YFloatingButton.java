package com.bp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Floating button over the banner, hidden while the banner scrolls.
 */
public class YFloatingButton extends AppCompatImageView {

    public YFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE, not INVISIBLE, so the button gives up its layout space while hidden.
        setVisibility(GONE);
    }
}
