/*
 * Logs the seed signer out from the person tab and checks that the session ends on both sides. The
 * app must start LoginActivity with relogin set and clear its token, and the server must then
 * refuse the old token.
 */
package com.qualevel.gsfaceview.signer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.activity.LoginActivity;
import com.qualevel.gsfaceview.utils.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignerPersonFragmentTest {

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        SignerOrderActivity home = Signer.home().get();
        // Saved before logout so it can be sent to the server afterwards.
        String token = (String) S.get("token", "");
        home.findViewById(R.id.ll_person).performClick();
        UiWait.until(() -> home.getSupportFragmentManager().findFragmentByTag("person") != null);
        // Quit opens a confirmation dialog, and its positive button performs the logout.
        home.getSupportFragmentManager().findFragmentByTag("person").getView().findViewById(R.id.btn_quit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UiWait.until(home::isFinishing);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("relogin", false));
        assertEquals("", S.get("token", ""));
        // A direct request to the signer's order list with the old token; a code field of 403 in
        // the JSON body shows the server no longer accepts it.
        assertEquals(403, JSON.parseObject(Signer.fetch(TestApp.server.baseUrl()
                + "app/signer/order/list?size=10&start=1", token)).getIntValue("code"));
    }
}
