package com.netease.yunxin.report.extra;

import android.util.Log;

/**
 * Stand-in for the report SDK's log: writes through android.util.Log, tagged with the component.
 */
public class ReportLog {

    public static void i(String key, String tag, String msg) {
        Log.i(tag, "[" + key + "] " + msg);
    }
}
