package com.netease.lava.base.http;

import com.netease.lava.api.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Stand-in for the NERtc SDK's HTTP stack: a small working replacement that really posts through
 * HttpURLConnection. Returns null when the post fails before an answer arrives.
 */
public class HttpStack {

    private static final String TAG = "HttpStack";

    public static HttpStackResponse doPost(String url, Map<String, String> headers, byte[] body, int timeoutMs) {
        return doPostSNI(url, headers, body, timeoutMs, null, null);
    }

    /**
     * The url holds the ip; the domain is sent as Host and the https certificate is checked
     * against it.
     */
    public static HttpStackResponse doPostSNI(String url, Map<String, String> headers, byte[] body, int timeoutMs,
            String ip, String domain) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (domain != null) {
                conn.setRequestProperty("Host", domain);
                if (conn instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) conn).setHostnameVerifier((host, session) ->
                            HttpsURLConnection.getDefaultHostnameVerifier().verify(domain, session));
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            HttpStackResponse response = new HttpStackResponse();
            response.code = conn.getResponseCode();
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    sb.append(header.getKey()).append(":").append(String.join(",", header.getValue())).append("\n");
                }
            }
            response.headers = sb.toString();
            InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.result = in == null ? null : readText(in);
            return response;
        } catch (IOException e) {
            Trace.w(TAG, "post " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
