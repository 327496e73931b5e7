package com.bp.launcher.holder;

/**
 * Holder for two int values.
 *
 */
public class IntPair {
    /**
     * Mutable fields with no defaults beyond zero; callers set both directly.
     */
    public int first;
    public int second;
}
