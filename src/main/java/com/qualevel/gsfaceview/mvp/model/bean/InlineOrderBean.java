/*
 * Carries the order number and face-sign number of the queued order. The reply's payload sits
 * under data, and DataBean holds just these two strings.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reply of the queued order query.
 */
public class InlineOrderBean {
    /**
     * Null until setData runs or the reply fills it, so callers check getData() before reading
     * either number.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String orderNumber;
        private String faceviewNumber;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getFaceviewNumber() {
            return faceviewNumber;
        }

        public void setFaceviewNumber(String faceviewNumber) {
            this.faceviewNumber = faceviewNumber;
        }
    }
}
