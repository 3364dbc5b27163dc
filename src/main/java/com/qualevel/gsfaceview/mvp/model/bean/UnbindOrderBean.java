/*
 * Describes an order not yet bound by its order number, business name, client name and client
 * card, held as strings in the nested DataBean.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Orders not yet bound.
 */
public class UnbindOrderBean {
    /**
     * The outer class declares no fields, so this nested DataBean is the type that carries values;
     * each getter returns null until its setter has run.
     */
    public static class DataBean {
        private String orderNumber;
        private String businessName;
        private String clientName;
        private String clientCard;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientCard() {
            return clientCard;
        }

        public void setClientCard(String clientCard) {
            this.clientCard = clientCard;
        }
    }
}
