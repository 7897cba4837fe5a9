/*
 * Builds a multipart form holding the type and the file, streams the file while counting the bytes
 * sent, and posts it with the shared OkHttp client. While it runs, the call is registered in
 * UploadRegistry so that release can cancel it, and either callback removes it again. All listener
 * calls are posted to the main thread through one Handler, because OkHttp runs writeTo and the
 * callbacks on its own threads.
 */
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvaren.czzx.ReaderApplication;

import net.jalvovia.HttpClientProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads a picture, video or audio file to the backend (a multipart POST to api/upload, which
 * answers {success, url}) and tells the listener on the main thread.
 */
public class MediaUploader {
    private static final MediaUploader instance = new MediaUploader();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MediaUploader getInstance() {
        return instance;
    }

    /**
     * Uploads the file at path as type ("pic", "video" or "audio"); key names the upload to the
     * listener.
     */
    public void uploadFile(final Context context, final String path, final String key, String type, final MediaUploadListener listener) {
        // The path is not checked here, so a missing file fails inside writeTo and reaches onError
        // through onFailure unless the call was cancelled.
        final File file = new File(path);
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // Giving the length lets OkHttp send a Content-Length, and the same length is the
                // denominator of the percentage below.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long sent = 0;
                int reported = -1;
                try (Source source = Okio.source(file)) {
                    // Moves at most 8192 bytes into the sink's buffer per pass and flushes each
                    // chunk, so the count follows what was handed on to the connection rather than
                    // what sits buffered.
                    for (long n; (n = source.read(sink.buffer(), 8192)) != -1; ) {
                        sink.flush();
                        sent += n;
                        // Math.max keeps an empty file from dividing by zero, though for an empty
                        // file the loop never runs. Example: 20480 of 40960 bytes gives 50.
                        // Comparing with the last reported value posts each whole percent once
                        // instead of once per chunk.
                        final int percent = (int) (sent * 100 / Math.max(1, file.length()));
                        if (percent != reported) {
                            reported = percent;
                            // percent is a fresh final value on each pass, so the lambda captures
                            // that chunk's number.
                            main.post(() -> listener.onProgress(key, percent));
                        }
                    }
                }
            }
        };
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        // getBaseUrl ends with "/", so the endpoint is the base followed directly by api/upload.
        Request request = new Request.Builder().url(ReaderApplication.getInstace().getBaseUrl() + "api/upload").post(body).build();
        final Call call = HttpClientProvider.getSharedClient().newCall(request);
        // Added before enqueue, so release can cancel the call even before it has started.
        UploadRegistry.getInstance().calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                UploadRegistry.getInstance().calls.remove(c);
                // Calls cancelled through release report nothing to the listener.
                if (!c.isCanceled()) {
                    main.post(() -> listener.onError(context, key, e));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                UploadRegistry.getInstance().calls.remove(c);
                // The try-with-resources closes the response whatever happens. A reply without
                // success true becomes an IOException carrying the server's msg, and a body that
                // is not JSON or lacks url raises a JSONException. Both end in onError.
                try (Response r = response) {
                    JSONObject json = new JSONObject(r.body().string());
                    if (!json.optBoolean("success")) {
                        throw new IOException(json.optString("msg"));
                    }
                    String url = json.getString("url");
                    // path is handed back as original, and extra is always "" from this uploader.
                    main.post(() -> listener.onSuccess(context, key, path, url, ""));
                } catch (IOException | JSONException e) {
                    main.post(() -> listener.onError(context, key, e));
                }
            }
        });
    }
}
