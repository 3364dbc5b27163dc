/*
 * Restarts WebSocketClientService when it receives a broadcast with the action
 * "com.qualevel.facesignlibrary.SOCKET_BROADCAST"; broadcasts with any other action are ignored.
 */
package com.qualevel.gsfaceview.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualevel.gsfaceview.utils.log.L;

/**
 * 接收webSocket的广播并重新开启service
 */

public class MySocketServiceBroadCast extends BroadcastReceiver {
    public MySocketServiceBroadCast() {
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Calling equals on the constant means a null action is simply not matched.
        if ("com.qualevel.facesignlibrary.SOCKET_BROADCAST".equals(intent.getAction())) {
            L.e("WebSocket____收到webSocket的广播，因异常重新开启service");
            context.startService(new Intent(context, WebSocketClientService.class));
        }
    }
}
