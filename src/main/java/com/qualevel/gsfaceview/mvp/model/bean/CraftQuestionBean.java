/*
 * Carries the robot speech reply: a code, an error text and a list of entries. Each entry holds
 * one question object with three lists of question text, named need, over and random.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Reply of the robot speech questions.
 */
public class CraftQuestionBean {
    private int code;
    private String errorMsg;
    /**
     * A single question string is read as
     * getData().get(i).getQuestion().getNeed().get(j).getQuestion(). Any step can be null when the
     * reply leaves that part out.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private QuestionBean question;

        public QuestionBean getQuestion() {
            return question;
        }

        public void setQuestion(QuestionBean question) {
            this.question = question;
        }

        public static class QuestionBean {
            /**
             * need, over and random share the Craft element type, which holds only a question
             * string. Each list is null, not empty, when absent.
             */
            private List<Craft> need;
            private List<Craft> over;
            private List<Craft> random;

            public List<Craft> getNeed() {
                return need;
            }

            public void setNeed(List<Craft> need) {
                this.need = need;
            }

            public List<Craft> getOver() {
                return over;
            }

            public void setOver(List<Craft> over) {
                this.over = over;
            }

            public List<Craft> getRandom() {
                return random;
            }

            public void setRandom(List<Craft> random) {
                this.random = random;
            }

            /**
             * Adding a field to Craft changes the element type of all three lists at once.
             */
            public static class Craft {
                private String question;

                public String getQuestion() {
                    return question;
                }

                public void setQuestion(String question) {
                    this.question = question;
                }
            }
        }
    }
}
