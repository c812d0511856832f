/*
 * Lets the app answer DNS lookups itself; HttpService plugs it into OkHttp.
 */
package tv.athena.http.api

import java.net.InetAddress

interface IDns {
    /** The addresses for hostname, or null/empty to leave it to the system resolver. */
    fun lookup(hostname: String?): MutableList<InetAddress>?
}
