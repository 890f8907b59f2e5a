/*
 * File helpers on java.io: names split at their last dot, existence and folder checks,
 * whole-stream reads, zip extraction into a folder, and asset text. readBytes and readAssetFile
 * both hand their open stream to readAll, which copies it to memory in 8 KB chunks, and both close
 * it themselves afterwards.
 */
package com.common.lib.file;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: names and suffixes, directories, whole-file reads, unzipping and asset text.
 */
public class FileUtils {

    /**
     * The text after the last dot of a name; the whole name when it has no dot.
     */
    public static String getSuffix(String name) {
        if (name == null) {
            return null;
        }
        // Example: "a.tar.gz" gives "gz", "README" has no dot and comes back whole, and "a." gives
        // an empty string.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(dot + 1);
    }

    public static String getFileNameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // True when the folder already exists or is created now; false when the path is an
        // existing file or mkdirs fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static byte[] readBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Only the count just read is written, so a short read never copies stale bytes left in
        // the buffer.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Extracts every entry of the zip file into destDir, keeping the entries' folders.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        makeDirs(destDir);
        // The trailing separator makes the prefix test exact: with the target /a/out, an entry
        // resolving to /a/outside does not match /a/out/.
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                // Canonical paths resolve .. segments, so an entry that lands outside the target
                // stops the whole extraction; entries written before it stay on disk.
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int read;
                    // zip.read returns -1 at the end of the current entry, not of the archive, so
                    // this loop copies one entry.
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * The UTF-8 text of an asset file, or null when it cannot be read.
     */
    public static String readAssetFile(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
