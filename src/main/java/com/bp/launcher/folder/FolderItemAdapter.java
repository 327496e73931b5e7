/*
 * Binds folder items to grid cells. Each bind builds a fresh AppItemView from the current launcher
 * settings and puts it in the cell's container. A long press goes to an external listener, and a
 * tap goes to ItemClickListener, which launches the item. An item the app manager cannot find gets
 * an empty cell.
 */
package com.bp.launcher.folder;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.bp.BpApplication;
import com.bp.launcher.model.Item;
import com.bp.launcher.widget.AppItemView;
import com.bp.launcher.widget.FolderPopupView;
import com.bp.ui.setup.AppSetup;
import com.bp.core.common.DensityUtils;
import com.bp.core.common.DragSource;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import live.wallpaper.winter.snow.flake.R;

public class FolderItemAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {


    private OnItemLongClickListener longClickListener;

    public FolderItemAdapter(FolderPopupView mPopup) {
        super(R.layout.view_folder_page_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        FrameLayout flItem = helper.getView(R.id.fl_item);
        // Holders are recycled, so the view from an earlier bind is removed before the new one is
        // added.
        flItem.removeAllViews();
        AppItemView.Builder builder = new AppItemView.Builder(BpApplication.getInstance());
        // Icons are drawn 20% larger than the launcher setting, truncated to an int; a size of 48
        // becomes 57.
        builder.setIconSize((int) (AppSetup.getSettings().getIconSize() * 1.2));
        builder.setTextSize(DensityUtils.spToPx(14F));
        builder.setLabelStyle(AppSetup.getSettings().getLabelStyle());
        builder.setDragInfo(item, DragSource.DRAWER, null);
        builder.setShowLabel(true);
        builder.setTextColor(Color.WHITE);
        builder.setItem(item);
        final View view = builder.build();
        view.setTag(item);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {

                    // The position is read at press time rather than bind time, and every cell is
                    // rebound afterwards; the press is consumed even when no listener is set.
                    longClickListener.onItemLongClick(v, item, helper.getAdapterPosition());
                    notifyDataSetChanged();
                }
                return true;
            }
        });
        if (AppSetup.getAppManager().findApp(item) != null) {
            view.setOnClickListener(new ItemClickListener(this, view, item));
            flItem.addView(view);
        }

    }

    public void setLongClickListener(OnItemLongClickListener l) {
        this.longClickListener = l;
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, Item item, int position);
    }


}
