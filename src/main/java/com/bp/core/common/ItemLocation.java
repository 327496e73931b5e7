package com.bp.core.common;

/**
 * The part of the home screen that holds an item.
 */
public enum ItemLocation {
    /**
     * Item._location holds this value or null.
     */
    Dock
}
