/*
 * Holds process-wide settings in one eagerly created instance: the application context, a log
 * folder and the cache root folder name. Every field starts null, so the setters must run before
 * other utilities read the context or root folder from here.
 */
package com.template.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class BasicConfig {
    private static final BasicConfig INSTANCE = new BasicConfig();
    private Context appContext;
    private String logDir;
    private String rootDir;

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context ctx) {
        appContext = ctx;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String dir) {
        logDir = dir;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setRootDir(String dir) {
        rootDir = dir;
    }

    public boolean isDebuggable() {
        // Tests the debuggable bit in the application flags, which needs the context to be set
        // first.
        return (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
