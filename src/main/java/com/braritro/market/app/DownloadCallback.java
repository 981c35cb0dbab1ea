package com.braritro.market.app;

/**
 * Follows a download of a source (a picture's URL): its start, its progress in bytes, and its end.
 */
public interface DownloadCallback {
    void onStart(String source);

    void onProgress(String source, long current, long total);

    void onComplete(String source);

    void onFailure(String source);
}
