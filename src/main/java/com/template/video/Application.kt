/*
 * Sets up the app differently in each of its processes. attachBaseContext runs first: outside the
 * phoenix process it fills BasicConfig, RuntimeInfo and RuntimeContext, then installs multidex
 * with LoadDexActivity and the install suffix. onCreate then skips the phoenix and install
 * processes, runs runtime and SDK setup, sets the RxJava error handler and runs the initializers
 * chosen by process name, then notifies LaunchManager. The process name comes from RuntimeInfo
 * when cached, else from /proc or ActivityManager.
 */
package com.template.video

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Log
import com.template.util.BasicConfig
import com.template.util.RuntimeContext
import com.template.util.log.MLog
import com.template.video.process.FileTransferProcessInit
import com.template.video.process.IProcessInit
import com.template.video.process.LaunchManager
import com.template.video.process.MainProcessInit
import com.template.video.process.ProcessInitializer
import com.template.video.process.PushProcessInit
import com.template.video.process.UploadProcessInit
import com.ycloud.toolbox.utils.StringUtils
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import tv.athena.platform.multidex.LoadDexActivity
import tv.athena.platform.multidex.MultiDexInstaller
import tv.athena.util.RuntimeInfo

class Application : android.app.Application() {
    companion object {
        private const val TAG = "Application"
    }

    override fun onCreate() {
        super.onCreate()

        val processName: String? = getProcessName()
        if (processName != null) {
            // Suffixes are matched with contains, so any process name holding ":phoenix" or
            // ":install" returns before any setup.
            if (processName.contains(getPhoenixProcessSuffix())) {
                Log.e(TAG, "isPhoenixProcess Skip Application Init!")
                return
            }
            if (processName.contains(getInstallProcessSuffix())) {
                Log.e(TAG, "Install Process Skip Application Init!")
                return
            }
        }
        RuntimeInitializer.init(this)
        SdkInitializer.init(this, "MJ001")

        initRxErrorHandler()

        initProcessInits()

        LaunchManager.onMainProcessCreated()
    }

    // The platform's static Application.getProcessName() has the same JVM signature.
    @JvmName("getCurrentProcessName")
    fun getProcessName(): String? {
        return when {
            // Uses the cached RuntimeInfo name when it is non-empty; otherwise resolves it from
            // the system on each call.
            StringUtils.isEmpty(RuntimeInfo.sProcessName) -> resolveProcessName()
            else -> RuntimeInfo.sProcessName
        }
    }

    private fun resolveProcessName(): String? {
        try {
            val file = File("/proc/" + Process.myPid() + "/" + "cmdline")
            val reader = BufferedReader(FileReader(file))
            // cmdline can end in NUL padding, and the predicate it <= ' ' strips NULs as well as
            // whitespace, so "com.template.video:upload" plus trailing NULs becomes
            // "com.template.video:upload". A null readLine throws here and falls into the catch.
            val processName = reader.readLine().trim { it <= ' ' }
            reader.close()
            return processName
        } catch (e: Exception) {
            // Fallback path: the safe cast yields null for a wrong service type, and a missing pid
            // match returns null.
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val runningApps = manager?.runningAppProcesses
            if (runningApps != null) {
                return runningApps.find { it.pid == Process.myPid() }?.processName
            }
        }
        return null
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        val processName = getProcessName()
        // Only phoenix is skipped here; the install process still reaches MultiDexInstaller, which
        // is given the install suffix.
        if (processName != null && processName.contains(getPhoenixProcessSuffix())) {
            Log.e(TAG, "isPhoenixProcess Skip  attachBaseContext!")
            return
        }

        // BasicConfig must come first because initRuntimeInfo reads isDebuggable from it.
        initBasicConfig()
        initRuntimeInfo()

        RuntimeContext.init(this)

        MultiDexInstaller.install(this, base, getDexLoaderActivity(), getInstallProcessSuffix())
    }

    private fun initBasicConfig() {
        BasicConfig.getInstance().setAppContext(this)
        BasicConfig.getInstance().logDir = "logs"
        BasicConfig.getInstance().rootDir = "templateapp"
    }

    private fun initProcessInits() {
        //在这里定义多进程下对于每个进程的初始化
        val processName = getProcessName() ?: ""
        MLog.info(TAG, "processInit processName:$processName")
        // Names other than upload and file transfer, including "" when none resolves, get the same
        // main and push initializers as PROCESS_MAIN.
        val processInitializers: Array<ProcessInitializer> = when (processName) {
            IProcessInit.PROCESS_UPLOAD -> arrayOf(UploadProcessInit())
            IProcessInit.PROCESS_FILETRANSFER -> arrayOf(FileTransferProcessInit())
            IProcessInit.PROCESS_MAIN -> arrayOf(MainProcessInit(), PushProcessInit())
            else -> arrayOf(MainProcessInit(), PushProcessInit())
        }
        // Each initializer runs in array order with the same process name.
        processInitializers.map {
            it.init(this, processName)
        }
    }

    private fun getDexLoaderActivity(): Class<*> {
        return LoadDexActivity::class.java
    }

    private fun initRuntimeInfo() {
        RuntimeInfo.init(this).apply {
            packageName(applicationInfo.packageName)
                .processName(getProcessName() ?: "")
                .debuggable(isDebuggable())
                .mainProcess(StringUtils.equal(RuntimeInfo.sPackageName, RuntimeInfo.sProcessName))
        }
    }

    private fun isDebuggable(): Boolean {
        return BasicConfig.getInstance().isDebuggable
    }

    private fun initRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(Consumer<Throwable> {
            // In debuggable builds an otherwise unhandled Rx error is rethrown and will crash;
            // otherwise it is only logged.
            if (isDebuggable()) {
                throw RuntimeException("RxJava default error handler catches an exception, and rethrows", it)
            } else {
                MLog.error("RxJava", "RxJava default error handler catches exception, log only", it)
            }
        })

    }

    override fun onTrimMemory(level: Int) {
        // Any Throwable from the superclass dispatch is logged instead of propagating out of the
        // callback; onLowMemory below does the same.
        try {
            super.onTrimMemory(level)
        } catch (e: Throwable) {
            MLog.error(TAG, "onTrimMemory Error", e)
        }

    }

    override fun onLowMemory() {
        try {
            super.onLowMemory()
        } catch (e: Throwable) {
            MLog.error(TAG, "onLowMemory Error", e)
        }

    }

    private fun getInstallProcessSuffix(): String {
        return ":install"
    }

    private fun getPhoenixProcessSuffix(): String {
        return ":phoenix"
    }
}
