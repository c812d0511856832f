/*
 * Starts each idle task in list order with the app context, on the calling thread.
 */
package com.template.video.process

import kotlinx.coroutines.CoroutineScope
import tv.athena.util.RuntimeInfo

internal object StartMainTasksLambda: (CoroutineScope)->Unit {
    override fun invoke(scope: CoroutineScope) {
        LaunchManager.idleTasks.forEach {
            it.start(RuntimeInfo.getAppContext())
        }
    }
}
