/*
 * Exposes HTTP client settings as a chain: config() returns the setter object, each setter returns
 * it again, and nothing takes effect until commit().
 */
package tv.athena.http.api

import java.util.concurrent.TimeUnit

interface IHttpService {
    fun config(): IHttpConfig?

    interface IHttpConfig {
        fun setConnectTimeout(time: Long, unit: TimeUnit): IHttpConfig?
        fun setReadTimeout(time: Long, unit: TimeUnit): IHttpConfig?
        fun setWriteTimeout(time: Long, unit: TimeUnit): IHttpConfig?
        fun setDns(dns: IDns): IHttpConfig?
        /** Applies the settings made so far. */
        fun commit()
    }
}
