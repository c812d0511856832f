/*
 * Callers put timeouts in the named headers. Each header present replaces that timeout on the
 * chain for this call only. All three headers are stripped before the request goes on, so the
 * server never sees them.
 */
package com.template.list.network.intercepter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Applies per-request timeouts (milliseconds) given in these request headers, which it then removes.
 */
public class DynamicTimeoutInterceptor implements Interceptor {

    public static final String CONNECT_TIMEOUT = "Connect-Timeout";
    public static final String READ_TIMEOUT = "Read-Timeout";
    public static final String WRITE_TIMEOUT = "Write-Timeout";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String connect = request.header(CONNECT_TIMEOUT);
        String read = request.header(READ_TIMEOUT);
        String write = request.header(WRITE_TIMEOUT);
        if (connect != null) {
            // "5000" gives 5 seconds. A non-numeric value throws NumberFormatException out of the
            // call.
            chain = chain.withConnectTimeout(Integer.parseInt(connect), TimeUnit.MILLISECONDS);
        }
        if (read != null) {
            chain = chain.withReadTimeout(Integer.parseInt(read), TimeUnit.MILLISECONDS);
        }
        if (write != null) {
            chain = chain.withWriteTimeout(Integer.parseInt(write), TimeUnit.MILLISECONDS);
        }
        // Stripped only after reading, and interceptors later in the chain do not see them either.
        return chain.proceed(request.newBuilder()
                .removeHeader(CONNECT_TIMEOUT)
                .removeHeader(READ_TIMEOUT)
                .removeHeader(WRITE_TIMEOUT)
                .build());
    }
}
