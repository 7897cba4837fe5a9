package com.belvaren.czzx;

import android.app.Application;

/**
 * The application's theme state, filled from the site config.
 */
public class ThemeData extends Application {
    public int themeGray;
    public String themeColor;
    public boolean isDarkMode;

    /** The site config (from the server), null until it has been read. */
    public com.belvaren.czzx.welcome.beans.ConfigResponse configresponse;
}
