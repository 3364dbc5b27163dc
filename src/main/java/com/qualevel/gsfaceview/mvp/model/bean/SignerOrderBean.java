/*
 * Holds a signer's orders as a list of OrderInfo records with order number, client name, card id,
 * loan number, channel name and loan time, all as strings.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * A signer's order list.
 */
public class SignerOrderBean {
    /**
     * Named list rather than data, unlike the data field of replies such as RelationBean, so its
     * getter is getList. Null until set.
     */
    private List<OrderInfo> list;

    public List<OrderInfo> getList() {
        return list;
    }

    public void setList(List<OrderInfo> list) {
        this.list = list;
    }

    /**
     * Static nested, so a list element needs no outer instance; every field defaults to null.
     */
    public static class OrderInfo {
        private String orderNumber;
        private String clientName;
        private String cardId;
        private String loanNumber;
        private String channelName;
        /**
         * loanTime is text with no format enforced, so converting it to a date is left to the
         * reader.
         */
        private String loanTime;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getLoanNumber() {
            return loanNumber;
        }

        public void setLoanNumber(String loanNumber) {
            this.loanNumber = loanNumber;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getLoanTime() {
            return loanTime;
        }

        public void setLoanTime(String loanTime) {
            this.loanTime = loanTime;
        }
    }
}
