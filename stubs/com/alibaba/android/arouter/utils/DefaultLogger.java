// Stand-in for ARouter's default logger (see ARouter for why the real router cannot be used):
// writes to android.util.Log; monitor messages go under the tag given to the constructor.
package com.alibaba.android.arouter.utils;

import android.util.Log;

import com.alibaba.android.arouter.facade.template.ILogger;

/**
 * Always writes, whereas ARouter's DefaultLogger stays silent until showLog(true) is called.
 */
public class DefaultLogger implements ILogger {
    private final String defaultTag;

    public DefaultLogger(String defaultTag) {
        this.defaultTag = defaultTag;
    }

    @Override
    public void monitor(String message) {
        Log.i(defaultTag, message);
    }

    @Override
    public void warning(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
