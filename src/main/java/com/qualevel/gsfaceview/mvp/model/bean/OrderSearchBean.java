/*
 * Wraps the order search reply: code and errorMsg report the outcome, and DataBean splits the
 * matches into three lists by state (waiting for face-sign, waiting for approval, and approved).
 * All three hold OrderBean's ListBean, so code written for an order list item also handles every
 * search result.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Reply of the order search, one list per order state.
 */
public class OrderSearchBean {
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
         * Each list is null until set, and one list may be filled while the others stay null, so
         * each needs its own check.
         */
        private List<OrderBean.DataBean.ListBean> appWaitToFaceSignList;
        private List<OrderBean.DataBean.ListBean> appWaitToApproveList;
        /**
         * Items here are the same type as in the other two lists, so nothing in an item says which
         * list it was in unless its type is set.
         */
        private List<OrderBean.DataBean.ListBean> appApprovedList;

        public List<OrderBean.DataBean.ListBean> getAppWaitToFaceSignList() {
            return appWaitToFaceSignList;
        }

        public void setAppWaitToFaceSignList(List<OrderBean.DataBean.ListBean> appWaitToFaceSignList) {
            this.appWaitToFaceSignList = appWaitToFaceSignList;
        }

        public List<OrderBean.DataBean.ListBean> getAppWaitToApproveList() {
            return appWaitToApproveList;
        }

        public void setAppWaitToApproveList(List<OrderBean.DataBean.ListBean> appWaitToApproveList) {
            this.appWaitToApproveList = appWaitToApproveList;
        }

        public List<OrderBean.DataBean.ListBean> getAppApprovedList() {
            return appApprovedList;
        }

        public void setAppApprovedList(List<OrderBean.DataBean.ListBean> appApprovedList) {
            this.appApprovedList = appApprovedList;
        }
    }
}
