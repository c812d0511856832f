/*
 * Closes the failing response before throwing, so its connection is released. The message names
 * the code, reason and URL, for example "HTTP 404 Not Found for" followed by the request URL.
 */
package com.template.list.network.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Turns an HTTP error status (4xx, 5xx) into an IOException carrying the code. Redirects and 304
 * pass, as OkHttp needs them.
 */
public class ErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() < 400) {
            return response;
        }
        response.close();
        throw new IOException("HTTP " + response.code() + " " + response.message()
                + " for " + response.request().url());
    }
}
