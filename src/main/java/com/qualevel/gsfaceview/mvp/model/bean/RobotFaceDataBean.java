/*
 * Holds a gender and an ordered list of questions, each a type and a text, inside a DataBean. The
 * outer class and every nested class implement Serializable, which Java serialization requires of
 * each object in the graph, so the whole reply can be written out as one object.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of starting a robot face-sign, passed on to the recorder.
 */
public class RobotFaceDataBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String gender;
        /**
         * The list is serialized along with its items, so whatever List implementation is stored
         * must itself be serializable; question order follows list order.
         */
        private List<QuestionListBean> questionList;

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public List<QuestionListBean> getQuestionList() {
            return questionList;
        }

        public void setQuestionList(List<QuestionListBean> questionList) {
            this.questionList = questionList;
        }

        public static class QuestionListBean implements Serializable {
            private String type;
            private String question;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }
        }
    }
}
