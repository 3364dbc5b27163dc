/*
 * Models one client of an order as a serializable holder of strings: type code and name, ID-card
 * number, name, the two ID-card image references, relation and several status flags, plus a local
 * isChecked mark. Every server field is a String, so the flag fields are compared as text rather
 * than read as booleans.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;

/**
 * A client of an order. clientId is the ID-card number, id the server id. Also sent with Gson,
 * so the field names are the JSON keys.
 */
public class ClientBean implements Serializable {
    /**
     * No equals or hashCode is defined, so two instances with the same id are still different keys
     * in a set or map, and list lookups match by reference.
     */
    private String id;
    private String clientType;
    private String clientTypeName;
    private String clientId;
    private String clientName;
    private String idCardFront;
    private String idCardBack;
    private String relation;
    /**
     * isCanUpdate, isCreatedFaceView and verifyStatus are not taken by the eight-argument
     * constructor and stay null until set.
     */
    private String isCanUpdate;
    private String isCreatedFaceView;
    private String verifyStatus;
    /**
     * Not transient, so isChecked goes into the serialized form together with the server fields.
     */
    public boolean isChecked;

    public ClientBean() {
    }

    /**
     * The parameters are not in field order: id comes last, after relation, so positional callers
     * must follow this order. isChecked starts false.
     */
    public ClientBean(String clientType, String clientTypeName, String clientId, String clientName, String idCardFront, String idCardBack, String relation, String id) {
        this.clientType = clientType;
        this.clientTypeName = clientTypeName;
        this.clientId = clientId;
        this.clientName = clientName;
        this.idCardFront = idCardFront;
        this.idCardBack = idCardBack;
        this.relation = relation;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientTypeName() {
        return clientTypeName;
    }

    public void setClientTypeName(String clientTypeName) {
        this.clientTypeName = clientTypeName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getIsCanUpdate() {
        return isCanUpdate;
    }

    public void setIsCanUpdate(String isCanUpdate) {
        this.isCanUpdate = isCanUpdate;
    }

    public String getIsCreatedFaceView() {
        return isCreatedFaceView;
    }

    public void setIsCreatedFaceView(String isCreatedFaceView) {
        this.isCreatedFaceView = isCreatedFaceView;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
