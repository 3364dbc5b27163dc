/*
 * Runs the robot self-service sign flow under Robolectric, with a salesman logged in and the
 * face-sign tab located. Each test opens RobotsFaceActivity for a fixed order and face-view number
 * and waits for its face data. It then builds each child screen from the intent the activity
 * started and passes that screen's result back by calling onActivityResult by hand, with request
 * codes 100, 200, 3, 4 and 1. The tests cover the path from liveness through face compare into the
 * recorder, recording with no questions, and saving, uploading and viewing the video as stored by
 * TestApp.server.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.model.bean.RobotFaceDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Robot self-service sign, opened as NoPreFaceSignEnterActivity opens it after a real login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotsFaceActivityTest {

    /**
     * These are sent as the "ordernumber" and "faceviewnumber" extras, and FV is also the key
     * FaceSignTab.sign reads back.
     */
    private static final String ORDER = "DD202401150001";
    private static final String FV = "FV202401150001";

    /**
     * Logs in and locates before building the activity, then blocks until faceDataBean is non-null
     * so callers can read or change the face data at once.
     */
    private RobotsFaceActivity open() {
        TestLogin.salesman();
        FaceSignTab.locate();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotsFaceActivity.class)
                .putExtra("ordernumber", ORDER).putExtra("faceviewnumber", FV);
        RobotsFaceActivity robots = Robolectric.buildActivity(RobotsFaceActivity.class, intent).setup().get();
        UiWait.until(() -> robots.faceDataBean != null);
        return robots;
    }

    @Test
    public void licenceStopsTheFaceCheckAndPastItAPassedCompareOpensTheRecorder() {
        RobotsFaceActivity robots = open();
        // The robot-face entry starts FaceNoticeActivity, whose intent is taken from the shadow
        // and built on its own.
        robots.findViewById(R.id.lin_robot_face).performClick();
        FaceNoticeActivity notice = Robolectric.buildActivity(FaceNoticeActivity.class,
                shadowOf(robots).getNextStartedActivity()).setup().get();
        // Once the licence screen's button is visible the test goes no further there, and injects
        // the liveness result directly.
        UiWait.until(() -> notice.findViewById(R.id.loading_layout_againWarrantyBtn).getVisibility() == View.VISIBLE);

        // From behind the licence: what the liveness screen returns for the borrower's face.
        Intent liveness = new Intent().putExtra("result", "{\"resultcode\":" + R.string.verify_success + "}")
                .putExtra("image", VerifySteps.cardPicture());
        // The resultcode in this JSON is the integer id of R.string.verify_success, not its text,
        // and it comes back under request code 100.
        robots.onActivityResult(100, Activity.RESULT_OK, liveness);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, shadowOf(robots).getNextStartedActivity()).setup().get();
        UiWait.until(() -> VerifySteps.text(result, R.id.result_next).equals("完成"));
        result.findViewById(R.id.result_next).performClick();
        // The result screen's own code and intent go back under request code 200, which leads to
        // FaceCompareActivity.
        robots.onActivityResult(200, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        FaceCompareActivity comparing = Robolectric.buildActivity(FaceCompareActivity.class, shadowOf(robots).getNextStartedActivity()).setup().get();
        // Each poll moves the main looper three seconds on, so the compare screen's delayed work
        // runs until it finishes itself.
        UiWait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return comparing.isFinishing();
        });
        // The compare result returns under request code 3 and opens the compare result screen.
        robots.onActivityResult(3, shadowOf(comparing).getResultCode(), shadowOf(comparing).getResultIntent());
        FaceCompareResultActivity compare = Robolectric.buildActivity(FaceCompareResultActivity.class, shadowOf(robots).getNextStartedActivity()).setup().get();
        UiWait.until(() -> compare.findViewById(R.id.btn_bottom).getVisibility() == View.VISIBLE);
        // Exact equality means tv_result holds only this fixed text.
        assertEquals("人脸比对成功，相似度为", VerifySteps.text(compare, R.id.tv_result));
        compare.findViewById(R.id.btn_bottom).performClick();
        // Request code 4 carries the compare result screen's answer and leads on to the recorder.
        robots.onActivityResult(4, shadowOf(compare).getResultCode(), shadowOf(compare).getResultIntent());

        Intent recorder = shadowOf(robots).getNextStartedActivity();
        assertEquals(RecorderActivity2.class.getName(), recorder.getComponent().getClassName());
        // The recorder gets the loaded bean in "faceData", with its question list present.
        assertNotNull(((RobotFaceDataBean) recorder.getSerializableExtra("faceData")).getData().getQuestionList());
    }

    @Test
    public void faceDataWithoutQuestionsRecordsUntilTheRecordingIsEnded() {
        RobotsFaceActivity robots = open();
        // With the question list cleared, the recorder takes its path for recording with no
        // questions.
        robots.faceDataBean.getData().setQuestionList(null);
        // As in the third test, a request-code-4 result with state 1 goes straight to the
        // recorder.
        robots.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("state", 1));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        RecorderActivity2 recorder = Robolectric.buildActivity(RecorderActivity2.class, shadowOf(robots).getNextStartedActivity()).setup().get();
        // Without questions, starting the recording makes the next button read 结束 at once.
        recorder.findViewById(R.id.record_controller).performClick();
        assertEquals("结束", VerifySteps.text(recorder, R.id.next));
        recorder.findViewById(R.id.next).performClick();
        assertTrue(recorder.isFinishing());
        // Ending the recording finishes the recorder with the video path in "video".
        assertNotNull(shadowOf(recorder).getResultIntent().getStringExtra("video"));
    }

    @Test
    public void recordedVideoIsSavedThenUploadedAndItsRecordShows() throws Exception {
        RobotsFaceActivity robots = open();
        // Past the licence and a passed face compare: the recorder with the bank's questions.
        robots.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("state", 1));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        RecorderActivity2 recorder = Robolectric.buildActivity(RecorderActivity2.class, shadowOf(robots).getNextStartedActivity()).setup().get();
        TextView question = recorder.findViewById(R.id.tv_text);
        // This is the file the recorder's spoken question is written to. It is deleted after the
        // first question and must exist again after the second, which shows each question is
        // spoken afresh.
        File spoken = new File(Environment.getExternalStorageDirectory(), "msc/tts.wav");
        recorder.findViewById(R.id.record_controller).performClick();
        assertEquals("请您正对屏幕，确认本次面签由您本人办理。", question.getText().toString());
        // Thirty seconds of main-looper time lets the first question's speech run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(spoken.delete());
        recorder.findViewById(R.id.next).performClick();
        // Next on this question opens a dialog whose title is the yes/no question.
        assertEquals("您是否已阅读并理解贷款合同？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The negative answer is given, and the flow still goes on to the next question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("请说出您的姓名和身份证号码。", question.getText().toString());
        assertTrue(spoken.exists());
        // Next on the last question ends the recording and finishes the recorder.
        recorder.findViewById(R.id.next).performClick();
        assertTrue(recorder.isFinishing());

        // The camera's recording and its first frame, which Robolectric's recorder does not make.
        String video = shadowOf(recorder).getResultIntent().getStringExtra("video");
        // The file gets fixed bytes so the upload can be compared byte for byte at the end.
        Files.write(new File(video).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registers a 32 by 48 frame at time 1 for this path so a frame can be taken from the
        // video.
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888));
        // The recording comes back under request code 1, then save is pressed and confirmed.
        robots.onActivityResult(1, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        robots.findViewById(R.id.btn_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving is done once the server's sign record shows queueStatus "14", and its
        // machineVideo then holds the local path.
        UiWait.until(() -> "14".equals(FaceSignTab.sign(FV).getString("queueStatus")));
        assertEquals(video, FaceSignTab.sign(FV).getJSONObject("machineVideo").getString("video"));

        // Later the saved video is uploaded from the face-sign list's saved row.
        Intent saved = new Intent(RuntimeEnvironment.getApplication(), RobotsFaceActivity.class)
                .putExtra("ordernumber", ORDER).putExtra("faceviewnumber", FV).putExtra("hasSaved", true);
        // The "hasSaved" extra opens the activity on the saved row, where only uploading is left.
        RobotsFaceActivity again = Robolectric.buildActivity(RobotsFaceActivity.class, saved).setup().get();
        UiWait.until(() -> again.findViewById(R.id.btn_upload).getBackground() instanceof ColorDrawable); // lit once loaded
        // Save cannot be clicked again once the video is saved.
        assertFalse(again.findViewById(R.id.btn_save).isClickable());
        again.findViewById(R.id.btn_upload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes itself once the confirmed upload is through.
        UiWait.until(again::isFinishing);
        assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
        String uploaded = FaceSignTab.sign(FV).getJSONObject("machineVideo").getString("video");
        // The bytes the test server stored under the uploaded video's name must equal the local
        // file's bytes.
        assertArrayEquals(Files.readAllBytes(new File(video).toPath()), (byte[]) TestApp.server.data.getJSONObject("files").get(uploaded));

        Intent record = new Intent(RuntimeEnvironment.getApplication(), FacedDetailActivity.class).putExtra("fvNumber", FV);
        FacedDetailActivity detail = Robolectric.buildActivity(FacedDetailActivity.class, record).setup().get();
        // The detail screen loads from the server, so the test waits for the face type to appear.
        UiWait.until(() -> VerifySteps.text(detail, R.id.tv_face_type).equals("机器面签"));
        assertEquals(FV, VerifySteps.text(detail, R.id.tv_face_ordernumber));
        // The address shown comes from the location stored in the same sign record.
        assertEquals(FaceSignTab.sign(FV).getJSONObject("location").getString("address"), VerifySteps.text(detail, R.id.tv_face_address));
    }
}
