/*
 * Draws one app icon with an optional one-line label centred under it, sized from the icon, the
 * label's width and a fixed gap. A view is made and filled only through Builder, whose setters
 * write straight into the new view's fields. onMeasure and onDraw work out the label's height the
 * same way, so the drawn block fits the measured size.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bp.core.common.DensityUtils;
import com.bp.core.common.DragSource;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;
import com.bp.launcher.viewutils.ItemHost;
import com.bp.ui.setup.AppSetup;

/**
 * An app's icon with its label below.
 */
public class AppItemView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gap = DensityUtils.dpToPx(4);
    private Drawable icon;
    private String label;
    private int iconSize;
    private boolean showLabel;

    public AppItemView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getLabel() {
        return label;
    }

    /**
     * Asks for the wider of icon and label plus a gap on each side, and for icon, label line and
     * gaps stacked. For example, a 48 px icon, 60 px label, 8 px gap and 20 px font spacing give
     * 76 x 92 before resolveSize fits them to the parent's specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int labelWidth = showLabel && label != null ? (int) textPaint.measureText(label) : 0;
        int labelHeight = showLabel ? (int) (textPaint.getFontSpacing() + gap) : 0;
        setMeasuredDimension(resolveSize(Math.max(iconSize, labelWidth) + 2 * gap, widthMeasureSpec),
                resolveSize(iconSize + labelHeight + 2 * gap, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int labelHeight = showLabel ? (int) (textPaint.getFontSpacing() + gap) : 0;
        // Centres the icon-and-label block vertically, so extra height given by the parent is
        // split above and below.
        int top = (getHeight() - iconSize - labelHeight) / 2;
        int left = (getWidth() - iconSize) / 2;
        if (icon != null) {
            icon.setBounds(left, top, left + iconSize, top + iconSize);
            icon.draw(canvas);
        }
        if (showLabel && label != null) {
            // ascent() is negative, so subtracting it pushes the baseline down until the text's
            // top sits one gap below the icon.
            canvas.drawText(label, getWidth() / 2f, top + iconSize + gap - textPaint.ascent(), textPaint);
        }
    }

    /**
     * Every setter changes the one view made in the constructor, and build returns that same
     * instance.
     */
    public static class Builder {
        private final AppItemView view;

        public Builder(Context context) {
            view = new AppItemView(context);
        }

        /** Icon size in dp. */
        public void setIconSize(int size) {
            view.iconSize = DensityUtils.dpToPx(size);
        }

        /** Label text size in px. */
        public void setTextSize(float size) {
            view.textPaint.setTextSize(size);
        }

        public void setLabelStyle(int typefaceStyle) {
            view.textPaint.setTypeface(Typeface.defaultFromStyle(typefaceStyle));
        }

        /**
         * A long press hands the item to the host and to the home screen's drag overlay; with no
         * host the view is not draggable.
         */
        public void setDragInfo(final Item item, DragSource source, final ItemHost host) {
            if (host == null) {
                return;
            }
            // Returning true consumes the long press, so no click follows. The drag overlay gets
            // the item before the host is told, and only when the view sits in a HomeActivity.
            view.setOnLongClickListener(v -> {
                if (v.getContext() instanceof HomeActivity) {
                    ((HomeActivity) v.getContext()).getItemOptionView().startDrag(item);
                }
                host.onItemPicked(item, v);
                return true;
            });
        }

        public void setShowLabel(boolean show) {
            view.showLabel = show;
        }

        public void setTextColor(int color) {
            view.textPaint.setColor(color);
        }

        public void setItem(Item item) {
            view.label = item._label;
            App app = AppSetup.getAppManager().findApp(item);
            // An item whose app is no longer found gets no icon, and onDraw then draws the label
            // alone.
            view.icon = app == null ? null : app._icon;
        }

        public AppItemView build() {
            return view;
        }
    }
}
