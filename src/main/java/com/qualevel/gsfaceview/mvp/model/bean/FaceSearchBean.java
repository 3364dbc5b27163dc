/*
 * Wraps a search result as an int code, an error message and a DataBean holding three lists:
 * pending reservations, completed reservations and unreserved items. The two reservation item
 * types extend list-item beans from other screens. They override every accessor they define to
 * read and write their own private fields, so code holding them through the parent type sees the
 * values set here. The third list uses NoSubcribeFaceListBean's item type directly, with no
 * subclass. All members are plain accessors with no validation, and lists are stored and returned
 * by reference.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class FaceSearchBean implements Serializable {

    /**
     * Primitive int, so a result whose code was never set reads as 0.
     */
    private int code;
    private DataBean data;
    private String errorMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Static nested class holding the three result lists; any of them is null until set, so
     * callers check before iterating.
     */
    public static class DataBean {
        /**
         * Written with the full nested path, but it names the same ReserveUnListBean type used by
         * the accessors below.
         */
        private List<FaceSearchBean.DataBean.ReserveUnListBean> reserveUnList;

        public List<ReserveDoneListBean> getReserveDoneList() {
            return reserveDoneList;
        }

        public void setReserveDoneList(List<ReserveDoneListBean> reserveDoneList) {
            this.reserveDoneList = reserveDoneList;
        }

        /**
         * Declared after its own accessors; where a field sits in the class body has no effect on
         * behaviour.
         */
        private List<ReserveDoneListBean> reserveDoneList;


        public List<ReserveUnListBean> getReserveUnList() {
            return reserveUnList;
        }

        public void setReserveUnList(List<ReserveUnListBean> reserveUnList) {
            this.reserveUnList = reserveUnList;
        }

        /**
         * Items here are the parent list-item type itself, so they carry only what
         * NoSubcribeFaceListBean.DataBean.ListBean defines.
         */
        private List<NoSubcribeFaceListBean.DataBean.ListBean> unReserveList;

        public List<NoSubcribeFaceListBean.DataBean.ListBean> getUnReserveList() {
            return unReserveList;
        }

        public void setUnReserveList(List<NoSubcribeFaceListBean.DataBean.ListBean> unReserveList) {
            this.unReserveList = unReserveList;
        }

        /**
         * Redeclares ten fields privately and overrides each getter and setter without calling
         * super. A caller holding it as PreNotAcceptedBean.DataBean.ListBean therefore reads and
         * writes these fields, and the parent's own implementation of those accessors is bypassed.
         */
        public static class ReserveUnListBean extends PreNotAcceptedBean.DataBean.ListBean{

            private String bankStatus;
            private String clientName;
            private String faceviewNumber;
            private String faceviewPerson;
            private String idCardFront;
            private String loanBank;
            private String orderNumber;
            private String reserveCode;
            private String reserveStatus;
            private String reserveTime;

            @Override
            public String getBankStatus() {
                return bankStatus;
            }

            @Override
            public void setBankStatus(String bankStatus) {
                this.bankStatus = bankStatus;
            }

            @Override
            public String getClientName() {
                return clientName;
            }

            @Override
            public void setClientName(String clientName) {
                this.clientName = clientName;
            }

            @Override
            public String getFaceviewNumber() {
                return faceviewNumber;
            }

            @Override
            public void setFaceviewNumber(String faceviewNumber) {
                this.faceviewNumber = faceviewNumber;
            }

            @Override
            public String getFaceviewPerson() {
                return faceviewPerson;
            }

            @Override
            public void setFaceviewPerson(String faceviewPerson) {
                this.faceviewPerson = faceviewPerson;
            }

            @Override
            public String getIdCardFront() {
                return idCardFront;
            }

            @Override
            public void setIdCardFront(String idCardFront) {
                this.idCardFront = idCardFront;
            }

            @Override
            public String getLoanBank() {
                return loanBank;
            }

            @Override
            public void setLoanBank(String loanBank) {
                this.loanBank = loanBank;
            }

            @Override
            public String getOrderNumber() {
                return orderNumber;
            }

            @Override
            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            @Override
            public String getReserveCode() {
                return reserveCode;
            }

            @Override
            public void setReserveCode(String reserveCode) {
                this.reserveCode = reserveCode;
            }

            @Override
            public String getReserveStatus() {
                return reserveStatus;
            }

            @Override
            public void setReserveStatus(String reserveStatus) {
                this.reserveStatus = reserveStatus;
            }

            @Override
            public String getReserveTime() {
                return reserveTime;
            }

            @Override
            public void setReserveTime(String reserveTime) {
                this.reserveTime = reserveTime;
            }
        }

        /**
         * Same pattern with PreAcceptedBean.DataBean.ListBean as the parent: ten private fields,
         * each reached through an overridden accessor that never calls super.
         */
        public static class ReserveDoneListBean extends PreAcceptedBean.DataBean.ListBean{

            private String clientName;
            private String faceviewNumber;
            private String faceviewPerson;
            private String idCardFront;
            private String orderNumber;
            private String reserveCode;
            private String reserveStatus;
            private String reserveTime;
            /**
             * signer and signerStatus exist only in this reservation type; the pending type has
             * bankStatus and loanBank in their place.
             */
            private String signer;
            private String signerStatus;

            @Override
            public String getClientName() {
                return clientName;
            }

            @Override
            public void setClientName(String clientName) {
                this.clientName = clientName;
            }

            @Override
            public String getFaceviewNumber() {
                return faceviewNumber;
            }

            @Override
            public void setFaceviewNumber(String faceviewNumber) {
                this.faceviewNumber = faceviewNumber;
            }

            @Override
            public String getFaceviewPerson() {
                return faceviewPerson;
            }

            @Override
            public void setFaceviewPerson(String faceviewPerson) {
                this.faceviewPerson = faceviewPerson;
            }

            @Override
            public String getIdCardFront() {
                return idCardFront;
            }

            @Override
            public void setIdCardFront(String idCardFront) {
                this.idCardFront = idCardFront;
            }

            @Override
            public String getOrderNumber() {
                return orderNumber;
            }

            @Override
            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            @Override
            public String getReserveCode() {
                return reserveCode;
            }

            @Override
            public void setReserveCode(String reserveCode) {
                this.reserveCode = reserveCode;
            }

            @Override
            public String getReserveStatus() {
                return reserveStatus;
            }

            @Override
            public void setReserveStatus(String reserveStatus) {
                this.reserveStatus = reserveStatus;
            }

            @Override
            public String getReserveTime() {
                return reserveTime;
            }

            @Override
            public void setReserveTime(String reserveTime) {
                this.reserveTime = reserveTime;
            }

            /**
             * Returns null until setSigner is called on this instance, whatever the parent's own
             * getter would have returned.
             */
            @Override
            public String getSigner() {
                return signer;
            }

            @Override
            public void setSigner(String signer) {
                this.signer = signer;
            }

            @Override
            public String getSignerStatus() {
                return signerStatus;
            }

            @Override
            public void setSignerStatus(String signerStatus) {
                this.signerStatus = signerStatus;
            }
        }
    }
}
