/*
 * Robolectric tests of how the app handles a push over its socket. Each test opens MainActivity
 * with the intent from TestLogin.salesman() and calls FaceSignTab.connectSocket(). A StubServer
 * then pushes a status 4 JSON message under "1001", and the test waits until MainActivity is
 * finishing. The first test uses TestApp.server and checks the LoginActivity start that follows.
 * The second test first points the app at a newly started StubServer through DomainSwitchActivity,
 * so the push must come from that server instead.
 */
package com.qualevel.gsfaceview.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.activity.DomainSwitchActivity;
import com.qualevel.gsfaceview.mvp.view.activity.LoginActivity;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebSocketClientServiceTest {

    @Test
    public void connectsAsTheSignedInUserAndALoginElsewhereLeadsBackToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestLogin.salesman()).setup().get();
        FaceSignTab.connectSocket();
        // push must return 1. The data string of this status 4 message is expected back unchanged
        // as the toast text checked at the end.
        assertEquals(1, TestApp.server.push("1001", "{\"status\":4,\"data\":\"您的账号已在别处登录\"}"));
        // Waits until isFinishing is true before the test reads the next started activity.
        UiWait.until(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra falls back to false, so this fails unless the intent carries relogin set
        // to true.
        assertTrue(next.getBooleanExtra("relogin", false));
        assertEquals("您的账号已在别处登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterASwitchToAnotherServerItsPushReachesTheApp() {
        StubServer other = StubServer.start();
        try {
            DomainSwitchActivity domain = Robolectric.buildActivity(DomainSwitchActivity.class).setup().get();
            ((AutoCompleteTextView) domain.findViewById(R.id.id_autotextView)).setText(other.baseUrl().replaceFirst("/$", ""));
            domain.findViewById(R.id.btn_submit).performClick();
            // MainActivity is built only after DomainSwitchActivity finishes. The push from the
            // other server reaching the app then shows that the new domain was applied.
            UiWait.until(domain::isFinishing);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, TestLogin.salesman()).setup().get();
            FaceSignTab.connectSocket();
            assertEquals(1, other.push("1001", "{\"status\":4,\"data\":\"您的账号已在别处登录\"}"));
            UiWait.until(main::isFinishing);
        } finally {
            other.stop();
        }
    }
}
