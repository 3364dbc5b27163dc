// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: server settings.
package com.netease.lava.nertc.sdk;

public class NERtcServerAddresses {

    public boolean useIPv6;
}
