/*
 * Holds a list of input field definitions, each with a code, name, type, length and required flag,
 * exposed only through getters and setters.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Reply of the input fields of a bank and business.
 */
public class PretreatBean {
    /**
     * Null until setData is called, so callers must tell a null list apart from an empty one.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String fieldCode;
        private String fieldName;
        private String fieldType;
        /**
         * The length is text, not a number, so a limit check has to parse it first.
         */
        private String fieldLength;
        /**
         * Primitive int, so an unset flag reads as 0 rather than null.
         */
        private int required;

        public String getFieldCode() {
            return fieldCode;
        }

        public void setFieldCode(String fieldCode) {
            this.fieldCode = fieldCode;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getFieldType() {
            return fieldType;
        }

        public void setFieldType(String fieldType) {
            this.fieldType = fieldType;
        }

        public String getFieldLength() {
            return fieldLength;
        }

        public void setFieldLength(String fieldLength) {
            this.fieldLength = fieldLength;
        }

        public int getRequired() {
            return required;
        }

        public void setRequired(int required) {
            this.required = required;
        }
    }
}
