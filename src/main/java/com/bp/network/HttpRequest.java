package com.bp.network;

/**
 * The icon series list: a list of IconModel.
 */
public class HttpRequest extends BaseRequest {

    public HttpRequest() {
        // Same request as the others; only the path differs.
        super(HOST + "/v1/icon/list");
    }
}
