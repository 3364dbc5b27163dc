/*
 * WebSocket client that dispatches incoming JSON messages by their "status" field, keeps the
 * connection alive with a heartbeat and acknowledges some messages to the server. onOpen starts
 * one shared timer that sends an empty frame every 5 seconds; onClose cancels it, so a reconnect
 * starts a fresh one. Handled messages are stored, posted on the EventBus, or both, and statuses
 * 8, 10, 12, 13, 15, 16 and 17 are also acknowledged with their msgId and status.
 */
package com.qualevel.gsfaceview.socket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.qualevel.gsfaceview.base.BaseMessage;
import com.qualevel.gsfaceview.base.EventEnum;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.log.L;

import java.net.URI;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class SimpleSocket extends WebSocketClient {
    private static final String TAG="SimpleSocket";
    /**
     * Static, so one heartbeat timer is shared by all instances; the null check in onOpen keeps a
     * second open from scheduling another.
     */
    private static Timer timer;

    SimpleSocket(URI serverUri) {
        this(serverUri, new Draft_6455());
    }

    private SimpleSocket(URI serverUri, Draft protocolDraft) {
        this(serverUri, protocolDraft, null, 0);
    }

    private SimpleSocket(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        L.i(TAG, "WebSocket已连接");
        if (timer == null) {
            MyTask myTask = new MyTask();
            timer = new Timer();
            //每5秒发送一次心跳
            timer.schedule(myTask, 0, 5000);
        }
    }

    @Override
    public void onMessage(String message) {
        JSONObject object = JSON.parseObject(message);
        L.i(TAG, "WebSocket message:" + object.toString());
        // Messages without "status", and statuses not listed below, are only logged.
        if (object.containsKey("status")) {
            int msgStatus = object.getInteger("status");
            switch (msgStatus) {
                case 1:

                    S.put("bank", message);
                    break;

                case 8:
                case 10:
                case 12:
                case 13:
                    //处理面签消息
                    EventBus.getDefault().post(new BaseMessage(EventEnum.SIGN_MESSAGE.getCode(), message));
                    // Persisted under "signMessage", each new sign message overwriting the
                    // previous one.
                    SPUtils.getInstance().put("signMessage", message);
                    sendMsg(object);
                    break;

                case 5:
                    break;

                case 4://token失效

                    // Only the "data" field is posted in this case, not the whole message.
                    EventBus.getDefault().post(new BaseMessage(EventEnum.INVALID_TOKEN.getCode(), object.getString("data")));
                    break;

                case 15:
                case 16:
                case 17://验签返回结果

                    EventBus.getDefault().post(new BaseMessage(EventEnum.VERIFY_SIGN_MESSAGE.getCode(), message));
                    sendMsg(object);
                    break;
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        L.e(TAG, "WebSocket连接关闭" + ", code=" + code + ", reason=" + reason);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onError(Exception ex) {
        L.e(TAG, "WebSocket连接异常," + ex.getMessage());
    }

    /**
     * 服务器确认收到消息
     */
    private void sendMsg(JSONObject object) {
        JSONObject sendObj = new JSONObject();
        sendObj.put("msgId", object.getString("msgId"));
        // The status is echoed as a string, so status 8 is sent back as "8".
        sendObj.put("status", object.getString("status"));

        send(sendObj.toString());
    }


    //定时器的方法
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            // Sends only while open; otherwise the tick just logs, and the timer keeps running
            // until onClose cancels it.
            if (isOpen()) {
                send("");//发送心跳
                L.i(TAG, "WebSocket发送心跳成功");
            } else {
                L.e(TAG, "WebSocket连接已断开");
            }
        }
    }


}
