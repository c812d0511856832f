/*
 * Adapts DownloadMgr's progress stream to FileLoadingListener callbacks, through one shared
 * instance.
 */
package com.template.util.fileloader;

import com.template.util.http.download.DownloadMgr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FileLoader {
    public static final FileLoader instance = new FileLoader();

    /** Downloads on an io thread (a finished earlier download at savePath is reused); callbacks come on the main thread. */
    public void downloadFile(String savePath, String url, FileLoadingListener listener) {
        // onLoadingStarted runs synchronously on the caller's thread before any download work. The
        // later callbacks arrive on the main thread.
        listener.onLoadingStarted(url);
        // Passing false for overwrite is what lets a non-empty file already at savePath count as
        // done without a request.
        DownloadMgr.getIns().downloadWithProgress(url, savePath, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    // Progress items carry no file. Only the done item has mFile, so the path is
                    // read only here.
                    if (info.mIsDone) {
                        listener.onLoadingComplete(url, info.mFile.getAbsolutePath());
                    } else {
                        listener.onLoadingProgressUpdate(url, info.mProgress);
                    }
                }, e -> listener.onLoadingFailed(url, e.toString()));
    }
}
