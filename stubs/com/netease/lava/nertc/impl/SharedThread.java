package com.netease.lava.nertc.impl;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the NERtc SDK's shared worker threads: the misc thread, started on first use.
 */
public class SharedThread extends HandlerThread {

    private static SharedThread misc;

    private Handler handler;

    private SharedThread(String name) {
        super(name);
    }

    public static synchronized SharedThread getMisc() {
        if (misc == null) {
            misc = new SharedThread("lava_misc");
            misc.start();
            misc.handler = new Handler(misc.getLooper());
        }
        return misc;
    }

    public Handler getHandler() {
        return handler;
    }
}
