/*
 * Lazily created process-wide singleton holding a single enabled flag, which JunkProcessHelper
 * reads to decide whether it kills background processes.
 */
package com.bp.clean.junkclean;

public class CleanState {
    private static CleanState instance;
    private boolean enabled;

    private CleanState() {

    }

    public static CleanState getInstance() {
        if (instance == null) {
            synchronized (CleanState.class) {
                if (instance == null) {
                    instance = new CleanState();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
