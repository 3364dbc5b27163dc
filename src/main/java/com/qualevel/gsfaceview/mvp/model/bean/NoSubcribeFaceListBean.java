/*
 * Wraps the reply of face-signs not yet reserved. data.list holds one ListBean per entry, and each
 * ListBean ties an order number to a face-sign number, with client, bank, time and status fields.
 * ListBean implements Serializable, so an item can be written out on its own; neither the outer
 * class nor DataBean does. The status fields are Strings, while type, isSpecial and signBizType
 * are ints.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the unreserved face-sign list.
 */
public class NoSubcribeFaceListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable itself; only its items are.
     */
    public static class DataBean {
        /**
         * Null until set, so an absent list must be checked before use.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Serializable, so one item can be stored or passed on without its wrapper. clientNames is
         * a List field, so the runtime list held there must be serializable too for that to
         * succeed.
         */
        public static class ListBean implements Serializable {
            private String orderNumber;
            private String faceviewNumber;
            /**
             * clientName and clientNames both exist, one name as a single string and several as a
             * list. Each is null unless the reply fills it.
             */
            private String clientName;
            private List<String> clientNames;
            private String businessType;
            private String loanBank;
            private String commitTime;
            /**
             * fvStatus, queueStatus and bankStatus are three separate text statuses, and nothing
             * here links them or checks them against each other.
             */
            private String fvStatus;
            private String queueStatus;
            private String bankStatus;
            private String specialType;
            /**
             * These three ints read 0 when the reply leaves them out, so an explicit 0 cannot be
             * told apart from an absent value.
             */
            private int type;
            private int isSpecial;
            /**
             * signBizType is an int here but a String in OrderBean's FaceInfo, so code moving a
             * value between the two must convert it.
             */
            private int signBizType;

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

            public String getClientName() {
                return clientName;
            }

            public void setClientName(String clientName) {
                this.clientName = clientName;
            }

            public List<String> getClientNames() {
                return clientNames;
            }

            public void setClientNames(List<String> clientNames) {
                this.clientNames = clientNames;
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

            public String getCommitTime() {
                return commitTime;
            }

            public void setCommitTime(String commitTime) {
                this.commitTime = commitTime;
            }

            public String getFvStatus() {
                return fvStatus;
            }

            public void setFvStatus(String fvStatus) {
                this.fvStatus = fvStatus;
            }

            public String getQueueStatus() {
                return queueStatus;
            }

            public void setQueueStatus(String queueStatus) {
                this.queueStatus = queueStatus;
            }

            public String getBankStatus() {
                return bankStatus;
            }

            public void setBankStatus(String bankStatus) {
                this.bankStatus = bankStatus;
            }

            public String getSpecialType() {
                return specialType;
            }

            public void setSpecialType(String specialType) {
                this.specialType = specialType;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getIsSpecial() {
                return isSpecial;
            }

            public void setIsSpecial(int isSpecial) {
                this.isSpecial = isSpecial;
            }

            public int getSignBizType() {
                return signBizType;
            }

            public void setSignBizType(int signBizType) {
                this.signBizType = signBizType;
            }
        }
    }
}
