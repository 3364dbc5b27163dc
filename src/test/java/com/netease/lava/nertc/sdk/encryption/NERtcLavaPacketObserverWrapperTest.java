/*
 * Checks that NERtcLavaPacketObserverWrapper hands an RTCMediaPacket's buffer and size to a
 * NERtcPacketObserver and writes the size the observer sets back onto the packet. The tagger adds
 * one byte past the payload on send and drops it on receive, so the size goes from 3 to 4 and back
 * to 3.
 */
package com.netease.lava.nertc.sdk.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.lava.api.model.RTCMediaPacket;

import java.nio.ByteBuffer;

import org.junit.Test;

public class NERtcLavaPacketObserverWrapperTest {

    /** Appends a tag byte to sent audio and strips it from received audio. */
    private final NERtcPacketObserver tagger = new NERtcPacketObserver() {
        @Override
        public boolean onSendAudioPacket(NERtcPacket packet) {
            // The absolute put at index getSize writes just past the payload, so the buffer needs
            // spare room; the test allocates 8 bytes for a 3-byte packet.
            packet.getData().put(packet.getSize(), (byte) 0x7e);
            packet.setSize(packet.getSize() + 1);
            return true;
        }

        @Override
        public boolean onReceiveAudioPacket(NERtcPacket packet) {
            packet.setSize(packet.getSize() - 1);
            return true;
        }

        @Override
        public boolean onSendVideoPacket(NERtcPacket packet) {
            // Both video callbacks return false because the test drives only audio.
            return false;
        }

        @Override
        public boolean onReceiveVideoPacket(NERtcPacket packet) {
            return false;
        }
    };

    @Test
    public void observerGetsThePacketAndItsNewSizeIsWrittenBack() {
        ByteBuffer data = ByteBuffer.allocate(8);
        RTCMediaPacket packet = new RTCMediaPacket(data, 3);
        NERtcLavaPacketObserverWrapper wrapper = new NERtcLavaPacketObserverWrapper(tagger);

        assertTrue(wrapper.onSendAudioPacket(packet));
        assertEquals(4, packet.getSize());
        // Index 3 is read from the test's own buffer, so this passes only if the observer wrote
        // into the same storage the packet holds.
        assertEquals(0x7e, data.get(3));
        assertTrue(wrapper.onReceiveAudioPacket(packet));
        assertEquals(3, packet.getSize());
    }
}
