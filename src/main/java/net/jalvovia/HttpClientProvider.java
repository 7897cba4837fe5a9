/*
 * Hands out one OkHttpClient shared by both getters. It is created on the first call while lock is
 * held, so concurrent first calls cannot create two.
 */
package net.jalvovia;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class HttpClientProvider {
    private static OkHttpClient client;
    private static final Object lock = new Object();

    public static OkHttpClient getSharedClient() {
        synchronized (lock) {
            if (client == null) {
                OkHttpClient.Builder builder = (client = new OkHttpClient()).newBuilder();
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                builder.connectTimeout(10000L, timeUnit).readTimeout(10000L, timeUnit).writeTimeout(10000L, timeUnit).build();
            }
        }
        return client;
    }

    /**
     * The map's contents are never read. A non-null map takes the same create-once path under the
     * lock, and a null map falls through to getSharedClient, so both branches return the shared
     * client.
     */
    public static OkHttpClient getSharedClientWithMap(HashMap map) {
        if (map != null) {
            synchronized (lock) {
                if (client == null) {
                    OkHttpClient.Builder builder = (client = new OkHttpClient()).newBuilder();
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    builder.connectTimeout(10000L, timeUnit).readTimeout(10000L, timeUnit).writeTimeout(10000L, timeUnit);
                }
            }
            return client;
        }
        return getSharedClient();
    }
}
