/*
 * Fills the popup's view from a RecommdModel and two bitmaps the caller has already loaded, and
 * shows it centred over the anchor. Each button closes the popup and then tells the PopListener.
 * The last window shown is kept so that isShow and dimiss act on it.
 */
package com.bp.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bp.model.RecommdModel;

import live.wallpaper.winter.snow.flake.R;

/**
 * The exit popup recommending one app: its image, icon, title and text, with Exit and Download.
 */
public class ExitRecomDialog {

    private final PopListener listener;
    /**
     * Null until the first showPopWindow; each later call replaces it with the new window.
     */
    private PopupWindow popupWindow;

    public ExitRecomDialog(PopListener listener) {
        this.listener = listener;
    }

    public void showPopWindow(Activity activity, View anchor, RecommdModel recomm, Bitmap icon, Bitmap image) {
        View content = LayoutInflater.from(activity).inflate(R.layout.w_exit_recomm, null);
        ((ImageView) content.findViewById(R.id.iv_recomm_image)).setImageBitmap(image);
        ((ImageView) content.findViewById(R.id.iv_recomm_icon)).setImageBitmap(icon);
        ((TextView) content.findViewById(R.id.tv_recomm_title)).setText(recomm.title);
        ((TextView) content.findViewById(R.id.tv_recomm_desc)).setText(recomm.desc);
        // Dismissing before notifying means the popup is already closed, whatever the listener
        // does next.
        content.findViewById(R.id.btn_recomm_exit).setOnClickListener(v -> {
            dimiss();
            listener.onCancelClick();
        });
        content.findViewById(R.id.btn_recomm_download).setOnClickListener(v -> {
            dimiss();
            listener.onDownloadClick();
        });
        // Focusable (the last argument true), so the popup takes touches and the back key; closing
        // it with back calls neither listener method.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * False before any show as well as after a dismissal.
     */
    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dimiss() {
        if (isShow()) {
            popupWindow.dismiss();
        }
    }

    public interface PopListener {
        void onCancelClick();

        void onDownloadClick();
    }
}
