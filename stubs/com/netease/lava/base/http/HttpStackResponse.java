package com.netease.lava.base.http;

/**
 * Stand-in for the NERtc SDK's HTTP answer: status code, headers as "key:value" lines, body text.
 */
public class HttpStackResponse {

    public int code;
    public String headers;
    public String result;
}
