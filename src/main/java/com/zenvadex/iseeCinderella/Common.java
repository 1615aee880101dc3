/*
 * Measures and deletes cache files. getTotalCacheSize sums the recursive sizes of the internal
 * cache directory and, when present, the external one, and formats the total in megabytes;
 * deleteFolderFile clears a tree depth first.
 */
package com.zenvadex.iseeCinderella;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class Common {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSizes(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += getFolderSizes(external);
        }
        return sizeFormatNum2String(size);
    }

    public static long getFolderSizes(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or a missing path, so the file's own length is
        // counted, which is 0 when the path is missing.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSizes(child);
        }
        return size;
    }

    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getPath(), true);
            }
        }
        // Children are deleted first because a directory deletes only once empty; passing false
        // keeps the top folder but still clears its contents.
        if (deleteThisPath) {
            file.delete();
        }
    }

    /** The size in megabytes with two decimals, such as "0.00". */
    public static String sizeFormatNum2String(long size) {
        return String.format(Locale.US, "%.2f", size / 1024.0 / 1024.0);
    }
}
