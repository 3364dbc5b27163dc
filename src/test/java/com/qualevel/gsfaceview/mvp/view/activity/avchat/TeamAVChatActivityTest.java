/*
 * Tests TeamAVChatActivity as it opens when a signer takes a queued face-sign. waiting builds
 * MatchSignerActivity from the tab's start intent. call then has the stub server hand the sign to
 * a signer, and builds the call from the intent the waiting screen starts before it finishes. The
 * tests play the remote side through the NERtc engine, the NIM message service and
 * CallRoutes.signing, and check both the screen and the server record that sign re-reads. link
 * decodes the shown QR image so that waits can tell when one is drawn.
 */
package com.qualevel.gsfaceview.mvp.view.activity.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.activity.MatchSignerActivity;
import com.qualevel.gsfaceview.mvp.view.activity.QRCodeActivityTest;
import com.qualevel.gsfaceview.mvp.view.activity.SignResultActivity;
import com.qualevel.gsfaceview.utils.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import stubserver.CallRoutes;
import stubserver.FaceSignRoutes;

/** The video sign call, opened by a signer's push while the salesman waits in the queue. */
@RunWith(RobolectricTestRunner.class)
public class TeamAVChatActivityTest {

    /**
     * The face-sign number every test here queues, calls and reads back from the stub server.
     */
    private static final String FV = "FV202401150001";

    /**
     * Looks the record up again on every call, so waits built on it see later server updates.
     */
    private JSONObject sign() {
        return FaceSignTab.sign(FV);
    }

    /** The salesman waits for a signer in the queue. */
    private MatchSignerActivity waiting() {
        return Robolectric.buildActivity(MatchSignerActivity.class, FaceSignTab.startFromTab("DD202401150001")).setup().get();
    }

    /** A signer takes the face-sign: his push opens the call. */
    private TeamAVChatActivity call(MatchSignerActivity waiting) {
        // take runs on the stub server; the waiting screen finishing shows it has reacted and
        // started the call.
        FaceSignRoutes.take(TestApp.server, FV);
        UiWait.until(waiting::isFinishing);
        return Robolectric.buildActivity(TeamAVChatActivity.class, shadowOf(waiting).getNextStartedActivity()).setup().get();
    }

    @Test
    public void signerPushOpensTheCallWhichRunsToTheResult() throws Exception {
        TeamAVChatActivity activity = call(waiting());
        ImageView qr = activity.findViewById(R.id.img_sign_qrcode);
        // Waits until the server record holds both the room and the cloud recording entries; the
        // room must be named "room-" plus the face-sign number, with code "0".
        UiWait.until(() -> sign().containsKey("room") && sign().containsKey("cloudRecord"));
        assertEquals("room-" + FV, sign().getJSONObject("room").getString("roomName"));
        assertEquals("0", sign().getJSONObject("room").getString("code"));

        // Simulates remote user 2001 joining. The large preview's tag then becomes that id as a
        // Long, so the wait compares against Long.valueOf.
        NERtcEx.getInstance().remoteUserJoined(2001);
        UiWait.until(() -> Long.valueOf(2001).equals(activity.findViewById(R.id.large_size_preview).getTag()));

        View showQr = activity.findViewById(R.id.iv_switch_qrcode);
        // link stays null until a decodable QR bitmap is shown. The first drawable is remembered
        // so the wait after the switch click can detect a new image.
        UiWait.until(() -> link(qr) != null);
        Drawable first = qr.getDrawable();
        assertEquals(View.VISIBLE, showQr.getVisibility());
        showQr.performClick();
        UiWait.until(() -> qr.getDrawable() != first);
        assertEquals(View.VISIBLE, qr.getVisibility());
        String link = QRCodeActivityTest.decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // The decoded link must start with the server base URL, the qr path, fvNumber and
        // orderNumber, and must contain the observer token the server stored.
        assertTrue(link.startsWith(TestApp.server.baseUrl() + "qr?fvNumber=" + FV + "&orderNumber=DD202401150001"));
        assertTrue(link.contains(sign().getJSONObject("observer").getJSONObject("observerInfoVO").getString("token")));

        // A custom message of type 1 from signer2001; the test expects the screen to answer with
        // an image message in that conversation.
        IMMessage ask = MessageBuilder.createCustomMessage("sales1001", SessionTypeEnum.P2P, send -> "{\"type\":1}");
        ask.setFromAccount("signer2001");
        NIMClient.getService(MsgService.class).sendMessage(ask, false);
        UiWait.until(() -> NIMClient.getService(MsgService.class).queryMessages("signer2001").stream()
                .anyMatch(m -> m.getMsgType() == MsgTypeEnum.image));

        activity.findViewById(R.id.btn_quality).performClick();
        // Choosing tv_normal in the quality dialog must change the button label to the expected
        // quality text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_normal).performClick();
        assertEquals("流畅", ((TextView) activity.findViewById(R.id.btn_quality)).getText().toString());

        activity.findViewById(R.id.iv_hangup).performClick();
        // Hanging up must set the server status, start SignResultActivity with this fvNumber, and
        // finish the call.
        UiWait.until(() -> "待审核".equals(sign().getString("faceViewStatus")));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(FV, result.getStringExtra("fvNumber"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedJoinIsReportedAndClosesTheCall() {
        MatchSignerActivity waiting = waiting();
        S.put("nertcToken", ""); // an account without a call token: the engine refuses the join
        // The empty token is set after the waiting screen is built but before the call, so only
        // the join sees it.
        TeamAVChatActivity activity = call(waiting);
        UiWait.until(activity::isFinishing);
        // The failure code 1005 must be stored under roomFailed, the sign must leave the queue,
        // and a toast must start with "join room failed".
        assertEquals("1005", sign().getJSONObject("roomFailed").getString("code"));
        assertNull(FaceSignTab.queued(FV));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("join room failed"));
    }

    @Test
    public void signingSoftwareAndSignerMessages() {
        TeamAVChatActivity activity = call(waiting());
        UiWait.until(() -> sign().containsKey("room"));
        View web = activity.findViewById(R.id.lin_web);

        // Code 22 must reach one recipient; the web container then becomes visible and loads this
        // sign's agreement page.
        assertEquals(1, CallRoutes.signing(TestApp.server, FV, 22));
        UiWait.until(() -> web.getVisibility() == View.VISIBLE);
        // The WebView is the first child of lin_web's first child.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) web).getChildAt(0)).getChildAt(0);
        assertEquals(TestApp.server.baseUrl() + "sign/agreement/" + FV, shadowOf(page).getLastLoadedUrl());
        // The screen asks for a result through startActivityForResult; answering RESULT_OK must
        // give the toast that sharing is on.
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent());
        assertEquals("开启屏幕共享", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_pull_up).performClick();
        View agreement = activity.findViewById(R.id.layout_agreement);
        // A plain text message leaves the agreement panel shown; only a message whose remote
        // extension carries status 99 hides it.
        signerSays("已阅读", null);
        assertEquals(View.VISIBLE, agreement.getVisibility());
        signerSays("99", Collections.singletonMap("status", 99));
        UiWait.until(() -> agreement.getVisibility() == View.GONE);

        // Code 23 hides the web container. showedToast searches every toast shown, not only the
        // latest.
        CallRoutes.signing(TestApp.server, FV, 23);
        UiWait.until(() -> web.getVisibility() == View.GONE);
        assertTrue(ShadowToast.showedToast("关闭屏幕共享"));

        View showQr = activity.findViewById(R.id.iv_switch_qrcode);
        UiWait.until(() -> showQr.getVisibility() == View.VISIBLE);
        // Code 26 hides the QR switch and must raise a dialog asking to hang up and sign again.
        CallRoutes.signing(TestApp.server, FV, 26);
        UiWait.until(() -> showQr.getVisibility() == View.GONE);
        assertEquals("签署录制角色退出房间，\n请挂断并重新面签",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
    }

    /**
     * Sends as signer2001 to sales1001. The closing always-true wait gives UiWait one pass before
     * the caller asserts.
     */
    private void signerSays(String text, Map<String, Object> extension) {
        IMMessage message = MessageBuilder.createTextMessage("sales1001", SessionTypeEnum.P2P, text);
        message.setFromAccount("signer2001");
        message.setRemoteExtension(extension);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        UiWait.until(() -> true);
    }

    /** The link the shown QR code holds, or null while it shows no QR code yet. */
    private static String link(ImageView qr) {
        // Any failure here counts as no QR yet and returns null, so the wait polls again: a null
        // or non-bitmap drawable, or an image that does not decode.
        try {
            return QRCodeActivityTest.decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        } catch (Exception e) {
            return null;
        }
    }
}
