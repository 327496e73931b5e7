package com.github.chengang.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ChengangFeng's TickView (not served): a view that draws a tick in a circle.
 */
public class TickView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        paint.setStrokeWidth(size / 12f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f - paint.getStrokeWidth(), paint);
        tick.reset();
        tick.moveTo(getWidth() / 2f - size * 0.22f, getHeight() / 2f);
        tick.lineTo(getWidth() / 2f - size * 0.05f, getHeight() / 2f + size * 0.17f);
        tick.lineTo(getWidth() / 2f + size * 0.24f, getHeight() / 2f - size * 0.15f);
        canvas.drawPath(tick, paint);
    }
}
