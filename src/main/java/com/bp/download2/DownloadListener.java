/*
 * Abstract download listener: subclasses must handle onMessage and onFinish, onProgress is an
 * optional no-op hook, and EMPTY ignores every callback.
 */
package com.bp.download2;

/**
 * 用于控制下载回调
 */
public abstract class DownloadListener {

    public void onProgress(int progress){

    }

    public abstract void onMessage(String msg);

    public abstract void onFinish();


    public static final DownloadListener EMPTY = new DownloadListener() {
        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onFinish() {

        }
    };

}
