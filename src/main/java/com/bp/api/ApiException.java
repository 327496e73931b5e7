/*
 * Carries a server error code and message out of response parsing, and formats both into the
 * exception message.
 */
package com.bp.api;

/**
 * 自定义异常：当接口返回异常码时，模拟一个服务端抛出的异常信息
 */
public class ApiException extends com.lwp.mvp.exception.ApiException {

    private final int code;
    private final String msg;

    public ApiException(int code, String msg) {
        super(null, code);
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        // For example, code 3 with msg "bad" reads code=3|msg=bad.
        return "code=" + code + "|msg=" + msg;
    }
}
