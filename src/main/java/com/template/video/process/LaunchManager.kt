/*
 * Builds fixed lists of startup tasks once, when the object is first accessed, and runs them in
 * phases. Main-group tasks run synchronously. IO groups run on background workers and count down a
 * shared latch. A delayed group starts later. Idle tasks run when the main thread first goes idle,
 * and awaited tasks run after the latch. Priority checks at registration make a task placed in the
 * wrong list throw during object initialization.
 */
package com.template.video.process

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import com.template.video.launch.task.LaunchTask
import com.template.video.launch.task.TaskGroup
import com.template.video.launch.task.applicationio.ARouterTask
import com.template.video.launch.task.applicationio.SatelliteTask
import com.template.video.launch.task.applicationmain.AppConfigTask
import com.template.video.launch.task.applicationmain.AppsFlyerInitTask
import com.template.video.launch.task.applicationmain.NetWorkTask
import com.template.video.launch.task.applicationmain.PushCallbackTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.athena.klog.api.e
import tv.athena.klog.api.i
import tv.athena.util.RuntimeInfo
import tv.athena.util.taskexecutor.task

object LaunchManager {

    private var isForeground: Boolean = false
    private val mainTasks = ArrayList<LaunchTask>()
    private val ioTasks = ArrayList<LaunchTask>()
    /**
     * Counted down once per IO group in startBackgroundTasks. StartAwaitedTasksLambda waits on it
     * before the awaited tasks run.
     */
    internal val ioLatch: CountDownLatch
    private val delayedTasks = ArrayList<LaunchTask>()

    /**
     * Read by StartMainTasksLambda and StartAwaitedTasksLambda. They are not filled in the init
     * block.
     */
    internal val idleTasks = ArrayList<LaunchTask>()
    internal val awaitedTasks = ArrayList<LaunchTask>()

    private val startedFlag = AtomicBoolean(false)
    private val initFlag = AtomicBoolean(false)

    init {
        addMainTask(mainTasks, AppConfigTask())
        addMainTask(mainTasks, NetWorkTask())
        addMainTask(mainTasks, ARouterTask())
        addMainTask(mainTasks, AppsFlyerInitTask())
        addMainTask(mainTasks, SatelliteTask())
        addMainTask(mainTasks, PushCallbackTask())

        addIoTask(ioTasks, TaskGroup().apply {
            tasks
        })
        addIoTask(ioTasks, TaskGroup().apply {
            tasks
        })
        // Sized before the delayed group is added, so with two IO groups the count is 2 and the
        // delayed group never touches the latch.
        ioLatch = CountDownLatch(ioTasks.size)

        addIoTask(delayedTasks, TaskGroup().apply {
            tasks
        })
    }


    fun checkForeground(context: Context) {
        try {
            val importance = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                    ?.runningAppProcesses
                    ?.firstOrNull { it.pid == Process.myPid() }
                    ?.importance
            i("LaunchManager", "importance = $importance")

            // True only for foreground or visible importance. A missing service or no entry for
            // this pid yields false. A thrown error is logged and leaves the previous value in
            // place.
            isForeground = importance?.let { it == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || it == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
            } ?: false
        } catch (t: Throwable) {
            e("LaunchManager", "importance", t)
        }
    }

    fun startMainTasks() {
        // Runs on the calling thread in insertion order, so each task starts only after the one
        // before it returns.
        mainTasks.forEach {
            it.start(RuntimeInfo.getAppContext())
        }
    }

    fun startBackgroundTasks() {
        ioTasks.forEach { launchTask ->
            task {
                launchTask.start(RuntimeInfo.getAppContext())
                // Counts down only after start returns, so a waiter sees each IO group completed.
                ioLatch.countDown()
            }.launch()
        }

        delayedTasks.forEach { launchTask ->
            task {
                // These tasks start after the launchDelayed(4000) delay and never count down the
                // latch.
                launchTask.start(RuntimeInfo.getAppContext())
            }.launchDelayed(4000)
        }
    }

    /**
     * Runs once: the idle tasks when the main thread first goes idle, and the awaited tasks on an IO
     * thread once every IO group has counted the latch down.
     */
    fun onMainProcessCreated() {
        // compareAndSet lets only the first caller, from any thread, get past this point.
        if (!initFlag.compareAndSet(false, true)) {
            return
        }
        val scope = CoroutineScope(Dispatchers.IO)
        // Uses the calling thread's queue, so that thread needs a Looper. Returning false removes
        // the handler after its first run.
        Looper.myQueue().addIdleHandler {
            StartMainTasksLambda(scope)
            false
        }
        // Runs on the IO dispatcher because StartAwaitedTasksLambda blocks on the latch.
        scope.launch { StartAwaitedTasksLambda(this) }
    }

    private fun addMainTask(
            tasks: ArrayList<LaunchTask>,
            task: LaunchTask
    ) {
        // Main tasks must report priority 0. Any other value throws, and since this runs from the
        // init block, the first access to LaunchManager fails.
        if (task.getPriority() != 0) {
            throw RuntimeException("check scheduler thread on " + task.name() + " is Scheduler.ApplicationMain?")
        }
        tasks.add(task)
    }

    private fun addIoTask(
            tasks: ArrayList<LaunchTask>,
            task: LaunchTask
    ) {
        // IO tasks and groups must report priority 1. A mismatch fails object initialization the
        // same way.
        if (task.getPriority() != 1) {
            throw RuntimeException("check scheduler thread on " + task.name() + " is Scheduler.ApplicationIO?")
        }
        tasks.add(task)
    }

}
