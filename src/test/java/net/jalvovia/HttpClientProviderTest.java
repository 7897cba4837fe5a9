/*
 * Checks that HttpClientProvider returns one and the same OkHttpClient from the plain getter and
 * from the map variant, whether that variant is given an empty map or null.
 */
package net.jalvovia;

import static org.junit.Assert.assertSame;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientProviderTest {
    @Test
    public void everyCallerSharesOneClient() {
        OkHttpClient client = HttpClientProvider.getSharedClientWithMap(new HashMap());
        assertSame(client, HttpClientProvider.getSharedClient());
        assertSame(client, HttpClientProvider.getSharedClientWithMap(null));
    }
}
