/*
 * Builds Retrofit clients for a given base URL that convert JSON with Gson and return calls as
 * RxJava 2 types. One Retrofit instance is cached in a static field: getClient creates it on the
 * first call and keeps it, replaceClient overwrites it, and resetClient clears it, while
 * buildClient and newClient return new clients that are not cached. Every client gets its own
 * OkHttpClient from createHttpClient, with 120-second timeouts, logging, Chucker and Stetho
 * interceptors, and a TLSSocketFactory when that factory supplies a trust manager.
 * AppController.getContext() must already return a context before any client is built.
 */
package com.renvanor.infoplay.network;

import android.content.pm.ApplicationInfo;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.utility.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The cached instance shared by getClient, replaceClient and resetClient; while it is null,
     * the next getClient call builds a new one.
     */
    private static Retrofit retrofit = null;

    // returns the shared instance, creating it on first use
    public static Retrofit getClient(String baseUrl) {
        // The baseUrl argument is used only on the call that finds the cache empty, so getClient
        // with base A and then with base B both return the client for A.
        if (retrofit == null) {
            // The "/" is appended because Retrofit rejects base URLs that do not end in a slash; a
            // baseUrl that already ends in "/" becomes one ending in "//".
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(createHttpClient())
            .build();
        }
        return retrofit;
    }


    // builds a new instance without touching the shared one
    public static Retrofit buildClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient())
                .build();
    }



    // use to replace instance
    public static Retrofit replaceClient(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient())
                .build();
        return retrofit;
    }


    // use to instantiate a new instance of retroFit
    public static Retrofit newClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient())
                .build();
    }


    /**
     * Logging and Chucker are application interceptors that run once per call in the order added,
     * while Stetho is a network interceptor that sees each actual network request, including
     * redirects.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(createLoggingInterceptor())
                .addInterceptor(new ChuckerInterceptor.Builder(AppController.getContext()).build())
                .addNetworkInterceptor(new StethoInterceptor());
        // If TLSSocketFactory throws any of these three exceptions, the stack trace is printed and
        // the client is still built with OkHttp's default socket factory.
        try {
            TLSSocketFactory tlsSocketFactory = new TLSSocketFactory();
            // OkHttp's sslSocketFactory overload needs a trust manager, so the custom factory is
            // installed only when getTrustManager() returns one.
            if (tlsSocketFactory.getTrustManager() != null) {
                builder.sslSocketFactory(tlsSocketFactory, tlsSocketFactory.getTrustManager());
            }
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return builder.build();
    }


    private static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Request and response bodies are logged only when the installed app carries
        // FLAG_DEBUGGABLE; otherwise the interceptor stays in the chain at level NONE and logs
        // nothing.
        boolean debuggable = (AppController.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        loggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return loggingInterceptor;
    }


    /**
     * After this call, the next getClient builds a fresh instance with the base URL it receives;
     * clients already handed out keep working unchanged.
     */
    public static void resetClient() {
        retrofit = null;
    }

}
