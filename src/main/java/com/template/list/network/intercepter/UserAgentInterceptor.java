/*
 * Replaces any User-Agent on each request with NetworkConfig's current value. That value is empty
 * until preload runs, so preload must come before the first request.
 */
package com.template.list.network.intercepter;

import com.template.list.network.NetworkConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets the app's User-Agent, loaded by NetworkConfig.preload().
 */
public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", NetworkConfig.INSTANCE.getUserAgent())
                .build());
    }
}
