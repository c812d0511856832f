/*
 * Lookup is by the exact Class key: registering again replaces the earlier implementation, and an
 * unregistered class yields null.
 */
package tv.athena.core.service

import java.util.concurrent.ConcurrentHashMap

/** Service locator: the program registers one implementation per interface. */
object ServiceCenter {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(c: Class<T>): T? = services[c] as T?

    fun <T> register(c: Class<T>, impl: T) {
        services[c] = impl as Any
    }
}
