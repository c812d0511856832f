/*
 * Acts after proceed returns and rewrites only responses that lack a Cache-Control header, so the
 * server's own rules win. With cacheMaxAge 60 the added header is "public, max-age=60".
 */
package com.template.list.network.intercepter;

import com.template.list.network.NetworkConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Gives responses without a Cache-Control header one with NetworkConfig's max-age.
 */
public class CacheControlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.header("Cache-Control") != null) {
            return response;
        }
        return response.newBuilder()
                .header("Cache-Control", "public, max-age=" + NetworkConfig.INSTANCE.getCacheMaxAge())
                .build();
    }
}
