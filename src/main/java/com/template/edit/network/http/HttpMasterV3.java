/*
 * Chooses the host for the whole process. init must store both hosts before the first getBaseUrl
 * call, because unset static fields are null. setTest may flip the choice at any time after that.
 */
package com.template.edit.network.http;

/** Host of the v3 service: the test host while the test flag is set, else the default. */
public class HttpMasterV3 {
    private static boolean test;
    private static String defaultHost;
    private static String testHost;

    public static void setTest(boolean isTest) {
        test = isTest;
    }

    public static void init(String defaultUrl, String testUrl) {
        defaultHost = defaultUrl;
        testHost = testUrl;
    }

    public static String getBaseUrl() {
        return test ? testHost : defaultHost;
    }
}
