/*
 * Tests the client verification screen, opened through VerifySteps for chosen signers of
 * VerifySteps.ORDER. The tests cover the status text of each row, and the liveness notice stopping
 * at licence authorisation. They check that submit is held while a client is unverified, and that
 * a verified client's submit creates a face-sign. That face-sign appears in the order's
 * faceviewInfo on the server and on the main screen's face-sign tab. Face results come either from
 * VerifySteps.compare or from calling onActivityResult directly, so no camera is involved.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)

public class ClientVerifyActivityTest {

    @Test
    public void showsEachClientsStateAndLivenessStopsAtTheLicence() {
        ClientVerifyActivity verify = VerifySteps.openClientVerify("王小明", "李芳");
        assertEquals("未活体认证，未四要素认证", VerifySteps.rowStatus(verify, 0));
        assertEquals("未活体认证，未四要素认证", VerifySteps.rowStatus(verify, 1));

        ((ViewGroup) verify.findViewById(R.id.list_clients)).getChildAt(0).findViewById(R.id.tv_type).performClick();
        // Tapping a row's type label opens the agreement dialog, and agreeing starts
        // FaceNoticeActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_agree).performClick();
        Intent notice = shadowOf(verify).getNextStartedActivity();
        assertEquals(FaceNoticeActivity.class.getName(), notice.getComponent().getClassName());

        // Camera and storage are granted before the notice screen is built, so it goes straight to
        // licence authorisation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FaceNoticeActivity activity = Robolectric.buildActivity(FaceNoticeActivity.class, notice).setup().get();
        View retry = activity.findViewById(R.id.loading_layout_againWarrantyBtn);
        // Authorisation fails here, as the text checked next shows. The test waits until the retry
        // button appears.
        UiWait.until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("联网授权失败！请检查网络或找服务商", VerifySteps.text(activity, R.id.loading_layout_WarrantyText));
        // Start stays hidden while unlicensed, so liveness cannot begin.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_start).getVisibility());

        retry.performClick();
        // Retry shows the in-progress text within the click, then fails again the same way.
        assertEquals("正在联网授权中...", VerifySteps.text(activity, R.id.loading_layout_WarrantyText));
        UiWait.until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("联网授权失败！请检查网络或找服务商", VerifySteps.text(activity, R.id.loading_layout_WarrantyText));
        // The notice screen sets no result, so the row's state is left as it was.
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void verifiedClientCreatesTheFaceSignOrderAndGoesToTheQueue() {
        ClientVerifyActivity verify = VerifySteps.openClientVerify("王小明");
        verify.findViewById(R.id.btn_submit).performClick();
        // Submit before any verification is refused with a toast.
        assertEquals("您还有未认证的客户，请先完成认证", ShadowToast.getTextOfLatestToast());

        VerifySteps.compare(verify, VerifySteps.cardPicture());
        assertEquals(VerificationActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // After liveness alone the row still reports no four-element check, yet the submit below
        // goes through.
        assertEquals("活体认证成功，未四要素认证", VerifySteps.rowStatus(verify, 0));

        verify.findViewById(R.id.btn_submit).performClick();
        UiWait.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals("面签单创建成功", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(verify).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // pageIndex must arrive as 1. Reading it with a default of 0 makes a missing extra fail.
        assertEquals(1, main.getIntExtra("pageIndex", 0));
        JSONObject order = (JSONObject) TestApp.server.data.getJSONArray("orders").stream()
                .filter(o -> VerifySteps.ORDER.equals(((JSONObject) o).getString("orderNumber"))).findFirst().get();
        // After creation the order's createFv is 0.
        assertEquals(0, order.getIntValue("createFv"));
        // The new face-sign is the last entry in faceviewInfo, and its fvNumber matches the
        // server's latest faceview.
        JSONObject created = order.getJSONArray("faceviewInfo").getJSONObject(order.getJSONArray("faceviewInfo").size() - 1);
        assertEquals(VerifySteps.lastFaceview().getString("faceviewNumber"), created.getString("fvNumber"));
        assertTrue(created.getJSONArray("clientNames").contains("王小明"));
    }

    @Test
    public void aSpeciallyApprovedClientAwaitingTheFourElementCheckHoldsTheSubmit() {
        ClientVerifyActivity verify = VerifySteps.openClientVerify("王小明", "李芳");
        // 王小明's face passes as specially approved, then 李芳's normally; both await the check
        for (int row = 0; row < 2; row++) {
            ((ViewGroup) verify.findViewById(R.id.list_clients)).getChildAt(row).findViewById(R.id.tv_type).performClick();
            // Delivers a result directly without running liveness. -1 is Activity.RESULT_OK, and
            // only row 0 is flagged isSpecialFace.
            verify.onActivityResult(4, -1, new Intent().putExtra("state", 11).putExtra("isSpecialFace", row == 0));
        }
        // Clears the starts recorded so far, so the null check below sees only what the submit
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        verify.findViewById(R.id.btn_submit).performClick();
        assertEquals("您还有未认证的客户，请先完成认证", ShadowToast.getTextOfLatestToast());
        // With both clients awaiting the check and one specially approved, submit starts nothing.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void aNewOrdersFaceSignCreatedThroughVerificationJoinsTheQueue() {
        // the order as a new one stands: no face-sign yet, and its clients not verified
        JSONObject order = OrdersTab.order(VerifySteps.ORDER);
        // Clearing faceviewInfo and setting each client's verifyStatus to 0 makes the seed order
        // look newly created.
        order.getJSONArray("faceviewInfo").clear();
        for (Object client : order.getJSONArray("clientInfo")) {
            ((JSONObject) client).put("verifyStatus", "0");
        }
        VerifySteps.create(VerifySteps.submit(VerifySteps.openChooseFace(), "王小明"));
        // Clears earlier starts, so the intent read next is the one the face-sign tab starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Opening the order's row on the face-sign tab leads to signer matching, and the intent
        // carries the new faceview number.
        Intent next = FaceSignTab.startFromTab(VerifySteps.ORDER);
        assertEquals(MatchSignerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VerifySteps.lastFaceview().getString("faceviewNumber"), next.getStringExtra("fvNumber"));
    }
}
