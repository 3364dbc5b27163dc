/*
 * Adds a guarantor to a special order and checks what the server stores for the new client. The
 * order is a clone of seed order DD202401150001, given a new number and a special type, and
 * appended to TestApp.server's data before login. The detail screen is tapped until it opens
 * client selection. The guarantor is entered and submitted, and the confirm dialog closes the
 * screen with modify_status set. idle runs the main looper through UiWait for a wall-clock
 * interval.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientSelectActivityTest {

    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        UiWait.until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aClientAddedToAnExistingSpecialOrderIsStoredToBeVerified() {
        JSONObject order = OrdersTab.order("DD202401150001").clone();
        order.put("orderNumber", "DD202402010007");
        order.put("specialType", "1");
        order.put("specialTypeName", "客户行动不便");
        // clientInfo is replaced with a copied list, so adding a client to the new order leaves
        // the seed order's list as it was.
        order.put("clientInfo", new JSONArray(new ArrayList<>(order.getJSONArray("clientInfo"))));
        TestApp.server.data.getJSONArray("orders").add(order);
        TestLogin.salesman();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderNum", "DD202402010007").putExtra("status", "not_sign");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The bank field having text shows the order detail has loaded.
        UiWait.until(() -> ((TextView) detail.findViewById(R.id.tv_bank)).length() > 0);
        // At most five taps. The loop ends as soon as one tap has started an activity.
        for (int tap = 0; tap < 5 && shadowOf(detail).peekNextStartedActivity() == null; tap++) {
            // until both the detail and the client types have come, the screen asks to tap again
            idle(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // past the button's debounce
            detail.findViewById(R.id.btn_add_cus_info).performClick();
        }
        ClientSelectActivity choice = NewOrder.next(detail, ClientSelectActivity.class);

        NewOrder.enterClient(choice, 2, "吴刚", "110105198503034512", true); // 担保人
        choice.findViewById(R.id.btn_submit).performClick();
        // Lets the submit's reply arrive before the confirm dialog is looked up.
        NewOrder.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(shadowOf(choice).getResultIntent().getBooleanExtra("modify_status", false));

        JSONArray held = OrdersTab.order("DD202402010007").getJSONArray("clientInfo");
        // Three clients: the two copied from the seed order, plus the added one appended last at
        // index 2.
        assertEquals(3, held.size());
        JSONObject added = held.getJSONObject(2);
        assertEquals("吴刚", added.getString("clientName"));
        assertEquals("担保人", added.getString("clientTypeName"));
        assertEquals("配偶", added.getString("relation"));
        // The added client is stored with isCreatedFaceView 0.
        assertEquals("0", added.getString("isCreatedFaceView"));
    }
}
