/*
 * Keeps one lazily created instance tied to the first context it gets, and later getInstance calls
 * return that instance and ignore their argument. Text values pass through write and getString,
 * and Serializable values through put and getAsObject. Both kinds land in the same store folder
 * under file names that differ only by a one-letter prefix, so remove deletes both kinds for a
 * key. Read failures of any kind come back as null instead of exceptions.
 */
package app.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.belvaren.czzx.ReaderApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.request.AccountGuard;

/**
 * Process-wide holder for the context used to clear Glide's disk cache, and the app's key-value
 * store on disk: each key is one file under the cache folder, a text value led by the time it
 * lapses (0 for never).
 */
public class CacheManager {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile CacheManager instance;

    private Context context;

    private CacheManager(Context context) {
        this.context = context;
    }

    /**
     * 获取实例，context 为空时使用应用上下文
     */
    public static CacheManager getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AccountGuard.class) {
                if (instance == null) {
                    if (context == null) {
                        context = ReaderApplication.getInstace();
                    }
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;

    }

    public void clearDiskCache() {
        Glide.get(context).clearDiskCache();
    }

    public String getString(String key) {
        try {
            // A key with no file throws IOException here, which the catch turns into null, so an
            // absent key reads the same as an expired one.
            String stored = new String(Files.readAllBytes(file(key, "s").toPath()), StandardCharsets.UTF_8);
            int cut = stored.indexOf('\n');
            // The text before the first newline is the expiry in milliseconds. For example, put
            // with 60 seconds at time T stores T+60000, and a read after that deletes both files
            // and returns null. A file with no newline makes indexOf return -1, substring then
            // throws, and the result is null.
            long lapses = Long.parseLong(stored.substring(0, cut));
            if (lapses != 0 && lapses <= System.currentTimeMillis()) {
                remove(key);
                return null;
            }
            return stored.substring(cut + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public void put(String key, String value) {
        write(key, 0, value);
    }

    public void put(String key, String value, int saveSeconds) {
        // The 1000L literal makes the multiply happen in long, so a large saveSeconds cannot
        // overflow int.
        write(key, System.currentTimeMillis() + saveSeconds * 1000L, value);
    }

    public void put(String key, Serializable value) {
        // Object entries carry no expiry line; they stay until remove deletes them.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key, "o")))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(key, "o")))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public void remove(String key) {
        file(key, "s").delete();
        file(key, "o").delete();
    }

    private void write(String key, long lapses, String value) {
        try {
            Files.write(file(key, "s").toPath(), (lapses + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is the kind prefix plus the hex of key.hashCode(). Key "a" hashes to 97, giving
     * "s61" or "o61", and any keys with equal hash codes map to the same file.
     */
    private File file(String key, String kind) {
        File dir = new File(context.getCacheDir(), "store");
        // Runs on every access, so the folder is recreated if the cache folder was cleared; an
        // already existing folder is not an error.
        dir.mkdirs();
        return new File(dir, kind + Integer.toHexString(key.hashCode()));
    }
}
