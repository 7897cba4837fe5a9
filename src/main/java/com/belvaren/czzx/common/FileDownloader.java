/*
 * Fetches a URL with the shared OkHttp client and reports the outcome to a callback on the main
 * thread. The outcome is either a file saved into the shared Downloads or the response text. Both
 * public methods go through fetch, which enqueues the call, so the OkHttp callbacks run on a
 * background thread. Those callbacks validate the response with checked and do the blocking read
 * there. Only then is the result, or the IOException, posted through the main Handler, so callers
 * receive it where they may touch views.
 */
package com.belvaren.czzx.common;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import net.jalvovia.HttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a URL into the shared Downloads or as text; the answer comes on the main thread.
 */
public class FileDownloader {
    private final Context context;
    /**
     * Handler bound to the main looper; every result and error is posted through it, never
     * delivered on the OkHttp thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public FileDownloader(Context context) {
        this.context = context;
    }

    public void saveToStorage(String url, UriCallback callback) {
        fetch(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the body stream once the copy ends. A non-2xx
                // status or a missing body is thrown by checked and reaches onFailure.
                try (InputStream in = checked(response).byteStream()) {
                    Uri saved = saveToDownloads(Uri.parse(url).getLastPathSegment(), in);
                    main.post(() -> callback.onSuccess(saved));
                } catch (IOException e) {
                    main.post(() -> callback.onFailure(e));
                }
            }
        });
    }

    /**
     * Writes the stream into the shared Downloads, where the user finds it: MediaStore's Downloads
     * from API 29, the public Downloads folder before.
     */
    private Uri saveToDownloads(String name, InputStream in) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // overwrite is true, so an existing file of that name in Downloads is replaced. The
            // path is absolute, so FileUtils uses it as is and not under the app folder.
            File file = FileUtils.saveStream(new File(dir, name).getPath(), in, true);
            if (file == null) {
                throw new IOException("not saved");
            }
            return Uri.fromFile(file);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, name);
        // insert creates the Downloads entry and returns its content Uri; null means the resolver
        // did not create it, reported as an IOException.
        Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("not saved");
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // android.os.FileUtils.copy exists from API 29, which this branch already requires;
            // the output stream is closed by the try-with-resources.
            android.os.FileUtils.copy(in, out);
        }
        return uri;
    }

    public void fetchText(String url, String charset, TextCallback callback) {
        fetch(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body into memory, decoding it with the response's
                    // Content-Type charset or UTF-8, and closes the body.
                    String text = checked(response).string();
                    main.post(() -> callback.onSuccess(text));
                } catch (IOException e) {
                    main.post(() -> callback.onFailure(e));
                }
            }
        });
    }

    private void fetch(String url, Callback callback) {
        // Builds a plain GET request for the URL. enqueue returns at once and runs the call on
        // OkHttp's dispatcher threads, which also run the callback.
        HttpClientProvider.getSharedClient().newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    private static okhttp3.ResponseBody checked(Response response) throws IOException {
        // isSuccessful covers codes 200 to 299; e.g. a 404 response throws an IOException with the
        // message "HTTP 404".
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("HTTP " + response.code());
        }
        return response.body();
    }

    public interface UriCallback {
        void onSuccess(Uri uri);

        void onFailure(Exception e);
    }

    public interface TextCallback {
        void onSuccess(String text);

        void onFailure(Exception e);
    }
}
