/*
 * Carries the order-option reply: a code, an error text and a list of questions. Each question has
 * a serial number, its text, a list of condition strings and a list of answers. The question's
 * select flag and each answer's checked flag have accessors like the server fields. The whole tree
 * is Serializable, so a question list can be serialized as one object.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the order options: questions with their answers and conditions.
 */
public class ConditionBean implements Serializable {
    private int code;
    private String errorMsg;
    /**
     * Serializing the tree works only if the List instances held here are themselves serializable,
     * since List as an interface does not promise it.
     */
    private List<QuestionBean> data;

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

    public List<QuestionBean> getData() {
        return data;
    }

    public void setData(List<QuestionBean> data) {
        this.data = data;
    }

    public static class QuestionBean implements Serializable {
        /**
         * serial is an int, so a question without it reads as 0.
         */
        private int serial;
        private String question;
        private List<String> condition;
        private List<AnswerBean> answerList;
        private boolean select;

        public int getSerial() {
            return serial;
        }

        public void setSerial(int serial) {
            this.serial = serial;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public List<String> getCondition() {
            return condition;
        }

        public void setCondition(List<String> condition) {
            this.condition = condition;
        }

        public List<AnswerBean> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<AnswerBean> answerList) {
            this.answerList = answerList;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class AnswerBean implements Serializable {
            private String answer;
            /**
             * score is text, so totalling answers means parsing each score and handling null when
             * a score is missing.
             */
            private String score;
            /**
             * checked and select start false on every new instance.
             */
            private boolean checked;

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
