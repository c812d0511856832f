/*
 * Screens get an implementation from the service center instead of calling an image library
 * directly.
 */
package com.template.edit.videoeditor.media;

import android.widget.ImageView;

public interface IImageService {
    /** Loads url (or a local path) into view; placeholder and error are drawable ids, used when > 0. */
    void universalLoadUrl(String url, ImageView view, int placeholder, int error);
}
