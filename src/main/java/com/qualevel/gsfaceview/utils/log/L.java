/*
 * Thin wrapper over XLog that writes each entry both to Android's log and to rolling files under
 * LOG_PATH. init must run first: until it sets isInit, every logging method returns without
 * output, and once it is set, later init calls are ignored. Each level has an untagged form that
 * uses the configured "MQ" tag and a tagged form that builds "MQ_" plus the caller's tag. A null
 * or empty message is swapped for a fixed placeholder, so a line is still written.
 */
package com.qualevel.gsfaceview.utils.log;

import android.text.TextUtils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;

public class L {

    public static final String LOG_TAG = "MQ";
    public static final String LOG_PATH = "/sdcard/lm/mqzx/log/";
    public static final String LOG_ZIP_PATH = "/sdcard/lm/mqzx/zip/";

    /**
     * Set before XLog.init runs; it gates both repeated initialisation and all logging calls.
     */
    public static boolean isInit = false;

    /**
     * 1000 ms × 60 × 60 × 24 × 7 = 604,800,000 ms, seven days; the clean strategy deletes log
     * files not modified within that span.
     */
    private static final long MAX_TIME = 1000L * 60 * 60 * 24 * 7;

    /**
     * 初始化日志配置
     */
    public static void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        // Level INFO makes XLog drop verbose and debug entries, so v and d produce no output under
        // this setup. Files are backed up once they reach 3 × 1024 × 1024 = 3,145,728 bytes.
        XLog.init( // 初始化 XLog
                new LogConfiguration.Builder().logLevel(LogLevel.INFO).tag(LOG_TAG).build(),
                new AndroidPrinter(true), new FilePrinter.Builder(LOG_PATH)
                .fileNameGenerator(new LogFileNameGenerator()) // 指定日志文件名生成器
                .backupStrategy(new FileSizeBackupStrategy(3 * 1024 * 1024)) // 指定日志文件备份策略
                .cleanStrategy(new FileLastModifiedCleanStrategy(MAX_TIME)) // 指定日志文件清除策略
                .flattener(new ClassicFlattener()) // 指定日志平铺器
                .build()
        );
    }

    /**
     * verbose.
     *
     * @param msg message.
     */
    public static void v(String msg) {
        // Returning early keeps calls made before init silent instead of reaching an unconfigured
        // XLog.
        if (!isInit) {
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, and either one logs the placeholder
        // instead of nothing.
        if (TextUtils.isEmpty(msg)) {
            XLog.v("log msg is null");
        } else {
            XLog.v(msg);
        }
    }

    /**
     * verbose.
     *
     * @param tag log tag
     * @param msg message.
     */
    public static void v(String tag, String msg) {
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            // The tag is built on every call, so tag "Net" gives "MQ_Net"; a null tag becomes
            // "MQ_null" through string concatenation.
            XLog.tag(LOG_TAG + "_" + tag).v("log msg is null");
        } else {
            XLog.tag(LOG_TAG + "_" + tag).v(msg);
        }
    }

    /**
     * info.
     *
     * @param msg message.
     */
    public static void i(String msg) {
        // INFO is the lowest level this configuration lets through, so these calls reach both the
        // Android and file printers.
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            XLog.i("log msg is null");
        } else {
            XLog.i(msg);
        }
    }

    /**
     * info.
     *
     * @param tag log tag
     * @param msg message.
     */
    public static void i(String tag, String msg) {
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            XLog.tag(LOG_TAG + "_" + tag).i("log msg is null");
        } else {
            XLog.tag(LOG_TAG + "_" + tag).i(msg);
        }
    }

    /**
     * warn.
     *
     * @param msg message.
     */
    public static void w(String msg) {
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            XLog.w("log msg is null");
        } else {
            XLog.w(msg);
        }
    }

    /**
     * warn.
     *
     * @param tag log tag
     * @param msg message.
     */
    public static void w(String tag, String msg) {
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            XLog.tag(LOG_TAG + "_" + tag).w("log msg is null");
        } else {
            XLog.tag(LOG_TAG + "_" + tag).w(msg);
        }
    }

    /**
     * debug.
     *
     * @param msg message.
     */
    public static void d(String msg) {
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            XLog.d("log msg is null");
        } else {
            XLog.d(msg);
        }
    }

    /**
     * debug.
     *
     * @param tag log tag
     * @param msg message.
     */
    public static void d(String tag, String msg) {
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            XLog.tag(LOG_TAG + "_" + tag).d("log msg is null");
        } else {
            XLog.tag(LOG_TAG + "_" + tag).d(msg);
        }
    }

    /**
     * error.
     *
     * @param msg message.
     */
    public static void e(String msg) {
        // Error entries pass the INFO threshold and are written to both printers.
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            XLog.e("log msg is null");
        } else {
            XLog.e(msg);
        }
    }

    /**
     * error.
     *
     * @param tag log tag
     * @param msg message.
     */
    public static void e(String tag, String msg) {
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            XLog.tag(LOG_TAG + "_" + tag).e("log msg is null");
        } else {
            XLog.tag(LOG_TAG + "_" + tag).e(msg);
        }
    }

    /**
     * Format json string that make it printed in pretty format.
     *
     * @param msg message.
     */
    public static void json(String msg) {
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            XLog.json("log msg is null");
        } else {
            XLog.json(msg);
        }
    }

    /**
     * Format json string that make it printed in pretty format.
     *
     * @param tag log tag
     * @param msg message.
     */
    public static void json(String tag, String msg) {
        // Uses the same gate and tag scheme as the other tagged methods, but routes the text
        // through XLog's JSON formatter.
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            XLog.tag(LOG_TAG + "_" + tag).json("log msg is null");
        } else {
            XLog.tag(LOG_TAG + "_" + tag).json(msg);
        }
    }

}
