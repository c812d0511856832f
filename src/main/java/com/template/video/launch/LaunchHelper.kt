/*
 * Startup helpers that feed a JSON file from app storage into AppConfig and log a network setting.
 * loadAppConfig needs RuntimeInfo.init to have run, since the context is fetched before the try.
 */
package com.template.video.launch

import com.template.util.AppConfigSpeedUpHelper
import java.io.File
import org.json.JSONObject
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

object LaunchHelper {
    private const val TAG = "LaunchHelper"

    /**
     * Loads <filesDir>/app_config.json (an object of key -> value) into AppConfig; a value that is
     * not a string is kept as its JSON text. A missing file leaves the config as it is.
     */
    fun loadAppConfig() {
        val file = File(RuntimeInfo.getAppContext().filesDir, "app_config.json")
        if (!file.exists()) return
        try {
            val json = JSONObject(file.readText())
            val values = HashMap<String, String>()
            // Every value goes through toString: {"a":"x","b":3,"c":{"d":1}} gives a=x, b=3 and
            // c={"d":1}.
            json.keys().forEach { values[it] = json.get(it).toString() }
            // update replaces the whole map, so keys absent from the file are dropped and their
            // listeners told.
            AppConfig.update(values)
        } catch (e: Exception) {
            // Bad JSON or a read error leaves AppConfig untouched.
            KLog.e(TAG, "app_config.json unreadable", e)
        }
    }

    /**
     * The clients, their pools and NetworkConfig are set up by NetworkInitializer; nothing else
     * is left to configure, so this only records the keep-alive in force.
     */
    fun initNetworkConfig() {
        KLog.i(TAG, "socket keep-alive %d s", AppConfigSpeedUpHelper.getInt("http_socket_keep_alive_time", 100))
    }
}
