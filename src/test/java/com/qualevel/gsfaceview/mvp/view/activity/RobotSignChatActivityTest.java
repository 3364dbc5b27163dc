/*
 * Follows a robot sign from the signer queue through the robot-choice screen into the chat screen,
 * then ends it. The choose screen hands the script over as a string list extra. The chat screen
 * writes each line's audio to the external cache. For each file, the test registers a one-second
 * length with ShadowMediaPlayer so playback can end in simulated time, advances the main looper,
 * and taps next to show the line. After the last line the button ends the sign, the server's
 * status changes, and the result is passed back to the choose screen.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.xutils.http.HttpManager;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Robot counter sign: from the queue to the robot, each script line spoken into the room, then done. */
@RunWith(RobolectricTestRunner.class)
public class RobotSignChatActivityTest {

    /**
     * The sign record for the order started from the tab, used to read the server's state.
     */
    private static final String FV = "FV202401150001";

    @Test
    public void robotSpeaksEachScriptLineAndCompletes() {
        // startFromTab gives the intent the face-sign tab builds for this order.
        MatchSignerActivity waiting = Robolectric.buildActivity(MatchSignerActivity.class,
                FaceSignTab.startFromTab("DD202401150001")).setup().get();
        // Switching to the robot finishes the queue screen and starts the choose screen.
        waiting.findViewById(R.id.iv_turn_robot).performClick();
        UiWait.until(waiting::isFinishing);
        ChooseRobotSignActivity choose = Robolectric.buildActivity(ChooseRobotSignActivity.class,
                shadowOf(waiting).getNextStartedActivity()).setup().get();
        // The room and the script have come: no request of the app is on its way any more.
        UiWait.until(() -> FaceSignTab.sign(FV).containsKey("robotRoom") && ((ThreadPoolExecutor) HttpManager.POOL).getActiveCount() == 0);
        // Start passes the script under "craft"; this sign's script has five lines.
        choose.findViewById(R.id.btn_start).performClick();
        Intent started = shadowOf(choose).getNextStartedActivity();
        List<String> script = started.getStringArrayListExtra("craft");
        assertEquals(5, script.size());
        RobotSignChatActivity robot = Robolectric.buildActivity(RobotSignChatActivity.class, started).setup().get();

        TextView line = robot.findViewById(R.id.tv_speechcraft);
        TextView next = robot.findViewById(R.id.btn_next);
        List<String> spoken = new ArrayList<>();
        for (int i = 0; i < script.size(); i++) {
            // The i-th line's audio is expected under its index, as ywtts_i.wav.
            File wav = new File(robot.getExternalCacheDir(), "Audio/ywtts_" + i + ".wav");
            // MediaInfo(1000, 0) gives a duration of 1000 ms and no preparation delay, so playing
            // the file ends after one simulated second.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
            // Three seconds of looper time lets the file be written and played. More than 44 bytes
            // means it holds audio beyond a bare PCM WAV header.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(wav.length() > 44);
            next.performClick();
            // The line is read after the click, and the collected lines must equal the script in
            // order.
            spoken.add(line.getText().toString());
            // Two more seconds pass before the next line's file is registered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals(script, spoken);
        // After the last line the button changes to the end-sign label.
        assertEquals("结束面签", next.getText().toString());

        next.performClick();
        UiWait.until(robot::isFinishing);
        // Ending the sign moves the server status to pending review.
        assertEquals("待审核", FaceSignTab.sign(FV).getString("faceViewStatus"));
        // receiveResult delivers the chat screen's result to the choose screen, which then
        // finishes itself.
        shadowOf(choose).receiveResult(started, shadowOf(robot).getResultCode(), shadowOf(robot).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(robot).getResultCode());
        assertTrue(choose.isFinishing());
    }
}
