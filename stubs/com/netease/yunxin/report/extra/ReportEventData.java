package com.netease.yunxin.report.extra;

/**
 * Stand-in for the report SDK's cached report popped from the failed-report cache. popType: 0 cache
 * not supported, 1 open failed, 2 empty, 3 wait, 4 data ready to send.
 */
public class ReportEventData {

    private final int popType;
    private final String data;
    private final long timestamp;

    public ReportEventData(int popType, String data, long timestamp) {
        this.popType = popType;
        this.data = data;
        this.timestamp = timestamp;
    }

    public int getPopType() {
        return popType;
    }

    public String getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "ReportEventData{popType=" + popType + ", timestamp=" + timestamp + ", data='" + data + "'}";
    }
}
