/*
 * Keeps one process-wide triple of audio settings (source, stream type and mode) and tells
 * registered observers when it changes. The triple is first chosen from the global audio scenario
 * when the class loads. init() can choose it again for a given scenario while dropping all
 * observers. Every setter funnels into updateCompat, which fills in skipped values and returns
 * early when nothing differs. Otherwise it stores the new triple, notifies the observers and logs.
 */
package com.netease.lava.audio;

import com.netease.lava.impl.LavaGlobalRef;

import java.util.HashSet;
import java.util.Set;

public class AudioDeviceCompatibility {

    private static final String TAG = "AudioDeviceCompatibility";

    private static int sAudioSource;

    private static int sStreamType;

    private static int sAudioMode;

    static {
        //  initialization
        boolean isMusic = LavaGlobalRef.audioScenario == 2;
        // Scenario 2 selects source 0, stream 3 and mode 0; any other value selects 7, 0 and 3.
        // init() applies the same rule.
        sAudioSource = isMusic ? 0 : 7;
        sStreamType = isMusic ? 3 : 0;
        sAudioMode = isMusic ? 0 : 3;
    }

    /**
     * Passing -1 for any part of updateCompat keeps that part's current value.
     */
    public static final int AUDIO_NO_COMPAT = -1;


    public interface AudioDeviceCompatibilityObserver {

        void onChanged(int audioSource, int streamType, int audioMode);
    }

    private static Set<AudioDeviceCompatibilityObserver> sCompatibilityObservers = new HashSet<>();


    public static void addObserver(AudioDeviceCompatibilityObserver observer) {
        sCompatibilityObservers.add(observer);
    }

    public static void removeObserver(AudioDeviceCompatibilityObserver observer) {
        sCompatibilityObservers.remove(observer);
    }

    /**
     * Clears observers before resetting the values, so no observer hears about this change. Any
     * observer registered earlier must add itself again.
     */
    public static void init(int scenario) {
        sCompatibilityObservers.clear();
        boolean isMusic = scenario == 2;
        sAudioSource = isMusic ? 0 : 7;
        sStreamType = isMusic ? 3 : 0;
        sAudioMode = isMusic ? 0 : 3;
    }

    public static void clearObserver() {
        sCompatibilityObservers.clear();
    }

    public static void release() {
        clearObserver();
    }

    public static int getAudioSource() {
        return sAudioSource;
    }

    public static int getStreamType() {
        return sStreamType;
    }

    public static int getAudioMode() {
        return sAudioMode;
    }

    public static void setAudioSource(int audioSource) {
        // Changes only the source; the other two parts are passed as they are, so they count as
        // unchanged.
        updateCompat(audioSource, sStreamType, sAudioMode);
    }

    public static void setStreamType(int streamType) {
        updateCompat(sAudioSource, streamType, sAudioMode);
    }

    public static void setAudioMode(int audioMode) {
        updateCompat(sAudioSource, sStreamType, audioMode);
    }

    public static void updateCompat(int audioSource, int streamType, int audioMode) {

        if (audioSource == AUDIO_NO_COMPAT) {
            audioSource = sAudioSource;
        }

        if (streamType == AUDIO_NO_COMPAT) {
            streamType = sStreamType;
        }

        if (audioMode == AUDIO_NO_COMPAT) {
            audioMode = sAudioMode;
        }


        // Example: with (7, 0, 3) stored, setStreamType(3) gives (7, 3, 3). The stream differs, so
        // all three parts are stored and observers see the new triple. The same call again finds
        // no difference and returns without notifying or logging.
        boolean hasUpdate = (sAudioSource != audioSource)
                || (sStreamType != streamType)
                || (sAudioMode != audioMode);

        if (!hasUpdate) {
            return;
        }

        // Fields are written before observers run, so a getter called from onChanged already sees
        // the new values.
        sAudioSource = audioSource;
        sStreamType = streamType;
        sAudioMode = audioMode;
        for (AudioDeviceCompatibilityObserver compatibilityObserver : sCompatibilityObservers) {
            compatibilityObserver.onChanged(sAudioSource, sStreamType, sAudioMode);
        }
        AudioDeviceUtils.logAudioProfile(TAG, sAudioMode, sStreamType, sAudioSource);
    }


}
