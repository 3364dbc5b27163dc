package com.netease.lava.api.http3;

import java.nio.ByteBuffer;

/**
 * Stand-in for the NERtc SDK's HTTP/3 (QUIC) request callback.
 */
public interface Http3Callback {

    void callback(int code, String responseHeader, String response);

    void sessResumeInfoCallback(ByteBuffer sessResumeInfo, int size);
}
