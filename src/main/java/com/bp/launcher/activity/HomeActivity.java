/*
 * Builds the home screen from activity_home: the dock fills itself once the activity is handed to
 * it, and openAppDrawer shows the installed apps in a four-column grid. While the option view
 * holds a drag item, dispatchTouchEvent takes every touch, passes moves inside the dock to it and
 * ends the drag on release or cancel. Back hides a visible drawer before it leaves the activity.
 */
package com.bp.launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.folder.FolderItemAdapter;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;
import com.bp.launcher.widget.Dock;
import com.bp.launcher.widget.ItemOptionView;
import com.bp.ui.setup.AppSetup;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.winter.snow.flake.R;

/**
 * The home screen: the dock of apps, the app drawer it opens and the drag overlay.
 */
public class HomeActivity extends Activity {

    /**
     * Holds no state; each getDockItems call builds a new list from the package manager.
     */
    public static final Database database = new Database();

    private ItemOptionView itemOptionView;
    private Dock dock;
    private RecyclerView appDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        itemOptionView = findViewById(R.id.item_option_view);
        appDrawer = findViewById(R.id.app_drawer);
        appDrawer.setLayoutManager(new GridLayoutManager(this, 4));
        dock = findViewById(R.id.dock);
        // The dock gets its activity before it fills itself.
        dock.setHome(this);
        dock.populate();
    }

    /** Shows the installed apps over the home screen, growing from the point (x, y) of the source. */
    public void openAppDrawer(View source, int x, int y) {
        // Each opening builds a new adapter from a fresh app list, so apps installed since the
        // last opening appear.
        FolderItemAdapter adapter = new FolderItemAdapter(null);
        adapter.setList(appItems());
        appDrawer.setAdapter(adapter);
        // The pivot is the given point offset by the source's position in its parent: a source at
        // left 100 with x 20 gives pivot 120, and the grid scales from 0 to full size around it
        // over 250 ms.
        appDrawer.setPivotX(source.getLeft() + x);
        appDrawer.setPivotY(source.getTop() + y);
        appDrawer.setScaleX(0);
        appDrawer.setScaleY(0);
        appDrawer.setVisibility(View.VISIBLE);
        appDrawer.animate().scaleX(1).scaleY(1).setDuration(250);
    }

    /** While a drag is on, moves over the dock go to it and the release puts the item back. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (itemOptionView.getDragItem() == null) {
            return super.dispatchTouchEvent(ev);
        }
        int[] at = new int[2];
        dock.getLocationInWindow(at);
        // Moves the event into the dock's coordinates: with the dock at (0, 1800) in the window, a
        // touch at (300, 1850) becomes (300, 50); moves outside the dock are consumed and ignored.
        int x = (int) ev.getX() - at[0];
        int y = (int) ev.getY() - at[1];
        if (ev.getAction() == MotionEvent.ACTION_MOVE && x >= 0 && y >= 0 && x < dock.getWidth() && y < dock.getHeight()) {
            dock.onDragOver(x, y);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel ends the drag wherever it happens: the item is dropped, preview,
            // outline and drag state are cleared, and startDrag(null) comes last so later touches
            // reach the views again.
            dock.dropDraggedView();
            itemOptionView.cancelPreview();
            dock.clearOutline();
            dock.clearDragState();
            itemOptionView.startDrag(null);
        }
        // Every event during a drag is consumed here, so no child view receives it.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (appDrawer.getVisibility() == View.VISIBLE) {
            appDrawer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public ItemOptionView getItemOptionView() {
        return itemOptionView;
    }

    static List<Item> appItems() {
        List<Item> items = new ArrayList<>();
        for (App app : AppSetup.getAppManager().getApps()) {
            items.add(Item.newAppItem(app));
        }
        return items;
    }

    public static class Database {
        /** The launchable installed apps, one per dock cell along the first row. */
        public List<Item> getDockItems() {
            List<Item> items = appItems();
            // Columns follow the package manager's order: the third app gets _x 2, and _y stays 0.
            for (int i = 0; i < items.size(); i++) {
                items.get(i)._x = i;
            }
            return items;
        }
    }
}
