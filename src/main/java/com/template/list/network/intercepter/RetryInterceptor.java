/*
 * Loops on proceed. With maxRetries 2, failures on attempts 0 and 1 are swallowed and retried, and
 * the third failure is thrown, so there are at most three calls. A canceled call rethrows at once.
 */
package com.template.list.network.intercepter;

import com.template.list.network.NetworkConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries a request that fails with an IOException, up to NetworkConfig's maxRetries more times.
 */
public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        for (int attempt = 0; ; attempt++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (attempt >= NetworkConfig.INSTANCE.getMaxRetries() || chain.call().isCanceled()) {
                    throw e;
                }
            }
        }
    }
}
