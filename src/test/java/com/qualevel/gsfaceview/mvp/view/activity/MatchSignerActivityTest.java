/*
 * Tests the signer-matching wait screen started from the face-sign tab. Once the screen reports
 * first place in the queue, a signer taking the sign on the stub server makes it finish and open a
 * team call with that room and account. Hanging up instead removes the entry from the server's
 * queue.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.activity.avchat.TeamAVChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.FaceSignRoutes;

@RunWith(RobolectricTestRunner.class)
public class MatchSignerActivityTest {

    /**
     * Starts the screen for the seeded order and waits for the queue label to read first place, so
     * each test begins with the sign queued.
     */
    private MatchSignerActivity waiting() {
        Intent intent = FaceSignTab.startFromTab("DD202401150001");
        MatchSignerActivity screen = Robolectric.buildActivity(MatchSignerActivity.class, intent).setup().get();
        UiWait.until(() -> text(screen.getWindow().getDecorView(), R.id.tv_queue_number).equals("当前排队第 1 位"));
        return screen;
    }

    @Test
    public void showsTheQueuePlaceAndASignersPushOpensTheCall() {
        MatchSignerActivity screen = waiting();
        View root = screen.getWindow().getDecorView();
        assertEquals("工作时间：09:00 - 18:00", text(root, R.id.tv_work_time));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_turn).getVisibility());
        // FaceSignRoutes.take has a signer take the queued sign on the stub server and returns the
        // room. The screen only learns of this afterwards, so the finish is awaited next.
        assertEquals("room-FV202401150001", FaceSignRoutes.take(TestApp.server, "FV202401150001"));
        UiWait.until(screen::isFinishing);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeamAVChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("room-FV202401150001", call.getStringExtra("roomid"));
        assertEquals("2001", call.getStringArrayListExtra("accounts").get(0));
    }

    @Test
    public void hangingUpLeavesTheServersQueue() {
        MatchSignerActivity screen = waiting();
        assertNotNull(FaceSignTab.queued("FV202401150001"));
        // Hanging up is expected to finish the screen and leave the queue. The server state is
        // checked only after the finish.
        screen.findViewById(R.id.iv_hangup).performClick();
        UiWait.until(screen::isFinishing);
        assertNull(FaceSignTab.queued("FV202401150001"));
    }
}
