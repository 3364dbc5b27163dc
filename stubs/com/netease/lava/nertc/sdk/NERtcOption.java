// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: engine options.
package com.netease.lava.nertc.sdk;

public class NERtcOption {

    public String logDir;
    public NERtcServerAddresses serverAddresses;
    public int logLevel;
}
