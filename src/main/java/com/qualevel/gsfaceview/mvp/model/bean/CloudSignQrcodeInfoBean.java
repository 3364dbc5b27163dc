/*
 * Holds the QR-code info of a cloud signing as three strings and an observer object kept as a
 * fastjson JSONObject.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Observer QR code info of a cloud signing; sent back whole to refresh it.
 */
public class CloudSignQrcodeInfoBean {
    private String fvNumber;
    private String neteaseRoomId;
    private String clientType;
    /**
     * A JSONObject rather than a typed bean, so whatever keys arrive are kept with no fixed
     * schema. Reading them needs key lookups such as getString.
     */
    private JSONObject observerInfoVO;

    public String getFvNumber() {
        return fvNumber;
    }

    public void setFvNumber(String fvNumber) {
        this.fvNumber = fvNumber;
    }

    public String getNeteaseRoomId() {
        return neteaseRoomId;
    }

    public void setNeteaseRoomId(String neteaseRoomId) {
        this.neteaseRoomId = neteaseRoomId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public JSONObject getObserverInfoVO() {
        return observerInfoVO;
    }

    public void setObserverInfoVO(JSONObject observerInfoVO) {
        this.observerInfoVO = observerInfoVO;
    }
}
