package com.ralravik.richtext.utils.io;

/**
 * File name helpers. Both '/' and '\' count as separators; null gives null.
 */
public class FilenameUtils {

    /**
     * The text after the last dot of the name, or "" when the name has no dot ("a/b.txt" gives "txt").
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        String name = getName(filename);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /**
     * The name without its path and extension ("a/b.txt" gives "b").
     */
    public static String getBaseName(String filename) {
        if (filename == null) {
            return null;
        }
        String name = getName(filename);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    private static String getName(String filename) {
        return filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
    }
}
