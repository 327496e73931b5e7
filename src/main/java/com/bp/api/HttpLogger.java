/*
 * Sends each line of OkHttp's HTTP log to the app's debug logger, tagged with HttpLogInfo.
 */
package com.bp.api;

import com.bp.util.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {


    @Override
    public void log(String message) {
        Logger.debug("HttpLogInfo:" + message);
    }
}
