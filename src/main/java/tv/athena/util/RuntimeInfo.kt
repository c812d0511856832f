/*
 * Process-wide fields set at startup and read from everywhere.
 */
package tv.athena.util

import android.content.Context

/** What the Application tells about itself at start; init() returns this for the setter chain. */
object RuntimeInfo {
    @JvmField var sAppContext: Context? = null
    @JvmField var sPackageName: String? = null
    @JvmField var sProcessName: String? = null
    @JvmField var sDebuggable = false
    @JvmField var sMainProcess = false

    @JvmStatic fun init(ctx: Context) = apply { sAppContext = ctx }

    /**
     * Both getters return the same context and throw NullPointerException if init has not run.
     */
    @JvmStatic fun getContext(): Context = sAppContext!!

    @JvmStatic fun getAppContext(): Context = sAppContext!!

    fun packageName(name: String) = apply { sPackageName = name }

    fun processName(name: String) = apply { sProcessName = name }

    fun debuggable(debuggable: Boolean) = apply { sDebuggable = debuggable }

    fun mainProcess(main: Boolean) = apply { sMainProcess = main }
}
