/*
 * Wraps the order detail reply as a status code, an error text and a DataBean order. DataBean
 * implements Serializable and holds lists of business fields, question-answer options, client info
 * and face-sign info. action and orderType can be changed on the held object before it goes back.
 * The getters return the stored lists themselves, so edits made through them change the order in
 * place.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the order detail.
 */
public class OrderDetailBean {
    /**
     * An int, so a reply without code reads 0, and errorMsg is null in that case.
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
     * The order. Sent back with Gson to update it, so the field names are the JSON keys; action
     * and orderType are set locally.
     */
    public static class DataBean implements Serializable {
        private String orderNumber;
        private String orderCreateTime;
        private String businessType;
        private String loanBank;
        private String loanNumber;
        /**
         * orderStatus and orderType are both text. Once orderType is overwritten locally, it no
         * longer holds what the reply sent.
         */
        private String orderStatus;
        private String orderType;
        private String specialType;
        /**
         * bizSource is the only int in DataBean, so it reads 0 when absent, while every other
         * scalar field stays null.
         */
        private int bizSource;
        /**
         * A String, null until setAction runs or the reply fills it.
         */
        private String action;
        /**
         * Each of these four lists is null until set. The setter stores the caller's list itself,
         * so later changes to that list show up in this order.
         */
        private List<BusinessFieldBean> businessField;
        private List<OptionBean> optionList;
        private List<ClientBean> clientInfo;
        private List<FaceInfoBean> faceviewInfo;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getOrderCreateTime() {
            return orderCreateTime;
        }

        public void setOrderCreateTime(String orderCreateTime) {
            this.orderCreateTime = orderCreateTime;
        }

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getLoanBank() {
            return loanBank;
        }

        public void setLoanBank(String loanBank) {
            this.loanBank = loanBank;
        }

        public String getLoanNumber() {
            return loanNumber;
        }

        public void setLoanNumber(String loanNumber) {
            this.loanNumber = loanNumber;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getSpecialType() {
            return specialType;
        }

        public void setSpecialType(String specialType) {
            this.specialType = specialType;
        }

        public int getBizSource() {
            return bizSource;
        }

        public void setBizSource(int bizSource) {
            this.bizSource = bizSource;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public List<BusinessFieldBean> getBusinessField() {
            return businessField;
        }

        public void setBusinessField(List<BusinessFieldBean> businessField) {
            this.businessField = businessField;
        }

        public List<OptionBean> getOptionList() {
            return optionList;
        }

        public void setOptionList(List<OptionBean> optionList) {
            this.optionList = optionList;
        }

        public List<ClientBean> getClientInfo() {
            return clientInfo;
        }

        public void setClientInfo(List<ClientBean> clientInfo) {
            this.clientInfo = clientInfo;
        }

        public List<FaceInfoBean> getFaceviewInfo() {
            return faceviewInfo;
        }

        public void setFaceviewInfo(List<FaceInfoBean> faceviewInfo) {
            this.faceviewInfo = faceviewInfo;
        }

        /**
         * One question with its answer, both text. It is Serializable, so it goes along when
         * DataBean is serialized.
         */
        public static class OptionBean implements Serializable {
            private String question;
            /**
             * Calling setAnswer on an element from getOptionList() edits the held order directly,
             * because the list is not copied.
             */
            private String answer;

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }
        }
    }
}
