/*
 * Setters only change a shared OkHttp builder and commit() builds the client, so the client stays
 * null before the first commit and later settings need another commit.
 */
package tv.athena.http

import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.OkHttpClient
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService

/** IHttpService on OkHttp: commit() builds [client] from the configured timeouts and DNS. */
class HttpService : IHttpService, IHttpService.IHttpConfig {
    private val builder = OkHttpClient.Builder()
    var client: OkHttpClient? = null
        private set

    override fun config() = this

    override fun setConnectTimeout(time: Long, unit: TimeUnit) = apply { builder.connectTimeout(time, unit) }

    override fun setReadTimeout(time: Long, unit: TimeUnit) = apply { builder.readTimeout(time, unit) }

    override fun setWriteTimeout(time: Long, unit: TimeUnit) = apply { builder.writeTimeout(time, unit) }

    // The IDns answers first; null or empty falls back to the system resolver.
    override fun setDns(dns: IDns) = apply {
        builder.dns(Dns { host -> dns.lookup(host)?.takeIf { it.isNotEmpty() } ?: Dns.SYSTEM.lookup(host) })
    }

    override fun commit() {
        // Each commit builds a new client from the builder's current state; a client built earlier
        // keeps its old settings.
        client = builder.build()
    }
}
