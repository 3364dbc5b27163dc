/*
 * Replays cached report events that failed to upload, one at a time on a caller-supplied Handler,
 * and caches again any that fail again. enablePop(true) marks the state STARTING and reposts
 * handleFailedTask. That task pulls an event through the callback's popData, uses its pop type to
 * decide whether to post it and whether to keep going, and reschedules itself every POP_DELAY ms.
 * Posting moves the stored http_header object out of the JSON into request headers and sends the
 * rest to the component's server. A response without code 200 puts the original data back through
 * saveData, and setupHandler must run before enablePop or nothing is scheduled.
 */
package com.netease.yunxin.report.extra;

import android.os.Handler;

import com.netease.yunxin.report.sdk.ReportComponent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存控制器
 */
public class CacheController {

    private static final String TAG = "CacheController";

    /**
     * Delay in milliseconds passed to postDelayed between runs of handleFailedTask. The same delay
     * applies while waiting for a start, while the cache is empty and after an event is handled.
     */
    private static final int POP_DELAY = 2000;

    private ReportComponent component;

    private com.netease.yunxin.report.sdk.ReportComponent.CacheCallback callback;

    /**
     * Holds a PopState value. It starts at NOT_INIT, enablePop(true) sets STARTING, and
     * enablePop(false) moves only STARTING to END, so a controller that was never started stays
     * NOT_INIT.
     */
    private AtomicInteger popState = new AtomicInteger(PopState.NOT_INIT.value);

    private Handler handler;

    /**
     * component must not be null, because printlnInfo calls component.uniqueKey() for every log
     * line, including the first one in enablePop.
     */
    public CacheController(com.netease.yunxin.report.sdk.ReportComponent.CacheCallback callback, ReportComponent component) {
        this.callback = callback;
        this.component = component;
    }

    public void setupHandler(Handler handler) {
        this.handler = handler;
    }

    public void enablePop(boolean isPop) {
        printlnInfo("enable pop : " + isPop);
        if (isPop) {
            popState.set(PopState.STARTING.value);
            readEventToReport();
        } else {
            // compareAndSet leaves NOT_INIT untouched. From STARTING, the running task sees END on
            // its next run and stops without rescheduling.
            popState.compareAndSet(PopState.STARTING.value, PopState.END.value);
        }
    }

    /**
     * Hands the failed request straight to the cache callback; it is dropped without notice when
     * no callback was given.
     */
    public void saveRequestFailEvent(String url, long timestamp) {
        if (callback != null) {
            callback.saveData(url, timestamp);
        }
    }

    // ------------------------- private ---------------------------

    private void readEventToReport() {
        if (handler == null) {
            printlnInfo("handler is null.");
            return;
        }
        printlnInfo("remove all handleFailed task ...");
        // removeCallbacks with a null token drops every pending post of this task. Repeated
        // enablePop(true) calls therefore leave a single chain instead of stacking parallel loops.
        handler.removeCallbacks(handleFailedTask, null);
        handler.post(handleFailedTask);
    }

    private final Runnable handleFailedTask = new Runnable() {
        @Override
        public void run() {
            printlnInfo("handle failed task runnable.");
            // While the state is NOT_INIT the task keeps polling every POP_DELAY ms rather than
            // ending.
            if (popState.get() == PopState.NOT_INIT.value) {
                handler.postDelayed(this, POP_DELAY);
                return;
            }
            if (popState.get() == PopState.END.value) {
                printlnInfo("Pop end, upload process over.");
                return;
            }

            ReportEventData eventData = callback.popData();
            // A null pop means nothing was returned this time, so the task retries later instead
            // of ending.
            if (eventData == null) {
                handler.postDelayed(this, POP_DELAY);
                return;
            }

            // Only types 3 and 4 return true and keep the loop alive. Any other type ends replay
            // until enablePop(true) posts the task again.
            boolean go = handleFailedEventData(eventData);
            if (go) {
                ReportLog.i(component.uniqueKey(), TAG, eventData.toString());
                handler.postDelayed(this, POP_DELAY);
            } else {
                printlnInfo("Failed event upload process over.");
            }
        }
    };

    /**
     * Turns the event's pop type into a log message and a continue-or-stop decision: 3 waits for
     * the next period, 4 uploads the event, and 0, 1, 2 or any unknown value stop.
     */
    private boolean handleFailedEventData(ReportEventData eventData) {
        int popType = eventData.getPopType();
        switch (popType) {
            case 0:
                printlnInfo("file not support write/read.");
                break;
            case 1:
                printlnInfo("file open failed.");
                break;
            case 2:
                printlnInfo("file read over, no cache.");
                break;
            case 3:
                printlnInfo("pop control, wait next period.");
                return true;
            case 4:
                // ready to report
                postFailedEventData(eventData);
                return true;
            default:
                printlnInfo("unknow failed.");
        }
        return false;
    }

    private void postFailedEventData(ReportEventData eventData) {
        String data = eventData.getData();
        long time = eventData.getTimestamp();
        try {
            // The stored data must be a JSON object whose http_header entry is itself JSON object
            // text. If the entry is missing, optString gives an empty string, new JSONObject then
            // throws, and the event is logged and dropped without being saved again.
            JSONObject json = new JSONObject(data);
            String httpType = json.optString("http_header");
            // Removed so the header map is not also sent inside the request body.
            json.remove("http_header");
            Map<String, String> headers = parseHttpHeader(httpType);
            String body = json.toString();
            ReportHttpStack.HttpStackResponse response = ReportHttpStack.doPost(component.getServer(),
                    headers, body.getBytes("UTF-8"), 10000);
            boolean failed = isResponseFailed(response);
            if (failed && (callback != null)) {
                // Saves the original data again, header entry included, so the event can be popped
                // and retried later.
                callback.saveData(data, time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each header value must be a JSON string. A number or other type makes the cast throw
     * ClassCastException, which postFailedEventData does not catch.
     */
    private Map<String, String> parseHttpHeader(String httpType) throws JSONException {
        JSONObject json = new JSONObject(httpType);
        Map<String, String> headers = new HashMap<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = (String) json.get(key);
            headers.put(key, value);
        }
        return headers;
    }

    /**
     * Anything other than parseable JSON with code 200 counts as failed: a null response or
     * result, invalid JSON, or a missing code, for which optInt gives 0. For {"code":200} this
     * returns false; for {"code":500} it returns true.
     */
    boolean isResponseFailed(ReportHttpStack.HttpStackResponse response) {
        boolean failed = true;
        if ((response != null) && (response.result != null)) {
            try {
                JSONObject json = new JSONObject(response.result);
                int code = json.optInt("code");
                failed = (code != 200);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return failed;
    }

    private void printlnInfo(String logInfo) {
        ReportLog.i(component.uniqueKey(), TAG, logInfo);
    }

    /**
     * Only the int value goes into popState; the enum names the values -1, 0 and 1.
     */
    public enum PopState {
        NOT_INIT(-1),
        STARTING(0),
        END(1);

        private int value;

        PopState(int value) {
            this.value = value;
        }
    }
}
