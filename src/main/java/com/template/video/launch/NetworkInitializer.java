/*
 * Sets up networking at startup. It initializes Stetho, registers seven OkHttp client
 * configurations with OkhttpClientMgr under keys 1 to 7, then preloads NetworkConfig. Each
 * registration passes a lambda that takes an OkHttpClient.Builder and returns the built client.
 * Clients 3, 5 and 6 share one connection pool. Client 1 builds its own pool with the same
 * keep-alive time, which comes from remote config.
 */
package com.template.video.launch;

import android.content.Context;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.template.list.network.NetworkConfig;
import com.template.list.network.dns.DnsProvider;
import com.template.list.network.intercepter.CacheControlInterceptor;
import com.template.list.network.intercepter.ConnectionInterceptor;
import com.template.list.network.intercepter.DynamicTimeoutInterceptor;
import com.template.list.network.intercepter.ErrorInterceptor;
import com.template.list.network.intercepter.FlagInterceptor;
import com.template.list.network.intercepter.GzipInterceptor;
import com.template.list.network.intercepter.RetryInterceptor;
import com.template.list.network.intercepter.UserAgentInterceptor;
import com.template.util.AppConfigSpeedUpHelper;
import com.template.util.http.OkhttpClientMgr;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

import tv.athena.klog.api.KLog;

public class NetworkInitializer {

    public static void init(Context context) {

        initStetho(context);
        initOkHttpClients(context);
        NetworkConfig.INSTANCE.preload();
        KLog.i("OkHttpClientInit", "OkHttpClient Init");
    }

    private static void initStetho(Context context) {
        Stetho.initializeWithDefaults(context);
    }

    private static void initOkHttpClients(Context context) {

        // Keep-alive time is in seconds, read from key http_socket_keep_alive_time with a default
        // of 100.
        int socketKeepAliveTime = AppConfigSpeedUpHelper.INSTANCE.getInt("http_socket_keep_alive_time", 100);
        // The pool keeps up to 5 idle connections for socketKeepAliveTime seconds. It is created
        // once, and the lambdas capture it, so clients 3, 5 and 6 reuse each other's connections.
        ConnectionPool connectionPool =
                new ConnectionPool(5, socketKeepAliveTime, TimeUnit.SECONDS);
        // Client 1 gets a separate pool with the same limits rather than the shared one.
        OkhttpClientMgr.getIns().initOkHttpClient(1,
                (OkHttpClient.Builder builder) -> buildKeepAliveClient(socketKeepAliveTime, builder));

        OkhttpClientMgr.getIns().initOkHttpClient(2,
                (OkHttpClient.Builder builder) -> addFirstInterceptor(builder));

        OkhttpClientMgr.getIns().initOkHttpClient(3,
                (OkHttpClient.Builder builder) -> configureHostLimitedClient(connectionPool, builder));

        OkhttpClientMgr.getIns().initOkHttpClient(6,
                (OkHttpClient.Builder builder) -> configureStreamingClient(connectionPool, builder));

        OkhttpClientMgr.getIns().initOkHttpClient(5,
                (OkHttpClient.Builder builder) -> configureCacheClient(connectionPool, builder));

        OkhttpClientMgr.getIns().initOkHttpClient(4,
                (OkHttpClient.Builder builder) -> addCommonInterceptor(builder));

        OkhttpClientMgr.getIns().initOkHttpClient(7,
                (OkHttpClient.Builder builder) -> addCustomInterceptor(builder));
    }

    /**
     * Application interceptors run in the order they are added: DynamicTimeout, Connection, then
     * Gzip. Stetho and Error are network interceptors and run once for each network attempt.
     */
    private static OkHttpClient buildKeepAliveClient(int socketKeepAliveTime, OkHttpClient.Builder builder) {
        builder.addNetworkInterceptor(new StethoInterceptor());
        builder.addInterceptor(new DynamicTimeoutInterceptor());
        builder.addInterceptor(new ConnectionInterceptor());
        builder.addInterceptor(new GzipInterceptor());
        builder.addNetworkInterceptor(new ErrorInterceptor());
        builder.connectionPool(new ConnectionPool(5, socketKeepAliveTime, TimeUnit.SECONDS));
        builder.dns(DnsProvider.getDns());
        builder.retryOnConnectionFailure(true);
        // HTTP/2 is preferred, with HTTP/1.1 as fallback; OkHttp requires HTTP/1.1 to be in this
        // list.
        List<Protocol> protocols = Util.immutableList(new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1});
        builder.protocols(protocols);
        // Sends HTTP/2 pings every 45 seconds on open connections.
        builder.pingInterval(45L, TimeUnit.SECONDS);
        return builder.build();
    }

    private static OkHttpClient addFirstInterceptor(OkHttpClient.Builder builder) {
        // Inserting at index 0 makes this interceptor run before any application interceptor
        // already on the builder.
        builder.interceptors().add(0, new FlagInterceptor(true));
        return builder.build();
    }

    private static OkHttpClient configureHostLimitedClient(ConnectionPool connectionPool, OkHttpClient.Builder builder) {
        builder.connectionPool(connectionPool);
        Dispatcher dispatcher = new Dispatcher();
        // Allows 6 concurrent requests per host on this client's own dispatcher, compared with
        // OkHttp's default of 5.
        dispatcher.setMaxRequestsPerHost(6);
        builder.dispatcher(dispatcher);
        return builder.build();
    }

    private static OkHttpClient configureStreamingClient(ConnectionPool connectionPool, OkHttpClient.Builder builder) {
        builder.interceptors().add(0, new FlagInterceptor(true));
        builder.connectionPool(connectionPool);
        // Also inserted at index 0, after the flag interceptor was added, so the order becomes
        // CacheControl first and Flag second.
        builder.interceptors().add(0, new CacheControlInterceptor());
        return builder.build();
    }

    private static OkHttpClient configureCacheClient(ConnectionPool connectionPool, OkHttpClient.Builder builder) {
        builder.connectionPool(connectionPool);
        // Same shared pool and leading CacheControlInterceptor as client 6, but without the flag
        // interceptor.
        builder.interceptors().add(0, new CacheControlInterceptor());
        return builder.build();
    }

    private static OkHttpClient addCommonInterceptor(OkHttpClient.Builder builder) {
        // The retry interceptor is placed ahead of any application interceptors the builder
        // already has.
        builder.interceptors().add(0, new RetryInterceptor());
        return builder.build();
    }

    private static OkHttpClient addCustomInterceptor(OkHttpClient.Builder builder) {
        // The user agent interceptor is placed ahead of any application interceptors the builder
        // already has.
        builder.interceptors().add(0, new UserAgentInterceptor());
        return builder.build();
    }
}
