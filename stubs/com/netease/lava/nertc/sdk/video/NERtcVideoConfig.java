// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: local video settings.
package com.netease.lava.nertc.sdk.video;

public class NERtcVideoConfig extends NERtcEncodeConfig {

    public int videoProfile;
    public int videoCropMode;
}
