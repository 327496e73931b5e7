package com.bp.module.themestore.previewer;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bp.module.themestore.widget.ScrollViewForPreview;
import com.bp.network.ImageDownloader;

import java.util.List;

/**
 * The store-detail preview of a theme: its preview images side by side in a ScrollViewForPreview,
 * whose one child is the row that holds them.
 */
public class ShopPageDetailPreviewer {

    private final LinearLayout row;

    public ShopPageDetailPreviewer(ScrollViewForPreview scrollView) {
        // The layout must give the scroll view a LinearLayout as its first child, or this cast
        // throws.
        row = (LinearLayout) scrollView.getChildAt(0);
    }

    /**
     * Shows one image per URL, each loaded in the background.
     */
    public void show(List<String> images) {
        // Clears first, so a repeated show replaces the images. A null list leaves the row empty.
        row.removeAllViews();
        if (images == null) {
            return;
        }
        for (String url : images) {
            ImageView image = new ImageView(row.getContext());
            image.setAdjustViewBounds(true);
            // Width wraps and height fills the row; adjustViewBounds keeps each image's aspect
            // ratio.
            row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Downloads may finish in any order; each one sets only its own view.
            ImageDownloader.download(row.getContext(), url, image::setImageBitmap);
        }
    }

    /**
     * An item the previewer shows (ThemeBean). It declares no fields, so Gson sees only the
     * item's own.
     */
    public static class PreviewItemBase {
    }
}
