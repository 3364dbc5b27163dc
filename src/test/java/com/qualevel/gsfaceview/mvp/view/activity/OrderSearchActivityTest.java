/*
 * Exercises the order search screen opened from the Orders tab's search icon. searchScreen reaches
 * it, and search types a query and presses the search text. The tests read rows through the
 * ListView's adapter. Results arrive asynchronously, so every check first waits on the list count.
 * One test follows the order of results and the status extras each row passes to the detail
 * screen. The other checks that an empty query leaves earlier results alone and that a query with
 * no match shows the failure view.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest {

    private OrderSearchActivity searchScreen() {
        MainActivity main = OrdersTab.open().get();
        // OrdersTab.click returns the intent the tap started, and OrdersTab.start turns it into
        // the running search activity.
        return OrdersTab.start(OrderSearchActivity.class, OrdersTab.click(main, main.findViewById(R.id.img_search)));
    }

    private void search(OrderSearchActivity screen, String query) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(query);
        screen.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void resultsAreGroupedToSignToApproveAndDone() {
        OrderSearchActivity screen = searchScreen();
        ListView results = screen.findViewById(R.id.lv_search_type);
        // A prefix of order numbers matches several orders. The expected array fixes the order the
        // adapter lists them in, and the count check after the loop rules out extra rows.
        search(screen, "DD2024011");
        UiWait.until(() -> results.getCount() > 0);
        String[] expected = {"DD202401160002", "DD202401150001", "DD202401100003"};
        for (int i = 0; i < expected.length; i++) {
            // Rows are built with getView(i, null, results) rather than read from attached
            // children, so the check does not depend on how many rows are laid out.
            assertEquals(expected[i], text(results.getAdapter().getView(i, null, results), R.id.tv_order_num));
        }
        assertEquals(3, results.getCount());
        // tv_type is shown once grouped results are present.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_type).getVisibility());

        // Tapping a result opens the detail with the order number and a status extra; this third
        // row carries not_check.
        Intent detail = OrdersTab.click(screen, results.getAdapter().getView(2, null, results));
        assertEquals("DD202401100003", detail.getStringExtra("orderNum"));
        assertEquals("not_check", detail.getStringExtra("status"));

        // A client-name query narrows the list to one order. Its row shows the completion-time
        // label and passes the finish status.
        search(screen, "陈静");
        UiWait.until(() -> results.getCount() == 1);
        View done = results.getAdapter().getView(0, null, results);
        assertEquals("订单完成时间", text(done, R.id.tv_complete_time));
        assertEquals("finish", OrdersTab.click(screen, done).getStringExtra("status"));
    }

    @Test
    public void anEmptySearchKeepsTheResultsShown() {
        OrderSearchActivity screen = searchScreen();
        ListView results = screen.findViewById(R.id.lv_search_type);
        search(screen, "王小明");
        UiWait.until(() -> results.getCount() > 0);
        // An empty query goes through the same button as a real one.
        search(screen, "");
        // no request went out: the loading dialog that every search shows stays closed
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The single earlier result is still listed after the empty query.
        assertEquals(1, results.getCount());
        assertEquals("DD202401150001", text(results.getAdapter().getView(0, null, results), R.id.tv_order_num));

        // A query with no match empties the list, and rel_fail is shown instead.
        search(screen, "无此客户");
        UiWait.until(() -> results.getCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_fail).getVisibility());
    }
}
