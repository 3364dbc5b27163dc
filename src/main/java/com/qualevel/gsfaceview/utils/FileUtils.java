package com.qualevel.gsfaceview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.qualevel.gsfaceview.mvp.view.activity.AddOrderLoanerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving captured pictures into the app's files folder, resolving picked images, and deleting
 * folders.
 */
public class FileUtils {

    /**
     * Writes the bytes to fileName + suffix in the app's external files folder.
     *
     * @return the path of the written file
     */
    public static String saveFile(Context context, byte[] data, String fileName, String suffix) {
        // A file with the same name is overwritten.
        File file = new File(context.getExternalFilesDir(null), fileName + suffix);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the write threw.
        return file.getPath();
    }

    /**
     * Saves the bitmap as fileName.jpg in the app's external files folder.
     */
    public static File getFile(Context context, Bitmap bitmap, String fileName) {
        // Always named fileName.jpg, so saving again under the same name replaces the earlier
        // picture.
        File file = new File(context.getExternalFilesDir(null), fileName + ".jpg");
        BitmapUtil.loadFile(bitmap, file);
        return file;
    }

    public static String getRealFilePath(Context context, Uri uri) {
        return AddOrderLoanerActivity.getRealFilePath(context, uri);
    }

    /**
     * Deletes the folder with everything in it.
     *
     * @return whether the folder is gone
     */
    public static boolean deleteDirWithFile(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders are emptied and removed recursively first, since a folder must be
                    // empty to be deleted.
                    deleteDirWithFile(file);
                } else {
                    file.delete();
                }
            }
        }
        // Also true when the folder did not exist to begin with.
        return dir.delete() || !dir.exists();
    }
}
