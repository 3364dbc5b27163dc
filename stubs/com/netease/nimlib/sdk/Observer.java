// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: an event listener.
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T event);
}
