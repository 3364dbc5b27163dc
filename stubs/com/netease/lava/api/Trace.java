package com.netease.lava.api;

import android.util.Log;

/**
 * Stand-in for the NERtc SDK's internal trace log: writes through android.util.Log.
 */
public class Trace {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
