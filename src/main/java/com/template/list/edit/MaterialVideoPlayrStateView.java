/*
 * Image view that shows playback state by swapping its background: play() sets the pause selector
 * and pause() the play selector, each call replacing the previous background.
 */
package com.template.list.edit;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.template.list.R;

public class MaterialVideoPlayrStateView extends AppCompatImageView {
    public MaterialVideoPlayrStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialVideoPlayrStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void play() {
        setBackgroundResource(R.drawable.video_click_pause_selector);
    }

    public void pause() {
        setBackgroundResource(R.drawable.video_click_play_selector);
    }
}
