package com.bp.common.util.download;

import com.bp.download2.DownloadListener;

/**
 * A request listener: onMessage gets the response body, onFinish a failure.
 */
public abstract class RequestCallback extends DownloadListener {
}
