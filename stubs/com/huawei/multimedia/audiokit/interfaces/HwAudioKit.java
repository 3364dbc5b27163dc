// Stand-in for the Huawei audio kit (com.huawei.multimedia.audiokit) written for this project. The
// vendor's audio service is not on this device: initialize() reports "not supported" through the
// callback, no feature is supported and createFeature() gives none.
package com.huawei.multimedia.audiokit.interfaces;

import android.content.Context;

public class HwAudioKit {
    /** Result code for a device without the vendor audio service. */
    public static final int AUDIO_KIT_SERVICE_NOT_SUPPORTED = 2;

    public enum FeatureType { HWAUDIO_FEATURE_KARAOKE }

    private final IAudioKitCallback mCallback;

    public HwAudioKit(Context context, IAudioKitCallback callback) {
        mCallback = callback;
    }

    public void initialize() {
        if (mCallback != null) {
            mCallback.onResult(AUDIO_KIT_SERVICE_NOT_SUPPORTED);
        }
    }

    public boolean isFeatureSupported(FeatureType type) {
        return false;
    }

    public HwAudioKaraokeFeatureKit createFeature(FeatureType type) {
        return null;
    }

    public void destroy() {
    }
}
