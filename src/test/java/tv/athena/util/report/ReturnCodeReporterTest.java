/*
 * Checks that ReturnCodeReporter drops reports while its private static delegate is null and
 * passes each report's four values to the delegate once one is set.
 */
package tv.athena.util.report;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class ReturnCodeReporterTest {
    @After
    public void clearSink() throws Exception {
        // Reset after each test, because the delegate is static and would carry over into later
        // tests.
        sink(null);
    }

    // the sink field is private with no setter: only reflection can set it
    static void sink(ReturnCodeSink s) throws Exception {
        Field f = ReturnCodeReporter.class.getDeclaredField("delegate");
        f.setAccessible(true);
        f.set(null, s);
    }

    @Test
    public void droppedWithoutSinkDeliveredWithOne() throws Exception {
        // Reported before any sink is set, so it must not appear in the list below.
        ReturnCodeReporter.reportReturnCode(1, "/a", 5L, "0");
        List<String> got = new ArrayList<>();
        sink((type, uri, time, code) -> got.add(type + uri + time + code));
        ReturnCodeReporter.reportReturnCode(2, "/b", 7L, "404");
        assertEquals(List.of("2/b7404"), got);
    }
}
