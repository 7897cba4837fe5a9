// Stand-in for the MobTech SDK core (MobSDK), written from its callers.
package com.mob;

import android.content.Context;

/**
 * The SDK's start: it keeps the application context that its platforms work in.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
