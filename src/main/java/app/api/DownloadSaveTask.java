/*
 * Writes a download's body stream to disk on a worker thread and reports the saved file's path, or
 * an empty failure message, to the callback held by its DownloadCallback.
 */
package app.api;

import com.belvaren.czzx.common.FileUtils;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Response;

import logging.Logger;

class DownloadSaveTask implements Runnable {
    final DownloadCallback owner;
    final Response response;

    DownloadSaveTask(DownloadCallback owner, Response response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        DownloadCallback dl = owner;
        File file;
        // useAltMode true calls FileUtils.saveStream and false calls saveStreamAlt; both get the
        // target path, the stream and the overwrite flag.
        if (dl.useAltMode) {
            file = FileUtils.saveStream(dl.targetDir, ((ResponseBody) response.body()).byteStream(), dl.overwrite);
        } else {
            file = FileUtils.saveStreamAlt(dl.targetDir, ((ResponseBody) response.body()).byteStream(), dl.overwrite);
        }
        // A null result, or a file that does not exist afterwards, counts as failure.
        if (file == null || !file.exists()) {
            Logger.debug("downloadFile", "-downloadFile-1");
            dl.callback.onFailure("");
        } else {
            Logger.debug("downloadFile", "-downloadFile-0" + file.getAbsolutePath());
            // The callback runs on this worker thread, so a callback that touches the UI must
            // switch to the main thread itself.
            dl.callback.onSuccess(file.getPath());
        }
    }
}
