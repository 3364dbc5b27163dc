/*
 * Receives a request's outcome; onCancelled does nothing unless overridden.
 */
package com.qualevel.gsfaceview.tools;

/**
 *
 * XUtils请求时回调监听
 */
public abstract class XCallback {
    public abstract void onSuccess(String result);
    public abstract void onError(Throwable throwable);

    public void onCancelled(Exception e) {
    }
    public abstract void onFinished();
}
