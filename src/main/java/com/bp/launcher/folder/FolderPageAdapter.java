/*
 * Pager adapter over a fixed list of prebuilt page views. instantiateItem attaches the view at a
 * position and returns it as the key, isViewFromObject matches by identity, and destroyItem
 * detaches the view again.
 */
package com.bp.launcher.folder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderPageAdapter extends PagerAdapter {

    private List<View> pages = new ArrayList<>();

    public FolderPageAdapter(Context context, List<View> contentLayouts) {
        // The caller's list is used directly, and a null list gives a count of 0; each page must
        // have no parent when it is instantiated, or addView fails.
        pages = contentLayouts;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
