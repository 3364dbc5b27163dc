/*
 * Holds a parsed load-balancing configuration: a racing limit plus two lists of domain entries.
 * Each domain entry carries a type code, IPv4 and IPv6 address lists and a cursor into the IPv4
 * list. A domain entry can reset its cursor and make a copy whose address lists are new
 * ArrayLists, so changing the copy's lists leaves the source's lists unchanged.
 */
package com.netease.lava.nertc.interact.lbs;

import com.netease.lava.base.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RtcLbsConfig {
    public static int LBS_TYPE_HTTPS = 1;
    public static int LBS_TYPE_HTTP = 2;
    public static int LBS_TYPE_QUIC = 3;

    public int lbsRacingLimit;
    public List<RtcLbsDomain> lbsChannelDomainList;
    public List<RtcLbsDomain> lbsLiveStreamDomainList;

    public static class RtcLbsDomain {
        public String domain;
        public int type;
        public List<String> ipv4List;
        public List<String> ipv6List;
        /**
         * Position in ipv4List; reset() puts it back to 0 and deepObjCopy carries it over as is.
         */
        public int currentUsedIpv4Index;

        public void reset() {
            currentUsedIpv4Index = 0;
        }

        /**
         * Each address list is copied into a fresh ArrayList only when
         * CommonUtils.isCollectionNotEmpty accepts it; otherwise the copy's field stays null, so a
         * source holding an empty list gives a copy with null there.
         */
        public RtcLbsDomain deepObjCopy() {
            RtcLbsDomain lbsDomain = new RtcLbsDomain();
            lbsDomain.domain = domain;
            lbsDomain.type = type;
            if (CommonUtils.isCollectionNotEmpty(ipv4List)) {
                lbsDomain.ipv4List = new ArrayList<>();
                lbsDomain.ipv4List.addAll(ipv4List);
            }
            if (CommonUtils.isCollectionNotEmpty(ipv6List)) {
                lbsDomain.ipv6List = new ArrayList<>();
                lbsDomain.ipv6List.addAll(ipv6List);
            }
            lbsDomain.currentUsedIpv4Index = currentUsedIpv4Index;
            return lbsDomain;
        }
    }
}
