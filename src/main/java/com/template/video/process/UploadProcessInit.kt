/*
 * Upload-process initializer. It runs the base ProcessInitializer setup first, then logs the
 * process name.
 */
package com.template.video.process

import android.app.Application
import android.support.annotation.Keep
import tv.athena.klog.api.i

@Keep
class UploadProcessInit: ProcessInitializer() {
    companion object {
        private const val TAG = "UploadProcessInit"
    }

    override fun init(application: Application, processName: String) {
        super.init(application, processName)
        i(TAG, "init processName = $processName")
    }
}
