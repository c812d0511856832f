/*
 * Calls the app's OkHttp clients, looked up by numeric id, against a local server whose one
 * handler records each path's request headers and hit count and varies its answer by path. /down
 * and the first /flaky drop the connection, /slow stalls a second, /cc adds no-store, /gz paths
 * gzip when asked, and /gz204 and /404 return those codes. The tests read the records back to see
 * what each client's interceptors added, stripped, retried or rewrote.
 */
package com.template.list.network.intercepter;

import static org.junit.Assert.*;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.template.list.network.NetworkConfig;
import com.template.list.network.dns.DnsProvider;
import com.template.util.http.OkhttpClientMgr;
import com.template.video.AppRunner;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.GZIPOutputStream;
import okhttp3.*;
import org.junit.*;
import org.junit.runner.RunWith;
import tv.athena.config.manager.AppConfig;

@RunWith(AppRunner.class)
public class InterceptorTest {
    HttpServer s;
    /**
     * Keyed by path; a later request to the same path overwrites its headers.
     */
    final Map<String, Headers> seen = new ConcurrentHashMap<>();
    final Map<String, Integer> hits = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws IOException {
        // An empty config makes the network settings use their defaults before preload.
        AppConfig.INSTANCE.update(Collections.emptyMap()); // config defaults
        NetworkConfig.INSTANCE.preload();
        s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the stalled /slow handler run alongside other requests.
        s.setExecutor(Executors.newCachedThreadPool());
        s.createContext("/", e -> {
            String p = e.getRequestURI().getPath();
            Headers in = e.getRequestHeaders(), out = e.getResponseHeaders();
            seen.put(p, in);
            int n = hits.merge(p, 1, Integer::sum);
            // && binds tighter than ||, so /down always drops, and /flaky drops only on its first
            // hit; closing without a response is a failure to the client.
            if (p.equals("/down") || p.equals("/flaky") && n == 1) {
                e.close();
                return;
            }
            if (p.equals("/slow")) LockSupport.parkNanos(1_000_000_000L);
            if (p.equals("/cc")) out.add("Cache-Control", "no-store");
            byte[] b = "hello".getBytes();
            // Compresses only when the request asked for exactly "gzip".
            if (p.startsWith("/gz") && "gzip".equals(in.getFirst("Accept-Encoding"))) {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                try (GZIPOutputStream z = new GZIPOutputStream(o)) {
                    z.write(b);
                }
                b = o.toByteArray();
                out.add("Content-Encoding", "gzip");
            }
            int code = p.equals("/gz204") ? 204 : p.equals("/404") ? 404 : 200;
            // A length of -1 sends no body, used for the 204 and 404 answers.
            e.sendResponseHeaders(code, code == 200 ? b.length : -1);
            if (code == 200) e.getResponseBody().write(b);
            e.close();
        });
        s.start();
    }

    @After
    public void tearDown() {
        s.stop(0);
    }

    /**
     * Takes headers as alternating name and value pairs.
     */
    Response get(int id, String path, String... headers) throws IOException {
        OkHttpClient c = OkhttpClientMgr.getIns().getOkHttpClient(id);
        c.connectionPool().evictAll(); // OkHttp itself retries failures on reused connections
        return c.newCall(new Request.Builder().url("http://127.0.0.1:" + s.getAddress().getPort() + path)
                .headers(okhttp3.Headers.of(headers)).build()).execute();
    }

    @Test
    public void appClientsApplyTheirInterceptors() throws Exception {
        // The timeout headers go to client 1 and must be stripped before sending, while its gzip
        // request is decoded back to plain text.
        Response r = get(1, "/gz", "Connect-Timeout", "5000", "Read-Timeout", "5000", "Write-Timeout", "5000");
        assertEquals("hello", r.body().string());
        Headers h = seen.get("/gz");
        assertEquals("gzip", h.getFirst("Accept-Encoding"));
        assertEquals("keep-alive", h.getFirst("Connection"));
        assertNull(h.getFirst("Connect-Timeout"));
        assertNull(h.getFirst("Read-Timeout"));
        assertNull(h.getFirst("Write-Timeout"));
        get(2, "/a").close();
        assertEquals("true", seen.get("/a").getFirst("X-Flag"));
        get(7, "/b").close();
        assertTrue(seen.get("/b").getFirst("User-Agent").startsWith("VideoTemplate/"));
        // Client 5 gives a response without a Cache-Control header a public 60-second one; the /cc
        // check below shows a server value is kept.
        assertEquals("public, max-age=60", get(5, "/c").header("Cache-Control"));
        assertEquals("hello", get(4, "/flaky").body().string());
        // Client 4 retried once after the dropped first attempt.
        assertEquals(2, (int) hits.get("/flaky"));
        assertTrue(DnsProvider.getDns().lookup("localhost").get(0).isLoopbackAddress());
    }

    @Test
    public void errorsTimeoutsAndPassThrough() throws Exception {
        for (String p : new String[]{"/404", "/slow", "/down"}) {
            try {
                get(p.equals("/down") ? 4 : 1, p, "Read-Timeout", "200");
                fail(p);
            } catch (IOException e) {
                // Client 1 turns a non-success status into an IOException whose message starts
                // with the code.
                if (p.equals("/404")) assertTrue(e.getMessage().startsWith("HTTP 404"));
                // The one-second stall passes the 200 ms read timeout.
                if (p.equals("/slow")) assertTrue(e instanceof SocketTimeoutException);
            }
        }
        // A connection that always drops is tried three times by client 4 before the error
        // surfaces.
        assertEquals(3, (int) hits.get("/down"));
        assertEquals("hello", get(1, "/gz", "Range", "bytes=0-").body().string());
        // With a Range header, client 1 leaves out Accept-Encoding, so the body arrives plain.
        assertNull(seen.get("/gz").getFirst("Accept-Encoding"));
        // gzip header, no body: passed as is
        Response r = get(1, "/gz204");
        assertEquals(204, r.code());
        assertEquals("", r.body().string());
        assertEquals("no-store", get(5, "/cc").header("Cache-Control"));
    }
}
