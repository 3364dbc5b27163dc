/*
 * Drives the order-entry screen in Robolectric, from choosing a business type and bank to
 * submitting clients, and checks what reaches the test server and what the Orders tab then lists.
 * carLoan fills the part of the form both tests share: type, bank, the car field and the loan
 * amount. It returns the same activity, so each test continues from a form that lacks only the
 * second field row. The first test goes on through the question screen and the client screen,
 * reading the JSON each screen hands to the next. The second enters through the My tab's
 * mini-program entry and stops at the form's own check for an empty field.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.NewOrder.row;
import static com.qualevel.gsfaceview.NewOrder.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.utils.LocalSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderInputActivityTest {

    /** 汽车贷款 at 中国工商银行: its fields are 车辆品牌 (the car picker) and 贷款期限. */
    private OrderInputActivity carLoan(OrderInputActivity input) {
        // The type is chosen before the bank. Both wheels take index 0, so the bank is then
        // checked by its displayed name to fix which entry index 0 resolved to.
        input.findViewById(R.id.tv_type).performClick();
        NewOrder.wheel(0);
        input.findViewById(R.id.tv_bank).performClick();
        NewOrder.wheel(0);
        assertEquals("中国工商银行", ((TextView) input.findViewById(R.id.tv_bank)).getText().toString());
        // Row 0 of the field list is the car field. Clicking its value view opens the picker, and
        // pickCar returns the text the picker should leave in that row, which the next line
        // compares.
        row(input.findViewById(R.id.list_fields), 0).findViewById(R.id.tv_param_value).performClick();
        String car = NewOrder.pickCar(input, "奥迪", "A4L", "2023款 40 TFSI 时尚致雅型");
        assertEquals(car, ((TextView) row(input.findViewById(R.id.list_fields), 0).findViewById(R.id.tv_param_value)).getText().toString());
        // The amount goes into the screen-level et_money box, found from the decor view rather
        // than from a field row; row 1 is left empty for the caller.
        type(input.getWindow().getDecorView(), R.id.et_money, "150000");
        return input;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void orderWithBankFieldsCarAndTwoRecognisedClientsIsSubmittedAndListedOnTheOrdersTab() {
        OrderInputActivity input = carLoan(NewOrder.fromOrdersTab());
        // Row 1 is the one field carLoan leaves empty, so after this the form is complete.
        type(row(input.findViewById(R.id.list_fields), 1), R.id.et_param_value, "36");
        // The next button leads to a confirmation step, which NewOrder.confirm answers before the
        // question screen is expected.
        input.findViewById(R.id.btn_next).performClick();
        NewOrder.confirm();
        ChooseSpeechcraftActivity questions = NewOrder.next(input, ChooseSpeechcraftActivity.class);
        View list = questions.findViewById(R.id.conditions_list);
        // The first two question rows are answered by clicking the first radio button in each. Row
        // 2 holds the submit button, and the two answers are what optionAnswerList counts below.
        for (int i = 0; i < 2; i++) {
            ((android.view.ViewGroup) row(list, i).findViewById(R.id.layout_answer)).getChildAt(0).findViewById(R.id.rb_answer).performClick();
        }
        row(list, 2).findViewById(R.id.btn_submit).performClick();
        ClientSelectActivity clients = NewOrder.next(questions, ClientSelectActivity.class);

        // The client screen receives the order so far as a JSON string extra. Each typed or picked
        // value is traced into it: codes for type and bank, the amount as a string, then the car
        // text and the term in field-row order (index 0, then 1).
        JSONObject fields = JSON.parseObject(clients.getIntent().getStringExtra("fields"));
        assertEquals("CAR_LOAN", fields.getString("businessCode"));
        assertEquals("ICBC", fields.getString("loanBank"));
        assertEquals("150000", fields.getString("loanNumber"));
        assertEquals("奥迪 A4L 2023款 40 TFSI 时尚致雅型", fields.getJSONArray("businessField").getJSONObject(0).getString("value"));
        assertEquals("36", fields.getJSONArray("businessField").getJSONObject(1).getString("value"));
        assertEquals(2, fields.getJSONArray("optionAnswerList").size());
        // A non-empty requestToken must travel with the fields.
        assertTrue(clients.getIntent().getStringExtra("requestToken").length() > 0);
        View types = clients.findViewById(R.id.list_type);
        // Before any client is entered, row 0 of the role list shows its role name with the
        // not-completed status.
        assertEquals("借款人", ((TextView) row(types, 0).findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals("未完善", ((TextView) row(types, 0).findViewById(R.id.tv_type)).getText().toString());

        // name and ID number are not typed: an ordinary order takes them from the recognised cards
        NewOrder.enterClient(clients, 0, null, "110105199208153327", false);
        // Client index 1 is entered with the last flag true; its relation on the server is checked
        // below.
        NewOrder.enterClient(clients, 1, null, "110105199001012219", true);
        clients.findViewById(R.id.btn_submit).performClick();
        // Submission is over once the client screen starts another activity. Only then is the
        // server's orders array read, and its last entry is taken as the new order.
        UiWait.until(() -> shadowOf(clients).peekNextStartedActivity() != null);
        JSONArray orders = TestApp.server.data.getJSONArray("orders");
        JSONObject stored = orders.getJSONObject(orders.size() - 1);
        // Client 0's name was never typed, so the name found here came from the recognised card.
        assertEquals("孙丽", stored.getJSONArray("clientInfo").getJSONObject(0).getString("clientName"));
        assertEquals("110105199001012219", stored.getJSONArray("clientInfo").getJSONObject(1).getString("clientId"));
        assertEquals("配偶", stored.getJSONArray("clientInfo").getJSONObject(1).getString("relation"));
        // The intent the client screen started is replayed into a new MainActivity, to see the tab
        // as the user returns to it.
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(clients).getNextStartedActivity()).setup().get();
        ListView waiting = OrdersTab.list(back, R.id.lv_not_faced);
        // The waiting list fills asynchronously, so the row is awaited by order number before its
        // client name is read.
        UiWait.until(() -> OrdersTab.row(waiting, stored.getString("orderNumber")) != null);
        assertEquals("孙丽", OrdersTab.text(OrdersTab.row(waiting, stored.getString("orderNumber")), R.id.tv_client_name));
        NewOrder.settle();
    }

    @Test
    public void aMiniProgramOrderWithAnEmptyRequiredFieldIsRefused() {
        // bankName is stored before MainActivity is built, so the screens below start with that
        // setting.
        LocalSP.put("bankName", "渠道环境");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestLogin.salesman()).setup().get();
        main.findViewById(R.id.main_tab_my).performClick();
        // The entry view is looked up until the My tab has inflated it.
        UiWait.until(() -> main.findViewById(R.id.rel_enter_minpro) != null);
        main.findViewById(R.id.rel_enter_minpro).performClick();
        // carLoan is reused, so the second field row is the only empty field on this form.
        OrderInputActivity input = carLoan(NewOrder.next(main, OrderInputActivity.class));
        assertTrue(input.getIntent().getBooleanExtra("isMiniOrder", false));
        // With that row empty, the screen shows a toast naming the missing field and starts
        // nothing. The null next-started activity shows it stayed on the form.
        input.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入贷款期限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());
    }
}
