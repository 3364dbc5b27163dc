package com.netease.yunxin.report.extra;

import com.netease.lava.base.http.HttpStack;

import java.util.Map;

/**
 * Stand-in for the report SDK's HTTP stack: really posts, through the SDK stand-in's HttpStack.
 * Returns null when no answer arrived.
 */
public class ReportHttpStack {

    public static HttpStackResponse doPost(String url, Map<String, String> headers, byte[] body, int timeoutMs) {
        com.netease.lava.base.http.HttpStackResponse answer = HttpStack.doPost(url, headers, body, timeoutMs);
        if (answer == null) {
            return null;
        }
        HttpStackResponse response = new HttpStackResponse();
        response.code = answer.code;
        response.result = answer.result;
        return response;
    }

    public static class HttpStackResponse {
        public int code;
        public String result;
    }
}
