// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: camera or screen stream.
package com.netease.lava.nertc.sdk.video;

public enum NERtcVideoStreamType {
    kNERtcVideoStreamTypeMain, kNERtcVideoStreamTypeSub
}
