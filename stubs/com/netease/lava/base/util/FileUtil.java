package com.netease.lava.base.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the NERtc SDK's file helpers (small working replacement).
 */
public class FileUtil {

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
