// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: named engine settings.
package com.netease.lava.nertc.sdk;

import java.util.HashMap;
import java.util.Map;

public class NERtcParameters {

    public static final String KEY_SERVER_RECORD_AUDIO = "server_record_audio";
    public static final String KEY_SERVER_RECORD_VIDEO = "server_record_video";
    public static final String KEY_SERVER_RECORD_SPEAKER = "server_record_speaker";
    public static final String KEY_SERVER_RECORD_MODE = "server_record_mode";

    private final Map<String, Object> values = new HashMap<>();

    public void set(String key, Object value) {
        values.put(key, value);
    }
}
