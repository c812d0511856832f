/*
 * Callbacks for one url's download: a start, progress updates from 0 to 100, then either
 * completion with the saved path or failure with a reason.
 */
package com.template.util.fileloader;

public interface FileLoadingListener {
    void onLoadingStarted(String url);

    void onLoadingFailed(String url, String reason);

    void onLoadingProgressUpdate(String url, int progress);

    void onLoadingComplete(String url, String savedPath);
}
