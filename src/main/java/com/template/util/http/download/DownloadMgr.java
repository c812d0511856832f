/*
 * Streams a url into a file as an Observable. Each subscription runs the whole check, request and
 * copy on the subscribing thread, using the client registered under id 4 in OkhttpClientMgr, or
 * that manager's base client if none is.
 */
package com.template.util.http.download;

import com.template.util.http.OkhttpClientMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadMgr {
    private static final DownloadMgr INS = new DownloadMgr();

    public static DownloadMgr getIns() {
        return INS;
    }

    /**
     * Downloads url to path, emitting the progress (0-100) at each change and last a done FileInfo with the file.
     * The body goes to a ".part" file first, so path only ever holds a whole download; without overwrite a
     * non-empty file at path is taken as done. Disposing cancels the call.
     */
    public Observable<FileInfo> downloadWithProgress(String url, String path, boolean overwrite) {
        return Observable.create(emitter -> {
            File file = new File(path);
            // file.length() is 0 for a missing file, so only an existing non-empty file skips the
            // request. An empty leftover file is downloaded again.
            if (!overwrite && file.length() > 0) {
                emitter.onNext(new FileInfo(100, true, file));
                emitter.onComplete();
                return;
            }
            // execute blocks, so subscribers must run this off the main thread, as FileLoader does
            // with Schedulers.io().
            Call call = OkhttpClientMgr.getIns().getOkHttpClient(4).newCall(new Request.Builder().url(url).build());
            // Disposing cancels the call, which makes a blocked execute or read throw IOException
            // into the catch below. tryOnError then drops it because the emitter is already
            // disposed.
            emitter.setCancellable(call::cancel);
            File part = new File(path + ".part");
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length, so progress then stays 0
                // until the done item.
                long total = body.contentLength();
                long done = 0;
                int last = -1;
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // The math is done in long to avoid overflow: with int, done*100 would
                        // overflow past about 21 MB. For example, with total 2,000,000, done 8192
                        // gives 0 and done 1,000,000 gives 50.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Only changes are emitted, so even a huge file yields at most 101
                        // progress items, not one per buffer.
                        if (progress != last) {
                            last = progress;
                            emitter.onNext(new FileInfo(progress, false, null));
                        }
                    }
                }
                // A failed rename becomes an IOException, so the catch removes the .part file.
                if (!part.renameTo(file)) {
                    throw new IOException("cannot move download to " + path);
                }
                emitter.onNext(new FileInfo(100, true, file));
                emitter.onComplete();
            } catch (IOException e) {
                // Any I/O failure deletes the partial data, and path keeps whatever it held
                // before.
                part.delete();
                // Other exceptions are not caught here; Observable.create passes them to onError
                // itself.
                emitter.tryOnError(e);
            }
        });
    }
}
