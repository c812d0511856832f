/*
 * Receivers are keyed by equals and hashCode, and their method list is built once, at register.
 */
package tv.athena.core.message

import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import tv.athena.core.event.IEvent

/** Event bus: post() calls, on the posting thread, every @Subscribe method of the registered receivers whose argument type accepts the event. */
object MessageCenter {
    private val receivers = ConcurrentHashMap<Any, List<Method>>()

    fun register(receiver: Any) {
        // Only public methods, inherited ones included, are found; registering the same receiver
        // again rebuilds its list.
        receivers[receiver] = receiver.javaClass.methods.filter {
            it.isAnnotationPresent(Subscribe::class.java) && it.parameterTypes.size == 1
        }
    }

    fun unregister(receiver: Any) {
        receivers.remove(receiver)
    }

    fun post(event: IEvent) {
        for ((receiver, methods) in receivers) {
            // An exception from a subscriber comes back wrapped in InvocationTargetException and
            // skips the remaining deliveries of that post.
            methods.filter { it.parameterTypes[0].isInstance(event) }.forEach { it.invoke(receiver, event) }
        }
    }
}
