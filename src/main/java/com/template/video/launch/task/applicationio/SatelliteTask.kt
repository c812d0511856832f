/*
 * Starts the Satellite SDK at launch only when the "satellite_config" entry has turnOn set.
 * execute reads that config; if it is on, initSatellite runs once behind a synchronized flag, and
 * if no config exists yet, a key listener later merges new values into the same object and
 * initialises Satellite once it turns on. Records go to HiidoSDK or KLog, chosen by recordType at
 * report time.
 */
package com.template.video.launch.task.applicationio

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import com.template.util.http.HttpParamHelper
import com.template.video.launch.task.applicationmain.BaseApplicationMainTask
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import java.util.TreeMap
import satellite.yy.com.Satellite
import satellite.yy.com.SatelliteRecord
import satellite.yy.com.SatelliteReporter
import satellite.yy.com.lifecycle.SatelliteHost
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.KeyChangedListener
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.taskexecutor.task

class SatelliteTask : BaseApplicationMainTask() {

    /**
     * Shared by execute, the reporter and the listener; the reporter reads it on every report, so
     * later recordType changes apply without reinitialising.
     */
    var config: SatelliteConfig? = null

    /**
     * Set before Satellite.init runs, so any later call from execute or the listener returns
     * early.
     */
    private var initialized = false

    fun isInitialized() = initialized

    /**
     * A config assigned beforehand is kept; otherwise AppConfig is read. A config with turnOn
     * false registers no listener, so only a missing config waits for changes.
     */
    override fun execute(context: Context) {
        KLog.d("SatelliteTask", "config = ${AppConfig.getString("satellite_config", "")}")
        if (config == null) {
            config = AppConfig.getObject("satellite_config", SatelliteConfig::class.java)
        }
        val currentConfig = config
        if (currentConfig != null && currentConfig.turnOn) {
            initSatellite(context)
        } else if (config == null) {
            registerConfigListener()
        }
    }


    private fun registerConfigListener() {
        AppConfig.addKeyListener("satellite_config", ConfigChangeListener(this))
    }


    /**
     * Synchronized because both execute and the listener can reach it; the flag check and set
     * happen under the lock.
     */
    @Synchronized
    private fun initSatellite(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        Satellite.init(object : SatelliteHost {
            override fun getApplicationContext(): Context {
                return context
            }

            override fun getVersion(): String {
                return HttpParamHelper.getVersionName()
            }

            override fun getDeviceId(): String? {
                return HttpParamHelper.getHiidoId()
            }


            override fun registerActivityLifecycleCallbacks(activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks?) {
                (getApplicationContext() as Application).registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
            }

            override fun getReporter(): SatelliteReporter? {
                return (object : SatelliteReporter {

                    override fun report(record: SatelliteRecord) {
                        // A null config or recordType 0 sends the record to Hiido as the
                        // mbsatellite event; 1 logs it; any other value drops it.
                        if ((config?.recordType ?: 0) == 0) { // hido
                            HiidoSDK.instance().reportStatisticContent("mbsatellite", ReportContent(record.fields))
                        } else if ((config?.recordType ?: 0) == 1) {//logcat
                            KLog.i("SatelliteTask", record.toString())
                        }
                    }
                })
            }

            override fun Ly(): Long {
                return 0
            }

            override fun getAppId(): String {
                return "biugo-android"
            }
        }, 0L, 0)
    }

    @Keep
    data class SatelliteConfig(
        var turnOn: Boolean = false,
        var recordType: Int = 0//0，hiido,1，logcat
    )


    /**
     * Hands the record's sorted field map to Hiido by assigning it to the inherited raw field.
     */
    private class ReportContent(
        map: TreeMap<String, String>
    ) : StatisContent() {
        init {
            raw = map
        }
    }

    class ConfigChangeListener(private val task: SatelliteTask) : KeyChangedListener {

        override fun keyChanged(key: String) {
            task {
                var config = AppConfig.getObject("satellite_config", SatelliteConfig::class.java)
                KLog.i("SatelliteTask", "Set config :" + config)
                // The first config is adopted as is; afterwards values are copied into the
                // existing object so the reporter sees them, and a null new config resets turnOn
                // to false and recordType to 0.
                if (task.config == null) {
                    task.config = config
                } else {
                    task.config?.turnOn = config?.turnOn ?: false
                    task.config?.recordType = config?.recordType ?: 0
                }
                if (task.config?.turnOn == true && !task.isInitialized()) {
                    task.initSatellite(RuntimeInfo.getAppContext())
                }
            }.launch()
        }
    }
}
