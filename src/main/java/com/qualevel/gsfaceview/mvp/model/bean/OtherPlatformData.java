/*
 * The outer class has no fields; DataBean is the one entry. It holds an id, a client name and
 * card, a copay name and card, a bank and a loan number, all as Strings.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Orders of another platform to choose from.
 */
public class OtherPlatformData {
    public static class DataBean {
        /**
         * id is a String and null until set, so it is compared as text, not as a number.
         */
        private String id;
        private String clientName;
        /**
         * clientCard is plain text with no format check here.
         */
        private String clientCard;
        /**
         * copayName and copayCard are set independently, so one may be null while the other holds
         * text.
         */
        private String copayName;
        private String copayCard;
        private String bank;
        private String loanNumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getCopayName() {
            return copayName;
        }

        public void setCopayName(String copayName) {
            this.copayName = copayName;
        }

        public String getCopayCard() {
            return copayCard;
        }

        public void setCopayCard(String copayCard) {
            this.copayCard = copayCard;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getLoanNumber() {
            return loanNumber;
        }

        public void setLoanNumber(String loanNumber) {
            this.loanNumber = loanNumber;
        }
    }
}
