package com.bp.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cz.msebera.android.httpclient.Header;

/**
 * Fetches an image into a Bitmap and calls back exactly once: with the bitmap, or with null when
 * the URL is empty, the request fails or the bytes are no image. Threads as in BaseRequest.
 */
public class ImageDownloader {

    public interface Callback {
        void onImageDownload(Bitmap bitmap);
    }

    public static void download(Context context, String url, final Callback callback) {
        // A null or empty URL answers at once on the calling thread, before any request.
        if (TextUtils.isEmpty(url)) {
            callback.onImageDownload(null);
            return;
        }
        BaseRequest.client().get(context, url, new BaseRequest.ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // decodeByteArray gives null for bytes that aren't an image. That keeps the single
                // callback with null.
                callback.onImageDownload(body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                callback.onImageDownload(null);
            }
        });
    }
}
