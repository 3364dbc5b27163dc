// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: sign-in state listeners.
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceObserver {

    private final List<Observer<StatusCode>> observers = new ArrayList<>();

    public synchronized void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /** Tells every registered observer the new state, on the main thread. */
    synchronized void notifyStatus(final StatusCode code) {
        final List<Observer<StatusCode>> targets = new ArrayList<>(observers);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<StatusCode> observer : targets) {
                    observer.onEvent(code);
                }
            }
        });
    }
}
