/*
 * Binds ClassifyModel entries for the folder's more panel; each cell shows the entry's name and
 * loads its icon URL with ImageLoadingUtil.
 */
package com.bp.launcher.folder;

import android.widget.ImageView;

import com.bp.model.ClassifyModel;
import com.bp.util.ImageLoadingUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import live.wallpaper.winter.snow.flake.R;

public class MoreItemAdapter extends BaseQuickAdapter<ClassifyModel, BaseViewHolder> {

    public MoreItemAdapter() {
        super(R.layout.view_folder_more_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyModel item) {
        // Entries loaded through MoreDataLoader arrive with a non-empty iconUrl, because it drops
        // the others.
        helper.setText(R.id.tv_app_label,item.name);
        ImageView ivIcon = helper.getView(R.id.iv_app_icon);
        ImageLoadingUtil.loadAppListImageGlide(ivIcon, item.iconUrl);
    }
}
