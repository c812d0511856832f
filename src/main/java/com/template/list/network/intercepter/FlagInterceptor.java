/*
 * The flag is fixed at construction, so one client sends the same value on every request. It is
 * written as true or false and replaces any existing X-Flag header.
 */
package com.template.list.network.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tags each request with the client's flag in the X-Flag header.
 */
public class FlagInterceptor implements Interceptor {

    private final boolean flag;

    public FlagInterceptor(boolean flag) {
        this.flag = flag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("X-Flag", String.valueOf(flag)).build());
    }
}
