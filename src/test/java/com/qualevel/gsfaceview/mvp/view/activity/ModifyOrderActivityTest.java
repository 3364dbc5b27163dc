/*
 * Edits the first business field of a seeded order through ModifyOrderActivity and follows the
 * value back. The commit is confirmed, and a success dialog closes the screen with RESULT_OK. The
 * stub server stores the new value, and the detail screen shows it after receiving that result,
 * while the other fields stay as they were.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModifyOrderActivityTest {

    @Test
    public void aModifiedBusinessFieldIsStoredAndShownInTheDetail() {
        OrderDetailActivity detail = OrderDetailActivityTest.detailFrom(OrdersTab.open().get(), R.id.lv_not_faced, "DD202401150001");
        Intent toModify = OrdersTab.click(detail, detail.findViewById(R.id.btn_change_bus_info));
        ModifyOrderActivity modify = OrdersTab.start(ModifyOrderActivity.class, toModify);
        assertEquals("汽车贷款", text(modify.getWindow().getDecorView(), R.id.txt_business_scene));
        RecyclerView fields = modify.findViewById(R.id.list_fields);
        // Field rows arrive asynchronously, and editing before a child exists would throw.
        UiWait.until(() -> fields.getChildCount() > 0);
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_value)).setText("奥迪 A4L");

        modify.findViewById(R.id.btn_commit).performClick();
        // Commit first asks for confirmation; the positive button sends the change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The success dialog appears after the server answers, so the wait looks for a confirm
        // button on whatever dialog is latest.
        UiWait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("订单已修改成功", text(done.getWindow().getDecorView(), R.id.txt_title));
        done.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("奥迪 A4L", OrdersTab.order("DD202401150001").getJSONArray("businessField").getJSONObject(0).getString("value"));

        // Robolectric does not route results between activities, so the detail screen is handed
        // the modify screen's result intent directly.
        shadowOf(detail).receiveResult(toModify, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        RecyclerView shown = detail.findViewById(R.id.list_fields);
        UiWait.until(() -> "奥迪 A4L".equals(text(shown.getChildAt(0), R.id.tv_value)));
        // The second field keeps its seeded value, showing that only the edited field changed.
        assertEquals("36期", text(shown.getChildAt(1), R.id.tv_value));
    }
}
