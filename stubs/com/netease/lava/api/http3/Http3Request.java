package com.netease.lava.api.http3;

import java.util.HashMap;

/**
 * Stand-in for the NERtc SDK's HTTP/3 (QUIC) request that is handed to the native engine.
 */
public class Http3Request {

    public enum HttpRequestMethod {
        GET,
        POST
    }

    public final HttpRequestMethod method;
    public final String schema;
    public final String ip;
    public final String path;
    public final String domain;
    public final HashMap<String, String> headers;
    public final String body;
    public final Http3Callback callback;

    public Http3Request(HttpRequestMethod method, String schema, String ip, String path, String domain,
            HashMap<String, String> headers, String body, Http3Callback callback) {
        this.method = method;
        this.schema = schema;
        this.ip = ip;
        this.path = path;
        this.domain = domain;
        this.headers = headers;
        this.body = body;
        this.callback = callback;
    }
}
