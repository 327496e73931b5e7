package com.lwp.mvp.exception;

import java.io.IOException;

/**
 * Stand-in for the maker's MVP library (not served): a failed API call with its code (the
 * server's, an HTTP status, or -1 for a failure without one). An IOException, so it can leave a
 * Retrofit converter.
 */
public class ApiException extends IOException {

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
