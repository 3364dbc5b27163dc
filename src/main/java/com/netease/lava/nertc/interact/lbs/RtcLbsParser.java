/*
 * Turns a JSON string into an RtcLbsConfig. parse checks that at least one of the "nrtc" or "call"
 * keys exists. It then reads the optional "switch.racingLimit" value and stores it in shared
 * preferences. Each object in the "nrtc" and "call" arrays becomes a domain entry through
 * jsonToAddress. Any exception is logged, and whatever had been built by then is returned.
 */
package com.netease.lava.nertc.interact.lbs;

import com.netease.lava.api.Trace;
import com.netease.lava.base.util.SharedPreferencesUtil;
import com.netease.lava.nertc.impl.GlobalRef;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtcLbsParser {
    private static final String TAG = "RtcLbsParser";

    private static final String KEY_NRTC = "nrtc";
    private static final String KEY_LIVE_STREAM = "call";
    private static final String KEY_SWITCH = "switch";
    private static final String KEY_RACING_LIMIT = "racingLimit";
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_TYPE = "type";
    private static final String KEY_IP_V4 = "ipv4";
    private static final String KEY_IP_V6 = "ipv6";

    /**
     * Returns null when the content cannot be read as a JSON object or has neither key. Once the
     * config object exists, a later failure still returns it, partly filled. Example:
     * {"nrtc":[{"domain":"a"}]} gives one channel domain, a null live-stream list and a racing
     * limit of 0.
     */
    public static RtcLbsConfig parse(String content) {
        RtcLbsConfig lbsConfig = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (!jsonObject.has(KEY_NRTC) && !jsonObject.has(KEY_LIVE_STREAM)) {
                Trace.w(TAG, "parse error, no nrtc or call flag found !");
                return null;
            }
            lbsConfig = new RtcLbsConfig();
            JSONObject switchObject = jsonObject.optJSONObject(KEY_SWITCH);
            if (switchObject != null) {
                // optInt gives 0 when racingLimit is missing or not numeric, and that 0 is still
                // stored in the next line.
                lbsConfig.lbsRacingLimit = switchObject.optInt(KEY_RACING_LIMIT);
                // Shared preferences are written only when a switch object is present; without
                // one, any earlier stored count is left as it was.
                SharedPreferencesUtil.getInstance().saveInt(GlobalRef.applicationContext, "channel_racing_limit_count", lbsConfig.lbsRacingLimit);
            }
            JSONArray nrtcArray = jsonObject.optJSONArray(KEY_NRTC);
            if (nrtcArray != null) {
                int length = nrtcArray.length();
                lbsConfig.lbsChannelDomainList = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws when an element is not an object. That jumps to the
                    // catch, leaving this list cut short and the "call" list unparsed.
                    JSONObject object = nrtcArray.getJSONObject(i);
                    lbsConfig.lbsChannelDomainList.add(jsonToAddress(object));
                }
            }


            JSONArray callArray = jsonObject.optJSONArray(KEY_LIVE_STREAM);
            if (callArray != null) {
                int length = callArray.length();
                lbsConfig.lbsLiveStreamDomainList = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject object = callArray.getJSONObject(i);
                    lbsConfig.lbsLiveStreamDomainList.add(jsonToAddress(object));
                }

            }
        } catch (Exception e) {
            Trace.e(TAG, "parse error: " + e.getMessage());
        }
        return lbsConfig;
    }

    /**
     * A missing domain becomes an empty string and a missing type becomes 0. An address list stays
     * null when its key is absent or not an array, so callers must handle both null and empty
     * lists.
     */
    private static RtcLbsConfig.RtcLbsDomain jsonToAddress(JSONObject jsonObject) {
        RtcLbsConfig.RtcLbsDomain lbsDomain = new RtcLbsConfig.RtcLbsDomain();
        lbsDomain.domain = jsonObject.optString(KEY_DOMAIN);
        lbsDomain.type = jsonObject.optInt(KEY_TYPE);
        JSONArray ipv4Array = jsonObject.optJSONArray(KEY_IP_V4);
        if (ipv4Array != null) {
            int length = ipv4Array.length();
            lbsDomain.ipv4List = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                lbsDomain.ipv4List.add(ipv4Array.optString(i));
            }
        }

        JSONArray ipv6Array = jsonObject.optJSONArray(KEY_IP_V6);
        if (ipv6Array != null) {
            int length = ipv6Array.length();
            lbsDomain.ipv6List = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                lbsDomain.ipv6List.add(ipv6Array.optString(i));
            }
        }
        return lbsDomain;
    }
}
