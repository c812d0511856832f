/*
 * Holds defaults until preload replaces them with app config values and device build details. The
 * fields are volatile, so interceptor threads see what preload wrote. Before preload, userAgent is
 * empty, retries are 2 and max-age is 60.
 */
package com.template.list.network

import android.os.Build
import com.template.util.AppConfigSpeedUpHelper
import com.template.util.http.HttpParamHelper

/**
 * Values the interceptors read on every request, loaded once before the first one.
 */
object NetworkConfig {
    @Volatile
    var userAgent = ""
        private set
    @Volatile
    var maxRetries = 2
        private set
    /** Seconds; the max-age CacheControlInterceptor gives responses that carry no Cache-Control. */
    @Volatile
    var cacheMaxAge = 60
        private set

    fun preload() {
        userAgent = "VideoTemplate/${HttpParamHelper.getVersionName()} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
        maxRetries = AppConfigSpeedUpHelper.getInt("http_retry_count", 2)
        cacheMaxAge = AppConfigSpeedUpHelper.getInt("http_cache_max_age", 60)
    }
}
