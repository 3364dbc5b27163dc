/*
 * Reads the uploaded file's address from data.url. Both data and url are null until set, so a
 * caller checks data before reading url.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reply of a file upload.
 */
public class PhotoUploadBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
