package com.netease.lava.nertc.impl;

import android.content.Context;

import com.netease.lava.nertc.interact.lbs.RtcLbsReportAddress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NERtc SDK's global state that its internal classes read.
 */
public class GlobalRef {

    public static Context applicationContext;

    public static String appKey;

    /**
     * When true, the LBS request falls back to an HTTP DNS post rather than a plain one.
     */
    public static volatile boolean isHttpDns;

    /**
     * LBS addresses tried for getChannelInfos, waiting for the next race result report.
     */
    public static final List<RtcLbsReportAddress> lbsGetChannelInfoAddressReportListForRaceEvent =
            new CopyOnWriteArrayList<>();
}
