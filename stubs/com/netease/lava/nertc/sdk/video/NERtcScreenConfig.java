// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: screen share settings.
package com.netease.lava.nertc.sdk.video;

public class NERtcScreenConfig extends NERtcEncodeConfig {

    public enum NERtcSubStreamContentPrefer {
        CONTENT_PREFER_MOTION, CONTENT_PREFER_DETAILS
    }

    public int videoProfile;
    public NERtcSubStreamContentPrefer contentPrefer = NERtcSubStreamContentPrefer.CONTENT_PREFER_MOTION;
}
