/*
 * Opens the seed signer's first unchecked order, checks its detail screen and marks it checked.
 * After the detail finishes, the home activity is cycled through stop and restart so its lists
 * reload. The order must then appear at the top of the checked list and be gone from the unchecked
 * one.
 */
package com.qualevel.gsfaceview.signer;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignerOederDetailActivityTest {

    @Test
    public void markingReadMovesTheOrderToChecked() {
        ActivityController<SignerOrderActivity> controller = Signer.home();
        SignerOrderActivity home = controller.get();
        // Page 0 is the unchecked list, and its row 0 is the newest order.
        SignerOederDetailActivity detail = Signer.detail(home, 0, 0);
        assertEquals("QY2024030200002", ((TextView) detail.findViewById(R.id.tv_orderNum)).getText().toString());
        assertEquals("赵丽", ((TextView) detail.findViewById(R.id.tv_lender)).getText().toString());
        // The seed order has two videos listed.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.list_video)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_checked).getVisibility());

        detail.findViewById(R.id.tv_checked).performClick();
        UiWait.until(detail::isFinishing);
        // Cycling the activity is how the test returns to it after the detail closes, so both
        // lists load again.
        controller.pause().stop().restart().start().resume();
        // Both counts are polled together, since the two lists reload independently.
        UiWait.until(() -> Signer.rows(Signer.list(home, 0)).size() == 1 && Signer.rows(Signer.list(home, 1)).size() == 2);
        assertEquals(Arrays.asList("QY2024030100001"), Signer.rows(Signer.list(home, 0)));
        assertEquals(Arrays.asList("QY2024030200002", "QY2024022800003"), Signer.rows(Signer.list(home, 1)));
    }
}
