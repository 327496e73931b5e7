/*
 * Shows a list of items as swipeable pages in a three-column grid, nine items per page, and asks
 * MoreDataLoader for the classify list that the bottom panel shows. The view starts hidden. show
 * builds fresh pages and makes the view visible; dismiss hides it and resets the panel. The loader
 * reports back through showData or onLoadError, because this view is its callback.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bp.core.common.DensityUtils;
import com.bp.launcher.folder.FolderBottomView;
import com.bp.launcher.folder.FolderContentRecycleView;
import com.bp.launcher.folder.FolderItemAdapter;
import com.bp.launcher.folder.FolderPageAdapter;
import com.bp.launcher.folder.MoreDataCallback;
import com.bp.launcher.folder.MoreDataLoader;
import com.bp.launcher.model.Item;
import com.bp.model.ClassifyModel;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.winter.snow.flake.R;

/**
 * An open folder: its items in pages of a 3 x 3 grid, with the "more" panel below. A tap beside
 * the items closes it.
 */
public class FolderPopupView extends FrameLayout implements MoreDataCallback {

    private static final int COLUMNS = 3, PAGE_SIZE = 9;

    private final ViewPager pager;
    private final FolderBottomView bottomView;
    /**
     * Gets this view as its callback, so loaded data arrives in showData.
     */
    private final MoreDataLoader moreDataLoader = new MoreDataLoader(this);

    public FolderPopupView(Context context) {
        this(context, null);
    }

    public FolderPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_folder_popup, this, true);
        pager = findViewById(R.id.folder_pager);
        bottomView = findViewById(R.id.folder_bottom);
        bottomView.setCollapsedHeight(DensityUtils.dpToPx(context, 40));
        setVisibility(GONE);
    }

    public void show(List<Item> items) {
        List<View> pages = new ArrayList<>();
        // Cuts the list into pages of PAGE_SIZE: 20 items give pages of 9, 9 and 2. An empty list
        // gives no pages, yet the view is still shown and the panel still loaded.
        for (int i = 0; i < items.size(); i += PAGE_SIZE) {
            FolderContentRecycleView page = new FolderContentRecycleView(getContext());
            page.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
            FolderItemAdapter adapter = new FolderItemAdapter(this);
            // Each page's adapter gets its own copy of its slice rather than a view onto the
            // caller's list.
            adapter.setList(new ArrayList<>(items.subList(i, Math.min(i + PAGE_SIZE, items.size()))));
            page.setAdapter(adapter);
            // A touch outside a page's items closes the whole popup.
            page.setOnTouchOtherAreaListener(this::dismiss);
            pages.add(page);
        }
        pager.setAdapter(new FolderPageAdapter(getContext(), pages));
        setVisibility(VISIBLE);
        // This runs on every show, so the panel data is requested again each time the folder
        // opens.
        moreDataLoader.loadData();
    }

    public void dismiss() {
        setVisibility(GONE);
        bottomView.reset();
    }

    @Override
    public void showData(List<ClassifyModel> data) {
        bottomView.setData(data);
    }

    /** The list could not be had: the panel stays hidden. */
    @Override
    public void onLoadError() {
    }
}
