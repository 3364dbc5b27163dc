// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: a clip to mix in.
package com.netease.lava.nertc.sdk.audio;

public class NERtcCreateAudioMixingOption {

    public String path;
    public int sendVolume = 100;
}
