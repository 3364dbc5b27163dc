/*
 * Plain holder for network figures: signal strength and downlink and uplink bandwidth in kbps.
 * Each figure is exposed both as a public field and through a getter.
 */
package com.netease.lava.api.model;

public class RTCStatsMiscellaneousInfo {

    public int netSignalStrength;
    public int netLinkDownBandwidthKbps;
    public int netUpBandwidthKbps;

    public int getNetSignalStrength() {
        return netSignalStrength;
    }

    public int getNetLinkDownBandwidthKbps() {
        return netLinkDownBandwidthKbps;
    }

    public int getNetUpBandwidthKbps() {
        return netUpBandwidthKbps;
    }
}
