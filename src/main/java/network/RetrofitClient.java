package network;

import android.os.Handler;
import android.os.Looper;

import com.belvaren.czzx.ReaderApplication;

import net.jalvovia.HttpClientProvider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit of the app. Calls name their absolute URL, except the user's ask-bar lists,
 * whose relative URLs resolve against the backend's "api/"; the placeholder hosts that the
 * code writes (any host under ".example") are sent to the backend that the app is set to.
 * Answers come on the main thread.
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    public static synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            OkHttpClient client = HttpClientProvider.getSharedClient().newBuilder()
                    .addInterceptor(chain -> chain.proceed(toBackend(chain.request())))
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

    private static Request toBackend(Request request) {
        HttpUrl url = request.url();
        if (!url.host().endsWith(".example")) {
            return request;
        }
        HttpUrl base = HttpUrl.get(ReaderApplication.getInstace().getBaseUrl());
        return request.newBuilder().url(url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()).build();
    }
}
