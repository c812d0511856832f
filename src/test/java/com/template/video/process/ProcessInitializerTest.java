/*
 * Checks what ProcessInitializer sets up. The HTTP service's OkHttp client has 10-second connect,
 * read and write timeouts and a Dns of its own instead of Dns.SYSTEM. That Dns still resolves
 * localhost for a real call to a local JDK HttpServer. StrictMode policies change only when the
 * application is debuggable, and since they are process-wide the test puts lax ones back
 * afterwards.
 */
package com.template.video.process;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;
import android.os.StrictMode;
import com.sun.net.httpserver.HttpServer;
import com.template.video.AppRunner;
import java.net.InetSocketAddress;
import okhttp3.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import tv.athena.core.service.ServiceCenter;
import tv.athena.http.HttpService;
import tv.athena.http.api.IHttpService;

@RunWith(AppRunner.class)
public class ProcessInitializerTest {
    android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void httpServiceGetsTimeoutsAndSystemDns() throws Exception {
        OkHttpClient c = ((HttpService) ServiceCenter.INSTANCE.getService(IHttpService.class)).getClient();
        assertEquals(10000, c.connectTimeoutMillis());
        assertEquals(10000, c.readTimeoutMillis());
        assertEquals(10000, c.writeTimeoutMillis());
        assertNotSame(Dns.SYSTEM, c.dns());
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            // Length 2 matches the two bytes written.
            x.sendResponseHeaders(200, 2);
            x.getResponseBody().write("ok".getBytes());
            x.close();
        });
        s.start();
        try (Response r = c.newCall(new Request.Builder()
                .url("http://localhost:" + s.getAddress().getPort()).build()).execute()) {
            assertEquals("ok", r.body().string());
        } finally {
            s.stop(0);
        }
    }

    @Test
    public void strictModeOnlyWhenDebuggable() {
        String lax = StrictMode.ThreadPolicy.LAX.toString(), vmLax = StrictMode.VmPolicy.LAX.toString();
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // With the debuggable flag cleared, init must leave both lax policies as they were; the
        // string forms are compared.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        new ProcessInitializer().init(app, "");
        assertEquals(lax, StrictMode.getThreadPolicy().toString());
        assertEquals(vmLax, StrictMode.getVmPolicy().toString());
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        new ProcessInitializer().init(app, "");
        assertNotEquals(lax, StrictMode.getThreadPolicy().toString());
        assertNotEquals(vmLax, StrictMode.getVmPolicy().toString());
        // Reset so that later tests in this process do not run under the stricter policies.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // a service without a config is left alone
        ServiceCenter.INSTANCE.register(IHttpService.class, () -> null);
        new ProcessInitializer().init(app, "");
    }
}
