// Stand-in for ARouter's Postcard (see ARouter for why the real router cannot be used):
// a path to navigate to.
package com.alibaba.android.arouter.facade;

import com.alibaba.android.arouter.launcher.ARouter;

public class Postcard {
    private final String path;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Starts the activity routed to this path; always returns null. */
    public Object navigation() {
        return ARouter.getInstance().navigation(this);
    }
}
