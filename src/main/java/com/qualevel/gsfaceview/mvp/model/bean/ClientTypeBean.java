/*
 * Carries the reply listing the client types, each with a name, a type code, a required value and
 * an upper limit, plus fields filled in locally.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Reply of the client type list.
 */
public class ClientTypeBean {
    private int code;
    private String errorMsg;
    private List<Data> data;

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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * A client type. isCompletion and completeNum are set locally from the clients entered.
     */
    public static class Data {
        private String clientName;
        private int clientType;
        /**
         * required and upperLimit are ints, so a missing value reads as 0.
         */
        private int required;
        private int upperLimit;
        /**
         * canClickable has accessors named isCanClickable and setCanClickable, while isCompletion
         * and completeNum are bare public fields.
         */
        private boolean canClickable;
        /**
         * Each newly built Data starts with isCompletion false and completeNum 0, so local
         * progress is lost whenever the list is rebuilt from a new reply.
         */
        public boolean isCompletion;
        public int completeNum;

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public int getClientType() {
            return clientType;
        }

        public void setClientType(int clientType) {
            this.clientType = clientType;
        }

        public int getRequired() {
            return required;
        }

        public void setRequired(int required) {
            this.required = required;
        }

        public int getUpperLimit() {
            return upperLimit;
        }

        public void setUpperLimit(int upperLimit) {
            this.upperLimit = upperLimit;
        }

        public boolean isCanClickable() {
            return canClickable;
        }

        public void setCanClickable(boolean canClickable) {
            this.canClickable = canClickable;
        }
    }
}
