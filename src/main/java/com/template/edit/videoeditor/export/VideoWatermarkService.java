/*
 * Runs one FFmpeg filter job per call, burning a fixed box into the source video and writing the
 * result to a cache file named after the source. Listeners live in a copy-on-write list, so they
 * can be added or removed while events are being delivered, and every event reaches each of them.
 * Each new export first disposes the running one. init must run before export, since source and
 * marked start null.
 */
package com.template.edit.videoeditor.export;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.template.util.AppCacheFileUtil;
import com.template.util.FileUtil;
import com.template.util.RuntimeContext;
import com.template.util.log.MLog;
import com.template.util.videocropper.view.RxFFMpeg;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

public class VideoWatermarkService implements IVideoWatermarkService {
    private static final String TAG = "VideoWatermarkService";
    // A filled box in the bottom-right corner; drawtext would need a font file.
    private static final String MARK = "drawbox=x=iw*3/4-8:y=ih*11/12-8:w=iw/4:h=ih/12:color=white@0.7:t=fill";

    private final List<WatermarkListener> listeners = new CopyOnWriteArrayList<>();
    private File source;
    private File marked;
    private Disposable disposable;

    @Override
    public void init(Object host, File file, int type) {
        source = file;
        // Output goes to the TEMP cache folder with whitespace turned into underscores: "My
        // Clip.mp4" becomes ins_My_Clip.mp4. The same source name therefore always maps to the
        // same output file.
        marked = new File(AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP),
                "ins_" + file.getName().replaceAll("\\s", "_"));
    }

    @Override
    public void addListener(WatermarkListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(WatermarkListener listener) {
        listeners.remove(listener);
    }

    /** text is not drawn: the mark is the box above. */
    @Override
    public void exportInsMarkedVideo(String text) {
        // Disposing the previous subscription keeps its late events from reaching listeners mixed
        // with the new job's events.
        cancel();
        // the paths are quoted: a template's name may hold spaces
        String cmd = "ffmpeg -y -i \"" + source.getAbsolutePath() + "\" -vf " + MARK + " -c:a copy \"" + marked.getAbsolutePath() + "\"";
        for (WatermarkListener l : listeners) {
            l.onProgress(0);
        }
        disposable = new RxFFMpeg().executeCmdObservable(cmd).subscribe(p -> {
            for (WatermarkListener l : listeners) {
                // p is a fraction: 0.456 becomes 45 after the cast truncates.
                l.onProgress((int) (p * 100));
            }
        }, e -> {
            for (WatermarkListener l : listeners) {
                l.onError(e);
            }
        }, () -> {
            for (WatermarkListener l : listeners) {
                l.onSuccess(marked);
            }
        });
    }

    @Override
    public File getInsMarkedVideoFile() {
        return marked;
    }

    @Override
    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void copy2DCIM(File file) {
        File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), file.getName());
        try {
            FileUtil.copyFile(file, dest);
            // The scan registers the copy with the media store so galleries list it. A failed copy
            // skips the scan and is only logged; no listener hears of it.
            MediaScannerConnection.scanFile(RuntimeContext.getApplicationContext(),
                    new String[]{dest.getAbsolutePath()}, null, null);
        } catch (IOException e) {
            MLog.error(TAG, "copy2DCIM failed: " + file, e);
        }
    }
}
