package com.belvaren.czzx.common;

import com.belvaren.czzx.ReaderApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app. A relative path is taken under the app's external files folder (saveStream)
 * or its internal one (saveStreamAlt).
 */
public class FileUtils {

    /**
     * Writes the stream to the file and gives it back, or null when it could not be written. An
     * existing file is kept as it is unless overwrite is set.
     */
    public static File saveStream(String path, InputStream in, boolean overwrite) {
        return save(resolve(ReaderApplication.applicationContext.getExternalFilesDir(null), path), in, overwrite);
    }

    public static File saveStreamAlt(String path, InputStream in, boolean overwrite) {
        return save(resolve(ReaderApplication.applicationContext.getFilesDir(), path), in, overwrite);
    }

    private static File resolve(File dir, String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(dir, path);
    }

    private static File save(File file, InputStream in, boolean overwrite) {
        if (file.exists() && !overwrite) {
            return file;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    /**
     * The permissions that reading the user's pictures and videos needs.
     */
    public static String[] getMediaPermissions() {
        return new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * The folder of the installed theme package's pictures; null while none is installed.
     */
    public static String themeDirPath;
}
