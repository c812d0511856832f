/*
 * Runs per-process startup when init is called. It first turns on StrictMode in debuggable builds,
 * then calls preResolveHosts, which has an empty body, then configures the HTTP service. The HTTP
 * setup gets IHttpService from ServiceCenter, sets 10-second connect, read and write timeouts,
 * installs DefaultDnsResolver and commits. delayTask and onTerminate have empty bodies.
 */
package com.template.video.process

import android.app.Application
import android.os.StrictMode
import com.template.util.BasicConfig
import java.util.concurrent.TimeUnit
import tv.athena.core.service.ServiceCenter
import tv.athena.http.api.IHttpService

open class ProcessInitializer : IProcessInit {

    override fun init(application: Application, processName: String) {
        tryOpenStrictMode()
        preResolveHosts()
        initHttpService()
    }

    /**
     * 初始化HttpService
     */
    private fun initHttpService() {
        // Each ?. skips the rest of the chain, commit included, if the service or config is
        // missing or a setter returns null. In that case no settings are applied, and no error is
        // raised.
        ServiceCenter.getService(IHttpService::class.java)?.config()?.run {
            this@run.setConnectTimeout(10000, TimeUnit.MILLISECONDS)
                    ?.setReadTimeout(10000, TimeUnit.MILLISECONDS)
                    ?.setWriteTimeout(10000, TimeUnit.MILLISECONDS)
                    ?.run {
                        setDns(DefaultDnsResolver())
                        commit()
                    }
        }

    }

    /**
     * 线上环境不执行
     */
    private fun tryOpenStrictMode() {
        // In debuggable builds the thread policy detects everything except disk reads. Both
        // policies only log violations.
        if (BasicConfig.getInstance().isDebuggable) {
            StrictMode.setThreadPolicy(
                    StrictMode.ThreadPolicy.Builder()
                            .detectAll()
                            .permitDiskReads()
                            .penaltyLog()
                            .build()
            )
            StrictMode.setVmPolicy(
                    StrictMode.VmPolicy.Builder()
                            .detectLeakedSqlLiteObjects()
                            .detectActivityLeaks()
                            .detectFileUriExposure()
                            .detectLeakedClosableObjects()
                            .detectLeakedRegistrationObjects()
                            .penaltyLog()
                            .build()
            )
        }
    }

    private fun preResolveHosts() {
    }

    override fun delayTask(application: Application) {

    }

    override fun onTerminate() {
    }


}
