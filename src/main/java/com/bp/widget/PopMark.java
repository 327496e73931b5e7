/*
 * Fills the pop dialog layout with the rating texts and shows it centred on the anchor. The
 * optional PopupListener hears onPopShow once the window is up, and onPopDismiss from the window's
 * own dismiss listener. Both buttons close through dimiss, so every close made here reaches
 * onPopDismiss.
 */
package com.bp.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bp.callback.PopupListener;

import live.wallpaper.winter.snow.flake.R;

/**
 * Asks the user to rate an app; Rate opens its Play page. The listener hears the show and every
 * dismissal.
 */
public class PopMark {

    private final Activity activity;
    /**
     * Read when the popup shows and again when it closes, so a listener set after showPopWindow
     * still hears the dismissal.
     */
    private PopupListener listener;
    private PopupWindow popupWindow;

    public PopMark(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public void showPopWindow(View anchor, String pkgName) {
        View content = LayoutInflater.from(activity).inflate(R.layout.w_pop_dialog, null);
        ((TextView) content.findViewById(R.id.tv_pop_title)).setText(R.string.pop_mark_title);
        ((TextView) content.findViewById(R.id.tv_pop_message)).setText(R.string.pop_mark_message);
        Button cancel = content.findViewById(R.id.btn_pop_cancel);
        cancel.setText(R.string.pop_later);
        cancel.setOnClickListener(v -> dimiss());
        Button ok = content.findViewById(R.id.btn_pop_ok);
        ok.setText(R.string.pop_mark_ok);
        // If no app can open the link, openPlayPage catches the exception, and the popup still
        // closes.
        ok.setOnClickListener(v -> {
            openPlayPage(activity, pkgName);
            dimiss();
        });
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Set before showing, so any dismissal, including the back key on this focusable window,
        // reaches the listener.
        popupWindow.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onPopDismiss();
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        if (listener != null) {
            listener.onPopShow();
        }
    }

    public void dimiss() {
        // Skipped when never shown or already closed, so each show leads to one dismissal report.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Static and needs only the activity. When no app handles the link, the stack trace is printed
     * instead of the exception reaching the click.
     */
    static void openPlayPage(Activity activity, String pkgName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
