package com.template.video.process

import tv.athena.util.RuntimeInfo

internal object StartAwaitedTasksLambda: (kotlinx.coroutines.CoroutineScope)->Unit {
    override fun invoke(it: kotlinx.coroutines.CoroutineScope) {
        // Blocks until every ioTasks entry has counted down, then starts the awaited tasks.
        LaunchManager.ioLatch.await()
        LaunchManager.awaitedTasks.forEach {
            it.start(RuntimeInfo.getAppContext())
        }
    }
}
