/*
 * Checks ScrollToTopEvent's equals and hashCode using instances whose private fields are filled in
 * by reflection.
 */
package com.template.video.event;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.Test;

public class ScrollToTopEventTest {
    // x and y are private without setters: reflection is the only way to give them values
    static ScrollToTopEvent at(int x, int y) throws Exception {
        // Every declared field not named "x" receives y, so the helper relies on the class
        // declaring only the int fields x and y.
        ScrollToTopEvent e = new ScrollToTopEvent();
        for (Field f : ScrollToTopEvent.class.getDeclaredFields()) {
            f.setAccessible(true);
            f.setInt(e, f.getName().equals("x") ? x : y);
        }
        return e;
    }

    @Test
    public void equalWhenXAndYMatch() throws Exception {
        assertEquals(at(2, 3), at(2, 3));
        // For (2, 3) the hash is 65, which matches 31 * 2 + 3.
        assertEquals(65, at(2, 3).hashCode());
        assertNotEquals(at(2, 3), at(2, 0));
        assertNotEquals(at(2, 3), at(0, 3));
        assertNotEquals(new ScrollToTopEvent(), "x");
    }
}
