/*
 * Runs CacheController against a local HttpServer that records each request's X-Key header and
 * body, and always answers HTTP 200 with a code of 500 in its JSON. The test saves a failed record
 * through saveRequestFailEvent, enables popping and idles the main looper so the posted work runs.
 * It then expects one request whose header comes from the record's http_header, a body with that
 * field removed, and the record back in the cache with its timestamp.
 */
package com.netease.yunxin.report.extra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.netease.yunxin.report.sdk.ReportComponent;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheControllerTest {

    @Test
    public void failedReportIsResentAndKeptWhenTheServerRefusesIt() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // report URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            received.add(exchange.getRequestHeaders().getFirst("X-Key") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] answer = "{\"code\":500}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        ArrayDeque<ReportEventData> cache = new ArrayDeque<>();
        ReportComponent.CacheCallback callback = new ReportComponent.CacheCallback() {
            @Override
            public void saveData(String data, long timestamp) {
                // Saved entries get type 4, and popData hands them back in first-in, first-out
                // order.
                cache.add(new ReportEventData(4, data, timestamp));
            }

            @Override
            public ReportEventData popData() {
                // An empty cache answers with a type-2 entry that holds null data, never with null
                // itself.
                return cache.isEmpty() ? new ReportEventData(2, null, 0) : cache.poll();
            }
        };
        CacheController controller = new CacheController(callback,
                new ReportComponent("test", "http://127.0.0.1:" + server.getAddress().getPort() + "/report"));
        // Work posted to this handler stays pending until the main looper is idled below.
        controller.setupHandler(new Handler(Looper.getMainLooper()));
        String record = "{\"event\":\"join\",\"http_header\":{\"X-Key\":\"k1\"}}";

        controller.saveRequestFailEvent(record, 42);
        controller.enablePop(true);
        // Runs the tasks queued on the main looper, where the controller's handler posts its work,
        // before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);

        assertEquals(1, received.size());
        assertEquals("k1 {\"event\":\"join\"}", received.get(0));
        // One entry is left: the refused record is expected to be stored again exactly once,
        // neither dropped nor duplicated.
        assertEquals(1, cache.size());
        assertEquals(record, cache.peek().getData());
        assertEquals(42, cache.peek().getTimestamp());
    }
}
