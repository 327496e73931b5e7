package com.bp.launcher.viewutils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bp.core.common.DensityUtils;
import com.bp.core.common.DragSource;
import com.bp.core.settings.AppSettings;
import com.bp.launcher.model.Item;
import com.bp.launcher.widget.AppItemView;
import com.bp.ui.setup.AppSetup;

/**
 * Builds the view that shows an item in a container.
 */
public class ItemViewFactory {

    /**
     * An app view that starts the app on a tap and is picked up by the host on a long press; null
     * for an item that is not an installed app.
     */
    public static View createItemView(Context context, ItemHost host, DragSource source, final Item item) {
        // A non-app item, or one whose app is not found, gets no view, so callers must handle
        // null.
        if (item._type != Item.Type.APP || AppSetup.getAppManager().findApp(item) == null) {
            return null;
        }
        AppItemView.Builder builder = new AppItemView.Builder(context);
        builder.setIconSize(AppSetup.getSettings().getIconSize());
        // The label is a fixed 12sp, converted here because the builder takes pixels.
        builder.setTextSize(DensityUtils.spToPx(12F));
        builder.setLabelStyle(AppSetup.getSettings().getLabelStyle());
        // With a null host the view gets no long-press handler and cannot be dragged.
        builder.setDragInfo(item, source, host);
        builder.setShowLabel(AppSettings.get().isDockLabelShown());
        builder.setTextColor(Color.WHITE);
        builder.setItem(item);
        View view = builder.build();
        // The launch intent is read from the item at tap time.
        view.setOnClickListener(v -> v.getContext().startActivity(item.getIntent()));
        return view;
    }
}
