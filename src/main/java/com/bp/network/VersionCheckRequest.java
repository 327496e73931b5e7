package com.bp.network;

/**
 * The version check for params pkgName, versionCode and versionName: {"hasNew":boolean,...}; the server answers code 200.
 */
public class VersionCheckRequest extends BaseRequest {

    public VersionCheckRequest() {
        super(HOST + "/v1/version/check");
    }
}
