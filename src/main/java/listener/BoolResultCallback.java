/*
 * A request callback with three steps: onStart first, then onSuccess with the body or onFailure
 * with a message.
 */
package listener;

/**
 * The outcome of a request, with a flag that is true only on success.
 */
public interface BoolResultCallback {
    void onStart();

    void onSuccess(boolean ok, String body);

    void onFailure(boolean ok, Object msg);
}
