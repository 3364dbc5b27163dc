/*
 * Wraps the photo type reply: an int code, an error text and a list of DataBean, each pairing a
 * clientId with a clientTypeName.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Reply of the photo types of a face-sign.
 */
public class PictureTypeBean {
    private int code;
    private String errorMsg;
    /**
     * data is a list directly, not a wrapper with an inner list as in the other list replies, so
     * getData() gives the entries; it is null until set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * clientId is a String, so matching it against other ids is a text comparison.
         */
        private String clientId;
        private String clientTypeName;

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientTypeName() {
            return clientTypeName;
        }

        public void setClientTypeName(String clientTypeName) {
            this.clientTypeName = clientTypeName;
        }
    }
}
