/*
 * A final subclass of the loopj HTTP library's RequestParams that adds no behavior.
 */
package com.bp.common.util;

import com.loopj.android.http.RequestParams;

public final class ApiRequestParams extends RequestParams {
}
