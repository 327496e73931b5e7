package com.bp.core.common;

/**
 * What a cell container draws where a dragged item would land.
 */
public enum DragPreview {
    /**
     * The only value; it is lowercase, so name() returns "image".
     */
    image
}
