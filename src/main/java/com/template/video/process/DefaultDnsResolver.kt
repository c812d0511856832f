/*
 * IDns implementation that ProcessInitializer installs in the HTTP service config; lookup ignores
 * the hostname.
 */
package com.template.video.process

import java.net.InetAddress
import tv.athena.http.api.IDns

/**
 * 不提供自定义解析结果，始终返回 null
 */
class DefaultDnsResolver : IDns {
    override fun lookup(hostname: String?): MutableList<InetAddress>? {
        return null
    }
}
