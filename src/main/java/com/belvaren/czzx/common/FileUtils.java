/*
 * Writes streams and byte arrays into files under the app's internal or external files folders,
 * reads them back, copies files and unpacks zip archives. Every write goes through save. save
 * keeps or replaces an existing file, creates missing parent folders and copies in 8 KB chunks. On
 * failure it deletes the half-written file and returns null instead of throwing. The static folder
 * fields read ReaderApplication.applicationContext when the class is first loaded, so that context
 * must be set before any member of this class is touched.
 */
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
        // An absolute path, as FileDownloader passes, ignores the external folder. A relative one
        // like "a/b.txt" becomes <external files>/a/b.txt.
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
        // With overwrite off, an existing file is returned untouched and the stream is not read at
        // all, so the caller still owns the unread data.
        if (file.exists() && !overwrite) {
            return file;
        }
        // Creates every missing parent folder first, so nested relative paths and zip entries
        // without folder entries can be written.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read gives -1 at the end of the stream. Only the n bytes just read are written, so a
            // final partial chunk, e.g. 100 bytes of a 8292-byte stream, is copied exactly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            // Removes the partial file after a failed write. Otherwise a later call with overwrite
            // off would find it and keep a truncated file.
            file.delete();
            return null;
        }
    }

    /**
     * The folder of the installed theme package's pictures; null while none is installed.
     */
    public static String themeDirPath;

    /** Where shared pictures are written (share_image/ below it): the app's files folder. */
    public static String storagePath = ReaderApplication.applicationContext.getFilesDir().getAbsolutePath();
    /** The app's external files folder, where a zip goes when the app may write to storage. */
    public static File externalDir = ReaderApplication.applicationContext.getExternalFilesDir(null);

    /** The app's internal files folder. */
    public static File getInternalDir(android.content.Context context) {
        return context.getFilesDir();
    }

    /** Where flag puts a folder: 0 (the default) the internal files folder, else the external one. */
    public static int getDefaultFlag() {
        return 0;
    }

    public static File getFile(android.content.Context context, String folder, String name, int flag) {
        // Any flag other than 0 picks the external files folder; e.g. flag 1, folder "img" and
        // name "a.png" give <external files>/img/a.png.
        File root = flag == 0 ? context.getFilesDir() : context.getExternalFilesDir(null);
        return new File(new File(root, folder), name);
    }

    public static boolean isFileExists(android.content.Context context, String folder, String name, int flag) {
        // Uses isFile, so a folder with that name counts as absent.
        return getFile(context, folder, name, flag).isFile();
    }

    /** Writes the bytes to folder/name (see flag), replacing the file; false when it fails. */
    public static boolean saveFile(android.content.Context context, String folder, String name, byte[] bytes, int flag) {
        // The bytes are wrapped in a stream so the same save path applies, including folder
        // creation and deletion of a partial file.
        return save(getFile(context, folder, name, flag), new java.io.ByteArrayInputStream(bytes), true) != null;
    }

    /** All bytes of the stream; null for no stream. */
    public static byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // An empty stream gives an empty array; only a null stream gives null.
        return out.toByteArray();
    }

    /** Writes the stream to folder/fileName (an absolute folder), replacing the file. */
    public static File saveStream(String folder, String fileName, InputStream in) {
        // Unlike saveStream(path, …), no app folder is applied here, so folder is used exactly as
        // given.
        return save(new File(folder, fileName), in, true);
    }

    /** The file's text (UTF-8); null when it cannot be read. */
    public static String readText(File file) {
        try {
            // Reads the whole file into memory at once; java.nio.file.Files needs API 26. A
            // missing or unreadable file gives null.
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The permissions that taking and picking photos and videos need. */
    public static String[] getMediaPermissions() {
        return new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** Copies the file; an existing target is kept unless overwrite. False when it fails. */
    public static boolean copyFile(String from, String to, boolean overwrite) {
        try (InputStream in = new java.io.FileInputStream(from)) {
            // The source is closed by the try-with-resources even when an existing target is kept
            // and nothing is read. A missing source throws FileNotFoundException and gives false.
            return save(new File(to), in, overwrite) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** Unpacks the zip file into the folder; with deleteZip the zip goes afterwards. */
    public static void unzip(String zipPath, String dir, boolean deleteZip) throws IOException {
        try (InputStream in = new java.io.FileInputStream(zipPath)) {
            unzip(in, new File(dir));
        }
        if (deleteZip) {
            // Reached only when unzip returned normally; an IOException leaves the zip file in
            // place.
            new File(zipPath).delete();
        }
    }

    /** The folder that the article template is installed in: files/NewsHub/localClientTemplate. */
    public static File getTemplateRoot() {
        return new File(ReaderApplication.applicationContext.getFilesDir(), "NewsHub" + File.separator + "localClientTemplate");
    }

    /**
     * Unpacks a zip into root: the stream's, or with none the template zip (localTemplate.zip)
     * copied from the assets, in the external folder when the app may write to storage, else in
     * the internal one. Files already in root that the zip does not hold stay; every caller
     * passes flag 0.
     */
    public static void extract(android.content.Context context, File root, int flag, InputStream in) throws IOException {
        if (in != null) {
            unzip(in, root);
            return;
        }
        // The zip is looked for in one folder only: external when WRITE_EXTERNAL_STORAGE is
        // granted, else internal. A missing localTemplate.zip there throws FileNotFoundException
        // to the caller.
        File dir = com.belvaren.czzx.util.PermissionUtils.hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ? externalDir : getInternalDir(context);
        try (InputStream zip = new java.io.FileInputStream(new File(dir, "localTemplate.zip"))) {
            unzip(zip, root);
        }
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(in);
        for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            // Each entry name is a path below dir; e.g. entry "css/a.css" is written to
            // dir/css/a.css, and save creates the css folder if no folder entry came first.
            File target = new File(dir, e.getName());
            if (e.isDirectory()) {
                target.mkdirs();
            } else if (save(target, zip, true) == null) {
                throw new IOException("cannot write " + target);
            }
        }
    }
}
