/*
 * Wraps the domain-check reply, whose data object carries a bank name and a push channel name as
 * plain strings.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reply of the domain check: the bank name and the push channel name.
 */
public class CheckUrlBean {
    /**
     * Only data is modelled, with no code or error field. A reply without it leaves getData()
     * null, so check it before reading bankName.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String bankName;
        private String androidPushName;

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getAndroidPushName() {
            return androidPushName;
        }

        public void setAndroidPushName(String androidPushName) {
            this.androidPushName = androidPushName;
        }
    }
}
