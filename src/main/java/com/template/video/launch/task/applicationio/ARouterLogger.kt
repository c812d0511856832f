/*
 * Forwards ARouter's log output to KLog, mapping each level to the matching KLog call; monitor
 * messages go out at info level under a fixed tag instead of a caller-given one.
 */
package com.template.video.launch.task.applicationio

import com.alibaba.android.arouter.utils.DefaultLogger
import tv.athena.klog.api.KLog

class ARouterLogger(typeName: String) : DefaultLogger(typeName) {
    override fun monitor(message: String) {
        KLog.i("ARouterMonitor", message)
    }

    override fun warning(tag: String, message: String) {
        KLog.w(tag, message)
    }

    override fun info(tag: String, message: String) {
        KLog.i(tag, message)
    }

    override fun error(tag: String, message: String) {
        KLog.e(tag, message)
    }

    override fun debug(tag: String, message: String) {
        KLog.d(tag, message)
    }
}
