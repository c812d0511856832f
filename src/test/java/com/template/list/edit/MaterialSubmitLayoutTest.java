/*
 * Checks how MaterialSubmitLayout.setState picks the submit text, the leading drawable and which
 * parts are visible, with the text taken from app config or from setSubmitText. It also checks
 * that listeners set after creation reach every clickable child.
 */
package com.template.list.edit;

import static com.template.list.edit.MaterialSubmitLayout.*;
import static org.junit.Assert.*;

import com.template.list.R;
import com.template.video.AppRunner;
import java.util.Collections;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import tv.athena.config.manager.AppConfig;

@RunWith(AppRunner.class)
public class MaterialSubmitLayoutTest {
    MaterialSubmitLayout l;
    /**
     * Records listener calls in click order.
     */
    String hits = "";

    @Before
    public void setUp() {
        l = new MaterialSubmitLayout(RuntimeEnvironment.getApplication(), null);
    }

    String text() {
        return l.submitTextView.getText().toString();
    }

    // submit row, water pair, price: 0 visible, 8 gone
    String vis() {
        // Joins three visibility ints, so "088" means the submit row is visible and the water pair
        // and price are gone.
        return "" + l.submitView.getVisibility() + l.findViewById(R.id.submit_water_container).getVisibility()
                + l.priceTextView.getVisibility();
    }

    /**
     * Three ids lead to each listener, so one pass fires each listener three times.
     */
    void clickAll() {
        for (int id : new int[]{R.id.submit_water_btn, R.id.submit_water_tv, R.id.submit_water_sub_tv,
                R.id.submit_no_water_btn, R.id.submit_no_water_tv, R.id.submit_no_water_sub_tv,
                R.id.submit_view, R.id.submit_tv, R.id.del_price})
            l.findViewById(id).performClick();
    }

    @Test
    public void defaultStateUsesConfigText() {
        l.setState(SUBMIT_STATE_DEFAULT, 0, false);
        assertEquals("Start making", text());
        // The config text is read when setState runs, so setState is called again after the
        // update; the map is reset before the assert, yet the text already set stays.
        AppConfig.INSTANCE.update(Collections.singletonMap("submit_text", "Make it"));
        l.setState(SUBMIT_STATE_DEFAULT, 0, false);
        // Resetting to an empty map returns later tests to the config defaults.
        AppConfig.INSTANCE.update(Collections.emptyMap());
        assertEquals("Make it", text());
        assertEquals("088", vis());
    }

    @Test
    public void states() {
        // With the third argument true, the unlock text replaces the custom text; with false the
        // custom text shows.
        l.setState(SUBMIT_STATE_UNLOCK, 0, true);
        l.setSubmitText("Go");
        assertEquals("Unlock to make", text());
        l.setState(SUBMIT_STATE_UNLOCK, 0, false);
        assertEquals("Go", text());
        assertTrue(l.submitTextView.getCompoundDrawables()[0].getBounds().width() > 0);
        l.setState(SUBMIT_STATE_PAID_A, 0, false);
        assertEquals("Unlocked · Go", text());
        assertNotNull(l.submitTextView.getCompoundDrawables()[0]);
        // The price is made visible by hand; PAID_B hides the submit row and water pair but leaves
        // the price as it is, giving "800".
        l.priceTextView.setVisibility(0);
        l.setState(SUBMIT_STATE_PAID_B, 0, false);
        assertEquals("800", vis());
        // State 0 drops the drawable and restores the default visibility of every part.
        l.setState(0, 0, false);
        assertEquals("Go", text());
        assertNull(l.submitTextView.getCompoundDrawables()[0]);
        assertEquals("088", vis());
        // An empty custom text falls back to the default label.
        l.setSubmitText("");
        assertEquals("Make video", text());
    }

    @Test
    public void listenersThroughProxies() {
        // Clicks made before any listener is set must record nothing and must not throw.
        clickAll();
        l.setWaterListener(v -> hits += "w");
        l.setNoWaterListener(v -> hits += "n");
        l.setSubmitClickListener(v -> hits += "s");
        clickAll();
        assertEquals("wwwnnnsss", hits);
    }
}
