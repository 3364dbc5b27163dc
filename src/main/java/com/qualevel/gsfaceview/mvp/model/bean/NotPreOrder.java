/*
 * Holds one batch of orders that are not yet pre-booked: a String code, a total count and a list
 * of item beans. Each item extends Visa.ListBean and overrides most of its accessors to store
 * values in this class's own private fields. Code that works through Visa.ListBean therefore reads
 * the values set here. Everything is plain storage with no checks, and the list is kept by
 * reference.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class NotPreOrder implements Serializable {

    /**
     * A String here, unlike the int code in the other response beans of this package, so compare
     * it as text.
     */
    private String code;
    /**
     * Kept apart from list.size(); nothing here keeps the two equal, so total may differ from the
     * number of items held.
     */
    private int total;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean extends Visa.ListBean implements Serializable {

        private String orderid;
        private String customname;
        private String customidnumber;
        private String ordernumber;
        private String orderaddtime;
        /**
         * Stored as text, so sorting by it compares characters: "10" sorts before "9" unless the
         * caller parses it first.
         */
        private String orderqueue; //订单排序
        private String orderloan;
        private String orderstatus;

        private String idcheckpheoto;

        @Override
        public String getOrderid() {
            return orderid;
        }

        @Override
        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        @Override
        public String getCustomname() {
            return customname;
        }

        @Override
        public void setCustomname(String customname) {
            this.customname = customname;
        }

        @Override
        public String getCustomidnumber() {
            return customidnumber;
        }

        @Override
        public void setCustomidnumber(String customidnumber) {
            this.customidnumber = customidnumber;
        }

        @Override
        public String getOrdernumber() {
            return ordernumber;
        }

        @Override
        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        @Override
        public String getOrderaddtime() {
            return orderaddtime;
        }

        @Override
        public void setOrderaddtime(String orderaddtime) {
            this.orderaddtime = orderaddtime;
        }

        public String getOrderqueue() {
            return orderqueue;
        }

        public void setOrderqueue(String orderqueue) {
            this.orderqueue = orderqueue;
        }

        public String getOrderloan() {
            return orderloan;
        }

        public void setOrderloan(String orderloan) {
            this.orderloan = orderloan;
        }

        @Override
        public String getOrderstatus() {
            return orderstatus;
        }

        @Override
        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        @Override
        public String getIdcheckpheoto() {
            return idcheckpheoto;
        }

        @Override
        public void setIdcheckpheoto(String idcheckpheoto) {
            this.idcheckpheoto = idcheckpheoto;
        }
    }
}
