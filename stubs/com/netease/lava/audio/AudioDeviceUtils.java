package com.netease.lava.audio;

import com.netease.lava.api.Trace;

/**
 * Stand-in for the NERtc SDK's audio device helpers: logs the audio profile in use.
 */
public class AudioDeviceUtils {

    public static void logAudioProfile(String tag, int audioMode, int streamType, int audioSource) {
        Trace.i(tag, "audio profile, mode: " + audioMode + ", stream type: " + streamType + ", source: " + audioSource);
    }
}
