// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: the engine
// with its extended calls; the same single engine NERtc.getInstance() hands out.
package com.netease.lava.nertc.sdk;

public class NERtcEx extends NERtc {

    private static final NERtcEx INSTANCE = new NERtcEx();

    protected NERtcEx() {
    }

    public static NERtcEx getInstance() {
        return INSTANCE;
    }
}
