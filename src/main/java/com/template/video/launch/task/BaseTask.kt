/*
 * Wraps each launch task's work: start marks the task running, calls the subclass's execute with
 * the context, then marks it done; name gives the concrete class's simple name.
 */
package com.template.video.launch.task

import android.content.Context

abstract class BaseTask : LaunchTask {

    companion object {
        const val STATE_DONE = 2
        const val STATE_RUNNING = 1
    }

    private var state = STATE_DONE

    override fun start(context: Context) {
        state = STATE_RUNNING
        System.currentTimeMillis()
        execute(context)
        System.currentTimeMillis()
        state = STATE_DONE
        getPriority()
    }

    override fun name(): String {
        return this::class.java.simpleName
    }

    abstract fun execute(context: Context)
}
