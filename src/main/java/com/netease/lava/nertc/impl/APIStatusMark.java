/*
 * Tracks one pending call of an engine API (client role, media relay start or update) so that it
 * runs once, finishes once and can report a timeout. The constructor schedules a timeout check on
 * the shared misc thread. action() runs the wrapped task inline or on the given handler, then
 * calls done(). done() flips a one-way flag and tells the listener. The timeout check tells the
 * listener only if done() has not happened yet. Extra arguments can be attached with addPara for
 * later readers of the mark.
 */
package com.netease.lava.nertc.impl;

import android.os.Handler;
import android.util.Log;

import com.netease.lava.api.Trace;
import com.netease.lava.base.thread.CancelableTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class APIStatusMark {

    private static final String LOG_TAG = "APIStatusMark";

    /**
     * Shared counter that gives each mark a distinct id, starting at 1, which appears in every log
     * line.
     */
    private static final AtomicInteger ATOMIC_INTEGER = new AtomicInteger(0);
    private static final long DEFAULT_TIME_OUT = 5 * 1000;

    private final APIType apiType;
    private final long userCallTime;
    private final CancelableTask apiActionTask;
    private final long timeOutMs;
    private final long id;
    private Handler actionHandler;

    private AtomicBoolean hadDone = new AtomicBoolean(false);
    private AtomicBoolean isActioning = new AtomicBoolean(false);

    private ArrayList<Object> paramList = new ArrayList<>();

    private APIStatusListener apiStatusListener;

    private boolean timeOutActionDirectly = false;

    public enum APIType {
        SET_CLIENT_ROLE,
        START_CHANNEL_MEDIA_RELAY,
        UPDATE_CHANNEL_MEDIA_RELAY,
    }

    public interface APIStatusListener {
        void apiMarkTimeout(APIStatusMark statusMark);

        void apiDone(APIStatusMark statusMark);
    }

    public APIStatusMark(Handler actionHandler, APIType apiType, CancelableTask action) {
        this(actionHandler, apiType, action, DEFAULT_TIME_OUT);
    }

    public APIStatusMark(Handler actionHandler, APIType apiType, CancelableTask action, long timeOutMs) {
        if (timeOutMs > 0) {
            // The delay starts here, before the fields below are set. A timeout of zero or less
            // schedules no check, so apiMarkTimeout is never sent for such a mark.
            SharedThread.getMisc().getHandler().postDelayed(this::timeOut, timeOutMs);
        }
        this.actionHandler = actionHandler;
        this.apiType = apiType;
        this.userCallTime = System.currentTimeMillis();
        this.apiActionTask = action;
        this.timeOutMs = timeOutMs;
        this.id = ATOMIC_INTEGER.incrementAndGet();
        logI("ctor");
    }


    public void setAPIStatusListener(APIStatusListener apiStatusListener) {
        this.apiStatusListener = apiStatusListener;
    }

    public boolean hadDone() {
        return hadDone.get();
    }

    public boolean hadTimeout() {
        // Measured from construction, not from action(). With timeOutMs of 0 this becomes true
        // once a millisecond has passed.
        return System.currentTimeMillis() - userCallTime > timeOutMs;
    }

    public boolean done() {
        // compareAndSet lets exactly one caller win, so apiDone fires at most once even if two
        // threads call done(). Every later caller gets false.
        boolean hasDone = this.hadDone.compareAndSet(false, true);
        if (hasDone) {
            boolean hasTimeout = hadTimeout();
            logI("done, timeout: " + hasTimeout);
            if (this.apiStatusListener != null) {
                this.apiStatusListener.apiDone(this);
            }
        }
        return hasDone;
    }

    public void addPara(Object object) {
        paramList.add(object);
    }

    public APIType getApiType() {
        return apiType;
    }

    public ArrayList<Object> getParamList() {
        return paramList;
    }

    public void action() {
        // Two guards: a finished mark never runs again, and markAction blocks a second concurrent
        // action() while the first is still inside this method.
        if (hadDone()) return;
        if (!markAction()) return;
        try {
            if (apiActionTask != null) {
                logI("action");
                // With no handler, the task runs on the caller's thread and done() follows at
                // once. An exception from run() skips done() and is logged below, which leaves the
                // mark open for another action().
                if (actionHandler == null) {
                    apiActionTask.run();
                    done();
                    return;
                }
                // Here the task is only queued. The finally block clears the flag as soon as the
                // task is posted, and done() comes later on the handler's thread.
                actionHandler.post(() -> {
                    apiActionTask.run();
                    done();
                });
                return;
            }
            // No task means nothing to run, so the mark completes straight away.
            done();
        } catch (Exception e) {
            logE("action exception: " + Log.getStackTraceString(e));
        } finally {
            isActioning.set(false);
        }
    }

    public boolean inActioning() {
        // True only between markAction and the end of action(), and false once the mark is done.
        return isActioning.get() && !hadDone();
    }

    public boolean markAction() {
        return isActioning.compareAndSet(false, true);
    }

    private void timeOut() {
        // Runs on the misc thread after the delay. It only reports the timeout and does not stop
        // or complete the mark, which is left to the listener.
        if (hadDone()) {
            return;
        }
        logI("timeOut");
        if (apiStatusListener == null) {
            return;
        }
        apiStatusListener.apiMarkTimeout(this);
    }

    private void logI(String msg) {
        Trace.i(LOG_TAG, "[ " + apiType + "#" + id + " ] , " + msg);
    }

    private void logE(String msg) {
        Trace.e(LOG_TAG, "[ " + apiType + "#" + id + " ] , " + msg);
    }

    /**
     * Only stored here and read back through isTimeOutActionDirectly; this class itself does not
     * act on it.
     */
    public void timeOutActionDirectly(boolean actionDirectly) {
        this.timeOutActionDirectly = actionDirectly;
    }

    public boolean isTimeOutActionDirectly() {
        return timeOutActionDirectly;
    }
}
