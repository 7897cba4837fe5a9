/*
 * A generic three-step callback in which the failure carries a value of the same type T as the
 * success.
 */
package callback;

/**
 * The outcome of a request: onStart first, then onSuccess or onFailure.
 */
public interface ResultCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onFailure(T result);
}
