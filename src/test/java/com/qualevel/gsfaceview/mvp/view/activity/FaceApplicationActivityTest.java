/*
 * Exercises the loan application screen that ends the platform data chain. The screen is built
 * straight from an intent carrying a borrower bundle, a business code and the specialOrder flag.
 * withBank logs in, picks a bank from the popup list by position, fills the first active-data row
 * through the car picker and types the amount, calling NewOrder.settle wherever a request must
 * finish first. One test submits for a bank that leads straight back to MainActivity and checks
 * the order stored on TestApp.server. The other answers that bank's questions in
 * ChooseSpeechcraftActivity and checks the fields handed on to ClientSelectActivity.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.NewOrder.row;
import static com.qualevel.gsfaceview.NewOrder.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The last step of the platform-data chain, run from the intent AddOrderLoanWithActivity builds
 * when the co-payer is skipped (the chain's start, OrderChooseAdapter, is created by nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceApplicationActivityTest {

    /** Logged in, the bank at that row of the popup picked, its car field filled and the amount typed. */
    private FaceApplicationActivity withBank(int bank) {
        TestLogin.salesman();
        // The keys are what the screen reads for the borrower: name, ID number and the uploaded
        // front and back photo paths; the stored order later echoes the name and front photo.
        Bundle loaner = new Bundle();
        loaner.putString("loaner", "孙丽");
        loaner.putString("loanerId", "110105199208153327");
        loaner.putString("picFace", "upload/front.jpg");
        loaner.putString("picBack", "upload/back.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceApplicationActivity.class)
                .putExtra("loaner", loaner).putExtra("businessCode", "CAR_LOAN").putExtra("specialOrder", false);
        FaceApplicationActivity face = Robolectric.buildActivity(FaceApplicationActivity.class, intent).setup().get();
        // Lets the bank list request finish so the popup has rows to pick from.
        NewOrder.settle();
        face.findViewById(R.id.rel_loan_bank).performClick();
        // The popup is not in the activity's view tree, so its list is reached through the
        // application's latest popup window.
        ListView banks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_combox);
        // The row view, position and id all use the same index, so withBank(1) picks the second
        // row.
        banks.performItemClick(banks.getAdapter().getView(bank, null, banks), bank, bank);
        // Choosing a bank loads its active-data rows, which must be settled before row 0 is read.
        NewOrder.settle();
        // Tapping the value of row 0 opens the car picker that pickCar drives.
        row(face.findViewById(R.id.lv_active_data), 0).findViewById(R.id.tv_param_value).performClick();
        NewOrder.pickCar(face, "大众", "朗逸", "2023款 1.5L 自动满逸版");
        type(face.getWindow().getDecorView(), R.id.et_need_loan, "120000");
        return face;
    }

    @Test
    public void bankWithoutQuestionsSubmitsTheOrderWithTheBorrower() {
        // Row 1 is the bank whose form has no questions, so submitting returns straight to
        // MainActivity.
        FaceApplicationActivity face = withBank(1); // 中国建设银行
        face.findViewById(R.id.btn_submit).performClick();
        UiWait.until(() -> shadowOf(face).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(face).getNextStartedActivity().getComponent().getClassName());
        JSONArray orders = TestApp.server.data.getJSONArray("orders");
        // The last stored order is the one this submit created.
        JSONObject stored = orders.getJSONObject(orders.size() - 1);
        assertEquals("中国建设银行", stored.getString("loanBank"));
        assertEquals("120000", stored.getString("loanNumber"));
        // Brand, model and version are stored as one value joined by single spaces.
        assertEquals("大众 朗逸 2023款 1.5L 自动满逸版", stored.getJSONArray("businessField").getJSONObject(0).getString("value"));
        assertEquals("孙丽", stored.getJSONArray("clientInfo").getJSONObject(0).getString("clientName"));
        assertEquals("upload/front.jpg", stored.getJSONArray("clientInfo").getJSONObject(0).getString("idCardFront"));
        // the request token of the bank list was spent on it
        assertFalse(TestApp.server.data.getJSONObject("requestTokens").containsValue("1001"));
    }

    @Test
    public void bankWithQuestionsHandsTheOrderToTheQuestionsAndOnToTheClientChoice() {
        // Row 0 is the bank with questions; it also has a second active-data row, filled with "36"
        // below.
        FaceApplicationActivity face = withBank(0); // 中国工商银行
        type(row(face.findViewById(R.id.lv_active_data), 1), R.id.et_param_value, "36");
        face.findViewById(R.id.btn_submit).performClick();
        ChooseSpeechcraftActivity questions = NewOrder.next(face, ChooseSpeechcraftActivity.class);
        View list = questions.findViewById(R.id.conditions_list);
        // The first two rows are questions, each answered with its first option; the third row
        // holds the submit button.
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) row(list, i).findViewById(R.id.layout_answer)).getChildAt(0).findViewById(R.id.rb_answer).performClick();
        }
        row(list, 2).findViewById(R.id.btn_submit).performClick();
        ClientSelectActivity clients = NewOrder.next(questions, ClientSelectActivity.class);
        // The fields arrive as a JSON string, and the bank is carried as a code rather than the
        // name shown in the list.
        JSONObject fields = JSON.parseObject(clients.getIntent().getStringExtra("fields"));
        assertEquals("孙丽", fields.getString("clientName"));
        assertEquals("ICBC", fields.getString("loanBank"));
        // One answer is recorded for each of the two questions.
        assertEquals(2, fields.getJSONArray("optionAnswerList").size());
    }
}
