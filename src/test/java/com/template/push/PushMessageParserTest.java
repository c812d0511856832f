/*
 * Checks that PushMessageParser reads a JSON payload into PushMessage fields with defaults for
 * missing keys, that string extras override them and are checked for range and format, and that
 * input which is not a JSON object yields null.
 */
package com.template.push;

import static com.template.push.PushMessageParser.*;
import static org.junit.Assert.*;

import com.template.video.AppRunner;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class PushMessageParserTest {
    static final String P = "{\"id\":4,\"action\":\"go\",\"title\":\"T\",\"vb\":0,\"userType\":2,\"fakeMsgCount\":2}";

    @Test
    public void payloadAndDefaults() {
        // The first argument becomes messageId, and pushId comes from the payload's id.
        PushMessage m = parseMessage(9, P);
        assertEquals(9, m.messageId);
        assertEquals(4, m.pushId);
        assertEquals("go", m.action);
        assertEquals("T", m.title);
        // desc, sound, led, pushGroup and pushStyle are missing from P, so they take defaults: "",
        // 1, 1, -1 and 0.
        assertEquals("", m.desc);
        assertEquals(0, m.vibrate);
        assertEquals(1, m.sound);
        assertEquals(1, m.led);
        assertEquals(2, m.userType);
        assertEquals(-1, m.pushGroup);
        assertEquals(0, m.pushStyle);
        assertEquals(2, m.fakeMsgCount);
    }

    @Test
    public void extrasOverride() {
        PushMessage m = parseMessageWithExtras(1, P, Map.of("title", "X", "vb", "zz", "userType", "3000000000",
                "pushStyle", "5", "action", "a", "action_1", "b", "action_2", "c", "fakeMsgCount", "9"));
        assertEquals("X", m.title);
        // "zz" doesn't parse, so vibrate becomes 1 even though the payload's vb was 0.
        assertEquals(1, m.vibrate);
        // 3000000000 is past the int range, so userType becomes -1.
        assertEquals(-1, m.userType);
        assertEquals(5, m.pushStyle);
        // action, action_1 and action_2 are joined in that order, giving "abc".
        assertEquals("abc", m.action);
        // The fakeMsgCount extra is ignored and the payload's 2 stays.
        assertEquals(2, m.fakeMsgCount);
        // With no action extra, the payload's "go" is the base that action_1 is appended to.
        assertEquals("gob", parseMessageWithExtras(1, P, Map.of("action_1", "b")).action);
        assertEquals("T", parseMessageWithExtras(1, P, null).title);
    }

    @Test
    public void badJsonIsNull() {
        assertNull(parseMessage(1, "oops"));
        // A JSON array is rejected like text that isn't JSON.
        assertNull(parseMessage(1, "[1]"));
    }
}
