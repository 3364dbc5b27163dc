/*
 * Checks the face check at login for an account that requires it. The account on TestApp.server is
 * given validateFace and a registered face image, and the screen is built from the intent that
 * ResetPasActivityTest.loginLeadsTo returns. Pressing start is refused with the net_author_failed
 * toast. Handing onActivityResult a passed result with the same face bytes then finishes the
 * screen into MainActivity.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceAuthenActivityTest {

    @Test
    public void licenceRefusesAndFromBehindItTheSameFacePasses() {
        // The same bytes are served as the registered face and returned as the live frame, so the
        // comparison sees identical pictures.
        byte[] face = "registered face of 1001".getBytes(StandardCharsets.UTF_8);
        JSONObject user = TestApp.server.account(TestLogin.SALESMAN).getJSONObject("user");
        user.put("validateFace", "1"); // the bank's side turns the face check on, with the registered face
        user.put("faceUrl", "upload/face-1001.jpg");
        // Stored under the faceUrl path so the screen can fetch the registered face from the
        // server.
        TestApp.server.data.getJSONObject("files").put("upload/face-1001.jpg", face);
        FaceAuthenActivity activity = Robolectric.buildActivity(FaceAuthenActivity.class,
                ResetPasActivityTest.loginLeadsTo(FaceAuthenActivity.class)).setup().get();

        activity.findViewById(R.id.btn_start).performClick();
        // Waits for the refusal toast before the result is delivered by hand.
        UiWait.until(() -> activity.getString(R.string.net_author_failed).equals(ShadowToast.getTextOfLatestToast()));

        // what the liveness screen would return past the licence: a passed check and its best frame
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent()
                .putExtra("result", "{\"resultcode\":" + R.string.verify_success + "}").putExtra("image", face));
        // The comparison runs after the result arrives, so the test waits for the screen to finish
        // before reading the started intent.
        UiWait.until(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
