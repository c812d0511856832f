/*
 * Inflates layout_image_load_error into itself on construction and forwards a retry listener to
 * the view with id image_load_retry.
 */
package com.template.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.template.util.R;

/** Shown where an image failed to load; its text asks the user to tap to retry. */
public class ImageLoadErrorLayout extends FrameLayout {

    public ImageLoadErrorLayout(Context context) {
        // Delegates with null attributes, so both constructors inflate the same layout.
        this(context, null);
    }

    public ImageLoadErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_image_load_error, this);
    }

    public void setOnRetryListener(View.OnClickListener listener) {
        // If the inflated layout lacks image_load_retry, findViewById returns null and this line
        // throws NullPointerException.
        findViewById(R.id.image_load_retry).setOnClickListener(listener);
    }
}
