/*
 * Stand-in for Stetho's StethoInterceptor, a debugging bridge to Chrome's developer tools that is
 * not rebuilt here. It inspects nothing and passes each request on down the chain.
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
