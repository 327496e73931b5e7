/*
 * Dock is a cell grid that holds launcher items placed in the dock. populate reads the grid size
 * from settings and the dock items from the database, skips items that don't fit, and builds a
 * view for each. Touch dispatch watches for an upward swipe that opens the app drawer. For drags,
 * onItemPicked records and detaches the picked view, and dropDraggedView or clearDragState ends
 * that state. onDragOver asks the container for the cell under the pointer and shows either an
 * outline or a preview. setHome must be called before swipes or drag-overs, since both use home.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bp.core.common.DensityUtils;
import com.bp.core.common.DragPreview;
import com.bp.core.common.DragSource;
import com.bp.core.common.ItemLocation;
import com.bp.core.settings.AppSettings;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.Item;
import com.bp.launcher.viewutils.ItemHost;
import com.bp.launcher.viewutils.ItemViewFactory;
import com.bp.util.Logger;

import java.util.List;

public final class Dock extends CellContainer implements ItemHost {

    /**
     * Null until setHome is called.
     */
    private HomeActivity home;
    private View draggedView;
    private Item draggedItem;
    private float touchStartY;

    /**
     * getCellState fills cellPoint. lastCellPoint keeps the previous cell so a move to a new cell
     * can be detected.
     */
    private final Point cellPoint = new Point();
    private final Point lastCellPoint = new Point();

    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onItemPicked(Item item, View view) {
        // The view leaves the dock, but both references are kept so dropDraggedView can hand it
        // back.
        draggedView = view;
        draggedItem = item;
        removeView(view);
    }

    // A swipe up of more than 150px on the dock opens the app drawer when enabled
    private void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Y grows downward, so an upward swipe gives a positive difference. For example,
                // going down at 400 and up at 200 gives 200, which opens the drawer.
                float diff = this.touchStartY - event.getY();
                if (diff <= 150) {
                    break;
                }
                if(!AppSettings.get().isSwipeUpGestureEnabled()){
                    break;
                }
                // The drawer opens from the point where the finger lifted, in dock coordinates.
                Point touchPoint = new Point((int) event.getX(), (int) event.getY());
                home.openAppDrawer(this, touchPoint.x, touchPoint.y);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // The swipe check sees every event before the children do, and true is returned whatever
        // the children report, so the dock keeps each touch stream it receives.
        handleTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    public void clearDragState() {
        draggedItem = null;
        draggedView = null;
    }

    public final void populate() {
        int w = AppSettings.get().getDockColumnCount();
        int h = AppSettings.get().getDockRowCount();
        // The grid is resized before items are read, so the fit test uses the current settings.
        setGridSize(w, h);
        List<Item> items = com.bp.launcher.activity.HomeActivity.database.getDockItems();
        // Clears the old views so that calling populate again doesn't duplicate items.
        removeAllViews();
        for (Item item : items) {
            // Items that overflow are skipped, not moved. Example: on a 5x1 grid, an item at x=4
            // with spanX 2 reaches 6, which is more than 5.
            if ((item._x + item._spanX <= w) && (item._y + item._spanY <= h)) {
                addItem(item, 0);

                Logger.info("dock: create dock " + item._label + " : item x=" + item._x + "::item y= " + item._y);
            }
        }
        measure(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean addItem(@NonNull Item item, int index) {
        // The index argument is not used. If no view is created, false is returned and the item's
        // location is left unchanged.
        View view = ItemViewFactory.createItemView(getContext(), this, DragSource.DESKTOP, item);
        if (view == null) {
            return false;
        }

        item._location = ItemLocation.Dock;

        addViewToCell(view, item._x, item._y, item._spanX, item._spanY);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In the layout editor nothing is measured.
        if (isInEditMode()) {
            return;
        }
        // Height comes from settings, not from the spec. Example: 56dp cells over 1 row with
        // labels shown gives 56 + 20 = 76dp.
        int cellHeight = DensityUtils.dpToPx(AppSettings.get().getDockCellHeight() * getCellSpanV());

        if (AppSettings.get().isDockLabelShown()) {
            cellHeight += DensityUtils.dpToPx(20);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).bottomMargin = DensityUtils.dpToPx(10);
        }
        // The computed height is also written into the layout params, so the dock must already
        // have params at this point.
        params.height = cellHeight;
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, cellHeight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHome(HomeActivity home) {
        this.home = home;
    }

    /**
     * Unlike addItem, the item's location and coordinates are written before the view is created,
     * so the item keeps them even when false is returned.
     */
    public boolean addItemAt(@NonNull Item item, int x, int y) {
        item._location = ItemLocation.Dock;
        item._x = x;
        item._y = y;

        View view = ItemViewFactory.createItemView(getContext(), this, DragSource.DESKTOP, item);
        if (view == null) {
            return false;
        }

        addViewToCell(view, item._x, item._y, item._spanX, item._spanY);
        return true;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // WindowInsets only exists from API 20. Without a bottom system inset, a 5dp bottom
        // padding is set; otherwise padding is left as it was. The insets are returned unconsumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (insets.getSystemWindowInsetBottom() == 0) {
                setPadding(0, 0, 0, DensityUtils.dpToPx(5));
            }
        }
        return insets;
    }

    public boolean addItemToFreeCell(@NonNull Item item, int countX, int countY) {
        // Searches a countX by countY grid for room for the item's span. A null result returns
        // false and leaves the item untouched.
        CellLayoutParams params = findFreeCell(countX, countY, item._spanX, item._spanY);
        if (params == null) {
            return false;
        }

        item._location = ItemLocation.Dock;
        item._x = params.getCellX();
        item._y = params.getCellY();

        View view = ItemViewFactory.createItemView(getContext(), this, DragSource.DESKTOP, item);
        // Once a free cell is found the item is updated and true is returned, even if the factory
        // produced no view.
        if (view != null) {
            view.setLayoutParams(params);
            addView(view);
        }
        return true;
    }

    public void removeItemView(final View view, boolean animated) {
        if (view == null) {
            return;
        }
        if (animated) {
            // Shrinks the view over 100ms before removing it. The end action checks the parent
            // again because the view may have left the dock during the animation.
            view.animate()
                .setDuration(100)
                .scaleX(0)
                .scaleY(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (Dock.this.equals(view.getParent())) {
                            removeView(view);
                        }
                    }
                });
        } else {
            if (this.equals(view.getParent())) {
                removeView(view);
            }
        }
    }

    public void dropDraggedView() {
        // Does nothing unless a pick is pending. The picked view goes to restoreView, and then
        // both references are cleared.
        if (draggedView != null && draggedItem != null) {
            restoreView(draggedView);
            draggedItem = null;
            draggedView = null;
        }
    }

    public final void onDragOver(int x, int y) {
        ItemOptionView popup = home.getItemOptionView();
        CellState occupied = this.getCellState(x, y, this.cellPoint);
        // Moving to a different cell cancels the preview shown for the previous one.
        if (!cellPoint.equals(lastCellPoint)) {
            popup.cancelPreview();
        }
        lastCellPoint.set(cellPoint.x, cellPoint.y);

        // State values other than these two fall through and do nothing.
        switch (occupied) {
            case CurrentNotOccupied:
                showOutlineAt(this.cellPoint, DragPreview.image);
                return;

            case CurrentOccupied: {
                Item dragItem = popup.getDragItem();
                if (dragItem != null) {
                    Item.Type itemType = dragItem._type;
                    clearOutline();
                    if (!itemType.equals(Item.Type.WIDGET) && getViewAt(cellPoint) instanceof AppItemView) {
                        // Centers the preview on the cell. For example, a cell width of 100 at
                        // cellPoint.x 2 gives x = 250. The preview is raised 7dp when labels are
                        // shown, and it only appears for a non-widget item over an app view.
                        popup.showPreviewAt(this,
                            getCellWidth() * (cellPoint.x + 0.5f),
                            (getCellHeight() * (cellPoint.y + 0.5f)) - (AppSettings.get().isDockLabelShown() ? DensityUtils.dpToPx(7) : 0));
                    }
                }
                break;
            }
        }
    }
}
