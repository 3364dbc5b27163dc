/*
 * Opens the robot flow's comparing screen with an order number, a faceview number and the path of
 * a live photo written to external files. The card picture from VerifySteps.cardPicture is also
 * written as the live photo. The test waits for img_photo1 to hold a 32 by 40 bitmap, then
 * advances the main looper three seconds. It expects the screen to be finished by then with
 * RESULT_OK.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The robot flow's comparing screen, opened with the intent RobotsFaceActivity builds. */
@RunWith(RobolectricTestRunner.class)

public class FaceCompareActivityTest {

    @Test
    public void showsTheIdCardBesideTheLivePhotoThenReturns() throws Exception {
        TestLogin.salesman();
        // External files are used because the screen receives the photo as a file path, not as
        // bytes.
        File live = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "live.jpg");
        Files.write(live.toPath(), VerifySteps.cardPicture());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceCompareActivity.class)
                .putExtra("orderNumber", VerifySteps.ORDER)
                .putExtra("faceviewNumber", "FV202401150001")
                .putExtra("faceImage", live.getPath());
        FaceCompareActivity activity = Robolectric.buildActivity(FaceCompareActivity.class, intent).setup().get();

        ImageView card = activity.findViewById(R.id.img_photo1);
        // The picture may arrive after setup, so the test polls until the drawable is a bitmap of
        // the expected height.
        UiWait.until(() -> card.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) card.getDrawable()).getBitmap().getHeight() == 40);
        Bitmap shown = ((BitmapDrawable) card.getDrawable()).getBitmap();
        assertEquals(32, shown.getWidth());

        // Advancing the looper three seconds runs delayed main-thread tasks, including whichever
        // one closes the screen with its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
