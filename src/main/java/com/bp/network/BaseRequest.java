package com.bp.network;

import android.os.Looper;

import com.bp.common.util.ApiRequestParams;
import com.bp.common.util.Cancellable;
import com.bp.download2.DownloadListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.SyncHttpClient;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * Posts its params as a form to the app's server. The response body goes to onMessage; a failed
 * request (no connection, HTTP error) to onFinish. Executed on a thread with a Looper (the main
 * thread), the request runs in the background and calls back on that Looper; on a thread without
 * one (the loaders' workers), it runs and calls back on the calling thread before execute returns.
 */
public abstract class BaseRequest {

    static final String HOST = "http://api.example";

    /**
     * Each thread gets one of two shared clients, chosen per call by client(). Neither is ever
     * rebuilt, so the retry setting below holds for every request.
     */
    private static final AsyncHttpClient ASYNC_CLIENT = new AsyncHttpClient();
    private static final SyncHttpClient SYNC_CLIENT = new SyncHttpClient();

    // One retry after a second, like the app's downloads, rather than the library's five.
    static {
        ASYNC_CLIENT.setMaxRetriesAndTimeout(1, 1000);
        SYNC_CLIENT.setMaxRetriesAndTimeout(1, 1000);
    }

    private final String url;

    public Map<String, String> params;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Cancellable execute(final DownloadListener listener) {
        ApiRequestParams form = new ApiRequestParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // With no params set, an empty form is still posted.
                form.put(param.getKey(), param.getValue());
            }
        }
        RequestHandle handle = client().post(url, form, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // A missing body is passed on as "", so onMessage never gets null.
                listener.onMessage(body == null ? "" : new String(body, StandardCharsets.UTF_8));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // Only a failure reaches onFinish. A success ends with onMessage alone.
                listener.onFinish();
            }
        });
        return handle::cancel;
    }

    /** The client for the calling thread: asynchronous where a Looper takes the callbacks. */
    static AsyncHttpClient client() {
        // A thread with no Looper has nothing to post callbacks to, so it gets the blocking
        // client.
        return Looper.myLooper() == null ? SYNC_CLIENT : ASYNC_CLIENT;
    }

    /** Calls back on the calling thread's Looper, or on the calling thread itself when it has none. */
    abstract static class ResponseHandler extends AsyncHttpResponseHandler {
        ResponseHandler() {
            // With no Looper there is no Handler to post to. Callbacks then run on the thread
            // doing the request, which for SYNC_CLIENT is the caller.
            super(Looper.myLooper() == null);
        }
    }
}
