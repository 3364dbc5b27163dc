/*
 * Runs the photo comparison twice from the client verification screen that VerifySteps opens. The
 * first run uses a plain dark grey PNG, which the server scores as a failure; the second uses the
 * ID card picture, which passes. After each run the test checks the result text and button, the
 * status of the first client's row, and the result stored for client 1001 in the latest faceview
 * on the server.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.qualevel.gsfaceview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** Photo compare, run from behind the licence: the server compares the uploaded photo with the ID card. */
@RunWith(RobolectricTestRunner.class)

public class FaceCompareResultActivityTest {

    @Test
    public void theCardPicturePassesAndAnotherFails() {
        ClientVerifyActivity verify = VerifySteps.openClientVerify("王小明");

        // A uniform 32 by 40 image has nothing in common with the card picture, so the comparison
        // fails.
        Bitmap other = Bitmap.createBitmap(32, 40, Bitmap.Config.ARGB_8888);
        other.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        other.compress(Bitmap.CompressFormat.PNG, 100, png);
        FaceCompareResultActivity failed = VerifySteps.compare(verify, png.toByteArray());
        assertEquals("人脸比对失败，相似度为", VerifySteps.text(failed, R.id.tv_result));
        assertEquals("重新提交", VerifySteps.text(failed, R.id.btn_bottom));
        assertEquals("未活体认证，未四要素认证", VerifySteps.rowStatus(verify, 0));
        // A failed comparison starts no other screen from the verification page.
        assertNull(shadowOf(verify).getNextStartedActivity());
        // The stored result is 0 after the failure and becomes 1 after the pass below.
        assertEquals(0, VerifySteps.lastFaceview().getJSONObject("clients").getJSONObject("1001").getIntValue("result"));

        FaceCompareResultActivity passed = VerifySteps.compare(verify, VerifySteps.cardPicture());
        assertEquals("人脸比对成功，相似度为", VerifySteps.text(passed, R.id.tv_result));
        assertEquals("活体认证成功，未四要素认证", VerifySteps.rowStatus(verify, 0));
        assertEquals(1, VerifySteps.lastFaceview().getJSONObject("clients").getJSONObject("1001").getIntValue("result"));
    }
}
