package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxHandler (the engine is not available): shows the
 * dialog (what 1) and edit-box dialog (what 2) the engine asks for, on the main thread.
 */
public class Cocos2dxHandler extends Handler {

    public static final int HANDLER_SHOW_DIALOG = 1;
    public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;

    private final Context mContext;

    public Cocos2dxHandler(Context context) {
        super(Looper.getMainLooper());
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == HANDLER_SHOW_DIALOG) {
            DialogMessage m = (DialogMessage) msg.obj;
            show(new AlertDialog.Builder(mContext).setTitle(m.title).setMessage(m.message)
                    .setPositiveButton(android.R.string.ok, null));
        } else if (msg.what == HANDLER_SHOW_EDITBOX_DIALOG) {
            EditBoxMessage m = (EditBoxMessage) msg.obj;
            EditText edit = new EditText(mContext);
            edit.setText(m.content);
            if (m.maxLength > 0) {
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(m.maxLength)});
            }
            show(new AlertDialog.Builder(mContext).setTitle(m.title).setView(edit)
                    .setPositiveButton(android.R.string.ok, null));
        }
    }

    private void show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        if (!(mContext instanceof Activity)) {
            // A service has no window token; its dialogs go to an overlay window.
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
    }

    static class DialogMessage {
        final String title;
        final String message;

        DialogMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    static class EditBoxMessage {
        final String title;
        final String content;
        final int maxLength;

        /** The engine's own input mode, flag and return-key codes are not applied here. */
        EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType,
                       int maxLength) {
            this.title = title;
            this.content = content;
            this.maxLength = maxLength;
        }
    }
}
