/*
 * Robolectric tests of MixedServerPostRequest against real HTTP servers started on the loopback
 * address. Each server answers /lbs/get with a chosen status and body after a chosen delay.
 * tearDown stops them all and resets the static GlobalRef.isHttpDns flag, so one test's setting
 * does not carry into the next. One test races a slow, failing server against a fast, good one;
 * the other sends a request through the HTTP DNS path and its callback.
 */
package com.netease.lava.nertc.interact.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.lava.nertc.impl.GlobalRef;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MixedServerPostRequestTest {

    private final List<HttpServer> servers = new ArrayList<>();

    @After
    public void tearDown() {
        GlobalRef.isHttpDns = false;
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** Starts an LBS server on this machine and returns its "ip:port". */
    private String serve(int delayMs, int code, String answer) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the returned
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lbs/get", exchange -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        servers.add(server);
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void racingKeepsFirstGoodAnswer() throws Exception {
        RtcLbsConfig.RtcLbsDomain domain = new RtcLbsConfig.RtcLbsDomain();
        domain.domain = "lbs.example";
        domain.type = RtcLbsConfig.LBS_TYPE_HTTP;
        String good = serve(0, 200, "{\"ok\":1}");
        // The slow server that answers 500 is listed first, so the assertions show that its
        // one-second delay and error status do not decide the result.
        domain.ipv4List = Arrays.asList(serve(1000, 500, "busy"), good);

        MixedServerPostRequest.MixedRequestResult result = new MixedServerPostRequest(2,
                "http://" + good + "/lbs/get", "{}", new HashMap<>(), Collections.singletonList(domain)).request();

        assertEquals(200, result.requestRetCode);
        assertEquals("{\"ok\":1}", result.responseRet);
        // Both LBS addresses are expected in the report, not only the one that answered.
        assertEquals(2, result.reportUsedLbsAddressList.size());
    }

    @Test
    public void httpDnsRequestGoesThroughItsCallback() throws Exception {
        String address = serve(0, 200, "dns-ok");
        GlobalRef.isHttpDns = true;
        List<String> checkedIps = new CopyOnWriteArrayList<>();
        MixedServerPostRequest request = new MixedServerPostRequest("http://localhost"
                + address.substring(address.indexOf(':')) + "/lbs/get", "{}", new HashMap<>(), null);
        request.setMixedRequestCallback((dnsRequest, index, cnameType, url, ip) -> {
            checkedIps.add(ip);
            return !"127.0.0.1".equals(ip);
        });

        MixedServerPostRequest.MixedRequestResult result = request.request();

        assertTrue(checkedIps.contains("127.0.0.1"));
        assertEquals(200, result.requestRetCode);
        assertEquals("dns-ok", result.responseRet);
    }
}
