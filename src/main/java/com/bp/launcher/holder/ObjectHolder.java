package com.bp.launcher.holder;

/**
 * Holder for a single object.
 */
public class ObjectHolder {
    public final Object value;

    /**
     * The value may be null; the reference is fixed once constructed.
     */
    public ObjectHolder(Object value) {
        this.value = value;
    }
}
