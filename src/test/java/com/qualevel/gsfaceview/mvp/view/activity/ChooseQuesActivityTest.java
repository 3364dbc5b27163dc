/*
 * Reaches the question screen from an order's detail, using the RelevanceOrderActivityTest
 * helpers, then answers and commits. With a question unanswered, commit is refused with a toast
 * and the order's uid on the server stays empty. With both answered, the server binds the order to
 * uid 1001 and stores one answer per question. answer clicks an option by position, then idles the
 * main looper once so the selection is applied before the next step.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseQuesActivityTest {

    private static void answer(RecyclerView questions, int question, int answer) {
        RecyclerView answers = questions.getChildAt(question).findViewById(R.id.rv_list_options);
        answers.getChildAt(answer).findViewById(R.id.item_view).performClick();
        UiWait.until(() -> true);
    }

    @Test
    public void everyQuestionMustBeAnsweredThenTheAnswersAreBoundWithTheOrder() {
        TestLogin.salesman();
        // OrderBindActivity is set by class name on an intent that carries the card number, which
        // is what bindList starts from.
        Intent fromRelevance = new Intent().putExtra("cardNo", RelevanceOrderActivityTest.CARD);
        OrderDetailActivity detail = RelevanceOrderActivityTest.pick(RelevanceOrderActivityTest.bindList(
                fromRelevance.setClassName("com.qualevel.gsfaceview", OrderBindActivity.class.getName())), "DD202401180005");
        Intent toQuestions = OrdersTab.click(detail, detail.findViewById(R.id.btn_retry));
        ChooseQuesActivity screen = OrdersTab.start(ChooseQuesActivity.class, toQuestions);
        RecyclerView questions = screen.findViewById(R.id.rv_list_question);
        // Rows are counted as child views, so the wait covers the questions both arriving and
        // being laid out.
        UiWait.until(() -> questions.getChildCount() == 2);
        assertEquals("借款人是否有稳定收入？", text(questions.getChildAt(0), R.id.txt_question_name));

        answer(questions, 0, 0);
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("你还有未选择的问题", ShadowToast.getTextOfLatestToast());
        // An empty uid means the order is not yet bound.
        assertTrue(OrdersTab.order("DD202401180005").getString("uid").isEmpty());

        answer(questions, 1, 1);
        // Question 0 is answered again, so the later pick must replace the first one. The server
        // ends up holding 否 for it.
        answer(questions, 0, 1);
        screen.findViewById(R.id.btn_commit).performClick();
        // The success dialog is recognised by its message view, so the wait passes over any
        // earlier dialog that lacks one.
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("录入成功", text(done.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("1001", OrdersTab.order("DD202401180005").getString("uid"));
        JSONArray options = OrdersTab.order("DD202401180005").getJSONArray("optionList");
        assertEquals("否", options.getJSONObject(0).getString("answer"));
        assertEquals("是", options.getJSONObject(1).getString("answer"));
        // Exactly two answers are stored, so re-answering a question did not add a third.
        assertEquals(2, options.size());
    }
}
