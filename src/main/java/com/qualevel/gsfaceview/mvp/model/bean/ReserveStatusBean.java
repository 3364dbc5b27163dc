/*
 * Holds one reservation state as a single DataBean with the loan bank, status and face viewer as
 * strings.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reply of a reservation's state.
 */
public class ReserveStatusBean {
    /**
     * Null until setData runs, so readers need a null check before calling getData().getStatus().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All three values are free text, and status is not limited to any set of values here.
     */
    public static class DataBean {
        private String loanBank;
        private String status;
        private String faceviewer;

        public String getLoanBank() {
            return loanBank;
        }

        public void setLoanBank(String loanBank) {
            this.loanBank = loanBank;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getFaceviewer() {
            return faceviewer;
        }

        public void setFaceviewer(String faceviewer) {
            this.faceviewer = faceviewer;
        }
    }
}
