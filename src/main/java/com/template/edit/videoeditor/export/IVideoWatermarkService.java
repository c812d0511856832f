/*
 * Describes a stateful export job. init fixes the source file, listeners are registered,
 * exportInsMarkedVideo runs the job, and getInsMarkedVideoFile gives the output path. cancel stops
 * the running job, while copy2DCIM works on any file on its own.
 */
package com.template.edit.videoeditor.export;

import java.io.File;

/** Makes the watermarked copy shared to Instagram, and saves files to the public DCIM folder. */
public interface IVideoWatermarkService {
    /** Binds the service to the file to mark; host and type are not needed by the mark itself. */
    void init(Object host, File file, int type);

    void addListener(WatermarkListener listener);

    void removeListener(WatermarkListener listener);

    /** Starts the export; listeners get progress in percent, then the marked file or the error. */
    void exportInsMarkedVideo(String text);

    File getInsMarkedVideoFile();

    void cancel();

    void copy2DCIM(File file);

    interface WatermarkListener {
        void onError(Throwable t);

        void onSuccess(File file);

        void onProgress(int progress);
    }
}
