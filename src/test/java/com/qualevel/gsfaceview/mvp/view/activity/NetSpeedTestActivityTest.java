/*
 * Covers the network speed check reached from the face-sign tab once the account is switched to
 * the old call process. A check finishes into the result screen, and a retry goes back through a
 * fresh check. Starting from the result screen sends the phone's location and has an idle signer
 * take the queued sign. Leaving during a check is expected to start nothing.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedTestActivityTest {

    /** On the old call process, face-sign on the tab queues the sign and opens the speed test (the bank has an idle signer). */
    private NetSpeedTestActivity speedTest() {
        // Setting useNewCallProcess to "0" on the stub account selects the old flow, so the tab's
        // intent targets the speed test. It must be set before startFromTab.
        TestApp.server.account(TestLogin.SALESMAN).getJSONObject("user").put("useNewCallProcess", "0");
        Intent intent = FaceSignTab.startFromTab("DD202401150001");
        assertEquals(NetSpeedTestActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NetSpeedTestActivity.class, intent).setup().get();
    }

    @Test
    public void measuresTheDownloadAndStartsTheSignWithAnIdleSigner() {
        // check runs one measurement and returns the built result screen, which is reused for the
        // retry.
        NetSpeedResultActivity result = check(speedTest());
        result.findViewById(R.id.tv_retry).performClick(); // 重新检测 keeps the phone's location
        result = check(Robolectric.buildActivity(NetSpeedTestActivity.class, shadowOf(result).getNextStartedActivity()).setup().get());
        View root = result.getWindow().getDecorView();
        assertEquals("当前网速流畅，可以发起视频面签", text(root, R.id.tv_net_advice));
        assertEquals("Mbps", text(root, R.id.tv_net_speed_unit));

        result.findViewById(R.id.btn_start).performClick();
        // Both the stored location and the signer assignment come from server calls made after the
        // tap, so the test waits for both.
        UiWait.until(() -> FaceSignTab.sign("FV202401150001").getJSONObject("location") != null
                && "2001".equals(FaceSignTab.queued("FV202401150001").getString("signer")));
        assertEquals("30.28", FaceSignTab.sign("FV202401150001").getJSONObject("location").getString("latitude"));
    }

    /**
     * Taps check, waits for the screen to finish, and builds the result screen from the intent it
     * started. It fails if any other screen was started.
     */
    private NetSpeedResultActivity check(NetSpeedTestActivity screen) {
        screen.findViewById(R.id.btn_check).performClick();
        UiWait.until(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NetSpeedResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NetSpeedResultActivity.class, next).setup().get();
    }

    @Test
    public void leavingByTheBackButtonStopsTheTest() throws Exception {
        NetSpeedTestActivity screen = speedTest();
        screen.findViewById(R.id.btn_check).performClick();
        screen.findViewById(R.id.lin_back).performClick();
        // A real sleep plus idling the main looper lets pending timed work run, so a late start
        // after leaving would show up in the check below.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
