/*
 * Tests VerificationActivity reached the way the client verification flow reaches it. VerifySteps
 * creates a face-sign and runs liveness and comparison in ClientVerifyActivity, and the intent
 * that activity starts next builds the screen under test. One test fills in the card and phone,
 * takes the issued SMS code from the stub server's outbox, submits a wrong code and then the right
 * one, and hands the result back to ClientVerifyActivity. The other drives the camera screen and
 * expects no card number to be filled in. submit waits for a fresh AlertDialog after each click.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.widgets.camera.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The four-element check, opened as ClientVerifyActivity opens it after a passed comparison. */
@RunWith(RobolectricTestRunner.class)

public class VerificationActivityTest {

    /**
     * Kept in a field because the first test hands the verification result back to this same
     * ClientVerifyActivity and then checks its row.
     */
    private ClientVerifyActivity verify;

    private VerificationActivity open() {
        verify = VerifySteps.openClientVerify("王小明");
        VerifySteps.compare(verify, VerifySteps.cardPicture());
        // Taken with get, so the queued intent that opens the check under test is consumed here.
        Intent intent = shadowOf(verify).getNextStartedActivity();
        return Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
    }

    @Test
    public void rightSmsCodePassesAndWrongOneFails() {
        VerificationActivity activity = open();
        assertEquals("王小明", VerifySteps.text(activity, R.id.tv_name));
        EditText card = activity.findViewById(R.id.et_bank_card);
        card.requestFocus();
        card.setText("6222020200112233445");
        activity.findViewById(R.id.et_phone_num).requestFocus();
        // The bank name arrives asynchronously after focus leaves the card field, so the test
        // waits for any text before asserting the exact name.
        UiWait.until(() -> VerifySteps.text(activity, R.id.tv_bank_name).length() > 0);
        assertEquals("中国工商银行", VerifySteps.text(activity, R.id.tv_bank_name));

        ((EditText) activity.findViewById(R.id.et_phone_num)).setText("13700000001");
        activity.findViewById(R.id.btn_get_code).performClick();
        // The outbox is read only after the send toast, so its last entry holds the code just
        // issued.
        UiWait.until(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray outbox = TestApp.server.data.getJSONArray("smsOutbox");
        String code = outbox.getJSONObject(outbox.size() - 1).getString("code");

        ((EditText) activity.findViewById(R.id.et_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        AlertDialog failed = submit(activity);
        assertEquals("四要素验证未通过", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses the dialog and leaves the activity open for the retry.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ((EditText) activity.findViewById(R.id.et_verify_code)).setText(code);
        AlertDialog passed = submit(activity);
        assertEquals("四要素验证成功", ((TextView) passed.findViewById(android.R.id.message)).getText().toString());
        passed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UiWait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is handed back by hand with request code 5, because Robolectric does not
        // route it between separately built activities. The looper is then advanced one second so
        // the row text and the server record settle.
        verify.onActivityResult(5, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("活体认证成功，四要素认证成功", VerifySteps.rowStatus(verify, 0));
        assertEquals("1", VerifySteps.lastFaceview().getJSONObject("clients").getJSONObject("1001").getString("fourElement"));
    }

    @Test
    public void bankCardScanRecognisesNothing() {
        VerificationActivity activity = open();
        // Grants the camera permission and reports mounted external storage before the scan click,
        // so that a capture intent is expected to be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.iv_scanf).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        // Clicks the first child of the capture screen's content root by position, not by id. The
        // camera's result code and intent are then passed back with receiveResult.
        ViewGroup screen = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(0).performClick();
        shadowOf(activity).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        UiWait.until(() -> "未识别到银行卡信息".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(VerifySteps.text(activity, R.id.et_bank_card).isEmpty());
    }

    /**
     * Records the dialog on top before the click, so the wait can tell a new dialog from the old
     * one. Without this, the failed dialog would satisfy the second submit's wait at once.
     */
    private static AlertDialog submit(VerificationActivity activity) {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.bt_verify).performClick();
        UiWait.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
