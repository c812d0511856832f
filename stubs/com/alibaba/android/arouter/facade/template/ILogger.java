// Stand-in for ARouter's logger interface (see ARouter for why the real router cannot be used).
package com.alibaba.android.arouter.facade.template;

public interface ILogger {
    void monitor(String message);

    void warning(String tag, String message);

    void info(String tag, String message);

    void error(String tag, String message);

    void debug(String tag, String message);
}
