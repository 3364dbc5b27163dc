package com.netease.lava.api.model;

import java.nio.ByteBuffer;

/**
 * Stand-in for the NERtc SDK's media packet that the native engine hands to a packet observer:
 * the packet bytes and their valid size.
 */
public class RTCMediaPacket {

    private final ByteBuffer data;
    private int size;

    public RTCMediaPacket(ByteBuffer data, int size) {
        this.data = data;
        this.size = size;
    }

    public ByteBuffer getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
