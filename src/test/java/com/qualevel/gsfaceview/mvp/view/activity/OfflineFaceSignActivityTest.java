/*
 * Follows a special sign whose one client is not yet verified. Submitting on
 * OfflineFaceSignActivity shows a success dialog, and confirming sends the client to verification.
 * The stub server then marks the client verified and the result comes back. The screen then
 * finishes into the signer-matching screen, passing the sign number and work time.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.model.bean.ChooseFaceInfoBean;
import com.qualevel.gsfaceview.widgets.dialog.InputSuccessDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineFaceSignActivityTest {

    @Test
    public void aSpecialSignQueuesOnceItsUnverifiedClientIsVerified() {
        Intent intent = FaceSignTab.startFromTab("DD202401160002");
        assertEquals(OfflineFaceSignActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the tab's intent. Robolectric records that start too, which is
        // why the later wait peeks at the queue rather than taking from it.
        OfflineFaceSignActivity screen = Robolectric.buildActivity(OfflineFaceSignActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_submit).performClick();
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof InputSuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Robolectric lists every start here, the tab's start of this screen too: wait for the newest to be verification
        UiWait.until(() -> ClientVerifyActivity.class.getName().equals(
                shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult verify = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ClientVerifyActivity.class.getName(), verify.intent.getComponent().getClassName());
        // The serializable extra is cast without a check. The test expects exactly one client, the
        // unverified one.
        List<ChooseFaceInfoBean.Data.ClientBean> clients =
                (List<ChooseFaceInfoBean.Data.ClientBean>) verify.intent.getSerializableExtra("clients");
        assertEquals(1, clients.size());
        assertEquals("赵强", clients.get(0).getClientName());

        // the client passes verification there, which the server records
        OrdersTab.order("DD202401160002").getJSONArray("clientInfo").getJSONObject(0).put("verifyStatus", "1");
        // The verification screen never runs. An empty RESULT_OK intent is returned, so the only
        // sign of verification is the server record changed above.
        shadowOf(screen).receiveResult(verify.intent, Activity.RESULT_OK, new Intent());
        UiWait.until(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatchSignerActivity.class.getName(), next.getComponent().getClassName());
        // The extras are checked against the stub server's values for this order's sign.
        assertEquals("FV202401160001", next.getStringExtra("fvNumber"));
        assertEquals("工作时间：09:00 - 17:00", next.getStringExtra("workTime"));
    }
}
