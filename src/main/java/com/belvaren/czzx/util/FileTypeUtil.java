/*
 * Marker classes tell the media picker which kinds of files to show, and their type alone is the
 * setting because they carry no data. One value class carries which slot is picking and how many
 * files it may take.
 */
package com.belvaren.czzx.util;

/**
 * The file-type settings handed to the media picker.
 */
public class FileTypeUtil {
    /**
     * Every file type may be shown.
     */
    public static class AllFileType {
    }

    /**
     * A filter: which slot picks (1 avatar, 2 background) and how many.
     */
    public static class FileTypeFilter {
        public final int slot;
        public final int count;

        /**
         * Both values are stored as given, with no range check.
         */
        public FileTypeFilter(int slot, int count) {
            this.slot = slot;
            this.count = count;
        }
    }

    /**
     * Pictures only.
     */
    public static class PictureFileType {
    }

    /**
     * Image files.
     */
    public static class ImageFileType {
    }
}
