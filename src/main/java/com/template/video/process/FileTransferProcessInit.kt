/*
 * Initializer for the file-transfer process. It logs the process name, then delegates to the base
 * ProcessInitializer setup.
 */
package com.template.video.process

import android.app.Application
import android.support.annotation.Keep
import tv.athena.klog.api.i

@Keep
class FileTransferProcessInit : ProcessInitializer() {
    companion object {
        const val TAG = "FileTransferProcessInit"
    }

    override fun init(application: Application, processName: String) {
        // The log line comes before the base init, unlike the other initializers here.
        i(TAG, "init processName:$processName")
        super.init(application, processName)
    }
}
