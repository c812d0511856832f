/*
 * Blocks its thread until every IO group counts down the latch, then starts each awaited task in
 * order.
 */
package com.template.video.process

import kotlinx.coroutines.CoroutineScope
import tv.athena.util.RuntimeInfo

internal object StartAwaitedTasksLambda: (CoroutineScope)->Unit {
    override fun invoke(scope: CoroutineScope) {
        LaunchManager.ioLatch.await()
        LaunchManager.awaitedTasks.forEach {
            it.start(RuntimeInfo.getAppContext())
        }
    }
}
