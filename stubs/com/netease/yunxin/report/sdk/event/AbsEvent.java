package com.netease.yunxin.report.sdk.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the report SDK's event base: an event names the reporter that sends it and adds its
 * own fields to the report JSON.
 */
public abstract class AbsEvent {

    public abstract Class reportClass();

    public abstract void extraJson(JSONObject jsonObject) throws JSONException;
}
