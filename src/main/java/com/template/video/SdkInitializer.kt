/*
 * Runs the two SDK inits in order on the calling thread; channel is handed only to the analytics
 * init.
 */
package com.template.video

import android.app.Application
import com.facebook.FacebookSdk
import com.yy.hiidostatis.api.HiidoSDK

/** Starts the outside SDKs: Facebook (app id from the manifest meta-data) and analytics. */
object SdkInitializer {
    fun init(application: Application, channel: String) {
        FacebookSdk.sdkInitialize(application)
        HiidoSDK.instance().init(application, channel)
    }
}
