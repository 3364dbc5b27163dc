/*
 * Tests the queue screen that the old call process opens when the bank's signer seat is busy. Each
 * test switches the account to the old flow, marks the first seat busy, starts from the tab and
 * waits for first place. One test ages the queue entry, frees the seat and has a signer take the
 * sign so the screen offers to start. The other leaves and rejoins the queue and then cancels the
 * sign. Both check the stub server's sign and queue records after the screen finishes.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.FaceSignRoutes;

@RunWith(RobolectricTestRunner.class)
public class NoPreFaceSignEnterActivityTest {

    /**
     * The sign number the seeded order gets on the stub server, used to look up its sign and its
     * queue entry.
     */
    private static final String FV = "FV202401150001";

    /**
     * First seat of the first sign-seat group in the stub server data. These tests set its status
     * to "0" for busy and "1" for free.
     */
    private JSONObject icbcSeat() {
        return TestApp.server.data.getJSONArray("signSeats").getJSONObject(0).getJSONArray("seats").getJSONObject(0);
    }

    /** On the old call process, while the bank's signer is busy, face-sign on the tab queues and opens this screen. */
    private ActivityController<NoPreFaceSignEnterActivity> enter() {
        TestApp.server.account(TestLogin.SALESMAN).getJSONObject("user").put("useNewCallProcess", "0");
        // This must happen before startFromTab, so the tab chooses this screen rather than the
        // speed test.
        icbcSeat().put("status", "0");
        Intent intent = FaceSignTab.startFromTab("DD202401150001");
        assertEquals(NoPreFaceSignEnterActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NoPreFaceSignEnterActivity> screen = Robolectric.buildActivity(NoPreFaceSignEnterActivity.class, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        UiWait.until(() -> text(root, R.id.tv_inline_num).equals("第1位"));
        return screen;
    }

    @Test
    public void showsTheQueueAndStartsOnceASignerTookIt() {
        ActivityController<NoPreFaceSignEnterActivity> controller = enter();
        NoPreFaceSignEnterActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        assertEquals("在线面签员:1人", text(root, R.id.tv_facer_num));
        assertEquals("预计等待时间:0分钟", text(root, R.id.tv_predict_wait_time));
        // Backdates joinedAt by one hour, so after a refresh the elapsed label starts with
        // 01:00:0. The last digit is left open because seconds pass while the test runs.
        FaceSignTab.queued(FV).put("joinedAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600_000)));
        screen.findViewById(R.id.tv_refresh).performClick();
        UiWait.until(() -> text(root, R.id.tv_time).startsWith("已排队时间:01:00:0"));
        icbcSeat().put("status", "1");
        // A signer takes the sign only after the seat is free; the next refresh then shows the
        // start button.
        assertEquals("room-" + FV, FaceSignRoutes.take(TestApp.server, FV));
        screen.findViewById(R.id.tv_refresh).performClick();
        UiWait.until(() -> text(root, R.id.btn_line).equals("开始面签"));
        screen.findViewById(R.id.btn_line).performClick();
        Intent speedTest = shadowOf(screen).getNextStartedActivity();
        assertEquals(NetSpeedTestActivity.class.getName(), speedTest.getComponent().getClassName());
        // The speed-test intent carries the location. It is compared with a tolerance because the
        // value is a double.
        assertEquals(30.28, speedTest.getDoubleExtra("latitude", 0), 1e-9);

        // Stopping and restarting the controller brings the screen back as if returning from the
        // call.
        controller.pause().stop().restart();
        NewOrder.settle(); // the screen closes at once; its loading dialog waits for the call-over report
        UiWait.until(screen::isFinishing);
        assertEquals("待审核", FaceSignTab.sign(FV).getString("faceViewStatus"));
        assertNull(FaceSignTab.queued(FV));
    }

    @Test
    public void leavesAndRejoinsTheQueueAndCancelsTheSign() {
        NoPreFaceSignEnterActivity screen = enter().get();
        View root = screen.getWindow().getDecorView();
        // The button toggles the queue. The first tap leaves it and the second rejoins it, and
        // each change is awaited through the button's label.
        screen.findViewById(R.id.btn_line).performClick();
        UiWait.until(() -> text(root, R.id.btn_line).equals("开始排队"));
        assertNull(FaceSignTab.queued(FV));
        screen.findViewById(R.id.btn_line).performClick();
        UiWait.until(() -> text(root, R.id.btn_line).equals("取消排队"));
        assertNotNull(FaceSignTab.queued(FV));

        // Cancelling the face sign asks for confirmation. After the positive button, both the sign
        // and its queue entry are gone.
        screen.findViewById(R.id.tv_cancel_face).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until(screen::isFinishing);
        assertNull(FaceSignTab.sign(FV));
        assertNull(FaceSignTab.queued(FV));
    }
}
