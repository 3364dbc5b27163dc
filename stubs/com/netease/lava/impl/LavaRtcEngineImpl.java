package com.netease.lava.impl;

import com.netease.lava.api.Trace;
import com.netease.lava.api.http3.Http3Request;
import com.netease.lava.api.httpdns.HttpDnsCallback;
import com.netease.lava.api.httpdns.HttpDnsRequest;
import com.netease.lava.base.http.HttpStack;
import com.netease.lava.base.http.HttpStackResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;

/**
 * Stand-in for the NERtc native engine's request entry points. There is no QUIC stack here;
 * HTTP DNS is replaced by the system resolver, and the post goes through HttpStack.
 */
public class LavaRtcEngineImpl {

    private static final String TAG = "LavaRtcEngineImpl";

    /**
     * Without a QUIC stack every HTTP/3 request is answered as failed (-1), so the caller moves
     * on to its next address.
     */
    public static void nativeHttp3Request(Http3Request request, byte[] zeroRttData, int zeroRttLength) {
        Trace.w(TAG, "no http3 stack, " + request.schema + "://" + request.ip + request.path + " not sent");
        request.callback.callback(-1, null, null);
    }

    /**
     * Resolves the url's host, asks checkCallback about each address (true skips it) and posts to
     * the first one left, answering through completeCallback. Returns false when no address is
     * left, so the caller posts by itself.
     */
    public static boolean nativeHttpDnsRequest(HttpDnsRequest request) {
        HttpDnsCallback callback = request.getCallback();
        try {
            URL url = new URL(request.getUrl());
            InetAddress[] addresses = InetAddress.getAllByName(url.getHost());
            for (int i = 0; i < addresses.length; i++) {
                String ip = addresses[i].getHostAddress();
                if (callback.checkCallback(i, 0, request.getUrl(), ip)) {
                    continue;
                }
                String ipUrl = new URL(url.getProtocol(), ip, url.getPort(), url.getFile()).toString();
                HttpStackResponse response = HttpStack.doPostSNI(ipUrl, parseHeader(request.getHeader()),
                        request.getBody().getBytes(), request.getTimeOut(), ip, url.getHost());
                if (response == null) {
                    callback.completeCallback(-1, request.getUrl(), null, null);
                } else {
                    callback.completeCallback(response.code, request.getUrl(), response.headers, response.result);
                }
                return true;
            }
        } catch (IOException e) {
            Trace.w(TAG, "httpdns " + request.getUrl() + " failed: " + e);
        }
        return false;
    }

    private static HashMap<String, String> parseHeader(String header) {
        HashMap<String, String> headers = new HashMap<>();
        for (String line : (header == null ? "" : header).split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon), line.substring(colon + 1));
            }
        }
        return headers;
    }
}
