/*
 * Copies each request with Connection set to keep-alive, replacing any value it already had, and
 * passes the copy on.
 */
package com.template.list.network.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks the server to keep the connection open.
 */
public class ConnectionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Connection", "keep-alive").build());
    }
}
