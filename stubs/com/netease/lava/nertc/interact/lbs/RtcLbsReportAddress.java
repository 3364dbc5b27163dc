package com.netease.lava.nertc.interact.lbs;

/**
 * Stand-in for the NERtc SDK's record of one LBS address tried: code 0 succeeded, 1 failed;
 * isCanceled marks an attempt that finished after another had won.
 */
public class RtcLbsReportAddress {

    public String domain;
    public int type;
    public String ip;
    public int code;
    public boolean isCanceled;

    public RtcLbsReportAddress(String domain, int type, String ip, int code, boolean isCanceled) {
        this.domain = domain;
        this.type = type;
        this.ip = ip;
        this.code = code;
        this.isCanceled = isCanceled;
    }
}
