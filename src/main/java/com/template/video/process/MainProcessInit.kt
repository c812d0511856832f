/*
 * Main-process initializer. After the base setup it records foreground state, runs the main launch
 * tasks synchronously, and starts the background ones. Last, it registers activity lifecycle
 * tracking through the service registry. The lifecycle registration is skipped when no service is
 * found. On terminate it unregisters itself from MessageCenter.
 */
package com.template.video.process

import android.app.Application
import android.support.annotation.Keep
import com.template.util.IActivityLifecycleService
import tv.athena.core.message.MessageCenter
import tv.athena.core.service.ServiceCenter

/**
 * 默认主进程启动
 */
@Keep
class MainProcessInit: ProcessInitializer() {
    companion object {
        const val TAG = "MainProcessInit"
    }

    override fun init(application: Application, processName: String) {
        super.init(application, processName)

        // The foreground check runs before any task starts.
        LaunchManager.checkForeground(application)
        LaunchManager.startMainTasks()
        LaunchManager.startBackgroundTasks()

        registerActivityLifecycle(application)
    }

    override fun onTerminate() {
        super.onTerminate()
        MessageCenter.unregister(this)
    }

    private fun registerActivityLifecycle(application: Application) {
        ServiceCenter.getService(IActivityLifecycleService::class.java)?.registerActivityLifecycle(application)
    }
}
