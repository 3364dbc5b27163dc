// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) written for this project: result codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21002;
    public static final int ERROR_INVALID_PARAM = 20012;
}
