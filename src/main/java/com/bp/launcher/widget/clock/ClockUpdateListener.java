/*
 * Callback that a clock source invokes whenever the displayed time should be refreshed.
 */
package com.bp.launcher.widget.clock;

public interface ClockUpdateListener {
    void update();
}
