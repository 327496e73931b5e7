/*
 * Creates configured HttpURLConnection objects and connects them, turning errors into a null
 * connection or a -1 status instead of exceptions.
 */
package com.bp.download2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpHelper {

   /**
    * Returns null when the device has no active network or the URL cannot be parsed; otherwise it
    * returns an unconnected connection with a 15 s connect timeout and a 180 s read timeout.
    */
   static HttpURLConnection openConnection(Context cxt, String urlString) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            ConnectivityManager connectivityManager = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo != null) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(180000);
                connection.setDoInput(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * Returns -1 for a null connection or an IOException during connect, so callers that require
     * 200 or 206 treat both as failure.
     */
    static int connectAndGetResponseCode(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.connect();
                return connection.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
}
