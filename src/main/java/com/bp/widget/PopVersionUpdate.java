/*
 * Builds and shows a centred popup that offers an update. It inflates the shared pop dialog layout
 * and fills its title, message and both buttons with the version texts. Later only dismisses the
 * popup. OK opens the store page for this app's own package through PopMark, then dismisses. Each
 * showPopWindow call makes a new popup.
 */
package com.bp.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import live.wallpaper.winter.snow.flake.R;

/**
 * Tells the user a newer version exists; Update opens the app's Play page.
 */
public class PopVersionUpdate {

    private final Activity activity;

    public PopVersionUpdate(Activity activity) {
        this.activity = activity;
    }

    public void showPopWindow(View anchor) {
        View content = LayoutInflater.from(activity).inflate(R.layout.w_pop_dialog, null);
        // The popup is sized to its content and is focusable, so it receives key events such as
        // Back.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((TextView) content.findViewById(R.id.tv_pop_title)).setText(R.string.pop_version_title);
        ((TextView) content.findViewById(R.id.tv_pop_message)).setText(R.string.pop_version_message);
        Button cancel = content.findViewById(R.id.btn_pop_cancel);
        cancel.setText(R.string.pop_later);
        cancel.setOnClickListener(v -> popupWindow.dismiss());
        Button ok = content.findViewById(R.id.btn_pop_ok);
        ok.setText(R.string.pop_version_ok);
        ok.setOnClickListener(v -> {
            PopMark.openPlayPage(activity, activity.getPackageName());
            popupWindow.dismiss();
        });
        // Centres the popup in the window that holds anchor, with no offset.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
