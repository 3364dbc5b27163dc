/*
 * Only the nested types carry data: the outer class and DataBean declare no fields.
 * BusinessCodeBean is the useful part, a code-value pair plus a notarize flag.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;

/**
 * Holds the business code type read after login.
 */
public class LoginBean {
    public static class DataBean {
        /**
         * Implements Serializable, so an instance can be written out whole along with its three
         * String fields.
         */
        public static class BusinessCodeBean implements Serializable {
            private String code;
            private String value;
            /**
             * Kept as a String, not a boolean, so callers compare it as text; it is null when
             * nothing set it.
             */
            private String needNotarize;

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

            public String getNeedNotarize() {
                return needNotarize;
            }

            public void setNeedNotarize(String needNotarize) {
                this.needNotarize = needNotarize;
            }
        }
    }
}
