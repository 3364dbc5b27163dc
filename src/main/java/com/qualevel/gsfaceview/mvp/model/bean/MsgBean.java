/*
 * Wraps the message list reply: code and errorMsg report the outcome, and data.list holds one
 * ListBean per message. Every ListBean field is a String, including isRead and createTime, so
 * readers compare or parse them as text themselves.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Reply of the message list.
 */
public class MsgBean {
    /**
     * An int, so it reads 0 when the reply leaves it out.
     */
    private int code;
    private String errorMsg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, so a reader must check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String id;
            private String messageType;
            private String message;
            private String createTime;
            /**
             * isRead is text, not a boolean, so any test on it is a string comparison, and null
             * must be handled as well.
             */
            private String isRead;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMessageType() {
                return messageType;
            }

            public void setMessageType(String messageType) {
                this.messageType = messageType;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getIsRead() {
                return isRead;
            }

            public void setIsRead(String isRead) {
                this.isRead = isRead;
            }
        }
    }
}
