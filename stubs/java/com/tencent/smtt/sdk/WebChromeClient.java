// Stand-in for the Tencent X5 (TBS) web view SDK, written from its callers: it hands on to android.webkit.
package com.tencent.smtt.sdk;

/**
 * The X5 browser-chrome callbacks: the system ones.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
