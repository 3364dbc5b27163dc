/*
 * Tests the change-password screen, opened from MyTab's intent, against the account records in
 * TestApp.server. One test changes the salesman's password, then logs in to prove the new password
 * works and the old one is rejected. The other test feeds inputs that the screen must refuse
 * locally, and checks that the stored password is untouched. submit fills the three fields and
 * clicks, and leaves any waiting to the caller.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.fragment.MyTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private ChangePasswordActivity submit(String old, String newPass, String confirm) {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class,
                new MyTab().tap(R.id.rel_change_password)).setup().get();
        ((EditText) activity.findViewById(R.id.et_old_pass)).setText(old);
        ((EditText) activity.findViewById(R.id.et_new_pass)).setText(newPass);
        ((EditText) activity.findViewById(R.id.et_confirm_pass)).setText(confirm);
        // A refused input shows its toast within this click, which is why the mistakes test reads
        // the toast without waiting.
        activity.findViewById(R.id.btn_submit).performClick();
        return activity;
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneDoesNot() {
        ChangePasswordActivity activity = submit(TestLogin.SALESMAN_PASSWORD, "NewPass2024", "NewPass2024");
        UiWait.until(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change sends the user back to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), TestLogin.as(TestLogin.SALESMAN, "NewPass2024").getComponent().getClassName());
        // The old password is tried by hand rather than through TestLogin.as. A failed login never
        // finishes the screen, so as would wait until UiWait gives up and throws.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_account)).setText(TestLogin.SALESMAN);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(TestLogin.SALESMAN_PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        // The rejection toast comes from the server's reply, so this wait is itself the assertion.
        // It throws after roughly 1000 looper passes if the toast never appears.
        UiWait.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mistakesAreRefusedBeforeAnyRequest() {
        ChangePasswordActivity activity = submit(TestLogin.SALESMAN_PASSWORD, "NewPass2024", "NewPass2025");
        assertEquals(activity.getString(R.string.different_pass), ShadowToast.getTextOfLatestToast());

        // A new password equal to the account number gets its own refusal message.
        activity = submit(TestLogin.SALESMAN_PASSWORD, TestLogin.SALESMAN, TestLogin.SALESMAN);
        assertEquals(activity.getString(R.string.account_equals_pass), ShadowToast.getTextOfLatestToast());
        // A condition that is already true still idles the main looper once, which flushes
        // anything posted before the checks below.
        UiWait.until(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The server still holds the original password, so neither refused submit sent a change.
        assertEquals(TestLogin.SALESMAN_PASSWORD, TestApp.server.account(TestLogin.SALESMAN).getString("password"));
    }
}
