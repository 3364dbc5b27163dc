// Stand-in for the iFlytek usage-statistics collector (com.iflytek.sunflower) written for this
// project: events are only logged, nothing is sent.
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
        Log.d("FlowerCollector", "event " + eventId);
    }
}
