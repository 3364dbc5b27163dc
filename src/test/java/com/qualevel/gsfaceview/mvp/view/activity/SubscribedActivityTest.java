/*
 * Runs a reserved face-sign from the Face-sign tab's reserved page through SubscribedActivity, the
 * network speed check and its result screen. It checks that the sign is queued with its signer,
 * and that restarting the stopped screen finishes it with the server record updated. Each screen
 * is built from the exact intent its predecessor started, so the steps only work in this order.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.row;
import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.fragment.SubscribeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SubscribedActivityTest {

    /**
     * Waits with peek so the intent stays queued, then takes it with get, so the next call sees
     * the following start and not this one again.
     */
    private static Intent next(Activity activity) {
        UiWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheReservationAndStartsItsSignWithTheSigner() {
        FaceSignTab.locate();
        MainActivity main = FaceSignTab.open().get();
        main.findViewById(R.id.btn_subscribe).performClick();
        row(FaceSignTab.list(main, SubscribeFragment.class), "DD202401150001").findViewById(R.id.tv_face).performClick();
        // Keeps the controller, not only the activity, so the end of the test can drive its
        // lifecycle.
        ActivityController<SubscribedActivity> controller = Robolectric.buildActivity(SubscribedActivity.class, next(main)).setup();
        SubscribedActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        // Waits for both the signer name and mLocationClient having become null before reading the
        // other fields.
        UiWait.until(() -> text(root, R.id.tv_face_man).equals("李签约") && screen.mLocationClient == null);
        assertEquals("中国工商银行", text(root, R.id.tv_loan_bank));
        assertEquals("已接单", text(root, R.id.tv_facer_status));

        screen.findViewById(R.id.btn_start_face).performClick();
        // The start button's intent must carry the reserveSign flag and the longitude 120.15 on to
        // the speed test.
        Intent speed = next(screen);
        assertTrue(speed.getBooleanExtra("reserveSign", false));
        assertEquals(120.15, speed.getDoubleExtra("longitude", 0), 1e-9);
        NetSpeedTestActivity test = Robolectric.buildActivity(NetSpeedTestActivity.class, speed).setup().get();
        test.findViewById(R.id.btn_check).performClick();
        NetSpeedResultActivity result = Robolectric.buildActivity(NetSpeedResultActivity.class, next(test)).setup().get();
        result.findViewById(R.id.btn_start).performClick();
        // Polls because the queue entry appears only after the start click is handled; the entry
        // must name signer "2001".
        UiWait.until(() -> FaceSignTab.queued("FV202401150002") != null);
        assertEquals("2001", FaceSignTab.queued("FV202401150002").getString("signer"));

        // Stopping and restarting the screen must make it finish, and by then the server record's
        // faceViewStatus must read the expected value.
        controller.pause().stop().restart();
        UiWait.until(screen::isFinishing);
        assertEquals("待审核", FaceSignTab.sign("FV202401150002").getString("faceViewStatus"));
    }
}
