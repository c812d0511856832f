/*
 * Checks that play() sets the pause selector as background and pause() sets the play selector; two
 * rounds show the switch works repeatedly.
 */
package com.template.list.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.template.list.R;
import com.template.video.AppRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class MaterialVideoPlayrStateViewTest {
    @Test
    public void playShowsPauseAndPauseShowsPlay() {
        MaterialVideoPlayrStateView v = new MaterialVideoPlayrStateView(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 2; i++) {
            v.play();
            assertEquals(R.drawable.video_click_pause_selector, shadowOf(v.getBackground()).getCreatedFromResId());
            v.pause();
            assertEquals(R.drawable.video_click_play_selector, shadowOf(v.getBackground()).getCreatedFromResId());
        }
    }
}
