/*
 * Retrofit callback for downloadFile: if the answer has a body stream it starts DownloadSaveTask
 * on a new thread to write it to disk; otherwise it reports failure. The fields carry
 * downloadFile's arguments to that task.
 */
package app.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import callback.ResultCallback;

import logging.Logger;

class DownloadCallback implements Callback {
    final ApiClient apiClient;
    final boolean useAltMode;
    final String targetDir;
    final boolean overwrite;
    final ResultCallback callback;

    DownloadCallback(ApiClient apiClient, boolean useAltMode, String targetDir, boolean overwrite, ResultCallback callback) {
        this.apiClient = apiClient;
        this.useAltMode = useAltMode;
        this.targetDir = targetDir;
        this.overwrite = overwrite;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // callback is used without a null check, so downloadFile must always get one; transport
        // errors give an empty message.
        callback.onFailure("");
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A null response, body or stream is a failure with an empty message.
        if (response == null || response.body() == null || ((ResponseBody) response.body()).byteStream() == null) {
            callback.onFailure("");
        } else {
            Logger.debug("downloadFile", "downloadFile-onResponse-" + ((ResponseBody) response.body()).byteStream());
            // The Response is handed over with its body still unread; DownloadSaveTask reads the
            // stream.
            new Thread(new DownloadSaveTask(this, response)).start();
        }
    }
}
