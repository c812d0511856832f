/*
 * Gets only the key; the listener reads the new value back from AppConfig.
 */
package tv.athena.config.manager

/** Told when the AppConfig value of the key it listens to changes. */
interface KeyChangedListener {
    fun keyChanged(key: String)
}
