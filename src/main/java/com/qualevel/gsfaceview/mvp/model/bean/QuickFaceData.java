/*
 * Records one quick face meeting: an id, an int meeting status, start and end times as strings,
 * source and target names with their uids and platforms, and a remark. Every member is a plain
 * getter and setter pair with no checks or conversions.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;

public class QuickFaceData implements Serializable {

    /**
     * The fields begin with a capital letter, so each setter's lower-case parameter differs from
     * its field and the assignment needs no this.
     */
    private int Id;
    /**
     * Primitive int, so an unset status reads as 0.
     */
    private int FvMeetingStatus;
    /**
     * Times are kept as text in whatever format the setter receives. Nothing here parses or
     * compares them, so an end time before the start time is stored as given.
     */
    private String FvStartTime;
    private String FvEndTime;
    private String FvSource;
    private String FvTarget;
    private String FvSuid;
    private String FvTuid;
    private String FvSourcePlatForm;
    private String FvTargetPlatForm;
    private String FvRemark;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getFvMeetingStatus() {
        return FvMeetingStatus;
    }

    public void setFvMeetingStatus(int fvMeetingStatus) {
        FvMeetingStatus = fvMeetingStatus;
    }

    public String getFvStartTime() {
        return FvStartTime;
    }

    public void setFvStartTime(String fvStartTime) {
        FvStartTime = fvStartTime;
    }

    public String getFvEndTime() {
        return FvEndTime;
    }

    public void setFvEndTime(String fvEndTime) {
        FvEndTime = fvEndTime;
    }

    public String getFvSource() {
        return FvSource;
    }

    public void setFvSource(String fvSource) {
        FvSource = fvSource;
    }

    public String getFvTarget() {
        return FvTarget;
    }

    public void setFvTarget(String fvTarget) {
        FvTarget = fvTarget;
    }

    public String getFvSuid() {
        return FvSuid;
    }

    public void setFvSuid(String fvSuid) {
        FvSuid = fvSuid;
    }

    public String getFvTuid() {
        return FvTuid;
    }

    public void setFvTuid(String fvTuid) {
        FvTuid = fvTuid;
    }

    public String getFvSourcePlatForm() {
        return FvSourcePlatForm;
    }

    public void setFvSourcePlatForm(String fvSourcePlatForm) {
        FvSourcePlatForm = fvSourcePlatForm;
    }

    public String getFvTargetPlatForm() {
        return FvTargetPlatForm;
    }

    public void setFvTargetPlatForm(String fvTargetPlatForm) {
        FvTargetPlatForm = fvTargetPlatForm;
    }

    public String getFvRemark() {
        return FvRemark;
    }

    public void setFvRemark(String fvRemark) {
        FvRemark = fvRemark;
    }
}
