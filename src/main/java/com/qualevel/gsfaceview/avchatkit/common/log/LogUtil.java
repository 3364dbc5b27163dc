package com.qualevel.gsfaceview.avchatkit.common.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The call kit's log: each line goes to logcat and, once a directory is set, to avchat.log there
 * (part of the 云信 logs that LogManageActivity uploads).
 */
public class LogUtil {

    private static File logFile;

    /**
     * Creates missing folders; lines logged before this call go to logcat only.
     */
    public static void init(String logDir) {
        File dir = new File(logDir);
        dir.mkdirs();
        logFile = new File(dir, "avchat.log");
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into "null", which Log would otherwise reject.
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    /**
     * Synchronized so lines from several threads do not mix; the file is opened for append and
     * closed for each line.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("LogUtil", "cannot write " + logFile, e);
        }
    }
}
