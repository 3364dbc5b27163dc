package com.netease.lava.api.httpdns;

/**
 * Stand-in for the NERtc SDK's HTTP DNS request callback. checkCallback is asked about each
 * resolved address before it is used (true skips it); completeCallback gets the post's answer.
 */
public interface HttpDnsCallback {

    boolean checkCallback(int index, int cnameType, String url, String ip);

    void completeCallback(int statusCode, String url, String header, String response);
}
