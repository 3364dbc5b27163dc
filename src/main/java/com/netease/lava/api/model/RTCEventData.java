/*
 * Small event record holding a timestamp, a pop result and a data string. It is handed out through
 * a static factory backed by a soft-reference pool. obtain() takes a pooled instance under a lock
 * or makes a new one, then resets every field, so callers always start from zero values and null
 * data.
 */
package com.netease.lava.api.model;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

public class RTCEventData {

    private static final int MAX_CACHE_SIZE = 2;

    private int popResult;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private long timestamp;

    public int getPopResult() {
        return popResult;
    }

    public void setPopResult(int popResult) {
        this.popResult = popResult;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


    private String data;

    /**
     * Soft references let the collector reclaim idle pooled objects. The constant is passed to
     * ArrayDeque only as its initial size hint.
     */
    private static Queue<SoftReference<RTCEventData>> mPool = new ArrayDeque<>(MAX_CACHE_SIZE);
    private static final Object mPoolSync = new Object();

    public static RTCEventData obtain() {
        synchronized (mPoolSync) {
            RTCEventData event = null;
            if (mPool.size() > 0) {
                // A polled reference may already be cleared and give null, which falls through to
                // a fresh instance below.
                event = mPool.poll().get();
            }
            if (event == null) {
                event = new RTCEventData();
            }
            event.reset();
            return event;
        }
    }

    private void reset() {
        this.popResult = 0;
        this.data = null;
        this.timestamp = 0;
    }

    /**
     * Private, so instances come only from obtain().
     */
    private RTCEventData() {
    }

}
