package com.bp.core.common;

/**
 * Where a dragged item view comes from.
 */
public enum DragSource {
    /**
     * A dragged view comes either from the desktop or from the app drawer.
     */
    DESKTOP, DRAWER
}
