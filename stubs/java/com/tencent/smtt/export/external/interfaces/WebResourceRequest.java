// Stand-in for the Tencent X5 (TBS) web view SDK, written from its callers: it hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

/**
 * A request whose load failed, as the X5 client is told of it. The app's clients only pass it on.
 */
public interface WebResourceRequest {
}
