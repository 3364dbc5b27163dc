package com.netease.lava.webrtc.voiceengine;

/**
 * Stand-in for the NERtc voice engine's hardware earback interface, implemented by vendor kits.
 */
public interface IHardwareEarback {

    boolean isEarBackSupported();

    int setEarBackVolume(int volume);

    int startHardwareEarBack();

    int stopHardwareEarBack();
}
