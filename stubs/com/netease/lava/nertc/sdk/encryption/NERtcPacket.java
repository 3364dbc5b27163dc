package com.netease.lava.nertc.sdk.encryption;

import java.nio.ByteBuffer;

/**
 * Stand-in for the NERtc SDK's packet handed to an app's NERtcPacketObserver: the observer may
 * change the bytes in place and set the new size.
 */
public class NERtcPacket {

    private final ByteBuffer data;
    private int size;

    public NERtcPacket(ByteBuffer data, int size) {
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
