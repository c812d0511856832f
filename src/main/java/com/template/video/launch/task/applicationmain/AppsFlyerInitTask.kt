/*
 * Application-main launch task that reads the runtime app context as an Application, which is null
 * when the cast fails.
 */
package com.template.video.launch.task.applicationmain

import android.app.Application
import android.content.Context
import tv.athena.util.RuntimeInfo

class AppsFlyerInitTask : BaseApplicationMainTask() {
    override fun execute(context: Context) {
        val application = RuntimeInfo.getAppContext() as? Application
    }
}
