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
}
