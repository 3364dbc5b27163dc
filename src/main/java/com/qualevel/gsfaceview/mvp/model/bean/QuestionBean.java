/*
 * Carries the question set for one session: a business-type code and two ClientType groups, one
 * for the borrower and one for the co-borrower. Each group has three question lists: questions to
 * answer now, questions answered before, and questions that can be selected. ClientType and
 * Question are inner (non-static) classes, so each instance is tied to an enclosing object and is
 * created through one, as in bean.new ClientType(). All three classes are Serializable. Their
 * toString methods print the nested lists, so logging a QuestionBean prints every question.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionBean implements Serializable {
    /**
     * Primitive int, so an unset type reads as 0, outside the listed range of 1 to 4.
     */
    private int loanType;//int	1-4 业务类型：1-A业务，2-B业务，3-C业务，4-D业务
    private ClientType copay;//ClientType	共借人题目列表
    private ClientType loan;//ClientType	借款人题目列表

    public int getLoanType() {
        return loanType;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public ClientType getCopay() {
        return copay;
    }

    public void setCopay(ClientType copay) {
        this.copay = copay;
    }

    public ClientType getLoan() {
        return loan;
    }

    public void setLoan(ClientType loan) {
        this.loan = loan;
    }

    @Override
    public String toString() {
        return "QuestionBean{" +
                "loanType=" + loanType +
                ", copay=" + copay +
                ", loan=" + loan +
                '}';
    }

    /**
     * Non-static, so serializing a ClientType also writes the QuestionBean it belongs to, which is
     * why that outer class must be Serializable as well.
     */
    public class ClientType implements Serializable {
        private List<Question> need;  //List<Question>	客户本次面签需要回答的问题列表
        private List<Question> over; //List<Question>	客户之前面签已经回答过的问题列表
        private List<Question> select;  //List<Question>	可选择的问题列表

        public List<Question> getNeed() {
            return need;
        }

        public void setNeed(List<Question> need) {
            this.need = need;
        }

        public List<Question> getOver() {
            return over;
        }

        public void setOver(List<Question> over) {
            this.over = over;
        }

        public List<Question> getSelect() {
            return select;
        }

        public void setSelect(List<Question> select) {
            this.select = select;
        }

        @Override
        public String toString() {
            // Each list prints through List.toString, which calls Question.toString on every
            // element; a null list prints as "null".
            return "ClientType{" +
                    "need=" + need +
                    ", over=" + over +
                    ", select=" + select +
                    '}';
        }

        /**
         * Inner class of ClientType, so each Question holds a reference to its ClientType and,
         * through that, to the QuestionBean.
         */
        public class Question implements Serializable {
            private int clientType; //	客户类型：1- 借款人，2-共借人
            private int index; //题目索引
            private String question; //	题目
            /**
             * An unset result reads as 0, which matches none of the codes 1, 2 or 3.
             */
            private int result; //1-对，2-错，3-未回答

            public int getClientType() {
                return clientType;
            }

            public void setClientType(int clientType) {
                this.clientType = clientType;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public int getResult() {
                return result;
            }

            public void setResult(int result) {
                this.result = result;
            }

            @Override
            public String toString() {
                return "Question{" +
                        "clientType=" + clientType +
                        ", index=" + index +
                        ", question='" + question + '\'' +
                        ", result=" + result +
                        '}';
            }
        }
    }
}
