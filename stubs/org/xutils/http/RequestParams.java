// Stand-in for xUtils3 (org.xutils) written for this project: what one request sends.
package org.xutils.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class has no setConnectTimeout or setReadTimeout, unlike xUtils3's RequestParams, so every
 * request waits the fixed 15 seconds.
 */
public class RequestParams {

    /** One body parameter: a String or a File value, with an optional content type for its part. */
    static final class BodyParam {
        final String name;
        final Object value;
        final String contentType;

        BodyParam(String name, Object value, String contentType) {
            this.name = name;
            this.value = value;
            this.contentType = contentType;
        }
    }

    private final String uri;
    final Map<String, String> headers = new LinkedHashMap<>();
    final List<String[]> queryParams = new ArrayList<>();
    final List<BodyParam> bodyParams = new ArrayList<>();
    String bodyContent;
    boolean asJsonContent;
    boolean multipart;
    String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BodyParam(name, value, null));
    }

    public void addBodyParameter(String name, File value) {
        bodyParams.add(new BodyParam(name, value, null));
    }

    public void addBodyParameter(String name, Object value, String contentType) {
        bodyParams.add(new BodyParam(name, value, contentType));
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /** A file, or a directory that gets a file named after the last segment of the URL. */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /** Headers, query and body parameters (files as their paths) as one JSON object, for logs. */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                json.put(header.getKey(), header.getValue());
            }
            for (String[] param : queryParams) {
                json.put(param[0], param[1]);
            }
            for (BodyParam param : bodyParams) {
                json.put(param.name, param.value instanceof File ? ((File) param.value).getPath() : param.value);
            }
            if (bodyContent != null) {
                json.put("bodyContent", bodyContent);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
