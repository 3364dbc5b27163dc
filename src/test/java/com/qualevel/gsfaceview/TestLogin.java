package com.qualevel.gsfaceview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.qualevel.gsfaceview.mvp.view.activity.LoginActivity;

import org.robolectric.Robolectric;

/** Logs in through the real login screen against the server stand-in, as a user does. */
public final class TestLogin {

    /**
     * Accounts in the test server's seed data. A session logged in as the salesman sends uid
     * "1001".
     */
    public static final String SALESMAN = "13800000001";
    public static final String SALESMAN_PASSWORD = "Sales@2024";
    public static final String SIGNER = "13900000002";
    public static final String SIGNER_PASSWORD = "Signer@2024";

    private TestLogin() {
    }

    /** Returns the intent the login screen started next (MainActivity for the seed salesman). */
    public static Intent as(String account, String password) {
        // setup() runs the screen to resumed, so its views exist before anything is typed.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_et_password)).setText(password);
        activity.findViewById(R.id.login_btn_login).performClick();
        // Waits for the server reply. Only a successful login finishes the screen, so a refused
        // login times out here.
        UiWait.until(activity::isFinishing);
        // Consumes the started intent, so a later call on the same screen returns null.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Intent salesman() {
        return as(SALESMAN, SALESMAN_PASSWORD);
    }
}
