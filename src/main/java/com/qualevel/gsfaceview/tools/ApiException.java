/*
 * Turns a failed request into an exception that carries an int code from HttpError and a Chinese
 * message for display. handleException tests the throwable's type in a fixed order. An
 * ApiException passes through unchanged. An xUtils HttpException is mapped by its HTTP status.
 * JSON parsing, timeout, unknown host, connection, SSL, cancellation, cast, null pointer and
 * reflection errors each get their own code, and anything else becomes UNKNOWN.
 */
package com.qualevel.gsfaceview.tools;

import com.alibaba.fastjson.JSONException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * A failed request with a code (HttpError, or the server's business code) and a message fit for
 * the user.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(Integer code, String message) {
        super(message);
        // A null code is stored as HttpError.UNKNOWN, so getCode always has a value.
        this.code = code == null ? HttpError.UNKNOWN : code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Names the failure behind a request's error by its HttpError code.
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof HttpException) {
            int status = ((HttpException) e).getCode();
            // Five statuses have their own message and keep the status as the code. Any other
            // status, such as 502, becomes HTTP_ERROR with the message "网络错误(502)".
            switch (status) {
                case HttpError.BAD_REQUEST:
                    return new ApiException(status, "请求参数错误");
                case HttpError.NOT_FOUND:
                    return new ApiException(status, "请求地址不存在");
                case HttpError.METHOD_NOT_ALLOWED:
                    return new ApiException(status, "请求方式不被允许");
                case HttpError.REQUEST_TIMEOUT:
                    return new ApiException(status, "请求超时");
                case HttpError.INTERNAL_SERVER_ERROR:
                    return new ApiException(status, "服务器内部错误");
                default:
                    return new ApiException(HttpError.HTTP_ERROR, "网络错误(" + status + ")");
            }
        } else if (e instanceof JSONException) {
            return new ApiException(HttpError.PARSE_ERROR, "数据解析错误");
        } else if (e instanceof SocketTimeoutException) {
            return new ApiException(HttpError.TIMEOUT_ERROR, "连接超时");
        } else if (e instanceof UnknownHostException) {
            return new ApiException(HttpError.UNKNOWNHOST_ERROR, "无法解析服务器地址");
        } else if (e instanceof ConnectException) {
            return new ApiException(HttpError.NETWORK_ERROR, "网络连接失败，请检查网络");
        } else if (e instanceof SSLException) {
            return new ApiException(HttpError.SSL_ERROR, "证书验证失败");
        } else if (e instanceof Callback.CancelledException) {
            return new ApiException(HttpError.REQUEST_CANCEL, "请求已取消");
        } else if (e instanceof ClassCastException) {
            return new ApiException(HttpError.CAST_ERROR, "类型转换错误");
        } else if (e instanceof NullPointerException) {
            return new ApiException(HttpError.NULLPOINTER_EXCEPTION, "空指针错误");
        } else if (e instanceof ReflectiveOperationException) {
            return new ApiException(HttpError.INVOKE_ERROR, "调用错误");
        }
        // Reached for every other type and for a null e, since instanceof is false for null.
        return new ApiException(HttpError.UNKNOWN, "未知错误");
    }
}
