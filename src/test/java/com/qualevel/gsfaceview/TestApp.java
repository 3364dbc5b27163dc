package com.qualevel.gsfaceview;

import android.content.Context;

import stubserver.StubServer;

/**
 * The real App, started the way a phone that has been pointed at the server stand-in starts it: a
 * fresh stand-in on 127.0.0.1 for each test, its addresses stored in the app's own settings
 * (LocalSP base_url / wss_url, as DomainSwitchActivity writes them) before App.onCreate reads them.
 */
public class TestApp extends App {

    public static StubServer server;

    @Override
    public void onCreate() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start();
        getSharedPreferences("local", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.baseUrl())
                .putString("wss_url", server.wssUrl())
                .commit();
        super.onCreate();
    }
}
