/*
 * Initialises ARouter at launch: it installs the KLog-backed logger, then calls ARouter.init with
 * the application context when that context is an Application.
 */
package com.template.video.launch.task.applicationio

import android.app.Application
import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.template.video.launch.task.applicationmain.BaseApplicationMainTask
import tv.athena.klog.api.KLog

class ARouterTask : BaseApplicationMainTask() {

    override fun execute(context: Context) {
        initRouter(context)
    }

    private fun initRouter(context: Context) {
        System.currentTimeMillis()
        Log.i("MainProcessInit", "BuildConfig.IS_DEBUG_PACKAGE = false")
        ARouter.setLogger(ARouterLogger("ARouter"))
        (context.applicationContext as? Application)?.let {
            KLog.i("ARouterTask", "ARouter.init")
            ARouter.init(it)
        }
        System.currentTimeMillis()
    }
}
