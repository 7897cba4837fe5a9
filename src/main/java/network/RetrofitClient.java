/*
 * Builds one Retrofit lazily, under the class lock, on the first create call and reuses it for
 * every service. Its client copies the shared OkHttp client and adds an interceptor that passes
 * each request URL through toBackend. The base URL is read only at that first build.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import com.belvaren.czzx.ReaderApplication;

import net.jalvovia.HttpClientProvider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit of the app. Calls name their absolute URL, except the user's ask-bar lists,
 * whose relative URLs resolve against the backend's "api/"; the placeholder hosts that the
 * code writes (any host under ".example") are sent to the backend that the app is set to, as are
 * the pages that the web page screens load from them (toBackend). Answers come on the main thread.
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    public static synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            // newBuilder copies the shared client's settings and pools, so the added interceptor
            // affects only this Retrofit's calls.
            OkHttpClient client = HttpClientProvider.getSharedClient().newBuilder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(toBackend(chain.request().url())).build()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ReaderApplication.getInstace().getUcUrl())
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    /** The URL, on the backend that the app is set to when its host is a placeholder (".example"). */
    public static String toBackend(String url) {
        // A null or unparsable URL leaves parsed null, so moved is null too, and the identity
        // check returns the input unchanged. A host outside ".example" comes back as the same
        // object, so the original string is returned again. Only a moved URL is rebuilt as text.
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        HttpUrl moved = parsed == null ? null : toBackend(parsed);
        return moved == parsed ? url : moved.toString();
    }

    private static HttpUrl toBackend(HttpUrl url) {
        if (!url.host().endsWith(".example")) {
            return url;
        }
        HttpUrl base = HttpUrl.get(ReaderApplication.getInstace().getBaseUrl());
        // Only scheme, host and port are swapped. A request to a ".example" host with path /api/x
        // and query a=1 keeps that path and query on the configured backend.
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
