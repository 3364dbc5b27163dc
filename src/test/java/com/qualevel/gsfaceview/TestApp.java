package com.qualevel.gsfaceview;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qualevel.gsfaceview.socket.WebSocketClientService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.xutils.http.HttpManager;
import org.xutils.x;

import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * The real App, started the way a phone that has been pointed at the server stand-in starts it: a
 * fresh stand-in on 127.0.0.1 for each test, its addresses stored in the app's own settings
 * (LocalSP base_url / wss_url / bankName, as DomainSwitchActivity writes them, download_url for the speed
 * test and check_host for the domain check) before App.onCreate reads them.
 */
public class TestApp extends App {

    public static StubServer server;
    /** The push socket service, which Robolectric does not run by itself: built here and bound to. */
    public static WebSocketClientService socket;
    private static int startsRun;

    @Override
    public void onCreate() {
        if (server != null) {
            server.stop();
            dropLastTestsReplies();
        }
        server = StubServer.start();
        // commit, not apply, so the values are stored before super.onCreate reads them.
        getSharedPreferences("local", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.baseUrl())
                .putString("wss_url", server.wssUrl())
                .putString("download_url", server.baseUrl() + "wifispeed/wifispeed.test")
                .putString("check_host", server.baseUrl())
                .putString("bankName", "面签环境")
                .commit();
        // Must come after the settings are written.
        super.onCreate();
        resetClickGuard();
        // The start count is per test, as the service is built anew below.
        startsRun = 0;
        socket = Robolectric.buildService(WebSocketClientService.class).create().get();
        // Binds to the service's component get this binder.
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, WebSocketClientService.class), socket.onBind(null));
    }

    /**
     * ButterKnife blocks clicks until a runnable it posted runs; a test that ends first leaves the
     * next test's clicks blocked, as no phone would.
     */
    private static void resetClickGuard() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Replies to the last test's requests that are still on their way would run its callbacks in
     * this test, which no fresh app process gets: they are waited for and dropped.
     */
    private static void dropLastTestsReplies() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpManager.POOL;
        // Polls every 10 ms, about 1000 times (some 10 s) at most, until no request thread is
        // running.
        for (int i = 0; pool.getActiveCount() > 0; i++) {
            if (i > 1000) {
                throw new AssertionError("the last test's requests did not end");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        try {
            // Replies the http and image managers already posted to the main thread are removed
            // from their handlers.
            for (Object poster : new Object[]{x.http(), x.image()}) {
                java.lang.reflect.Field handler = poster.getClass().getDeclaredField("mainHandler");
                handler.setAccessible(true);
                ((Handler) handler.get(poster)).removeCallbacksAndMessages(null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Hands the push socket service the starts the app asked for since the last call. Robolectric
     * only records them, together with the binds, which are told apart by their connections.
     */
    public static void runStartedServices() {
        ShadowApplication app = shadowOf(socket.getApplication());
        // Binds are recorded among the started services, so bound and unbound connections are
        // subtracted: 3 recorded, 1 bound, 0 unbound gives 2 starts.
        int starts = app.getAllStartedServices().size() - app.getBoundServiceConnections().size()
                - app.getUnboundServiceConnections().size();
        // startsRun counts the starts already handed over, so each runs once; start ids go 1, 2,
        // and on.
        for (; startsRun < starts; startsRun++) {
            socket.onStartCommand(new Intent(socket, WebSocketClientService.class), 0, startsRun + 1);
        }
    }
}
