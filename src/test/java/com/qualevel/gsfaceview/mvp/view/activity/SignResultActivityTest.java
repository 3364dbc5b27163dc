/*
 * Checks how the screen shown after a sign call reacts to the signer's verdict. afterTheCall logs
 * in, opens the screen with the sign and order numbers, and then connects the socket.
 * FaceSignRoutes.verify makes the server record a verdict code and reason, and the tests wait for
 * the screen's text to change. An approval shows completion and the server status; a rejection
 * shows the reason and restarts through the matching queue.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import stubserver.FaceSignRoutes;

@RunWith(RobolectricTestRunner.class)
public class SignResultActivityTest {

    /** The screen as the call screen opens it after the call, with the socket connected. */
    private SignResultActivity afterTheCall() {
        // Logging in first gives the screen a signed-in session, although the intent it returns is
        // not used.
        TestLogin.salesman();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignResultActivity.class);
        intent.putExtra("fvNumber", "FV202401150001");
        intent.putExtra("orderNumber", "DD202401150001");
        SignResultActivity screen = Robolectric.buildActivity(SignResultActivity.class, intent).setup().get();
        // The socket is connected after the screen exists, so the verdict sent next reaches it.
        FaceSignTab.connectSocket();
        return screen;
    }

    @Test
    public void theSignersApprovalIsShown() {
        SignResultActivity screen = afterTheCall();
        View root = screen.getWindow().getDecorView();
        // Until a verdict arrives, the screen shows the processing message.
        assertEquals("面签订单处理中，请稍候", text(root, R.id.tv_content));
        // Code 16 with an empty reason is the approval case.
        FaceSignRoutes.verify(TestApp.server, "FV202401150001", 16, "");
        UiWait.until(() -> text(root, R.id.tv_content).equals("面签已完成"));
        assertEquals("通过", FaceSignTab.sign("FV202401150001").getString("faceViewStatus"));
    }

    @Test
    public void aRejectionShowsTheReasonAndSignsAgainThroughTheQueue() {
        // locate runs before the screen opens; the longitude it provides is checked on the server
        // at the end.
        FaceSignTab.locate();
        SignResultActivity screen = afterTheCall();
        View root = screen.getWindow().getDecorView();
        // Code 15 with a reason is the rejection case, and the reason appears behind a label
        // prefix.
        FaceSignRoutes.verify(TestApp.server, "FV202401150001", 15, "客户未到场");
        UiWait.until(() -> text(root, R.id.tv_content).equals("面签被拒绝"));
        assertEquals("拒绝原因：客户未到场", text(root, R.id.tv_reason));
        // Signing again finishes this screen and starts MatchSignerActivity for the same sign
        // number.
        screen.findViewById(R.id.tv_start_sign).performClick();
        UiWait.until(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatchSignerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FV202401150001", next.getStringExtra("fvNumber"));
        // The restarted sign stores the location, so its longitude reads "120.15".
        assertEquals("120.15", FaceSignTab.sign("FV202401150001").getJSONObject("location").getString("longitude"));
    }
}
