/*
 * Sends the app's HTTP requests through xUtils and passes each outcome to an XCallback. Each
 * request method builds a RequestParams from a base URL read at call time plus the given path,
 * adds the parameters in the form it needs (query string, JSON body, form fields or multipart
 * parts), attaches a common set of headers and starts an asynchronous request. The anonymous
 * xUtils callbacks log the exchange, forward the result or failure to the XCallback and call
 * LoadDialogUtils.dismissDialog in onFinished. The only shared state is the lazily created
 * singleton, so callers reach every request method through getInstance().
 */
package com.qualevel.gsfaceview.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XUtils {

    private final static String TAG = "XUtils";
    /**
     * Single shared instance. It is volatile so that a thread passing getInstance's unlocked null
     * check also sees a fully constructed object.
     */
    private static volatile XUtils XUtils;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private XUtils() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static XUtils getInstance() {
        if (null == XUtils) {
            synchronized (XUtils.class) {
                if (null == XUtils) {
                    XUtils = new XUtils();
                }
            }
        }
        return XUtils;
    }

    /**
     * http请求GET
     */
    public void get(String url, Map<String, String> params, final XCallback callback) {

        // Read on every call, so a new base_url value applies from the next request on, with
        // UrlConstance.BASE passed as the default. No '/' is inserted between base and path, so
        // exactly one of them must supply it.
        String baseUrl = (String) LocalSP.get("base_url", UrlConstance.BASE);

        RequestParams requestParams = new RequestParams(baseUrl + url);

        // A null or empty map adds nothing. Otherwise each entry is appended to the URL as a
        // query-string parameter.
        if (!(params == null || params.isEmpty())) {
            Iterator entries = params.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                String key = (String) entry.getKey();
                requestParams.addQueryStringParameter(key, (String) entry.getValue());
            }
        }
        // Logged before the headers are added, so the logged JSON shows only the URL and
        // parameters.
        L.json("XUtils，传入参数", requestParams.toJSONString());

        // The same four headers are attached by most methods here. token and Authorization are
        // looked up with "" passed as the default.
        requestParams.addHeader("version", "1.6.1");
        requestParams.addHeader("device", "android");
        requestParams.addHeader("token", (String) S.get("token", ""));
        requestParams.addHeader("Authorization", (String) S.get("Authorization", ""));

        // Returns at once. xUtils later calls one of onSuccess, onError or onCancelled, and then
        // onFinished.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // code is parsed only for the log line. The caller gets the raw response string
                // whatever code it holds, so it must check the server code itself.
                Integer code = JSON.parseObject(result).getInteger("code");
                L.json("XUtils，Response", result);
                L.i(TAG, "请求成功：(" + code + ") [GET] " + baseUrl + url);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The caller receives the converted ApiException, not the raw throwable, and its
                // message is also passed to T.s before forwarding.
                ApiException apiException = ApiException.handleException(ex);
                T.s(apiException.getMessage());
                callback.onError(apiException);
                L.e(TAG, "请求失败：error=" + ex.getMessage() + "，errorUrl=" + baseUrl + url
                        + "，失败原因=" + apiException.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Forwarded as is; callers that do not override XCallback.onCancelled see no
                // effect.
                callback.onCancelled(cex);

            }

            @Override
            public void onFinished() {
                // Runs after success, failure or cancellation alike, so the dialog is dismissed on
                // every outcome, before the caller's onFinished runs.
                LoadDialogUtils.dismissDialog();
                callback.onFinished();
            }
        });
    }

    /**
     * Serialises the map into one JSON object and sends it as a JSON request body; the headers and
     * callback handling are the same as in get.
     */
    public void post(String url, Map<String, String> params, final XCallback callback) {

        JSONObject jsonObject = new JSONObject();
        if (!(params == null || params.isEmpty())) {
            Iterator entries = params.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                String key = (String) entry.getKey();
                // Values stay strings, so an entry age→"3" is sent as "age":"3", not as a number.
                jsonObject.put(key, entry.getValue());
            }
        }
        // Logs the body that will be sent, before the URL and headers exist.
        L.json("XUtils，传入参数", jsonObject.toJSONString());

        String baseUrl = (String) LocalSP.get("base_url", UrlConstance.BASE);
        RequestParams requestParams = new RequestParams(baseUrl + url);
        // Marks the body as JSON; the next line supplies the serialised object as the entire body.
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(jsonObject.toJSONString());

        requestParams.addHeader("version", "1.6.1");
        requestParams.addHeader("device", "android");
        requestParams.addHeader("token", (String) S.get("token", ""));
        requestParams.addHeader("Authorization", (String) S.get("Authorization", ""));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Integer code = JSON.parseObject(result).getInteger("code");
                L.json("XUtils，Response", result);
                L.i(TAG, "请求成功：(" + code + ") [POST] " + baseUrl + url);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ApiException apiException = ApiException.handleException(ex);
                T.s(apiException.getMessage());
                callback.onError(apiException);
                L.e(TAG, "请求失败：error=" + ex.getMessage() + "，errorUrl=" + baseUrl + url
                        + "，失败原因=" + apiException.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                callback.onFinished();
            }
        });
    }

    /**
     * Like post(url, map, callback), but the entries are also added as form body parameters, so
     * the request carries the same data in both forms.
     */
    public void postF(String url, Map<String, String> params, final XCallback callback) {
        JSONObject jsonObject = new JSONObject();
        if (!(params == null || params.isEmpty())) {
            Iterator entries = params.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                String key = (String) entry.getKey();
                jsonObject.put(key, entry.getValue());
            }
        }
        L.json("XUtils，传入参数", jsonObject.toJSONString());

        String baseUrl = (String) LocalSP.get("base_url", UrlConstance.BASE);
        RequestParams requestParams = new RequestParams(baseUrl + url);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(jsonObject.toJSONString());

        // A second pass over the same map, made after the JSON body content has been set.
        if (!(params == null || params.isEmpty())) {
            Iterator entries2 = params.entrySet().iterator();
            while (entries2.hasNext()) {
                Map.Entry entry = (Map.Entry) entries2.next();
                String key = (String) entry.getKey();
                requestParams.addBodyParameter(key, (String) entry.getValue());
            }
        }

        requestParams.addHeader("version", "1.6.1");
        requestParams.addHeader("device", "android");
        requestParams.addHeader("token", (String) S.get("token", ""));
        requestParams.addHeader("Authorization", (String) S.get("Authorization", ""));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Integer code = JSON.parseObject(result).getInteger("code");
                L.json("XUtils，Response", result);
                L.i(TAG, "请求成功：(" + code + ") [POST] " + baseUrl + url);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ApiException apiException = ApiException.handleException(ex);
                T.s(apiException.getMessage());
                callback.onError(apiException);
                L.e(TAG, "请求失败：error=" + ex.getMessage() + "，errorUrl=" + baseUrl + url
                        + "，失败原因=" + apiException.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                callback.onFinished();
            }
        });
    }

    /**
     * 重载post
     */
    public void post(String url, String json, final XCallback callback) {

        // The caller supplies an already serialised JSON string, and it is sent unchanged as the
        // body without being parsed or checked here.
        L.json("XUtils，传入参数", json);
        String baseUrl = (String) LocalSP.get("base_url", UrlConstance.BASE);
        RequestParams requestParams = new RequestParams(baseUrl + url);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(json);

        requestParams.addHeader("version", "1.6.1");
        requestParams.addHeader("device", "android");
        requestParams.addHeader("token", (String) S.get("token", ""));
        requestParams.addHeader("Authorization", (String) S.get("Authorization", ""));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Parsing the response for the log line happens before callback.onSuccess, so a
                // failure here comes before the caller is reached.
                Integer code = JSON.parseObject(result).getInteger("code");
                L.json("XUtils，Response", result);
                L.i(TAG, "请求成功：(" + code + ") [POST] " + baseUrl + url);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ApiException apiException = ApiException.handleException(ex);
                T.s(apiException.getMessage());
                callback.onError(apiException);
                L.e(TAG, "请求失败：error=" + ex.getMessage() + "，errorUrl=" + baseUrl + url
                        + "，失败原因=" + apiException.getMessage());
            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                callback.onFinished();
            }
        });
    }

    /**
     * 重载：含REQUEST_TOKEN
     */
    public void post(String url, String json, String request_token, final XCallback callback) {

        // Same flow as post(url, json, callback), with one extra header.
        L.json("XUtils，传入参数", json);
        String baseUrl = (String) LocalSP.get("base_url", UrlConstance.BASE);
        RequestParams requestParams = new RequestParams(baseUrl + url);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(json);

        requestParams.addHeader("version", "1.6.1");
        requestParams.addHeader("device", "android");
        requestParams.addHeader("token", (String) S.get("token", ""));
        // This is the only header beyond the common four. Its value comes straight from the
        // caller, and it is added between token and Authorization.
        requestParams.addHeader("REQUEST_TOKEN", request_token);
        requestParams.addHeader("Authorization", (String) S.get("Authorization", ""));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Integer code = JSON.parseObject(result).getInteger("code");
                L.json("XUtils，Response", result);
                L.i(TAG, "请求成功：(" + code + ") [POST] " + baseUrl + url);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ApiException apiException = ApiException.handleException(ex);
                T.s(apiException.getMessage());
                callback.onError(apiException);
                L.e(TAG, "请求失败：error=" + ex.getMessage() + "，errorUrl=" + baseUrl + url
                        + "，失败原因=" + apiException.getMessage());
            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                callback.onFinished();
            }
        });
    }

    /**
     * 上傳同時傳遞多個文件
     */
    public void uploadFile(String url, Map<String, Object> jsonBytes, final XCallback callback) {


        // Sends every map entry as its own multipart part, which is how several files go up in one
        // request.
        String baseUrl = (String) LocalSP.get("base_url", UrlConstance.BASE);
        RequestParams requestParams = new RequestParams(baseUrl + url);
        if (!(jsonBytes == null || jsonBytes.isEmpty())) {
            Iterator entries = jsonBytes.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                String key = (String) entry.getKey();
                // Values are Objects, so each may be a File or another value. The content type is
                // passed as null, leaving it to xUtils.
                requestParams.addBodyParameter(key, entry.getValue(), null);
            }
        }

        // Multipart is forced even when the map is empty.
        requestParams.setMultipart(true);
        requestParams.addHeader("version", "1.6.1");
        // This method sends device as gz-android, while the other methods send android.
        requestParams.addHeader("device", "gz-android");
        requestParams.addHeader("token", (String) S.get("token", ""));
        requestParams.addHeader("Authorization", (String) S.get("Authorization", ""));

        // Logged after the headers are added, unlike get and the JSON posts.
        L.json("XUtils，传入参数", requestParams.toJSONString());

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Integer code = JSON.parseObject(result).getInteger("code");
                L.json("XUtils，Response", result);
                L.i(TAG, "请求成功：(" + code + ") [POST] " + baseUrl + url);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ApiException apiException = ApiException.handleException(ex);
                T.s(apiException.getMessage());
                callback.onError(apiException);
                L.e(TAG, "请求失败：error=" + ex.getMessage() + "，errorUrl=" + baseUrl + url
                        + "，失败原因=" + apiException.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                callback.onFinished();
            }
        });
    }

    /**
     * 上传文件
     */

    public void uploadFile(String url, Map<String, String> params, File file, final XCallback callback) {

        // Sends text fields plus one file in a single multipart POST.
        String baseUrl = (String) LocalSP.get("base_url", UrlConstance.BASE);
        RequestParams requestParams = new RequestParams(baseUrl + url);

        if (!(params == null || params.isEmpty())) {
            Iterator entries2 = params.entrySet().iterator();
            while (entries2.hasNext()) {
                Map.Entry entry = (Map.Entry) entries2.next();
                String key = (String) entry.getKey();
                requestParams.addBodyParameter(key, (String) entry.getValue());
            }
        }

        // The file part is always named file, whatever the params contain; the text fields are
        // added before it.
        requestParams.addBodyParameter("file", file);
        requestParams.setMultipart(true);

        requestParams.addHeader("version", "1.6.1");
        requestParams.addHeader("device", "android");
        requestParams.addHeader("token", (String) S.get("token", ""));
        requestParams.addHeader("Authorization", (String) S.get("Authorization", ""));

        L.json("XUtils，传入参数", requestParams.toJSONString());

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Integer code = JSON.parseObject(result).getInteger("code");
                L.json("XUtils，Response", result);
                L.i(TAG, "请求成功：(" + code + ") [POST] " + baseUrl + url);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ApiException apiException = ApiException.handleException(ex);
                T.s(apiException.getMessage());
                callback.onError(apiException);
                L.e(TAG, "请求失败：error=" + ex.getMessage() + "，errorUrl=" + baseUrl + url
                        + "，失败原因=" + apiException.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                callback.onFinished();
            }
        });
    }

    /**
     * 下載文件; onSuccess gets the saved file's path.
     */
    public void downLoadFile(String url, Map<String, String> params, final XCallback callback) {

        // Downloads to a file instead of returning a body. Parameters go into the query string as
        // in get.
        final String baseUrl = (String) LocalSP.get("base_url", UrlConstance.BASE);
        RequestParams requestParams = new RequestParams(baseUrl + url);

        if (!(params == null || params.isEmpty())) {
            Iterator entries2 = params.entrySet().iterator();
            while (entries2.hasNext()) {
                Map.Entry entry = (Map.Entry) entries2.next();
                String key = (String) entry.getKey();
                requestParams.addQueryStringParameter(key, (String) entry.getValue());
            }
        }

        L.json("XUtils，传入参数", requestParams.toJSONString());

        // Only version, device and token are set here; this request carries no Authorization
        // header.
        requestParams.addHeader("version", "1.6.1");
        requestParams.addHeader("device", "android");
        requestParams.addHeader("token", (String) S.get("token", ""));

        // The file is saved in the cache directory under the URL's last segment. That directory is
        // private to the app and may be cleared by the system, so callers should move files they
        // need to keep.
        requestParams.setSaveFilePath(new File(App.getAppContext().getCacheDir(), url.substring(url.lastIndexOf('/') + 1)).getPath());

        // The save name comes from the url argument alone. For files/a.pdf it is a.pdf, and a url
        // with no '/' is used whole because lastIndexOf gives -1 and adding 1 makes 0. Query
        // parameters never become part of the name. The callback is typed File, and the path of
        // the saved file is what reaches callback.onSuccess.
        x.http().get(requestParams, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                callback.onSuccess(file.getPath());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Unlike the other methods, the raw throwable is forwarded without ApiException
                // conversion, without T.s and without logging.
                callback.onError(throwable);

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                callback.onCancelled(e);

            }

            @Override
            public void onFinished() {
                // As in the other requests, the dialog is dismissed before the caller's
                // onFinished, on every outcome.
                LoadDialogUtils.dismissDialog();
                callback.onFinished();
            }
        });
    }
}
