package com.bp.common.util;

public interface Cancellable {

    /**
     * Cancels the operation.
     */
    void cancel(boolean mayInterruptIfRunning);
}
