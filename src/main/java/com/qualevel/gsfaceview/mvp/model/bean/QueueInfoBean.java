/*
 * Wraps a queue reply as a numeric code, an error message and a DataBean that holds the queue
 * status, position text, signer status, a message to show and a working-time window. Values are
 * stored as given, with no checks between them.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reply of joining or querying the signer queue.
 */
public class QueueInfoBean {
    /**
     * Primitive int, so a reply that never sets it leaves 0, which cannot be told apart from an
     * explicit 0.
     */
    private int code;
    private String errorMsg;
    /**
     * May be null whether or not errorMsg is set; nothing here ties the two together.
     */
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
        private String status;
        /**
         * Kept as text, so any arithmetic on the queue position needs a parse first.
         */
        private String lineNumber;
        /**
         * Unlike status, this is an int and defaults to 0 when not set.
         */
        private int signerStatus;
        private String showMsg;
        private WorkTimeBean workTime;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public void setLineNumber(String lineNumber) {
            this.lineNumber = lineNumber;
        }

        public int getSignerStatus() {
            return signerStatus;
        }

        public void setSignerStatus(int signerStatus) {
            this.signerStatus = signerStatus;
        }

        public String getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(String showMsg) {
            this.showMsg = showMsg;
        }

        public WorkTimeBean getWorkTime() {
            return workTime;
        }

        public void setWorkTime(WorkTimeBean workTime) {
            this.workTime = workTime;
        }

        /**
         * Start and end are plain strings, and no ordering between them is enforced.
         */
        public static class WorkTimeBean {
            private String startTime;
            private String endTime;

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }
        }
    }
}
