package com.netease.lava.nertc.sdk.encryption;

/**
 * Stand-in for the NERtc SDK's app-side packet observer (e.g. custom encryption). Each method
 * returns whether the packet goes on.
 */
public interface NERtcPacketObserver {

    boolean onSendAudioPacket(NERtcPacket packet);

    boolean onSendVideoPacket(NERtcPacket packet);

    boolean onReceiveAudioPacket(NERtcPacket packet);

    boolean onReceiveVideoPacket(NERtcPacket packet);
}
