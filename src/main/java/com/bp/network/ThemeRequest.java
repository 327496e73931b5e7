package com.bp.network;

/**
 * The theme of the app named by param pkgName: a ThemeBean.
 */
public class ThemeRequest extends BaseRequest {

    public ThemeRequest() {
        super(HOST + "/v1/theme/detail");
    }
}
