/*
 * Drives the launcher's dock inside a started home activity, with seven apps installed before the
 * activity is built. The tests cover grid placement, the swipe that opens the app drawer, dragging
 * an app over free and occupied cells, and adding an app to the first free cell. viewAt takes a
 * cell column rather than a pixel. onDragOver and touch events use pixels, and the two meet
 * through the cell width and height.
 */
package com.bp.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.InstalledApps;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import live.wallpaper.winter.snow.flake.R;

@RunWith(RobolectricTestRunner.class)
public class DockTest {

    private List<Item> apps;
    private HomeActivity home;
    private Dock dock;

    @Before
    public void setUp() throws Exception {
        // Installing before the activity is built lets the dock fill from these seven apps during
        // setup.
        apps = InstalledApps.install(7);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling lets posted layout and population work finish before the dock is looked up.
        ShadowLooper.idleMainLooper();
        dock = home.findViewById(R.id.dock);
    }

    private View viewAt(int x) {
        // The point is a cell in the dock grid (column x, row 0), not a pixel position.
        return dock.getViewAt(new Point(x, 0));
    }

    @Test
    public void populatePlacesTheDatabaseItemsThatFitTheGrid() {
        // five columns by default: the sixth and seventh app overflow and are dropped
        assertEquals(5, dock.getChildCount());
        // Each of the five cells holds the app of the same index, placed at column times cell
        // width.
        for (int x = 0; x < 5; x++) {
            assertEquals(apps.get(x)._label, ((AppItemView) viewAt(x)).getLabel());
            assertEquals(x * dock.getCellWidth(), viewAt(x).getLeft());
        }
        assertEquals(dock.getWidth() / 5, dock.getCellWidth());
    }

    private void swipe(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Only a down and an up, 100 ms apart at x 10, so the vertical distance alone decides the
        // outcome.
        dock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        dock.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void swipeUpOverThresholdOpensTheAppDrawer() {
        RecyclerView drawer = home.findViewById(R.id.app_drawer);
        // A 140 px upward swipe leaves the drawer hidden and a 160 px one opens it, so the
        // threshold lies between the two.
        swipe(200, 60);
        assertEquals(View.GONE, drawer.getVisibility());
        swipe(200, 40);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // The drawer lists all seven installed apps, including the two the dock dropped.
        assertEquals(apps.size(), drawer.getAdapter().getItemCount());
    }

    @Test
    public void dragOutlinesFreeCellAndPreviewsFolderOverApp() {
        View picked = viewAt(1);
        // The long click starts the drag and detaches the app from the dock, which frees cell 1.
        assertTrue(picked.performLongClick());
        assertNull(picked.getParent());
        int cw = dock.getCellWidth(), ch = dock.getCellHeight();

        // Pixel coordinates at the centre of cell 1, which is now free, outline that cell.
        dock.onDragOver(cw + cw / 2, ch / 2);
        assertEquals(new Point(1, 0), dock.outlineCell);

        View preview = home.getItemOptionView().findViewById(R.id.folder_preview);
        // Over cell 2, which holds an app, no outline is drawn and the folder preview is shown
        // instead.
        dock.onDragOver(2 * cw + cw / 2, ch / 2);
        assertNull(dock.outlineCell);
        assertEquals(View.VISIBLE, preview.getVisibility());

        dock.onDragOver(cw + cw / 2, ch / 2);
        assertEquals(View.GONE, preview.getVisibility());
        // Moving back to the free cell hides the preview, and the drop puts the same view back in
        // cell 1.
        dock.dropDraggedView();
        assertSame(picked, viewAt(1));
    }

    /** The home screen carries a drag started on the dock: a move outlines the cell under it, the release ends it. */
    @Test
    public void aDraggedAppIsOutlinedOverAFreeCellAndBackInTheDockOnRelease() {
        View picked = viewAt(1);
        int[] at = new int[2];
        dock.getLocationInWindow(at);
        // These are window coordinates of the centre of cell 1, because the home activity receives
        // touches in window space.
        int x = at[0] + dock.getCellWidth() * 3 / 2, y = at[1] + dock.getCellHeight() / 2;
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout fires the long press that starts the drag.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        assertNull(picked.getParent());

        // A 5 px move stays within cell 1 and reaches the dock through the home screen.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x + 5, y, 0));
        assertEquals(new Point(1, 0), dock.outlineCell);
        // The release drops the app, clears the outline and clears the activity's drag item.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x + 5, y, 0));
        assertSame(picked, viewAt(1));
        assertNull(dock.outlineCell);
        assertNull(home.getItemOptionView().getDragItem());
    }

    @Test
    public void addItemToFreeCellFillsTheFirstFreeCell() {
        // With all five cells taken, the add fails.
        assertFalse(dock.addItemToFreeCell(apps.get(5), 5, 1));
        dock.removeItemView(viewAt(3), false);
        dock.removeItemView(viewAt(2), false);
        // After cells 3 and 2 are freed, the app goes to the lower one, column 2, its _x is set to
        // match, and cell 3 stays empty.
        assertTrue(dock.addItemToFreeCell(apps.get(6), 5, 1));
        assertEquals(2, apps.get(6)._x);
        assertEquals(apps.get(6)._label, ((AppItemView) viewAt(2)).getLabel());
        assertNull(viewAt(3));
    }
}
