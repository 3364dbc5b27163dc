/*
 * Static holder for a single SimpleSocket. startSocket creates and connects it on first use or
 * reconnects it once closed; closeSocket closes it with code 1000 and drops the reference;
 * getSocketState reports its state, or null when no socket exists.
 */
package com.qualevel.gsfaceview.socket;

import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.log.L;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.enums.ReadyState;

public class SocketUtils {
    private static final String TAG="SocketUtils";
    private static SimpleSocket socket;

    /**
     * 启动webSocket链接
     */
    public static void startSocket(String userID) {
        //socket地址需要拼接userId
        String wss_url = LocalSP.get("wss_url", UrlConstance.WSSURL) + userID;
        try {
            if (null == socket) {
                socket = new SimpleSocket(new URI(wss_url));
                // Blocks the calling thread until the handshake completes or fails.
                socket.connectBlocking();

            } else if (socket.isClosed()) {
                // Reconnects to the URI the socket was created with, so a different userID has no
                // effect until closeSocket clears the socket.
                socket.reconnectBlocking();
            }
            L.i(TAG, "WebSocket，开启连接-"+wss_url);
        } catch (URISyntaxException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void closeSocket() {
        if (null != socket) {
            socket.close(1000);
            socket = null;
        }
    }

    /**
     * 获取socket状态
     */
    public static ReadyState getSocketState() {
        if (socket != null) {
            return socket.getReadyState();
        } else {
            return null;
        }
    }


}
