/*
 * Checks three login cases. The seeded salesman reaches the main screen, with a token, a uid and a
 * bearer Authorization stored through S. A wrong password shows the server's error toast and
 * starts no screen. An empty password is refused by the screen itself.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.utils.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Builds a fresh login screen, fills both fields and taps login. The returned activity lets
     * callers inspect what it started.
     */
    private LoginActivity typeAndLogin(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_et_password)).setText(password);
        activity.findViewById(R.id.login_btn_login).performClick();
        return activity;
    }

    @Test
    public void seedSalesmanLogsInToMain() {
        Intent next = TestLogin.salesman();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // S.get is called with an empty default, so the length check fails the test when the value
        // was never stored.
        assertTrue(((String) S.get("token", "")).length() > 0);
        assertTrue(((String) S.get("uid", "")).length() > 0);
        assertTrue(((String) S.get("Authorization", "")).startsWith("Bearer "));
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStays() {
        LoginActivity activity = typeAndLogin("13800000001", "wrong");
        // The server's answer comes back asynchronously, so the toast is awaited rather than read
        // at once.
        UiWait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity activity = typeAndLogin("13800000001", "");
        // There is no wait here: the toast is expected right after the click, which is how the
        // test shows the refusal came before any request.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
