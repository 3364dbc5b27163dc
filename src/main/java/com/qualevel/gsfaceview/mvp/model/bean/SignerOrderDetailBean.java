/*
 * Holds the detail of one signer order as plain properties: identifiers and names for the order,
 * card, channel, client and loan, report locations, a read flag and a list of signing videos.
 * Every accessor reads or writes its field directly, with no checks or conversion. The nested
 * VideoBean carries the type, video URL and screenshot of one video in the same way.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

public class SignerOrderDetailBean {
    private String orderNumber;
    private String cardId;
    private String channelName;
    private String clientName;
    private String loanNumber;
    private String loanTime;
    private String orderReportUrl;
    private String notarizeReportPdfPath;
    /**
     * Kept as an int, so it reads as 0 until set, while the String fields stay null until set.
     */
    private int read;
    /**
     * Null until set. The getter and setter pass the same list reference through, so a change made
     * through one holder is seen by every other holder of that list.
     */
    private List<VideoBean> signVideoList;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public String getLoanTime() {
        return loanTime;
    }

    public void setLoanTime(String loanTime) {
        this.loanTime = loanTime;
    }

    public String getOrderReportUrl() {
        return orderReportUrl;
    }

    public void setOrderReportUrl(String orderReportUrl) {
        this.orderReportUrl = orderReportUrl;
    }

    public String getNotarizeReportPdfPath() {
        return notarizeReportPdfPath;
    }

    public void setNotarizeReportPdfPath(String notarizeReportPdfPath) {
        this.notarizeReportPdfPath = notarizeReportPdfPath;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public List<VideoBean> getSignVideoList() {
        return signVideoList;
    }

    public void setSignVideoList(List<VideoBean> signVideoList) {
        this.signVideoList = signVideoList;
    }

    /**
     * Builds a one-line dump of the order for logging. The video list is rendered through each
     * VideoBean's own toString.
     */
    @Override
    public String toString() {
        return "SignerOrderDetailBean{" +
                "orderNumber='" + orderNumber + '\'' +
                ", cardId='" + cardId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", clientName='" + clientName + '\'' +
                ", loanNumber='" + loanNumber + '\'' +
                ", loanTime='" + loanTime + '\'' +
                ", orderReportUrl='" + orderReportUrl + '\'' +
                ", read=" + read +
                ", signVideoList=" + signVideoList +
                '}';
    }

    /**
     * Declared as an inner class rather than a static nested one, so each instance is created
     * against, and keeps a reference to, an enclosing SignerOrderDetailBean.
     */
    public class VideoBean {
        private String loanType;
        private String videoUrl;
        private String screenShot;

        public String getLoanType() {
            return loanType;
        }

        public void setLoanType(String loanType) {
            this.loanType = loanType;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getScreenShot() {
            return screenShot;
        }

        public void setScreenShot(String screenShot) {
            this.screenShot = screenShot;
        }

        @Override
        public String toString() {
            return "VideoBean{" +
                    "loanType=" + loanType +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", screenShot='" + screenShot + '\'' +
                    '}';
        }
    }
}
