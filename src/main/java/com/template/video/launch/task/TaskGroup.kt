/*
 * Runs the held launch tasks one after another in list order, and reports the first task's
 * priority, or 1 when the list is empty.
 */
package com.template.video.launch.task

import android.content.Context

class TaskGroup : BaseTask() {

    val tasks = ArrayList<LaunchTask>()

    override fun getPriority(): Int {
        return if (tasks.isNotEmpty()) tasks[0].getPriority() else 1
    }

    override fun execute(context: Context) {
        for (task in tasks) {
            task.start(context)
        }
    }
}
