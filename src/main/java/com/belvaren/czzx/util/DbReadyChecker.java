/*
 * Reports whether the likes content provider can be reached by acquiring a client for its URI and
 * closing it at once; a null client means no provider answers for that URI.
 */
package com.belvaren.czzx.util;

import android.content.ContentProviderClient;
import android.content.Context;

import com.belvaren.czzx.provider.PriseProvider;

/**
 * Whether the app's database can take likes: its provider is there to be reached.
 */
public class DbReadyChecker {
    public static boolean isReady(Context context) {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(PriseProvider.PRISE_URI);
        if (client == null) {
            return false;
        }
        client.close();
        return true;
    }
}
