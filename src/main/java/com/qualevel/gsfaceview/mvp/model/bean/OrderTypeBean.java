/*
 * Holds the special order types as a list of code-value pairs under data, with an int code for the
 * reply's outcome.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Reply of the special order types.
 */
public class OrderTypeBean {
    private int code;
    /**
     * Null until set. Each TypeBean code is a String, unlike the reply's int code of the same
     * name.
     */
    private List<TypeBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<TypeBean> getData() {
        return data;
    }

    public void setData(List<TypeBean> data) {
        this.data = data;
    }

    public static class TypeBean {
        private String code;
        private String value;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
