/*
 * Loads images through Glide, bound to the view's lifecycle. A placeholder or error drawable is
 * set only when its id is positive, so 0 or -1 leaves it out.
 */
package com.template.edit.videoeditor.media;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageService implements IImageService {
    @Override
    public void universalLoadUrl(String url, ImageView view, int placeholder, int error) {
        RequestOptions options = new RequestOptions();
        if (placeholder > 0) {
            options = options.placeholder(placeholder);
        }
        if (error > 0) {
            options = options.error(error);
        }
        Glide.with(view).load(url).apply(options).into(view);
    }
}
