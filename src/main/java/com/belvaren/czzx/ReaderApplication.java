package com.belvaren.czzx;

import android.content.Context;

/**
 * The Application: one instance, reachable statically by the classes that have no context.
 */
public class ReaderApplication extends ThemeData {
    public static Context applicationContext;
    private static ReaderApplication instance;

    public static ReaderApplication getInstace() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = this;
    }
}
