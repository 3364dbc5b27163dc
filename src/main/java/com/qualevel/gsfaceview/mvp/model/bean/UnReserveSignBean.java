/*
 * Holds the outcome of starting a face-sign as a DataBean with a status, a message and an account,
 * all as strings.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reply of starting a face-sign.
 */
public class UnReserveSignBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * status is text, so checks against it compare strings, not numbers; every field is null until
     * set.
     */
    public static class DataBean {
        private String status;
        private String message;
        private String account;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
