/*
 * Holds the detail of one face-sign not yet done, under data. DataBean has eight String fields: a
 * pattern, an order status, a loan type, three times, and the signer with a sign id. Nothing here
 * parses the times or checks the statuses.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reply of the detail of a face-sign not yet done.
 */
public class NotFacedDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Every field is a String and is null until set, so a reader shows or compares it as text.
         */
        private String pattern;
        private String orderStatus;
        private String loanType;
        /**
         * reserveTime, applyTime and acceptReserveTime are separate strings in whatever format the
         * reply uses, so putting them in order needs parsing elsewhere.
         */
        private String reserveTime;
        private String applyTime;
        private String signer;
        private String acceptReserveTime;
        /**
         * signId sits beside signer, but nothing here ties the two together or checks that both
         * are set.
         */
        private String signId;

        public String getPattern() {
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getLoanType() {
            return loanType;
        }

        public void setLoanType(String loanType) {
            this.loanType = loanType;
        }

        public String getReserveTime() {
            return reserveTime;
        }

        public void setReserveTime(String reserveTime) {
            this.reserveTime = reserveTime;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public String getSigner() {
            return signer;
        }

        public void setSigner(String signer) {
            this.signer = signer;
        }

        public String getAcceptReserveTime() {
            return acceptReserveTime;
        }

        public void setAcceptReserveTime(String acceptReserveTime) {
            this.acceptReserveTime = acceptReserveTime;
        }

        public String getSignId() {
            return signId;
        }

        public void setSignId(String signId) {
            this.signId = signId;
        }
    }
}
