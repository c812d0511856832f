/*
 * Push-process initializer. It resolves a log directory under external files and tries to create
 * it if it is missing. Then it passes the path to PushManager.
 */
package com.template.video.process

import android.app.Application
import android.support.annotation.Keep
import com.template.push.PushManager
import com.template.util.http.DiskCache
import com.template.util.log.MLog
import tv.athena.klog.api.i

@Keep
class PushProcessInit : ProcessInitializer() {
    companion object {
        private const val TAG = "PushProcessInit"
    }

    override fun init(application: Application, processName: String) {
        super.init(application, processName)

        // If the directory lookup throws, logDir becomes an empty string after logging.
        val logDir = try {
            DiskCache.getExternalFilesDir(application, "logs").let {
                val path = it.absolutePath
                try {
                    if (!it.exists()) {
                        // A failed mkdirs only logs; the path is still returned and used.
                        if (!it.mkdirs()) {
                            MLog.error(
                                TAG, "Can't create log dir $path")
                        }
                    }
                } catch (e: Exception) {
                    MLog.error(TAG, "Set log dir error", e)
                }
                path
            }
        } catch (e: Exception) {
            ""
                .also { MLog.error(TAG, "Set log dir error", e) }
        }

        // Push initialization always runs with whatever logDir resolved to.
        PushManager.getInstance().apply { init2(application, "YOUR_PUSH_APP_ID", logDir) }
        i(TAG, "init processName = $processName")
    }
}
