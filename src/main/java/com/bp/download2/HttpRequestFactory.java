/*
 * Sends one JSON POST on a pool thread and reports through the listener: the whole response body
 * as a UTF-8 string to onMessage on HTTP 200, onFinish on any other status or error. Both calls
 * run on the worker thread.
 */
package com.bp.download2;

import android.content.Context;

import com.bp.util.ThreadPools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Posts a JSON body on a worker thread; the response body goes to onMessage, any failure to
 * onFinish.
 */
public class HttpRequestFactory {

    public static void post(final Context context, final String url, final String json, final DownloadListener listener) {
        ThreadPools.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = HttpHelper.openConnection(context, url);
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The body is written and its stream closed before getResponseCode, which
                    // sends the request and waits for the reply.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes("UTF-8"));
                    }
                    // Any status but 200, including other 2xx codes such as 204, counts as a
                    // failure and no body is read.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        listener.onFinish();
                        return;
                    }
                    // Reads in 8 KB chunks to the end of the stream and decodes once, so UTF-8
                    // characters split across chunks stay whole.
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            body.write(buffer, 0, n);
                        }
                    }
                    listener.onMessage(body.toString("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFinish();
                } finally {
                    // Runs after success and after failure alike.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
