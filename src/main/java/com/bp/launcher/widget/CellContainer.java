/*
 * Lays children out on a grid of equal cells, with each child's CellLayoutParams giving its
 * top-left cell and its span in cells. setGridSize sets the column and row counts. onMeasure
 * derives the cell size from those counts and the padding, and onLayout, onDraw and getCellState
 * all reuse that size, so they rely on a measure pass having run. Occupancy is never stored: the
 * free-cell search and point lookups ask getViewAt, which scans the children. An optional outline
 * marks one cell as a drop target.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bp.core.common.DensityUtils;
import com.bp.core.common.DragPreview;

/**
 * A grid of equal cells; each child covers the cells its CellLayoutParams name.
 */
public class CellContainer extends ViewGroup {

    public enum CellState {
        CurrentNotOccupied, CurrentOccupied
    }

    public static class CellLayoutParams extends ViewGroup.LayoutParams {
        /**
         * Cell position and span are fixed once made, so moving a child means giving it new
         * params.
         */
        final int x, y, spanX, spanY;

        public CellLayoutParams(int x, int y, int spanX, int spanY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.spanX = spanX;
            this.spanY = spanY;
        }

        public int getCellX() {
            return x;
        }

        public int getCellY() {
            return y;
        }

        /**
         * The block is half-open: a child at x 1 with spanX 2 covers columns 1 and 2 but not 3.
         */
        boolean covers(int cx, int cy) {
            return cx >= x && cx < x + spanX && cy >= y && cy < y + spanY;
        }
    }

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cellSpanH, cellSpanV;
    private int cellWidth, cellHeight;
    /** The cell outlined as a drop target, or null. */
    Point outlineCell;

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DensityUtils.dpToPx(2));
        outlinePaint.setColor(Color.WHITE);
    }

    public void setGridSize(int columns, int rows) {
        cellSpanH = columns;
        cellSpanV = rows;
        requestLayout();
    }

    public int getCellSpanV() {
        return cellSpanV;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void addViewToCell(View view, int x, int y, int spanX, int spanY) {
        addView(view, new CellLayoutParams(x, y, spanX, spanY));
    }

    /**
     * The first spanX x spanY block of free cells, row by row, within the first countX columns
     * and countY rows of the grid; null when there is none.
     */
    public CellLayoutParams findFreeCell(int countX, int countY, int spanX, int spanY) {
        // The bounds keep the whole block inside both the requested area and the grid; with four
        // columns and spanX 2, x runs from 0 to 2. Scanning rows in the outer loop returns the
        // topmost, then leftmost, free block.
        for (int y = 0; y + spanY <= Math.min(countY, cellSpanV); y++) {
            for (int x = 0; x + spanX <= Math.min(countX, cellSpanH); x++) {
                if (isFree(x, y, spanX, spanY)) {
                    return new CellLayoutParams(x, y, spanX, spanY);
                }
            }
        }
        return null;
    }

    /**
     * Each cell of the block goes through getViewAt, so the cost grows with cells times children.
     */
    private boolean isFree(int x, int y, int spanX, int spanY) {
        Point cell = new Point();
        for (int cx = x; cx < x + spanX; cx++) {
            for (int cy = y; cy < y + spanY; cy++) {
                cell.set(cx, cy);
                if (getViewAt(cell) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes the cell under the point (clamped to the grid) to outCell and tells whether a view
     * covers it.
     */
    public CellState getCellState(int px, int py, Point outCell) {
        // Integer division maps a pixel to its cell: with padding 10 and a cell width of 100, px
        // 255 gives (255 - 10) / 100 = 2. Before any measure pass every point falls in cell 0.
        int cx = cellWidth > 0 ? (px - getPaddingLeft()) / cellWidth : 0;
        int cy = cellHeight > 0 ? (py - getPaddingTop()) / cellHeight : 0;
        // Clamping makes points in the padding or past the last cell resolve to the nearest edge
        // cell; a point beyond the fourth of four columns gives 3.
        outCell.set(Math.max(0, Math.min(cx, cellSpanH - 1)), Math.max(0, Math.min(cy, cellSpanV - 1)));
        return getViewAt(outCell) == null ? CellState.CurrentNotOccupied : CellState.CurrentOccupied;
    }

    public void showOutlineAt(Point cell, DragPreview preview) {
        // The cell is copied, so later changes to the caller's Point don't move the outline.
        outlineCell = new Point(cell);
        invalidate();
    }

    public void clearOutline() {
        outlineCell = null;
        invalidate();
    }

    public View getViewAt(Point cell) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((CellLayoutParams) child.getLayoutParams()).covers(cell.x, cell.y)) {
                return child;
            }
        }
        return null;
    }

    /** Puts a picked-up view back at the cell its params name. */
    public void restoreView(View view) {
        // A view that is still attached is left alone. addView without params keeps the view's own
        // CellLayoutParams, so it returns to the cell they name.
        if (view.getParent() == null) {
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Pixels left over by the division stay unused at the right and bottom: 1000 px over three
        // columns gives 333 px cells and one spare pixel. With no columns or rows set, the cell
        // size is 0.
        cellWidth = cellSpanH > 0 ? (width - getPaddingLeft() - getPaddingRight()) / cellSpanH : 0;
        cellHeight = cellSpanV > 0 ? (height - getPaddingTop() - getPaddingBottom()) / cellSpanV : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // Each child is held to exactly its span's size, whatever it asks for.
            child.measure(MeasureSpec.makeMeasureSpec(lp.spanX * cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.spanY * cellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.x * cellWidth;
            int top = getPaddingTop() + lp.y * cellHeight;
            child.layout(left, top, left + lp.spanX * cellWidth, top + lp.spanY * cellHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is always one cell in size, whatever the span of the item being dragged.
        if (outlineCell != null) {
            int left = getPaddingLeft() + outlineCell.x * cellWidth;
            int top = getPaddingTop() + outlineCell.y * cellHeight;
            canvas.drawRect(left, top, left + cellWidth, top + cellHeight, outlinePaint);
        }
    }

    /**
     * Measure and layout cast every child's params to CellLayoutParams, so no other type is
     * accepted.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CellLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params takes the single top-left cell.
        return new CellLayoutParams(0, 0, 1, 1);
    }
}
