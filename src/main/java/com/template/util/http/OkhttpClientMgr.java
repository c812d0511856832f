/*
 * Keeps OkHttp clients by integer id. Each client is built by a factory from a builder of one
 * shared base client, and an unregistered id gets the base client itself.
 */
package com.template.util.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class OkhttpClientMgr {
    /**
     * The factory receives a fresh builder and returns the finished client, so it can set timeouts
     * or interceptors for its id alone.
     */
    public interface ClientFactory {
        OkHttpClient create(OkHttpClient.Builder builder);
    }

    private static final OkhttpClientMgr INS = new OkhttpClientMgr();
    // Every client derives from this one, so they share its dispatcher and pool unless they replace them.
    private final OkHttpClient base = new OkHttpClient();
    /**
     * A ConcurrentHashMap lets clients be registered and looked up from different threads.
     */
    private final Map<Integer, OkHttpClient> clients = new ConcurrentHashMap<>();

    public static OkhttpClientMgr getIns() {
        return INS;
    }

    public void initOkHttpClient(int id, ClientFactory factory) {
        // Registering the same id again replaces the earlier client.
        clients.put(id, factory.create(base.newBuilder()));
    }

    public OkHttpClient getOkHttpClient(int id) {
        OkHttpClient client = clients.get(id);
        return client != null ? client : base;
    }
}
