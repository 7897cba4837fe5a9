package app.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.belvaren.czzx.ReaderApplication;

import app.request.AccountGuard;

/**
 * Process-wide holder for the context used to clear Glide's disk cache.
 */
public class CacheManager {

    private static volatile CacheManager instance;

    private Context context;

    private CacheManager(Context context) {
        this.context = context;
    }

    /**
     * 获取实例，context 为空时使用应用上下文
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            // The lock is AccountGuard's class object, not this class's, so creation waits on any
            // code holding that lock.
            synchronized (AccountGuard.class) {
                if (instance == null) {
                    // Only the first call's context is kept; a null one falls back to the
                    // application instance, and later arguments are ignored.
                    if (context == null) {
                        context = ReaderApplication.getInstace();
                    }
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;

    }

    /**
     * Glide requires clearDiskCache to run on a background thread.
     */
    public void clearDiskCache2() {
        Glide.get(context).clearDiskCache();
    }
}
