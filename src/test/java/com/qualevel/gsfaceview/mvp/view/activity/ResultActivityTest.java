/*
 * Runs the liveness result screen for a passed and a failed check. VerifySteps opens the
 * client-verify screen for a client, then starts ResultActivity with a result string and picture
 * bytes. Each test checks the screen's text, the result it hands back, and the billing record sent
 * to the server. assertBilled waits for that record, because the screen never shows the reply. On
 * a pass the photo is uploaded and both paths are returned; on a failure the screen returns
 * cancelled.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Liveness result and upload, run from behind the licence with the intent ClientVerifyActivity builds. */
@RunWith(RobolectricTestRunner.class)

public class ResultActivityTest {

    @Test
    public void passedLivenessUploadsThePhotoAndRecordsTheOrder() throws Exception {
        ClientVerifyActivity verify = VerifySteps.openClientVerify("王小明");
        ResultActivity result = VerifySteps.livenessResult(verify, R.string.verify_success, VerifySteps.cardPicture());
        // A pass shows the success text, and the button reads as finish.
        assertEquals("人脸比对验证成功", VerifySteps.text(result, R.id.result_text_result));
        assertEquals("完成", VerifySteps.text(result, R.id.result_next));

        // Next returns RESULT_OK with a local path and a server path. The file at the local path
        // must match, byte for byte, what the server's files map holds under photoPath.
        result.findViewById(R.id.result_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        Intent back = shadowOf(result).getResultIntent();
        byte[] local = Files.readAllBytes(new File(back.getStringExtra("localPhotoPath")).toPath());
        assertArrayEquals(local, (byte[]) TestApp.server.data.getJSONObject("files").get(back.getStringExtra("photoPath")));
        // A pass is billed with status "1".
        assertBilled("1");
    }

    @Test
    public void failedLivenessIsRecalledForTheOrder() {
        ClientVerifyActivity verify = VerifySteps.openClientVerify("王小明");
        // A failure carries no picture, so empty bytes are passed.
        ResultActivity result = VerifySteps.livenessResult(verify, R.string.liveness_detection_failed, new byte[0]);
        assertEquals("人脸比对验证失败", VerifySteps.text(result, R.id.result_text_result));
        assertEquals("重新验证", VerifySteps.text(result, R.id.result_next));
        // A failure is billed with "0" before the button is touched, so the record does not depend
        // on the user going on.
        assertBilled("0");

        result.findViewById(R.id.result_next).performClick();
        // The retry button only finishes the screen, with RESULT_CANCELED.
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
    }

    /** The screen sends the record without showing the reply: waits until the server holds it. */
    private static void assertBilled(String status) {
        // The check locks the server object because the record is written from the request thread.
        // The array is null until the first record arrives.
        UiWait.until(() -> {
            synchronized (TestApp.server) {
                JSONArray held = TestApp.server.data.getJSONArray("livenessBilling");
                return held != null && !held.isEmpty();
            }
        });
        // The newest record is the last element. Its order number ties it to this run's order, and
        // its status tells pass from failure.
        JSONArray billing = TestApp.server.data.getJSONArray("livenessBilling");
        JSONObject record = billing.getJSONObject(billing.size() - 1);
        assertEquals(VerifySteps.ORDER, record.getString("orderNumber"));
        assertEquals(status, record.getString("status"));
    }
}
