/*
 * Callback for RTC media packets, with one boolean-returning hook for each pairing of receive or
 * send with audio or video.
 */
package com.netease.lava.api;

import com.netease.lava.api.model.RTCMediaPacket;

public interface ILavaRTCPacketObserver {
  boolean onReceiveAudioPacket(RTCMediaPacket packet);

  boolean onReceiveVideoPacket(RTCMediaPacket packet);

  boolean onSendAudioPacket(RTCMediaPacket packet);

  boolean onSendVideoPacket(RTCMediaPacket packet);
}
