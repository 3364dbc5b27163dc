/*
 * Walks a special order from the My tab's special-order entry to its row on the Orders tab. The
 * choose screen fixes the business type and the special reason from bottom sheets. The input
 * screen then starts with that type already shown, so only the bank, the field rows and the amount
 * are filled. The question and client screens follow as for an ordinary order, but here both
 * client names are typed. The stored order is found on the server by its special type name and
 * checked field by field, then the row is checked on the waiting list. A second test only checks
 * that back works before the types load.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.NewOrder.row;
import static com.qualevel.gsfaceview.NewOrder.type;
import static com.qualevel.gsfaceview.OrdersTab.list;
import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialOrderChooseActivityTest {

    @Test
    public void specialOrderWithCarAndTwoClientsIsStoredAndListedWithItsTypeAndReason() {
        // bankName is stored before MainActivity is built, as the order-input mini-program test
        // does.
        LocalSP.put("bankName", "渠道环境");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestLogin.salesman()).setup().get();
        main.findViewById(R.id.main_tab_my).performClick();
        // The entry view is awaited until the My tab has inflated it.
        UiWait.until(() -> main.findViewById(R.id.rel_special_order) != null);
        main.findViewById(R.id.rel_special_order).performClick();
        SpecialOrderChooseActivity choose = NewOrder.next(main, SpecialOrderChooseActivity.class);
        choose.findViewById(R.id.rl_business_type).performClick();
        // Sheet choices are picked by their label, not by position.
        NewOrder.sheet("汽车贷款");
        choose.findViewById(R.id.rl_special_type).performClick();
        NewOrder.sheet("客户行动不便");
        choose.findViewById(R.id.btn_next).performClick();

        OrderInputActivity input = NewOrder.next(choose, OrderInputActivity.class);
        // The type picked on the choose screen arrives already set, so tv_type is not clicked
        // here.
        assertEquals("汽车贷款", ((TextView) input.findViewById(R.id.tv_type)).getText().toString());
        input.findViewById(R.id.tv_bank).performClick();
        NewOrder.wheel(0);
        row(input.findViewById(R.id.list_fields), 0).findViewById(R.id.tv_param_value).performClick();
        // Row 0 is the car field and row 1 the term, as in the ordinary flow.
        NewOrder.pickCar(input, "比亚迪", "汉", "2024款 EV 荣耀版");
        type(row(input.findViewById(R.id.list_fields), 1), R.id.et_param_value, "24");
        type(input.getWindow().getDecorView(), R.id.et_money, "200000");
        // A confirmation step follows next, answered by NewOrder.confirm.
        input.findViewById(R.id.btn_next).performClick();
        NewOrder.confirm();
        ChooseSpeechcraftActivity questions = NewOrder.next(input, ChooseSpeechcraftActivity.class);
        View answers = questions.findViewById(R.id.conditions_list);
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) row(answers, i).findViewById(R.id.layout_answer)).getChildAt(0).findViewById(R.id.rb_answer).performClick();
        }
        row(answers, 2).findViewById(R.id.btn_submit).performClick();

        ClientSelectActivity clients = NewOrder.next(questions, ClientSelectActivity.class);
        // Names are typed here along with the ID numbers.
        NewOrder.enterClient(clients, 0, "孙丽", "110105199208153327", false);
        NewOrder.enterClient(clients, 1, "周明", "110105199001012219", true);
        // Once the second client is entered, that role's row shows it as completed with one
        // person.
        assertEquals("已完善（1人）", ((TextView) row(clients.findViewById(R.id.list_type), 1).findViewById(R.id.tv_type)).getText().toString());
        clients.findViewById(R.id.btn_submit).performClick();
        // Submission is over once the client screen starts another activity.
        UiWait.until(() -> shadowOf(clients).peekNextStartedActivity() != null);

        JSONObject stored = null;
        // The order is found by its special type name, and the last match wins, so an earlier
        // order with the same reason cannot be picked.
        for (Object o : TestApp.server.data.getJSONArray("orders")) {
            if ("客户行动不便".equals(((JSONObject) o).getString("specialTypeName"))) {
                stored = (JSONObject) o;
            }
        }
        assertNotNull(stored);
        // The chosen reason is stored as code "1" beside its name.
        assertEquals("1", stored.getString("specialType"));
        assertEquals("CAR_LOAN", stored.getString("businessCode"));
        // The bank is stored as bankCode here, while the ordinary flow's fields JSON calls it
        // loanBank.
        assertEquals("ICBC", stored.getString("bankCode"));
        assertEquals("比亚迪 汉 2024款 EV 荣耀版", stored.getJSONArray("businessField").getJSONObject(0).getString("value"));
        // Both clients are stored in entry order, with the second one's relation.
        JSONArray people = stored.getJSONArray("clientInfo");
        assertEquals(2, people.size());
        assertEquals("孙丽", people.getJSONObject(0).getString("clientName"));
        assertEquals("周明", people.getJSONObject(1).getString("clientName"));
        assertEquals("配偶", people.getJSONObject(1).getString("relation"));
        // The second client's ID-card back image must exist among the server's uploaded files
        // under the stored key.
        assertTrue(TestApp.server.data.getJSONObject("files").containsKey(people.getJSONObject(1).getString("idCardBack")));

        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(clients).getNextStartedActivity()).setup().get();
        ListView waiting = list(back, R.id.lv_not_faced);
        // The list is awaited until it holds three rows, which include the new order.
        UiWait.until(() -> waiting.getCount() == 3);
        View row = OrdersTab.row(waiting, stored.getString("orderNumber"));
        assertEquals("孙丽", text(row, R.id.tv_client_name));
        assertEquals("中国工商银行", text(row, R.id.tv_business_bank));
        assertEquals("200000", text(row, R.id.tv_loan_money));
        // The row marks the order's special type with a visible tv_type.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_type).getVisibility());
        NewOrder.settle();
    }

    @Test
    public void backLeavesBeforeTheBusinessTypesHaveLoaded() {
        // The screen is built with no intent. Back is pressed before its business types have
        // loaded, and it must still finish.
        SpecialOrderChooseActivity choose = Robolectric.buildActivity(SpecialOrderChooseActivity.class).setup().get();
        choose.findViewById(R.id.lin_back).performClick();
        assertTrue(choose.isFinishing());
    }
}
