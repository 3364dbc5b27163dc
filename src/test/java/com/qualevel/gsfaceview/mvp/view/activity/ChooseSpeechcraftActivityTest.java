/*
 * Drives a new order from the orders tab to the question screen and checks the questions that
 * depend on an earlier answer. Answering yes to the first question adds a dependent question.
 * Submitting is refused with a toast while a shown question is unanswered. Switching to no removes
 * that question again. Only the answers to the questions still shown reach client selection, in
 * the "fields" JSON extra's optionAnswerList.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.NewOrder.row;
import static com.qualevel.gsfaceview.NewOrder.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseSpeechcraftActivityTest {

    /**
     * Clicks the radio button of the answer at zero-based child position `answer` inside
     * layout_answer of the row at list position `question`.
     */
    private static void answer(RecyclerView list, int question, int answer) {
        ((ViewGroup) row(list, question).findViewById(R.id.layout_answer)).getChildAt(answer).findViewById(R.id.rb_answer).performClick();
    }

    @Test
    public void anAnswerShowsOrHidesTheQuestionsThatDependOnItAndAllShownMustBeAnswered() {
        OrderInputActivity input = NewOrder.fromOrdersTab();
        input.findViewById(R.id.tv_type).performClick();
        NewOrder.wheel(1); // 消费贷款
        input.findViewById(R.id.tv_bank).performClick();
        NewOrder.wheel(0); // 中国工商银行
        type(row(input.findViewById(R.id.list_fields), 0), R.id.et_param_value, "装修");
        type(input.getWindow().getDecorView(), R.id.et_money, "50000");
        input.findViewById(R.id.btn_next).performClick();
        NewOrder.confirm();
        ChooseSpeechcraftActivity questions = NewOrder.next(input, ChooseSpeechcraftActivity.class);
        RecyclerView list = questions.findViewById(R.id.conditions_list);
        assertEquals(2, list.getAdapter().getItemCount()); // 借款人是否已婚？ and the submit row

        answer(list, 0, 0); // 是: 配偶是否共同还款？ follows
        assertEquals(3, list.getAdapter().getItemCount());
        // With two questions shown, the submit row has moved to position 2.
        row(list, 2).findViewById(R.id.btn_submit).performClick();
        assertEquals("你还有未选择的问题", ShadowToast.getTextOfLatestToast());
        // No started activity means the refused submit did not navigate anywhere.
        assertNull(shadowOf(questions).getNextStartedActivity());
        // The spouse question is answered here so that, if its answer survived the question's
        // removal, it would show up in the payload below.
        answer(list, 1, 0);

        answer(list, 0, 1); // 否: the spouse question goes again, and its answer with it
        assertEquals(2, list.getAdapter().getItemCount());
        // With one question again, the submit row is back at position 1.
        row(list, 1).findViewById(R.id.btn_submit).performClick();
        ClientSelectActivity clients = NewOrder.next(questions, ClientSelectActivity.class);
        JSONArray answers = JSON.parseObject(clients.getIntent().getStringExtra("fields")).getJSONArray("optionAnswerList");
        assertEquals("否", answers.getJSONObject(0).getString("answer"));
        // A size of 1 shows the spouse answer given earlier was dropped along with its question.
        assertEquals(1, answers.size());
    }
}
