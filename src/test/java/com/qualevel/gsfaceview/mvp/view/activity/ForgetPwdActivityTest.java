/*
 * Walks the forgotten-password path from the login screen. It requests an SMS code for the
 * salesman account, reads the code from the server's smsOutbox and confirms it. It then sets a new
 * password on ResetPwdActivity and checks that logging in with that password reaches MainActivity.
 * Each screen is built from the intent the one before it started.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.utils.LocalSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void smsCodeLetsTheUserSetANewPassword() {
        LocalSP.put("bankName", "面签环境"); // what the domain switch stores for the stand-in's domain
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_forget).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.et_account, TestLogin.SALESMAN);
        // The phone field takes the same value as the account for this test account.
        type(forget, R.id.et_phone, TestLogin.SALESMAN);
        forget.findViewById(R.id.btn_get_code).performClick();
        // Waiting for the sent toast ensures the code is in the outbox before it is read.
        UiWait.until(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray outbox = TestApp.server.data.getJSONArray("smsOutbox"); // the SMS the phone got
        // The newest SMS is last in the outbox, so the code from this request is used.
        type(forget, R.id.et_verify_code, outbox.getJSONObject(outbox.size() - 1).getString("code"));
        forget.findViewById(R.id.btn_confirm).performClick();
        // Confirming the code starts the reset screen, whose intent is awaited before building it.
        UiWait.until(() -> shadowOf(forget).peekNextStartedActivity() != null);

        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        type(reset, R.id.et_pwd, "Reset2024pw");
        type(reset, R.id.et_confirm_pwd, "Reset2024pw");
        reset.findViewById(R.id.btn_confirm).performClick();
        UiWait.until(reset::isFinishing);
        // The reset screen returns RESULT_OK to the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // Logging in with the new password shows the server stored the change.
        assertEquals(MainActivity.class.getName(),
                TestLogin.as(TestLogin.SALESMAN, "Reset2024pw").getComponent().getClassName());
    }
}
