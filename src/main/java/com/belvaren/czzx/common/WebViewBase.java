/*
 * Declares an empty abstract base type; it cannot be instantiated directly.
 */
package com.belvaren.czzx.common;

public abstract class WebViewBase {
}
