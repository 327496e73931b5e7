/*
 * Server reply envelope; success() holds only when code equals 200.
 */
package com.bp.model;

public class ResponseModel {
    public int code;
    public String result;
    public boolean hastopic;
    public String message;

    public boolean success() {
        return code == 200;
    }
}
