/*
 * Callback for a successful font change, with a do-nothing NULL instance for callers wanting no
 * notification.
 */
package com.bp.coc.extra;

public interface onChangeFontListener {
    onChangeFontListener NULL = new onChangeFontListener() {
        @Override
        public void onChangeFontSuess(String guidName, String dePath) {

        }
    };
    void onChangeFontSuess(String guidName, String dePath);
}
