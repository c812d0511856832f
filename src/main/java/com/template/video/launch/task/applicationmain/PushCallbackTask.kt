/*
 * Application-main launch task whose execute step has an empty body.
 */
package com.template.video.launch.task.applicationmain

import android.content.Context

class PushCallbackTask : BaseApplicationMainTask() {
    override fun execute(context: Context) {
    }
}
