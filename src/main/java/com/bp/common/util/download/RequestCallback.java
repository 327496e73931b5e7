package com.bp.common.util.download;

import com.bp.download2.DownloadListener;

/**
 * The loaders' name for a request listener: onMessage gets the response body, onFinish a failure.
 */
public abstract class RequestCallback extends DownloadListener {
}
