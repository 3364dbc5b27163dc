// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: incoming-message listeners.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgServiceObserve {

    private final List<Observer<List<IMMessage>>> observers = new ArrayList<>();

    public synchronized void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /** Hands a received message to every registered observer, on the main thread. */
    synchronized void deliver(final IMMessage message) {
        final List<Observer<List<IMMessage>>> targets = new ArrayList<>(observers);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<IMMessage>> observer : targets) {
                    observer.onEvent(new ArrayList<>(Collections.singletonList(message)));
                }
            }
        });
    }
}
