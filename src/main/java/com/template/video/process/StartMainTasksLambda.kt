package com.template.video.process

import tv.athena.util.RuntimeInfo

private object StartMainTasksLambda: (kotlinx.coroutines.experimental.public_)->Unit {
    override fun invoke(it: kotlinx.coroutines.experimental.public_) {
        // Starts every idle task in list order with the app context.
        LaunchManager.idleTasks.forEach {
            it.start(RuntimeInfo.getAppContext())
        }
    }
}
