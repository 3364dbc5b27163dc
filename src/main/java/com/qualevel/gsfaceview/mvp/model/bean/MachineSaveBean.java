/*
 * Groups six strings for saving one machine session's results: a screenshot, a video URL, a
 * comparison URL, an address, and the face-view and order numbers. The fields are public and also
 * have getters and setters, so code can read or assign them directly with no check in between.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;

public class MachineSaveBean implements Serializable {

    /**
     * Public, so a direct write skips setScreenShot; both routes change the same field.
     */
    public String screenShot;
    public String videoUrl;
    public String faceviewNumber;
    public String orderNumber;
    public String compareUrl;
    public String address;

    public String getScreenShot() {
        return screenShot;
    }

    public void setScreenShot(String screenShot) {
        this.screenShot = screenShot;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFaceviewNumber() {
        return faceviewNumber;
    }

    public void setFaceviewNumber(String faceviewNumber) {
        this.faceviewNumber = faceviewNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCompareUrl() {
        return compareUrl;
    }

    public void setCompareUrl(String compareUrl) {
        this.compareUrl = compareUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
