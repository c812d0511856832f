package com.template.video.process

import tv.athena.util.RuntimeInfo

internal object StartMainTasksLambda: (kotlinx.coroutines.CoroutineScope)->Unit {
    override fun invoke(it: kotlinx.coroutines.CoroutineScope) {
        // Starts every idle task in list order with the app context.
        LaunchManager.idleTasks.forEach {
            it.start(RuntimeInfo.getAppContext())
        }
    }
}
