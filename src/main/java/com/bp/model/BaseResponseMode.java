/*
 * Common response status; success() is true only when code is 0.
 */
package com.bp.model;

public class BaseResponseMode {

    public int code;
    public String msg;

    public boolean success() {
        return code == 0;
    }

}
