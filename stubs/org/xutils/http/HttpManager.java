// Stand-in for xUtils3 (org.xutils) written for this project: sends requests with HttpURLConnection
// on a worker thread and calls the callback on the main thread.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs each GET or POST on the shared daemon pool with HttpURLConnection and posts the outcome to
 * the main thread, where one flag shared with cancel() lets only the first of result or
 * cancellation reach the callback; in xUtils3, HttpManager is an interface reached through
 * x.http() rather than a class made with new.
 */
public final class HttpManager {

    /** Shared with the image loader. Daemon threads, so a pending request never keeps a JVM alive. */
    public static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Connect and read timeouts are both fixed at this 15 s for every request, whereas xUtils3
     * takes them from the request's RequestParams.
     */
    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    private <T> Callback.Cancelable request(final String method, final RequestParams params,
                                            final Callback.CommonCallback<T> callback) {
        final boolean wantsFile = wantsFile(callback);
        final AtomicBoolean done = new AtomicBoolean();
        final Future<?> future = POOL.submit(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                try {
                    result = send(method, params, wantsFile);
                } catch (Throwable t) {
                    error = t;
                }
                final Object finalResult = result;
                final Throwable finalError = error;
                mainHandler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (!done.compareAndSet(false, true)) {
                            return;
                        }
                        if (finalError != null) {
                            callback.onError(finalError, false);
                        } else {
                            try {
                                callback.onSuccess((T) finalResult);
                            } catch (Throwable t) {
                                callback.onError(t, true);
                            }
                        }
                        callback.onFinished();
                    }
                });
            }
        });
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                if (!done.compareAndSet(false, true)) {
                    return;
                }
                future.cancel(true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancelled(new Callback.CancelledException("cancelled"));
                        callback.onFinished();
                    }
                });
            }
        };
    }

    /** True when the callback was declared as CommonCallback<File>. */
    private static boolean wantsFile(Object callback) {
        // Looks only at the interfaces the callback's own class implements, so a callback that
        // gets CommonCallback<File> through a superclass is handed text instead of a File; xUtils3
        // resolves the result type through the class hierarchy.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == Callback.CommonCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0] == File.class;
            }
        }
        return false;
    }

    private static Object send(String method, RequestParams params, boolean wantsFile) throws IOException, HttpException {
        boolean post = "POST".equals(method);
        boolean multipart = post && (params.multipart || hasFile(params.bodyParams));
        // Body parameters that have no place in the body (a GET, or a set body content) go in the query.
        List<String[]> query = new ArrayList<>(params.queryParams);
        if (!post || (!multipart && params.bodyContent != null)) {
            for (RequestParams.BodyParam param : params.bodyParams) {
                query.add(new String[]{param.name, String.valueOf(param.value)});
            }
        }
        String url = params.getUri();
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + encodeForm(query);
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : params.headers.entrySet()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                conn.setDoOutput(true);
                if (multipart) {
                    String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream out = conn.getOutputStream()) {
                        writeMultipart(out, params.bodyParams, boundary);
                    }
                } else {
                    String contentType;
                    String body;
                    if (params.bodyContent != null) {
                        contentType = params.asJsonContent ? "application/json;charset=utf-8" : "text/plain;charset=utf-8";
                        body = params.bodyContent;
                    } else {
                        List<String[]> form = new ArrayList<>();
                        for (RequestParams.BodyParam param : params.bodyParams) {
                            form.add(new String[]{param.name, String.valueOf(param.value)});
                        }
                        contentType = "application/x-www-form-urlencoded;charset=utf-8";
                        body = encodeForm(form);
                    }
                    conn.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }

            int code = conn.getResponseCode();
            if (code >= 300) {
                InputStream err = conn.getErrorStream();
                throw new HttpException(code, err == null ? "" : readText(err));
            }
            if (params.saveFilePath == null) {
                return readText(conn.getInputStream());
            }
            File file = new File(params.saveFilePath);
            if (file.isDirectory()) {
                String path = conn.getURL().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                file = new File(file, name.isEmpty() ? "download" : name);
            }
            // A download always starts over and overwrites the target file, while xUtils3 can
            // resume a partly downloaded file when the params ask for it.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return wantsFile ? file : readText(new FileInputStream(file));
        } finally {
            conn.disconnect();
        }
    }

    private static boolean hasFile(List<RequestParams.BodyParam> bodyParams) {
        for (RequestParams.BodyParam param : bodyParams) {
            if (param.value instanceof File) {
                return true;
            }
        }
        return false;
    }

    private static String encodeForm(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeMultipart(OutputStream out, List<RequestParams.BodyParam> bodyParams,
                                       String boundary) throws IOException {
        for (RequestParams.BodyParam param : bodyParams) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.name).append('"');
            if (param.value instanceof File) {
                File file = (File) param.value;
                String type = param.contentType;
                if (type == null) {
                    type = URLConnection.guessContentTypeFromName(file.getName());
                }
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(type == null ? "application/octet-stream" : type);
                out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
            } else {
                if (param.contentType != null) {
                    head.append("\r\nContent-Type: ").append(param.contentType);
                }
                out.write(head.append("\r\n\r\n").append(param.value).toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(input, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
