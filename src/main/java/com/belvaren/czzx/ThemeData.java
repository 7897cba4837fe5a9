/*
 * A base Application class that only holds theme state as public fields. ReaderApplication
 * inherits them, and the rest of the app reads them through that instance.
 */
package com.belvaren.czzx;

import android.app.Application;

/**
 * The application's theme state, filled from the site config.
 */
public class ThemeData extends Application {
    public int themeGray;
    public String themeColor;
    public boolean isDarkMode;

    /** The site's config; its defaults until one is read. */
    public com.belvaren.czzx.welcome.beans.ConfigResponse configresponse = new com.belvaren.czzx.welcome.beans.ConfigResponse();

    /**
     * Whether the device is on Wi-Fi; off it, pictures show their bundled placeholder.
     */
    public boolean isWiFi;
    /**
     * The theme package's placeholder picture, when one is installed.
     */
    public String placeholderImg;
}
