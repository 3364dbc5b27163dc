/*
 * Describes one reserved face-sign record as eleven string properties, each with a getter and
 * setter. Only the innermost ListBean carries state; the outer class and DataBean declare no
 * fields and serve as the nesting path PreNotAcceptedBean.DataBean.ListBean. Every value,
 * including times, codes and statuses, is kept as text, so any parsing or comparison is left to
 * the caller.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reserved face-signs not yet accepted.
 */
public class PreNotAcceptedBean {
    public static class DataBean {
        /**
         * Static nested class, so it can be created without an enclosing DataBean instance. All
         * fields start as null and stay null until their setter runs, and the getters never
         * substitute a default.
         */
        public static class ListBean {
            private String orderNumber;
            private String faceviewNumber;
            private String clientName;
            private String businessType;
            private String faceviewPerson;
            /**
             * idCardFront is a plain string like the others; this class neither loads nor
             * validates what it refers to.
             */
            private String idCardFront;
            private String loanBank;
            private String bankStatus;
            /**
             * The three reserve fields are independent strings, and nothing here checks that a
             * status or time accompanies a code.
             */
            private String reserveCode;
            private String reserveStatus;
            /**
             * Held as text with no format check, so turning it into a date is left to whoever
             * reads it.
             */
            private String reserveTime;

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

            public String getBusinessType() {
                return businessType;
            }

            public void setBusinessType(String businessType) {
                this.businessType = businessType;
            }

            public String getFaceviewPerson() {
                return faceviewPerson;
            }

            public void setFaceviewPerson(String faceviewPerson) {
                this.faceviewPerson = faceviewPerson;
            }

            public String getIdCardFront() {
                return idCardFront;
            }

            public void setIdCardFront(String idCardFront) {
                this.idCardFront = idCardFront;
            }

            public String getLoanBank() {
                return loanBank;
            }

            public void setLoanBank(String loanBank) {
                this.loanBank = loanBank;
            }

            public String getBankStatus() {
                return bankStatus;
            }

            public void setBankStatus(String bankStatus) {
                this.bankStatus = bankStatus;
            }

            public String getReserveCode() {
                return reserveCode;
            }

            public void setReserveCode(String reserveCode) {
                this.reserveCode = reserveCode;
            }

            public String getReserveStatus() {
                return reserveStatus;
            }

            public void setReserveStatus(String reserveStatus) {
                this.reserveStatus = reserveStatus;
            }

            public String getReserveTime() {
                return reserveTime;
            }

            public void setReserveTime(String reserveTime) {
                this.reserveTime = reserveTime;
            }
        }
    }
}
