/*
 * Runs blocks on one shared pool of four daemon threads, so pending tasks never keep the process
 * alive.
 */
package tv.athena.util.taskexecutor

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(4) { r ->
    Thread(r, "athena-task").apply { isDaemon = true }
}

/** A block to run on the background executor. */
class Task(private val block: () -> Unit) : Runnable {
    override fun run() = block()

    /**
     * An exception from the block is kept in the discarded Future, so it is neither rethrown nor
     * logged.
     */
    fun launch() = executor.execute(this)

    fun launchDelayed(ms: Long) {
        executor.schedule(this, ms, TimeUnit.MILLISECONDS)
    }
}

fun task(block: () -> Unit) = Task(block)
