/*
 * WebSocket client on the RFC 6455 draft that only logs its lifecycle events: the open, each text
 * message, a close with its code, reason and whether the remote side closed it, and errors. It
 * keeps no state and sends nothing itself.
 */
package com.qualevel.gsfaceview.socket;

import com.qualevel.gsfaceview.utils.log.L;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {
    private static final String TAG="JWebSocketClient";

    public JWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        L.i(TAG, "____onOpen");
    }

    @Override
    public void onMessage(String message) {
        L.i(TAG, "____onMessage：" + message);

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        L.e(TAG, "WebSocket连接关闭" + "____onClose__code=" + code + "，reason=" + reason + "，remote=" + remote);
    }

    @Override
    public void onError(Exception ex) {
        L.e(TAG, "WebSocket连接异常" + "____onError：" + ex.toString());
    }
}
