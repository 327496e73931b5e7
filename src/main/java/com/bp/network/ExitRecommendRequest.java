package com.bp.network;

/**
 * The exit recommendations for params type and pkgName: a list of RecommdModel.
 */
public class ExitRecommendRequest extends BaseRequest {

    public ExitRecommendRequest() {
        // Only the path is set here. Posting and callbacks come from BaseRequest.
        super(HOST + "/v1/recommend/exit");
    }
}
