package com.belvaren.czzx.util;

/**
 * The file kinds that the media pickers are given as filters (their options are obfuscated, so
 * what they filter cannot be told).
 */
public class FileTypeUtil {
    /** Image files. */
    public static class ImageFileType {
    }

    /** Picture files. */
    public static class PictureFileType {
    }
}
