/*
 * Application-main launch task that, when executed, calls LaunchHelper.loadAppConfig and does
 * nothing else.
 */
package com.template.video.launch.task.applicationmain

import android.content.Context
import com.template.video.launch.LaunchHelper

class AppConfigTask : BaseApplicationMainTask() {
    override fun execute(context: Context) {
        LaunchHelper.loadAppConfig()
    }
}
