/*
 * An IO-base launch task whose execute body is empty, so running it does no work.
 */
package com.template.video.launch.task.applicationio

import android.content.Context

class PushTask : BaseApplicationIOTask() {

    override fun execute(context: Context) {
    }
}
