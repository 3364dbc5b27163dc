package com.netease.yunxin.report.sdk;

import com.netease.yunxin.report.extra.ReportEventData;

/**
 * Stand-in for the report SDK's component: one reporting instance, named by its unique key, that
 * posts to its server and keeps failed reports in a cache the app provides.
 */
public class ReportComponent {

    private final String uniqueKey;
    private final String server;

    public ReportComponent(String uniqueKey, String server) {
        this.uniqueKey = uniqueKey;
        this.server = server;
    }

    public String uniqueKey() {
        return uniqueKey;
    }

    public String getServer() {
        return server;
    }

    /**
     * The cache of reports that could not be sent.
     */
    public interface CacheCallback {

        void saveData(String data, long timestamp);

        ReportEventData popData();
    }
}
