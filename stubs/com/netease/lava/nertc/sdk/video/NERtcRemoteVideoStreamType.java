// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: remote stream quality.
package com.netease.lava.nertc.sdk.video;

public enum NERtcRemoteVideoStreamType {
    kNERtcRemoteVideoStreamTypeHigh, kNERtcRemoteVideoStreamTypeLow
}
