/*
 * Holds one visa order row in ListBean: order id, customer name and id number, order number, add
 * time, status and idcheckpheoto, all as strings. The field names are lowercase run-together
 * words, and the accessors follow them, as in getOrderid and getCustomname.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Visa order list; NotPreOrder.ListBean extends its ListBean.
 */
public class Visa {
    /**
     * The fields are private, so a subclass such as NotPreOrder.ListBean can reach them only
     * through these getters and setters.
     */
    public static class ListBean {
        private String orderid;
        private String customname;
        private String customidnumber;
        private String ordernumber;
        /**
         * orderaddtime is stored as given, without parsing.
         */
        private String orderaddtime;
        /**
         * orderstatus is text, and no set of allowed values is checked here.
         */
        private String orderstatus;
        private String idcheckpheoto;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getCustomname() {
            return customname;
        }

        public void setCustomname(String customname) {
            this.customname = customname;
        }

        public String getCustomidnumber() {
            return customidnumber;
        }

        public void setCustomidnumber(String customidnumber) {
            this.customidnumber = customidnumber;
        }

        public String getOrdernumber() {
            return ordernumber;
        }

        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        public String getOrderaddtime() {
            return orderaddtime;
        }

        public void setOrderaddtime(String orderaddtime) {
            this.orderaddtime = orderaddtime;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public String getIdcheckpheoto() {
            return idcheckpheoto;
        }

        public void setIdcheckpheoto(String idcheckpheoto) {
            this.idcheckpheoto = idcheckpheoto;
        }
    }
}
