// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: the outcome of a request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
