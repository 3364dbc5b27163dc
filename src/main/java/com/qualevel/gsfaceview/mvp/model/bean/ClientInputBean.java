/*
 * Holds one client row of the input screen: type, name, ID-card number, relation and, for each
 * ID-card side, a server path, a full URL and a local file. clearDate empties the entered values
 * while the row's id and type stay, so the same row can be filled in again. Serializable also
 * covers the File fields, because java.io.File is itself Serializable.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.File;
import java.io.Serializable;

/**
 * A client as entered on the input screen. idCardFront/idCardBack hold the server paths, frontUrl/
 * backUrl the full URLs and frontPhoto/backPhoto the local files.
 */
public class ClientInputBean implements Serializable {
    private String id;
    /**
     * clientType is an int here, and neither constructor sets it. A row made by either constructor
     * has type 0 until setClientType is called.
     */
    private int clientType;
    private String clientTypeName;
    private String clientName;
    private String clientCardNo;
    private String relation;
    private String relationId;
    /**
     * Each ID-card side is held in three forms that nothing here keeps in step. Setting one leaves
     * the other two as they were.
     */
    private String idCardFront;
    private String idCardBack;
    private String frontUrl;
    private String backUrl;
    private File frontPhoto;
    private File backPhoto;

    public ClientInputBean() {
    }

    /**
     * Only the name and id are set; every other reference field starts null.
     */
    public ClientInputBean(String clientName, String id) {
        this.clientName = clientName;
        this.id = id;
    }

    /**
     * Clears what was entered; the row keeps its type and id.
     */
    public void clearDate() {
        // clientTypeName is also left as it was, so the row keeps its type name after clearing.
        clientName = null;
        clientCardNo = null;
        relation = null;
        relationId = null;
        idCardFront = null;
        idCardBack = null;
        frontUrl = null;
        backUrl = null;
        // Nulling the File fields only drops the references; the files themselves stay on disk.
        frontPhoto = null;
        backPhoto = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getClientTypeName() {
        return clientTypeName;
    }

    public void setClientTypeName(String clientTypeName) {
        this.clientTypeName = clientTypeName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientCardNo() {
        return clientCardNo;
    }

    public void setClientCardNo(String clientCardNo) {
        this.clientCardNo = clientCardNo;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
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

    public String getFrontUrl() {
        return frontUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public File getFrontPhoto() {
        return frontPhoto;
    }

    public void setFrontPhoto(File frontPhoto) {
        this.frontPhoto = frontPhoto;
    }

    public File getBackPhoto() {
        return backPhoto;
    }

    public void setBackPhoto(File backPhoto) {
        this.backPhoto = backPhoto;
    }
}
