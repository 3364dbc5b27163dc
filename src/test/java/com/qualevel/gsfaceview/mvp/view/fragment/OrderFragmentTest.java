/*
 * Tests the orders tab of MainActivity through the OrdersTab helpers: which seed orders land in
 * the waiting and finished lists, paging by pull-up, and where order entry gets its business
 * types. List contents are checked against the server's orders array. The paging test adds orders
 * to that array before the activity opens, because the first page loads when the tab opens.
 */
package com.qualevel.gsfaceview.mvp.view.fragment;

import static com.qualevel.gsfaceview.OrdersTab.list;
import static com.qualevel.gsfaceview.OrdersTab.row;
import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBean;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OrderInputActivity;
import com.qualevel.gsfaceview.utils.LocalSP;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    @Test
    public void listsShowTheSalesmansWaitingAndFinishedOrders() {
        MainActivity main = OrdersTab.open().get();
        // The waiting and finished lists are separate views, and each is filled from the server.
        ListView waiting = list(main, R.id.lv_not_faced);
        ListView finished = list(main, R.id.lv_finished);
        assertEquals(2, waiting.getCount());
        // row finds a row by its order number and gives null when no row shows it, which the last
        // assertion relies on.
        View row = row(waiting, "DD202401150001");
        assertEquals("王小明", text(row, R.id.tv_client_name));
        assertEquals("汽车贷款", text(row, R.id.tv_business_type));
        assertEquals("中国工商银行", text(row, R.id.tv_business_bank));
        assertEquals("150000", text(row, R.id.tv_loan_money));
        assertEquals(1, finished.getCount());
        View done = row(finished, "DD202401050004");
        assertEquals("2024-01-06 09:30:00", text(done, R.id.tv_time));
        // The signer name and sign status sit inside the nested ll_sign_status layout, so the
        // lookup narrows to that layout first.
        assertEquals("陈静", text(done.findViewById(R.id.ll_sign_status), R.id.tv_names));
        assertEquals("通过", text(done.findViewById(R.id.ll_sign_status), R.id.tv_sign_status));
        // the 待审核 order and the orders no salesman has bound are in neither list
        assertNull(row(waiting, "DD202401180005"));
    }

    @Test
    public void pullUpAddsTheNextPageAndReturningToTheTabStartsAgainFromPageOne() {
        // Adds 11 copies of a waiting order, for i from 10 to 20, giving 13 waiting orders: ten
        // fill page one and three come with page two. A two-digit i keeps the order numbers
        // distinct and the times well formed, for example 10:10:00.
        for (int i = 10; i < 21; i++) {
            // clone gives a separate JSONObject, so the top-level edits below leave the seed order
            // unchanged.
            JSONObject copy = OrdersTab.order("DD202401150001").clone();
            copy.put("orderNumber", "DD2023120100" + i);
            copy.put("orderCreateTime", "2023-12-01 10:" + i + ":00");
            TestApp.server.data.getJSONArray("orders").add(copy);
        }
        ActivityController<MainActivity> controller = OrdersTab.open();
        ListView waiting = list(controller.get(), R.id.lv_not_faced);
        assertEquals(10, waiting.getCount());
        OrderFragment fragment = (OrderFragment) controller.get().getSupportFragmentManager().findFragmentByTag("order");
        // The fragment's pull-up handler is called directly instead of a gesture, with null for
        // the refresh view.
        fragment.onPullUpToRefresh(null);
        // The wait is for any growth, then the count must be exactly 13: page one's 10 plus the 3
        // left over.
        UiWait.until(() -> waiting.getCount() > 10);
        assertEquals(13, waiting.getCount());

        // Leaving and returning to the activity must reload from page one, which drops the list
        // back to ten rows.
        controller.pause().stop().restart().resume();
        UiWait.until(() -> waiting.getCount() != 13);
        assertEquals(10, waiting.getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inTheTestEnvironmentOrderEntryGetsTheServersBusinessTypes() {
        // Set before the tab opens, so order entry runs with the test environment selected.
        LocalSP.put("bankName", "测试环境");
        MainActivity main = OrdersTab.open().get();
        NewOrder.settle(); // the business types are in too
        main.findViewById(R.id.lin_add).performClick();
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog);
        // The first choice in the add dialog starts OrderInputActivity, and its intent carries the
        // business types as codeBeans.
        Intent entry = OrdersTab.click(main, choices.getChildAt(0).findViewById(R.id.tv_dialog_item));
        assertEquals(OrderInputActivity.class.getName(), entry.getComponent().getClassName());
        List<LoginBean.DataBean.BusinessCodeBean> codes = (List<LoginBean.DataBean.BusinessCodeBean>) entry.getSerializableExtra("codeBeans");
        assertEquals(3, codes.size());
        // The list arrives in the server's order, so the first seed type comes first.
        assertEquals("汽车贷款", codes.get(0).getValue());
    }
}
