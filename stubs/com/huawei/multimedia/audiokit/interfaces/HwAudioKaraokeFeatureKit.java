// Stand-in for the Huawei audio kit (com.huawei.multimedia.audiokit) written for this project: the
// karaoke (ear-return) feature. The kit is never supported here, so no instance is ever created.
package com.huawei.multimedia.audiokit.interfaces;

public interface HwAudioKaraokeFeatureKit {

    enum ParameName { CMD_SET_VOCAL_VOLUME_BASE }

    int setParameter(ParameName name, int value);

    int enableKaraokeFeature(boolean enable);

    void destroy();
}
