package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector v3's picked item (see basic.PictureSelector): the called members
 * only.
 */
public class LocalMedia {
    private final String path;
    private final String sandboxPath;

    public LocalMedia(String path, String sandboxPath) {
        this.path = path;
        this.sandboxPath = sandboxPath;
    }

    /**
     * The item's Uri, as text.
     */
    public String getPath() {
        return path;
    }

    /**
     * The app's own copy of the item, a file path.
     */
    public String getSandboxPath() {
        return sandboxPath;
    }

    /**
     * The item's own file path, when the item is a file; else null.
     */
    public String getRealPath() {
        android.net.Uri uri = android.net.Uri.parse(path);
        // Null for content Uris here, where the library gives the file path it resolved.
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
