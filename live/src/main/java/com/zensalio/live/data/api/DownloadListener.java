/*
 * Callback receiving the cumulative bytes read and the body's reported total length.
 */
package com.zensalio.live.data.api;

public interface DownloadListener {
    void onProgress(long progress, long total);
}
