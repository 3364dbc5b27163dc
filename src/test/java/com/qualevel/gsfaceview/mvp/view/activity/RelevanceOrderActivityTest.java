/*
 * Covers binding an existing order to the salesman by the client's ID card number. relevanceScreen
 * opens the screen from the Orders tab's "+" sheet. confirm submits a number and returns the
 * intent that follows, and bindList and pick carry that intent into the bind list and one order's
 * detail. bindList and pick are static and package-visible so other tests can reuse them. One test
 * binds an order and sees it join the waiting list; the other checks that an empty or wrong number
 * gets a toast and opens nothing.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.list;
import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RelevanceOrderActivityTest {

    /**
     * The server holds two orders for this number, as the first test counts.
     */
    static final String CARD = "330106198705231113";

    /** The Orders tab's "+" sheet, choice 关联订单. */
    private RelevanceOrderActivity relevanceScreen() {
        MainActivity main = OrdersTab.open().get();
        main.findViewById(R.id.lin_add).performClick();
        // The sheet is the latest dialog. Its child at index 1 must carry the link-order label,
        // which is asserted before the click so that a reordered sheet fails here.
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog);
        assertEquals("关联订单", text(choices.getChildAt(1), R.id.tv_dialog_item));
        Intent next = OrdersTab.click(main, choices.getChildAt(1).findViewById(R.id.tv_dialog_item));
        return OrdersTab.start(RelevanceOrderActivity.class, next);
    }

    private static Intent confirm(RelevanceOrderActivity screen, String card) {
        ((EditText) screen.findViewById(R.id.et_client_idcard)).setText(card);
        // The returned intent is the one the confirm button started, ready for bindList.
        return OrdersTab.click(screen, screen.findViewById(R.id.btn_confirm));
    }

    /** Confirms that number, which the screen refuses on the spot: it starts nothing. */
    private static void refused(RelevanceOrderActivity screen, String card) {
        ((EditText) screen.findViewById(R.id.et_client_idcard)).setText(card);
        screen.findViewById(R.id.btn_confirm).performClick();
        UiWait.until(() -> true);
        // A refused number starts no activity, so nothing is queued.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** OrderBindActivity as the ID card screen opens it, its orders loaded. */
    static OrderBindActivity bindList(Intent fromRelevance) {
        OrderBindActivity bind = OrdersTab.start(OrderBindActivity.class, fromRelevance);
        RecyclerView orders = bind.findViewById(R.id.rv_list);
        // Items appear only after the orders load, so the wait is for the first child.
        UiWait.until(() -> orders.getChildCount() > 0);
        return bind;
    }

    /** The bind_order detail that the list opens for that order. */
    static OrderDetailActivity pick(OrderBindActivity bind, String orderNumber) {
        RecyclerView orders = bind.findViewById(R.id.rv_list);
        // Only attached children are scanned, so the order must be among the laid-out items. The
        // match is on the displayed text, label prefix included.
        for (int i = 0; i < orders.getChildCount(); i++) {
            View item = orders.getChildAt(i);
            if (text(item, R.id.txt_order_number).equals("订单号：" + orderNumber)) {
                // OrderDetailActivityTest.loaded receives the detail screen the tap opened.
                return OrderDetailActivityTest.loaded(OrdersTab.start(OrderDetailActivity.class, OrdersTab.click(bind, item)));
            }
        }
        // An order that is not on screen fails the test with its number.
        throw new AssertionError(orderNumber + " not listed");
    }

    @Test
    public void anOrderFoundByIdCardIsBoundAndMovesToTheSalesmansList() {
        OrderBindActivity bind = bindList(confirm(relevanceScreen(), CARD));
        RecyclerView orders = bind.findViewById(R.id.rv_list);
        // Both orders for the card are listed, and the first row shows its customer's name.
        assertEquals(2, orders.getChildCount());
        assertEquals("刘洋", text(orders.getChildAt(0), R.id.txt_customer_name));

        OrderDetailActivity detail = pick(bind, "DD202401190006");
        // For a bind_order detail, the retry button reads as a confirm and the
        // change-business-info button is hidden.
        assertEquals("确认", text(detail.getWindow().getDecorView(), R.id.btn_retry));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_change_bus_info).getVisibility());
        detail.findViewById(R.id.btn_retry).performClick();
        // The wait is for a dialog that has a txt_msg view, because another dialog may be the
        // latest one before the reply arrives.
        UiWait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("订单录入成功，订单号: DD202401190006", text(done.getWindow().getDecorView(), R.id.txt_msg));
        // On the server the order now carries uid 1001, which is what binds it to the salesman.
        assertEquals("1001", OrdersTab.order("DD202401190006").getString("uid"));

        // The dialog's confirm leads back to MainActivity.
        Intent home = OrdersTab.click(detail, done.findViewById(R.id.btn_confirm));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = OrdersTab.start(MainActivity.class, home);
        ListView waiting = list(main, R.id.lv_not_faced);
        // The waiting list grows to three rows, and one of them is the newly bound order.
        UiWait.until(() -> waiting.getCount() == 3);
        assertNotNull(OrdersTab.row(waiting, "DD202401190006"));
    }

    @Test
    public void aMistypedIdCardIsRefusedOnTheSpot() {
        RelevanceOrderActivity screen = relevanceScreen();
        // An empty number gets its own toast.
        refused(screen, "");
        assertEquals("请输入省份证号码", ShadowToast.getTextOfLatestToast());
        // The same first 17 characters as CARD but a different last one: the screen's check
        // catches it without a request and shows a different toast.
        refused(screen, "33010619870523111X");
        assertEquals("请检查您的身份证是否正确", ShadowToast.getTextOfLatestToast());
    }
}
