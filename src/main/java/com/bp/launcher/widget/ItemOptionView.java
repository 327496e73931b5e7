package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bp.core.common.DensityUtils;
import com.bp.launcher.model.Item;

import live.wallpaper.winter.snow.flake.R;

/**
 * The overlay over the home screen that holds the item being dragged and shows the "make folder"
 * preview where it would land on another app.
 */
public class ItemOptionView extends FrameLayout {

    /**
     * The preview is 56dp square and stays hidden until showPreviewAt.
     */
    private final int previewSize = DensityUtils.dpToPx(56);
    private final View folderPreview;
    private Item dragItem;

    public ItemOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        folderPreview = new View(context);
        folderPreview.setId(R.id.folder_preview);
        folderPreview.setBackgroundResource(R.drawable.folder_preview);
        folderPreview.setVisibility(GONE);
        addView(folderPreview, new LayoutParams(previewSize, previewSize));
    }

    public void startDrag(Item item) {
        // The item is kept until the next startDrag; nothing here clears it.
        dragItem = item;
    }

    public Item getDragItem() {
        return dragItem;
    }

    /** Centres the preview on the point (x, y) of the host view. */
    public void showPreviewAt(View host, float x, float y) {
        int[] hostLocation = new int[2];
        int[] ownLocation = new int[2];
        host.getLocationInWindow(hostLocation);
        getLocationInWindow(ownLocation);
        // Moves the host-local point into this view's coordinates through both window positions,
        // then subtracts half the size to centre it. For example, with the host at (100, 300),
        // this view at (0, 24) and the point at (20, 20), the preview goes to (92, 268).
        folderPreview.setX(hostLocation[0] - ownLocation[0] + x - previewSize / 2f);
        folderPreview.setY(hostLocation[1] - ownLocation[1] + y - previewSize / 2f);
        folderPreview.setVisibility(VISIBLE);
    }

    public void cancelPreview() {
        folderPreview.setVisibility(GONE);
    }
}
