/*
 * Decides per request. It passes the request through when the caller set an encoding or a range.
 * Otherwise it adds Accept-Encoding gzip and, when a gzip body comes back, wraps its source in a
 * streaming gunzip.
 */
package com.template.list.network.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.GzipSource;
import okio.Okio;

/**
 * Asks for a gzip response and unzips it. Setting Accept-Encoding turns OkHttp's own unzipping
 * off, so the body is unzipped here. Range requests and requests that name an encoding pass as they are.
 */
public class GzipInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Once gzip is requested, range offsets would count encoded bytes, so range requests keep
        // the plain body.
        if (request.header("Accept-Encoding") != null || request.header("Range") != null) {
            return chain.proceed(request);
        }
        Response response = chain.proceed(request.newBuilder().header("Accept-Encoding", "gzip").build());
        if (!"gzip".equalsIgnoreCase(response.header("Content-Encoding")) || !HttpHeaders.hasBody(response)) {
            return response;
        }
        ResponseBody body = response.body();
        // Both headers are removed because they describe the compressed body; length -1 marks the
        // unzipped size as unknown.
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(ResponseBody.create(body.contentType(), -1L, Okio.buffer(new GzipSource(body.source()))))
                .build();
    }
}
