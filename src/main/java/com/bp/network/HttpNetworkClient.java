package com.bp.network;

/**
 * The classify ("more apps") list for params type and pkgName: a list of ClassifyModel.
 */
public class HttpNetworkClient extends BaseRequest {

    public HttpNetworkClient() {
        // Only the URL is fixed here. Threading follows BaseRequest.
        super(HOST + "/v1/classify/list");
    }
}
