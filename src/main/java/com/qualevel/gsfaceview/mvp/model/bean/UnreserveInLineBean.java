/*
 * Wraps a server reply as a status code, an error message and a DataBean payload, each read and
 * written through plain accessors. DataBean keeps every value as a String, including the flags and
 * the times, so any parsing into numbers or booleans is left to the code that reads them.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

public class UnreserveInLineBean {

    /**
     * A primitive int, so an absent value reads as 0 rather than null.
     */
    private int code;
    private String errorMsg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing UnreserveInLineBean instance.
     */
    public static class DataBean {

        private String account;
        private String expertWaitTime;
        /**
         * This flag and isSign are Strings, not booleans, so callers must compare against the
         * exact text the server sends.
         */
        private String isMachine;
        private String isSign;
        private String loanBank;
        private String operatorNumber;
        private String queueNumber;
        private String queueTime;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getExpertWaitTime() {
            return expertWaitTime;
        }

        public void setExpertWaitTime(String expertWaitTime) {
            this.expertWaitTime = expertWaitTime;
        }

        public String getIsMachine() {
            return isMachine;
        }

        public void setIsMachine(String isMachine) {
            this.isMachine = isMachine;
        }

        public String getIsSign() {
            return isSign;
        }

        public void setIsSign(String isSign) {
            this.isSign = isSign;
        }

        public String getLoanBank() {
            return loanBank;
        }

        public void setLoanBank(String loanBank) {
            this.loanBank = loanBank;
        }

        public String getOperatorNumber() {
            return operatorNumber;
        }

        public void setOperatorNumber(String operatorNumber) {
            this.operatorNumber = operatorNumber;
        }

        public String getQueueNumber() {
            return queueNumber;
        }

        public void setQueueNumber(String queueNumber) {
            this.queueNumber = queueNumber;
        }

        public String getQueueTime() {
            return queueTime;
        }

        public void setQueueTime(String queueTime) {
            this.queueTime = queueTime;
        }
    }
}
