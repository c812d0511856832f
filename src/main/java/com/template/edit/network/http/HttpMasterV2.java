/*
 * Keeps its hosts in static fields set by init, and setTest switches getBaseUrl between the test
 * and default hosts. Before init runs, both hosts are null, so getBaseUrl returns null whichever
 * flag is set.
 */
package com.template.edit.network.http;

/** Host of the material library v2 service; the pre-release host is kept but not selected. */
public class HttpMasterV2 {
    private static boolean test;
    private static String defaultHost;
    private static String testHost;
    private static String preHost;

    public static void setTest(boolean isTest) {
        test = isTest;
    }

    public static void init(String defaultUrl, String testUrl, String preUrl) {
        defaultHost = defaultUrl;
        testHost = testUrl;
        preHost = preUrl;
    }

    public static String getBaseUrl() {
        return test ? testHost : defaultHost;
    }
}
