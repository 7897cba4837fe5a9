// Stand-in for the Tencent X5 (TBS) web view SDK, written from its callers: it hands on to android.webkit.
package com.tencent.smtt.sdk;

/**
 * The web views' storage (local storage, databases): the system one.
 */
public class WebStorage {
    private static final WebStorage instance = new WebStorage();

    public static WebStorage getInstance() {
        return instance;
    }

    public void deleteAllData() {
        // System storage only, unlike a loaded X5 kernel.
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
