/*
 * Plain nested holders with getters and setters. data carries the loan type and two FileBean
 * entries, and each FileBean carries only a url. Any part never set stays null, so data, each
 * FileBean and its url all need a null check before use.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reply of the attachment query: loan type and the ID-card front pictures.
 */
public class AttachmentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The two card fields share the FileBean type, so both pictures are read the same way.
     */
    public static class DataBean {
        private String loanType;
        private FileBean coPayCardFront;
        private FileBean clientCardFront;

        public String getLoanType() {
            return loanType;
        }

        public void setLoanType(String loanType) {
            this.loanType = loanType;
        }

        public FileBean getCoPayCardFront() {
            return coPayCardFront;
        }

        public void setCoPayCardFront(FileBean coPayCardFront) {
            this.coPayCardFront = coPayCardFront;
        }

        public FileBean getClientCardFront() {
            return clientCardFront;
        }

        public void setClientCardFront(FileBean clientCardFront) {
            this.clientCardFront = clientCardFront;
        }
    }

    /**
     * A picture is known here only by its url string; nothing checks its form.
     */
    public static class FileBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
