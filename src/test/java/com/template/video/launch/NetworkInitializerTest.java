/*
 * Checks the OkHttp clients that OkhttpClientMgr holds after app start and after NetWorkTask runs.
 * The checks cover interceptor chains by client id, which clients share a connection pool,
 * dispatcher and protocol settings, and the base URLs. They also cover the keep-alive time read
 * from config and the switch to test hosts.
 */
package com.template.video.launch;

import static org.junit.Assert.*;

import android.app.Application;
import com.sun.net.httpserver.HttpServer;
import com.template.edit.network.http.*;
import com.template.util.env.EnvUriSetting;
import com.template.util.http.OkhttpClientMgr;
import com.template.video.AppRunner;
import com.template.video.launch.task.applicationmain.NetWorkTask;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import okhttp3.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class NetworkInitializerTest {
    static OkHttpClient c(int id) {
        return OkhttpClientMgr.getIns().getOkHttpClient(id);
    }

    /**
     * Joins the simple class names with "Interceptor" replaced by a space. For example,
     * ConnectionInterceptor followed by GzipInterceptor becomes "Connection Gzip " and trims to
     * "Connection Gzip".
     */
    static String names(List<Interceptor> l) {
        String s = "";
        for (Interceptor i : l) s += i.getClass().getSimpleName().replace("Interceptor", " ");
        return s.trim();
    }

    static String hosts() {
        return HttpMaster.getBaseUrl() + " " + HttpMasterV2.getBaseUrl() + " " + HttpMasterV3.getBaseUrl();
    }

    @Test
    public void appStartKeepsSevenClientsAndHosts() {
        // Entry i-1 is the chain expected for client id i. Client 3 has no application
        // interceptors.
        String[] want = {"DynamicTimeout Connection Gzip", "Flag", "", "Retry", "CacheControl", "CacheControl Flag", "UserAgent"};
        for (int i = 1; i <= 7; i++) assertEquals(want[i - 1], names(c(i).interceptors()));
        assertEquals("Stetho Error", names(c(1).networkInterceptors()));
        // Clients 3, 5 and 6 share one pool, while clients 1 and 0 each have a pool of their own.
        ConnectionPool shared = c(3).connectionPool();
        assertSame(shared, c(5).connectionPool());
        assertSame(shared, c(6).connectionPool());
        assertNotSame(shared, c(1).connectionPool());
        assertNotSame(c(0).connectionPool(), c(1).connectionPool());
        assertEquals(6, c(3).dispatcher().getMaxRequestsPerHost());
        assertEquals("[h2, http/1.1]", c(1).protocols().toString());
        assertEquals(45000, c(1).pingIntervalMillis());
        assertSame(Dns.SYSTEM, c(1).dns());
        assertEquals("http://api.example http://material.example http://api-v3.example", hosts());
    }

    @Test
    public void keepAliveFromConfigAndTestHosts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A local server on a free port answers every path with a 2-byte "ok" body.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", e -> {
            e.sendResponseHeaders(200, 2);
            e.getResponseBody().write("ok".getBytes());
            e.close();
        });
        s.start();
        Request req = new Request.Builder().url("http://127.0.0.1:" + s.getAddress().getPort()).build();
        List<ConnectionPool> pools = new ArrayList<>();
        // "abc": the default 100 s; then 1 s
        for (String keep : new String[]{"abc", "1"}) {
            Files.write(new File(app.getFilesDir(), "app_config.json").toPath(),
                    ("{\"http_socket_keep_alive_time\":\"" + keep + "\"}").getBytes());
            // The config is reloaded before NetWorkTask runs, so the clients it builds read the
            // new keep-alive value.
            LaunchHelper.INSTANCE.loadAppConfig();
            new NetWorkTask().execute(app);
            for (int id : new int[]{1, 3}) {
                assertEquals("ok", c(id).newCall(req).execute().body().string());
                // Pools 0 and 1 come from the first round and pools 2 and 3 from the 1 s round.
                // After its call, each client holds one idle connection.
                pools.add(c(id).connectionPool());
                assertEquals(1, c(id).connectionPool().idleConnectionCount());
            }
        }
        // The 1 s pools must drop their connections within 5 s (100 × 50 ms). Meanwhile the
        // first-round pools still hold theirs, so each NetWorkTask run builds new pools carrying
        // its own keep-alive.
        for (int i = 0; pools.get(2).connectionCount() + pools.get(3).connectionCount() > 0; i++) {
            assertTrue(i < 100);
            Thread.sleep(50);
        }
        assertEquals(2, pools.get(0).idleConnectionCount() + pools.get(1).idleConnectionCount());
        s.stop(0);
        // Switching the environment to test and running NetWorkTask again moves all three base
        // URLs to the test hosts.
        EnvUriSetting.setTest(true);
        new NetWorkTask().execute(app);
        assertEquals("http://test-api.example http://material-test.example http://api-v3-test.example", hosts());
    }
}
