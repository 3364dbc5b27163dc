/*
 * Report event for a cycle reporter. On serialization it drains the shared GlobalRef list of race
 * request addresses and writes them into "winner", "failed" and "canceled" arrays, next to a fixed
 * request path and the app key.
 */
package com.netease.lava.nertc.reporter.channel;

import com.netease.lava.base.util.CommonUtils;
import com.netease.lava.nertc.impl.GlobalRef;
import com.netease.lava.nertc.interact.lbs.RtcLbsReportAddress;
import com.netease.yunxin.report.sdk.event.AbsEvent;
import com.netease.yunxin.report.sdk.report.CycleEventReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaceRequestResultEvent extends AbsEvent {
    @Override
    public Class reportClass() {
        return CycleEventReporter.class;
    }

    @Override
    public void extraJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("path", "/nrtc/getChannelInfos.action");
        jsonObject.put("app_key", GlobalRef.appKey);
        // The shared list is copied and then cleared. The addresses are consumed by this event,
        // and the next event starts from whatever is added afterwards.
        List<RtcLbsReportAddress> addressList = new ArrayList<>(GlobalRef.lbsGetChannelInfoAddressReportListForRaceEvent);
        GlobalRef.lbsGetChannelInfoAddressReportListForRaceEvent.clear();
        if (CommonUtils.isCollectionNotEmpty(addressList)) {
            JSONArray winner = new JSONArray();
            JSONArray failed = new JSONArray();
            JSONArray canceled = new JSONArray();
            for (RtcLbsReportAddress address : addressList) {
                JSONObject j = createJsonFromAddress(address);
                // Cancellation is checked before the code. A canceled address goes to "canceled"
                // even with code 0. An address that is not canceled goes to "winner" with code 0;
                // with code 5 it goes to "failed".
                if (address.isCanceled) {
                    canceled.put(j);
                } else {
                    if (address.code == 0) {
                        winner.put(j);
                    } else {
                        failed.put(j);
                    }
                }
            }
            // Empty groups are left out. With no recorded addresses, the JSON holds only "path"
            // and "app_key".
            if (winner.length() > 0) {
                jsonObject.put("winner", winner);
            }
            if (failed.length() > 0) {
                jsonObject.put("failed", failed);
            }
            if (canceled.length() > 0) {
                jsonObject.put("canceled", canceled);
            }
        }
    }

    /**
     * putOpt leaves out a key whose value is null, so a missing domain or ip drops that field
     * instead of writing a JSON null.
     */
    private JSONObject createJsonFromAddress(RtcLbsReportAddress address) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("domain", address.domain);
        jsonObject.putOpt("addr", address.ip);
        jsonObject.putOpt("type", address.type);
        return jsonObject;
    }
}
