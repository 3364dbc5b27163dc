package com.qualevel.gsfaceview.utils;

import com.qualevel.gsfaceview.mvp.model.bean.RobotFaceDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The question texts the robot reads out during one recording, taken from the order's question
 * list.
 */
public class BankQuestion {

    /**
     * Shared by every screen. It is built on the first call after initQuestion and reused until
     * the next initQuestion.
     */
    private static List<String> texts;

    /**
     * Starts a new recording; the next getQuestionText reads the order's questions again.
     */
    public static void initQuestion() {
        texts = null;
    }

    /**
     * @param number 1-based number of the question reached
     * @return its text, or "" before the first and past the last question
     */
    public static String getQuestionText(RobotFaceDataBean bean, int number) {
        // Built only once per recording, so a bean passed in later calls is ignored. A null bean
        // leaves the list empty, and every number returns "" until initQuestion.
        if (texts == null) {
            texts = new ArrayList<>();
            if (bean != null && bean.getData().getQuestionList() != null) {
                for (RobotFaceDataBean.DataBean.QuestionListBean question : bean.getData().getQuestionList()) {
                    texts.add(question.getQuestion());
                }
            }
        }
        return number >= 1 && number <= texts.size() ? texts.get(number - 1) : "";
    }
}
