/*
 * Checks that one JSON text parsed by RtcLbsParser.parse gives the racing limit from the switch
 * object, the nrtc entries as channel domains and the call entries as live-stream domains. Each
 * entry keeps its domain, its type and its address arrays, and the test expects numeric type 1 to
 * map to LBS_TYPE_HTTPS and type 3 to LBS_TYPE_QUIC.
 */
package com.netease.lava.nertc.interact.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.netease.lava.nertc.impl.GlobalRef;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtcLbsParserTest {

    @Test
    public void parseGivesChannelAndLiveStreamAddresses() {
        // Assigned before parse, so any use of the SDK's static context while parsing finds
        // Robolectric's application.
        GlobalRef.applicationContext = RuntimeEnvironment.getApplication();
        RtcLbsConfig config = RtcLbsParser.parse("{\"switch\":{\"racingLimit\":3},"
                + "\"nrtc\":[{\"domain\":\"lbs.example\",\"type\":1,\"ipv4\":[\"192.0.2.1\",\"192.0.2.2\"]}],"
                + "\"call\":[{\"domain\":\"live.example\",\"type\":3,\"ipv6\":[\"2001:db8::1\"]}]}");

        assertEquals(3, config.lbsRacingLimit);
        RtcLbsConfig.RtcLbsDomain channel = config.lbsChannelDomainList.get(0);
        assertEquals("lbs.example", channel.domain);
        assertEquals(RtcLbsConfig.LBS_TYPE_HTTPS, channel.type);
        assertEquals(Arrays.asList("192.0.2.1", "192.0.2.2"), channel.ipv4List);
        RtcLbsConfig.RtcLbsDomain live = config.lbsLiveStreamDomainList.get(0);
        assertEquals("live.example", live.domain);
        assertEquals(RtcLbsConfig.LBS_TYPE_QUIC, live.type);
        assertEquals(Collections.singletonList("2001:db8::1"), live.ipv6List);
        // An entry that has only an ipv6 array is expected to leave ipv4List null, not an empty
        // list.
        assertNull(live.ipv4List);
    }
}
