package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.model.bean.RobotFaceDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Robot self-service sign, opened as NoPreFaceSignEnterActivity opens it after a real login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotsFaceActivityTest {

    private static final String ORDER = "DD202401150001";
    private static final String FV = "FV202401150001";

    private RobotsFaceActivity open() {
        TestLogin.salesman();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotsFaceActivity.class)
                .putExtra("ordernumber", ORDER).putExtra("faceviewnumber", FV);
        RobotsFaceActivity robots = Robolectric.buildActivity(RobotsFaceActivity.class, intent).setup().get();
        UiWait.until(() -> robots.faceDataBean != null);
        return robots;
    }

    @Test
    public void licenceStopsTheFaceCheckAndPastItAPassedCompareOpensTheRecorder() {
        RobotsFaceActivity robots = open();
        robots.findViewById(R.id.lin_robot_face).performClick();
        FaceNoticeActivity notice = Robolectric.buildActivity(FaceNoticeActivity.class,
                shadowOf(robots).getNextStartedActivity()).setup().get();
        UiWait.until(() -> notice.findViewById(R.id.loading_layout_againWarrantyBtn).getVisibility() == View.VISIBLE);

        // From behind the licence: what the liveness screen returns for the borrower's face.
        Intent liveness = new Intent().putExtra("result", "{\"resultcode\":" + R.string.verify_success + "}")
                .putExtra("image", VerifySteps.cardPicture());
        robots.onActivityResult(100, Activity.RESULT_OK, liveness);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, shadowOf(robots).getNextStartedActivity()).setup().get();
        UiWait.until(() -> VerifySteps.text(result, R.id.result_next).equals("完成"));
        result.findViewById(R.id.result_next).performClick();
        robots.onActivityResult(200, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        FaceCompareActivity comparing = Robolectric.buildActivity(FaceCompareActivity.class, shadowOf(robots).getNextStartedActivity()).setup().get();
        UiWait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return comparing.isFinishing();
        });
        robots.onActivityResult(3, shadowOf(comparing).getResultCode(), shadowOf(comparing).getResultIntent());
        FaceCompareResultActivity compare = Robolectric.buildActivity(FaceCompareResultActivity.class, shadowOf(robots).getNextStartedActivity()).setup().get();
        UiWait.until(() -> compare.findViewById(R.id.btn_bottom).getVisibility() == View.VISIBLE);
        assertEquals("人脸比对成功，相似度为", VerifySteps.text(compare, R.id.tv_result));
        compare.findViewById(R.id.btn_bottom).performClick();
        robots.onActivityResult(4, shadowOf(compare).getResultCode(), shadowOf(compare).getResultIntent());

        Intent recorder = shadowOf(robots).getNextStartedActivity();
        assertEquals(RecorderActivity2.class.getName(), recorder.getComponent().getClassName());
        assertNotNull(((RobotFaceDataBean) recorder.getSerializableExtra("faceData")).getData().getQuestionList());
    }
}
