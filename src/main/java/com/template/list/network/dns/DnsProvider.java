/*
 * A single static getter, so every client shares the same Dns constant.
 */
package com.template.list.network.dns;

import okhttp3.Dns;

/**
 * The Dns of the keep-alive client: the system resolver, which keeps its own cache.
 */
public class DnsProvider {

    public static Dns getDns() {
        return Dns.SYSTEM;
    }
}
