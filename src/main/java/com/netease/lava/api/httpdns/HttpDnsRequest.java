/*
 * Holds the settings of one HTTP request: method, URL, body, headers, two timeouts, a callback, a
 * fallback flag and an address family. Setters take typed values, while getters flatten them into
 * plain types: enums come back as ordinals and headers as one string. An unset method reads as
 * POST and an unset address family as kUnKnown.
 */
package com.netease.lava.api.httpdns;

import java.util.HashMap;
import java.util.Map;

public class HttpDnsRequest {

    public int getMethod() {
        // A null method reads as POST, so this returns 1 unless GET was set. The value is the enum
        // ordinal, which ties callers to the declaration order of HttpRequestMethod.
        return (method==null? HttpRequestMethod.POST:method).ordinal();
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public String getHeader() {
        return header;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getMultipleTimeOut() {
        return multipleTimeOut;
    }

    public HttpDnsCallback getCallback() {
        return callback;
    }

    public boolean isUseHttpDnsIfFail() {
        return useHttpDnsIfFail;
    }

    public int getAddressFamily() {
        // An unset family reads as kUnKnown, ordinal 0; kIPV4 gives 1 and kIPV6 gives 2, so
        // reordering the constants changes these values.
        return (addressFamily==null? EMAddressFamily.kUnKnown:addressFamily).ordinal();
    }

    public enum HttpRequestMethod {
        GET,
        POST
    }

    public enum EMAddressFamily{
        kUnKnown,
        kIPV4,
        kIPV6,
    }

    public void setMethod(HttpRequestMethod method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Flattens the map into key:value lines, each ending in a newline, so {Accept=json} becomes
     * "Accept:json" plus a newline. Line order follows the HashMap's iteration, an empty map
     * yields an empty string, and a null map throws NullPointerException.
     */
    public void setHeader(HashMap<String, String> headerMap) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> item : headerMap.entrySet()) {
            sb.append(item.getKey());
            sb.append(":");
            sb.append(item.getValue());
            sb.append("\n");
        }
        this.header = sb.toString();
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setMultipleTimeOut(int multipleTimeOut) {
        this.multipleTimeOut = multipleTimeOut;
    }

    public void setCallback(HttpDnsCallback callback) {
        this.callback = callback;
    }

    public void setUseHttpDnsIfFail(boolean useHttpDnsIfFail) {
        this.useHttpDnsIfFail = useHttpDnsIfFail;
    }

    public void setAddressFamily(EMAddressFamily addressFamily) {
        this.addressFamily = addressFamily;
    }

    private HttpRequestMethod method;
    private String url;
    private String body;
    /**
     * Stays null until setHeader is called.
     */
    private String header;
    /**
     * Defaults to 7 * 1000 = 7000, and the multiple timeout below to 2000.
     */
    private int timeOut = 7 * 1000;
    private int multipleTimeOut = 2 * 1000;
    private HttpDnsCallback callback;
    /**
     * Defaults to true, so the fallback stays on unless a caller turns it off.
     */
    private boolean useHttpDnsIfFail = true;
    private EMAddressFamily addressFamily;

}
