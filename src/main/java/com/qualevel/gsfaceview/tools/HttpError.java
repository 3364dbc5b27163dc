/*
 * Holds integer error codes in two groups: client-side request failures numbered consecutively
 * from 1000 (UNKNOWN) to 1010 (NULLPOINTER_EXCEPTION), and standard HTTP status values for server
 * replies.
 */
package com.qualevel.gsfaceview.tools;

/**
 *
 * 请求错误信息
 */
public class HttpError {
    /**
     * 请求失败错误状态码
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;
    public static final int SSL_ERROR = 1004;
    public static final int TIMEOUT_ERROR = 1005;
    public static final int INVOKE_ERROR = 1006;
    public static final int CAST_ERROR = 1007;
    public static final int REQUEST_CANCEL = 1008;
    public static final int UNKNOWNHOST_ERROR = 1009;
    public static final int NULLPOINTER_EXCEPTION = 1010;

    /**
     * 服务错误码
     */
    public static final int BAD_REQUEST = 400;
    /**
     * These are plain HTTP status numbers, and their order here carries no meaning because each
     * constant stands alone.
     */
    public static final int NOT_FOUND = 404;
    public static final int REQUEST_TIMEOUT = 408;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int METHOD_NOT_ALLOWED = 405;
}
