package com.bp.callback;

/**
 * Told when a popup is shown and when it is dismissed.
 */
public interface PopupListener {

    void onPopShow();

    void onPopDismiss();
}
