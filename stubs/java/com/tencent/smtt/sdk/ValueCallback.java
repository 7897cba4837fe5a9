// Stand-in for the Tencent X5 (TBS) web view SDK, written from its callers: it hands on to android.webkit.
package com.tencent.smtt.sdk;

/**
 * A value handed back by the web view (e.g. a script's result): the system callback.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
