/*
 * Callback that reports a result object with a message, on success or on error.
 */
package app.ui.base;

public interface ResultCallback {

    void onError(Object result, String message);

    void onSuccess(Object result, String message);
}
