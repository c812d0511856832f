package com.template.video.process

import tv.athena.util.RuntimeInfo

private object StartAwaitedTasksLambda: (kotlinx.coroutines.experimental.public_)->Unit {
    override fun invoke(it: kotlinx.coroutines.experimental.public_) {
        // Blocks until every ioTasks entry has counted down, then starts the awaited tasks.
        LaunchManager.ioLatch.await()
        LaunchManager.awaitedTasks.forEach {
            it.start(RuntimeInfo.getAppContext())
        }
    }
}
