/*
 * Wraps a message-content reply as a status code, an error text and a DataBean payload. DataBean
 * keeps every field that either kind of message may fill, and type picks how a reader treats it.
 * Fields the chosen kind does not use simply stay null.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reply of a message's content. type 1 is a face-sign message, else an order message.
 */
public class MessageDetailBean {
    /**
     * An int, so a reply without code reads as 0, and errorMsg stays null in that case.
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

    public static class DataBean {
        /**
         * An int that defaults to 0 when absent, so a missing type falls into the non-1 branch,
         * the same as any other value such as 2.
         */
        private int type;
        private String fvNumber;
        private String orderNumber;
        /**
         * approveTime is a String kept as sent; nothing here parses it into a date.
         */
        private String approveTime;
        private String orderType;
        private String clientName;
        /**
         * approveResult and approveReason are separate strings set independently, so one can be
         * null while the other holds text.
         */
        private String approveResult;
        private String approveReason;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFvNumber() {
            return fvNumber;
        }

        public void setFvNumber(String fvNumber) {
            this.fvNumber = fvNumber;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getApproveTime() {
            return approveTime;
        }

        public void setApproveTime(String approveTime) {
            this.approveTime = approveTime;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getApproveResult() {
            return approveResult;
        }

        public void setApproveResult(String approveResult) {
            this.approveResult = approveResult;
        }

        public String getApproveReason() {
            return approveReason;
        }

        public void setApproveReason(String approveReason) {
            this.approveReason = approveReason;
        }
    }
}
