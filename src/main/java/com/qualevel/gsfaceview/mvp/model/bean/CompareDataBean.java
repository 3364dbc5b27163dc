/*
 * Wraps the reply of the live photo comparison: three similarity scores as strings, an ID-card
 * front reference and an int result.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * Reply of the live photo comparison.
 */
public class CompareDataBean {
    /**
     * data stays null when the reply has none; nothing here checks it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The scores are Strings, so any numeric check must parse them first and deal with null or
         * non-numeric text.
         */
        private String similarity;
        private String personPoliceSimilarity;
        private String cardPoliceSimilarity;
        private String cardFront;
        /**
         * result defaults to 0, so a reply without it cannot be told apart from one whose result
         * is 0.
         */
        private int result;

        public String getSimilarity() {
            return similarity;
        }

        public void setSimilarity(String similarity) {
            this.similarity = similarity;
        }

        public String getPersonPoliceSimilarity() {
            return personPoliceSimilarity;
        }

        public void setPersonPoliceSimilarity(String personPoliceSimilarity) {
            this.personPoliceSimilarity = personPoliceSimilarity;
        }

        public String getCardPoliceSimilarity() {
            return cardPoliceSimilarity;
        }

        public void setCardPoliceSimilarity(String cardPoliceSimilarity) {
            this.cardPoliceSimilarity = cardPoliceSimilarity;
        }

        public String getCardFront() {
            return cardFront;
        }

        public void setCardFront(String cardFront) {
            this.cardFront = cardFront;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
