/*
 * Measures and empties cache folders. getCacheSize walks the tree recursively and adds up file
 * lengths, then formats the byte count in binary units. cleanExternalCache empties the app's
 * external cache folder when external storage is mounted, and keeps the folder itself.
 */
package com.qualevel.gsfaceview.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders.
 */
public class FileCacheUtils {

    /**
     * @return the total size of the files under file, e.g. "1.25MB"
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                // false deletes only what is inside the cache folder and keeps the folder.
                deleteFolderFile(dir.getPath(), false);
            }
        }
    }

    /**
     * Deletes everything under filePath; the folder itself only when deleteThisPath.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Children are deleted depth first, including their folders, so each folder is
                // already empty when it is deleted.
                deleteFolderFile(child.getPath(), true);
            }
        }
        // A plain file is deleted even when deleteThisPath is false, so calling this on a file
        // removes that file.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles gives null for a plain file, whose length is its size, and for a missing
            // path, whose length is 0.
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches GB; for example,
        // 1310720 bytes becomes 1280 KB and then 1.25 MB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Rounds half up to two places and drops trailing zeros, so 1.50 shows as "1.5MB" and 2.00
        // as "2MB".
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
