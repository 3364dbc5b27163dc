/*
 * Opens the signed record for a robot sign whose video is still only on the phone, then uploads
 * it. The test writes a small file as the saved video, points the sign's machineVideo at that
 * local path and sets queueStatus. It starts the screen with machineNotUpload set and the order
 * and faceview numbers. After the record loads, it checks the type, way and target texts and the
 * visible upload button, then confirms the upload. The screen must finish with a success toast,
 * the sign must move to 待审核, and the server must hold the same bytes under the video path the sign
 * now records.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The signed record, run from the intent it reads (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class FacedDetailActivityTest {

    /**
     * The same faceview number finds the sign on the server and fills the fvNumber and
     * faceviewnumber extras.
     */
    private static final String FV = "FV202401150001";

    @Test
    public void aRobotVideoKeptOnThePhoneIsUploadedFromTheRecord() throws Exception {
        TestLogin.salesman();
        // A robot video saved earlier on this phone (RobotsFaceActivity's save).
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "VID_saved.mp4");
        // The content only needs to be non-empty, since the server copy is compared byte for byte.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        JSONObject sign = FaceSignTab.sign(FV);
        // The sign is the server's own record, so these changes reach the screen's request and the
        // status check after the upload.
        sign.put("machineVideo", new JSONObject().fluentPut("video", video.getPath()).fluentPut("snapShot", "upload/c1001-front.jpg"));
        sign.put("queueStatus", "14");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacedDetailActivity.class).putExtra("fvNumber", FV)
                .putExtra("machineNotUpload", true).putExtra("ordernumber", "DD202401150001").putExtra("faceviewnumber", FV);
        FacedDetailActivity detail = Robolectric.buildActivity(FacedDetailActivity.class, intent).setup().get();
        // The texts fill in after the record loads, so the test waits for the type before reading
        // the rest.
        UiWait.until(() -> VerifySteps.text(detail, R.id.tv_face_type).equals("机器面签"));
        assertEquals("免预约面签", VerifySteps.text(detail, R.id.tv_face_way));
        assertEquals("借款人与共还人", VerifySteps.text(detail, R.id.tv_face_target));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_upload).getVisibility());

        detail.findViewById(R.id.btn_upload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until(detail::isFinishing);
        assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("待审核", sign.getString("faceViewStatus"));
        // After the upload the sign's video field holds the server path, and the file stored there
        // matches the local bytes.
        assertArrayEquals(Files.readAllBytes(video.toPath()),
                (byte[]) TestApp.server.data.getJSONObject("files").get(sign.getJSONObject("machineVideo").getString("video")));
    }
}
