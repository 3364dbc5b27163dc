/*
 * Exercises the My tab of MainActivity: showing the user and environment, clearing the external
 * cache, logging out, approving another device's login from a scanned code, and opening order
 * entry. Each test starts with openMy, which stores the environment name before MyTab builds the
 * activity and opens the tab. Logout is checked in three ways: the activity finishes, a
 * LoginActivity intent with relogin set is started, and the token in S is empty. Dialog buttons
 * are reached through the shadow of the latest dialog, so each click must follow directly on the
 * action that opened that dialog.
 */
package com.qualevel.gsfaceview.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.activity.LoginActivity;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OrderInputActivity;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.S;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Set by openMy; the helpers below all read from it.
     */
    private MainActivity main;

    /**
     * The value is stored before MyTab builds MainActivity, so it is already in place when the tab
     * opens.
     */
    private void openMy() {
        LocalSP.put("bankName", "面签环境"); // what the domain switch stores for the stand-in's domain
        main = new MyTab().main;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Reads the title of the app's own dialog layout. It returns an empty string when the latest
     * dialog has no txt_title, so waits can poll it before the expected dialog appears.
     */
    private static String dialogTitle() {
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.txt_title);
        return title == null ? "" : title.getText().toString();
    }

    /**
     * Consumes the next started intent, so call it once per expected start. Fails unless that
     * intent targets LoginActivity with relogin set.
     */
    private Intent loginScreenStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("relogin", false));
        return next;
    }

    @Test
    public void showsUserClearsCacheAndLogsOut() throws Exception {
        // A 4096-byte file in the external cache makes the shown cache size non-zero before the
        // tab opens.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.jpg");
        Files.write(cached.toPath(), new byte[4096]);
        openMy();
        assertEquals("张销售", text(R.id.tv_name));
        assertEquals("当前环境：面签环境", text(R.id.tv_bank));
        assertNotEquals("0B", text(R.id.tv_cash_size));

        // Clearing asks for confirmation. The wait is on the file itself, and only after it is
        // gone is the label expected to read 0B.
        main.findViewById(R.id.rel_clean_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until(() -> !cached.exists());
        assertEquals("0B", text(R.id.tv_cash_size));

        // Quitting also confirms first; the activity finishing is the signal that logout ran.
        main.findViewById(R.id.btn_quit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until(main::isFinishing);
        loginScreenStarted();
        assertEquals("", S.get("token", ""));
    }

    @Test
    public void scanApprovesAnotherDevicesLogin() {
        // Both permissions are granted up front; the scan button's started activity is then
        // expected at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        openMy();
        main.findViewById(R.id.btn_scan).performClick();
        // Returns RESULT_OK with this code's text as the scanner's result; the app then asks for
        // confirmation of the login on the new device.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(ScanUtil.RESULT, new HmsScan("qualevel_login:web-7f3a9c")));
        UiWait.until(() -> dialogTitle().equals("你的账号正请求在一个新的设备登录，请确认"));

        // Confirming approves the request on the server. This device then shows the logged-out
        // dialog and its token is cleared, and the wait covers both.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        UiWait.until(() -> dialogTitle().equals("你的账号在其它设备登录，当前设备已下线") && "".equals(S.get("token", "")));
        // The first loginQrCodes entry is the scanned code; qrStatus "1" and a stored token show
        // the server recorded the approval.
        JSONObject qr = (JSONObject) TestApp.server.data.getJSONArray("loginQrCodes").get(0);
        assertEquals("1", qr.getString("qrStatus"));
        assertNotNull(qr.getString("token"));

        // Confirming the logged-out dialog leads to the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        loginScreenStarted();
    }

    @Test
    public void miniProgramEntryOpensOrderInputWithTheBusinessTypes() {
        openMy();
        // A one-element array lets the lambda hand the intent out, since lambdas only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        UiWait.until(() -> { // the business types arrive after the tab opens
            // Each poll taps again and keeps the latest started intent, so the loop ends on the
            // first tap made after the codes arrived.
            main.findViewById(R.id.rel_enter_minpro).performClick();
            next[0] = shadowOf(main).getNextStartedActivity();
            return next[0].getSerializableExtra("codeBeans") != null;
        });
        assertEquals(OrderInputActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("isMiniOrder", false));
        // The three seed business types reach the intent as a serialized list.
        assertEquals(3, ((List<?>) next[0].getSerializableExtra("codeBeans")).size());
    }
}
