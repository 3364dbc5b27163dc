/*
 * Adapts a NERtcPacketObserver to the engine's ILavaRTCPacketObserver. Each send or receive
 * callback wraps the media packet's data and size in a new NERtcPacket and passes it to the
 * observer. It then writes the packet's size back to the engine packet. The observer's boolean is
 * returned unchanged; with no observer, every callback returns false.
 */
package com.netease.lava.nertc.sdk.encryption;

import com.netease.lava.api.ILavaRTCPacketObserver;
import com.netease.lava.api.model.RTCMediaPacket;

public class NERtcLavaPacketObserverWrapper implements ILavaRTCPacketObserver {

    /**
     * May be null, since the constructor stores whatever it is given; each callback checks it
     * before use.
     */
    NERtcPacketObserver observer;

    public NERtcLavaPacketObserverWrapper(NERtcPacketObserver observer) {
        this.observer = observer;
    }

    @Override
    public boolean onSendAudioPacket(RTCMediaPacket rtcMediaPacket) {
        if (observer != null) {
            NERtcPacket packet = wrapPacket(rtcMediaPacket);
            // The observer works on the wrapper, so any size change it makes shows up only in
            // packet.getSize(). The size has to be copied back because of that.
            boolean send = observer.onSendAudioPacket(packet);
            // 加解密后大小可能有变化需要重新设置
            rtcMediaPacket.setSize(packet.getSize());
            return send;
        } else {
            // Without an observer the engine packet's size is left untouched.
            return false;
        }
    }

    @Override
    public boolean onSendVideoPacket(RTCMediaPacket rtcMediaPacket) {
        if (observer != null) {
            NERtcPacket packet = wrapPacket(rtcMediaPacket);
            boolean send = observer.onSendVideoPacket(packet);
            // 加解密后大小可能有变化需要重新设置
            rtcMediaPacket.setSize(packet.getSize());
            return send;
        }else {
            return false;
        }
    }

    @Override
    public boolean onReceiveAudioPacket(RTCMediaPacket rtcMediaPacket) {
        if (observer != null) {
            NERtcPacket packet = wrapPacket(rtcMediaPacket);
            boolean send = observer.onReceiveAudioPacket(packet);
            // 加解密后大小可能有变化需要重新设置
            rtcMediaPacket.setSize(packet.getSize());
            return send;
        }else {
            return false;
        }
    }

    @Override
    public boolean onReceiveVideoPacket(RTCMediaPacket rtcMediaPacket) {
        if (observer != null) {
            NERtcPacket packet = wrapPacket(rtcMediaPacket);
            boolean send = observer.onReceiveVideoPacket(packet);
            // 加解密后大小可能有变化需要重新设置
            rtcMediaPacket.setSize(packet.getSize());
            return send;
        }else {
            return false;
        }
    }


    /**
     * Builds a fresh wrapper on every callback from the packet's current data and size; a null
     * packet gives null.
     */
    private NERtcPacket wrapPacket(RTCMediaPacket packet) {
        return packet == null ? null :  new NERtcPacket(packet.getData(), packet.getSize());
    }
}
