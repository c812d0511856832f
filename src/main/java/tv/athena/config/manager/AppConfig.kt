/*
 * Holds string config values in a concurrent map and notifies per-key listeners when a reload
 * changes them; getObject parses a stored value as JSON with Gson.
 */
package tv.athena.config.manager

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The app's remote-config values (key -> string), loaded by LaunchHelper.loadAppConfig(). */
object AppConfig {
    private val config = ConcurrentHashMap<String, String>()
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<KeyChangedListener>>()
    private val gson = Gson()

    fun getString(key: String, default: String): String = config[key] ?: default

    /** The value parsed as JSON into c; null when absent or unparseable. */
    fun <T> getObject(key: String, c: Class<T>): T? = try {
        gson.fromJson(config[key], c)
    } catch (e: Exception) {
        null
    }

    fun addKeyListener(key: String, listener: KeyChangedListener) {
        listeners.getOrPut(key) { CopyOnWriteArrayList() }.add(listener)
    }

    /** Replaces the values with a new load; listeners hear of each key added, changed or removed. */
    fun update(values: Map<String, String>) {
        // Computed before the map changes, over the union of old and new keys, so {a=1,b=2}
        // replaced by {a=1,c=3} yields b and c.
        val changed = (config.keys + values.keys).filter { config[it] != values[it] }
        config.keys.retainAll(values.keys)
        config.putAll(values)
        // Listeners run on the calling thread after all values are in place; a listener added
        // twice is called twice.
        changed.forEach { key -> listeners[key]?.forEach { it.keyChanged(key) } }
    }
}
