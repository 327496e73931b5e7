package com.bp.launcher.model;

/**
 * The server's envelope {"code","msg","result"}; code 0 is success.
 */
public class ResponseModel {
    /**
     * Zero means success; every other value, negative or positive, is a failure.
     */
    public int code;
    public String msg;
    public String result;

    public boolean success() {
        return code == 0;
    }
}
