/*
 * Binds each service interface to a new implementation in ServiceCenter. It must run before any
 * getService lookup of these interfaces, which returns null until then, and running it again
 * replaces the instances.
 */
package com.template.video

import android.app.Application
import com.template.edit.videoeditor.export.IVideoWatermarkService
import com.template.edit.videoeditor.export.VideoWatermarkService
import com.template.edit.videoeditor.media.GlideImageService
import com.template.edit.videoeditor.media.IImageService
import com.template.util.IActivityLifecycleService
import com.template.video.process.ActivityLifecycleImpl
import tv.athena.core.service.ServiceCenter
import tv.athena.http.HttpService
import tv.athena.http.api.IHttpService

/** Creates the app's service implementations and registers them in ServiceCenter. */
object RuntimeInitializer {
    fun init(application: Application) {
        ServiceCenter.register(IActivityLifecycleService::class.java, ActivityLifecycleImpl())
        // Registered uncommitted: its OkHttp client stays null until config() and then commit()
        // are called.
        ServiceCenter.register(IHttpService::class.java, HttpService())
        ServiceCenter.register(IVideoWatermarkService::class.java, VideoWatermarkService())
        ServiceCenter.register(IImageService::class.java, GlideImageService())
    }
}
