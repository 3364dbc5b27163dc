/*
 * Checks that an account flagged with a default password is sent to the reset screen after login,
 * not to the main screen. Setting a new password there must update the server account and then
 * open MainActivity. loginLeadsTo is a shared helper: it logs in through the login screen with the
 * salesman's account and asserts which activity comes next.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasActivityTest {

    /** Logs in through the login screen and returns the screen it started (it stays open for these). */
    static Intent loginLeadsTo(Class<?> screen) {
        // Built fresh each call, so each use starts from an empty login form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_account)).setText(TestLogin.SALESMAN);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(TestLogin.SALESMAN_PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        // Login is asynchronous. The helper waits for any started activity, then takes it, and the
        // class-name check says which screen that was.
        UiWait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void defaultPasswordIsReplacedBeforeMain() {
        LocalSP.put("bankName", "面签环境"); // what the domain switch stores for the stand-in's domain
        // account gives the server's live JSON for the salesman. Editing it changes what the login
        // reply carries, and the same object is read again after the reset to see what was
        // written.
        JSONObject account = TestApp.server.account(TestLogin.SALESMAN);
        account.getJSONObject("user").put("defaultPassword", "1"); // the bank reset it to a default one
        Intent reset = TestLogin.salesman(); // the login screen finishes once signed in to NIM
        assertEquals(ResetPasActivity.class.getName(), reset.getComponent().getClassName());
        // The login flag is already stored, although the password still has to be replaced.
        assertEquals(true, S.get("isLogin", false));
        ResetPasActivity activity = Robolectric.buildActivity(ResetPasActivity.class, reset).setup().get();
        ((EditText) activity.findViewById(R.id.et_password_new)).setText("Fresh2024pw");
        ((EditText) activity.findViewById(R.id.et_password_retry)).setText("Fresh2024pw");
        // Both boxes hold the same value. On sure the screen sends it, finishes, and starts
        // MainActivity.
        activity.findViewById(R.id.btn_sure).performClick();
        UiWait.until(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server keeps the new password and clears the default flag to "0".
        assertEquals("Fresh2024pw", account.getString("password"));
        assertEquals("0", account.getJSONObject("user").getString("defaultPassword"));
    }
}
