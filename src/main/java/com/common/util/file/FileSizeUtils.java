/*
 * Measures a file or a whole folder tree, formats byte counts with binary units, and appends text
 * to a file after creating its parent folders.
 */
package com.common.util.file;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

/**
 * Sizes of files and folders, their display, and appending text to a file.
 */
public class FileSizeUtils {

    public static long getSize(File file) {
        return getSize(file, null);
    }

    /**
     * The size of a file, or of all files below a folder that the filter accepts.
     */
    public static long getSize(File file, FilenameFilter filter) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // The filter also tests folder names, so a rejected subfolder is skipped with everything
        // below it; a null listing adds nothing.
        File[] children = filter == null ? file.listFiles() : file.listFiles(filter);
        if (children != null) {
            for (File child : children) {
                size += getSize(child, filter);
            }
        }
        return size;
    }

    public static String formatSize(long size) {
        // Example: 1536 gives 1.50KB, and 1048575 is still below 1024*1024 but rounds to
        // 1024.00KB.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    public static void appendToFile(String path, String data) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            // The true flag opens the file for appending; an IOException is printed and swallowed,
            // so the caller cannot tell whether the write happened.
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(data);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
