/*
 * Carries one download event: progress from 0 to 100, whether it is the final item, and the
 * finished file, which is null until done.
 */
package com.template.util.http.download;

import java.io.File;

public class FileInfo {
    public int mProgress;
    public boolean mIsDone;
    public File mFile;

    public FileInfo(int progress, boolean isDone, File file) {
        mProgress = progress;
        mIsDone = isDone;
        mFile = file;
    }
}
