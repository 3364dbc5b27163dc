package com.qualevel.gsfaceview.avchatkit.util;

import com.qualevel.gsfaceview.avchatkit.DemoCache;
import com.qualevel.gsfaceview.avchatkit.NimSDKOptionConfig;
import com.qualevel.gsfaceview.avchatkit.common.log.LogUtil;

/**
 * Starts the call kit's log file under the shared cache root, beside UIKit's files ("<cache>/app").
 */
public class LogHelper {

    public static void init() {
        // DemoCache.setContext must have run first; LogUtil creates the folders if they are
        // missing.
        LogUtil.init(NimSDKOptionConfig.getAppCacheDir(DemoCache.getContext()) + "/app/log");
    }
}
