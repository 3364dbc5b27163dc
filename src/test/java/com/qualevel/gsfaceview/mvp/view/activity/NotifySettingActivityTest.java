/*
 * Opens the notification settings from the My tab and checks that turning the face-sign switch off
 * stores "0" both through S and on the stub server account.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Switch;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.fragment.MyTab;
import com.qualevel.gsfaceview.utils.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifySettingActivityTest {

    @Test
    public void tapSwitchesFaceSignNotificationsOff() {
        NotifySettingActivity activity = Robolectric.buildActivity(NotifySettingActivity.class,
                new MyTab().tap(R.id.rel_notify_setting)).setup().get();
        Switch toggle = activity.findViewById(R.id.switch_face_sign);
        assertTrue(toggle.isChecked());

        // A real down and up touch pair at the same spot is sent instead of calling setChecked, so
        // the switch's own touch handling and its listener run.
        long now = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        UiWait.until(() -> !toggle.isChecked());
        // Both values are read after the wait on the switch, because the server update may come
        // later than the toggle.
        assertEquals("0", S.get("notify", ""));
        assertEquals("0", TestApp.server.account(TestLogin.SALESMAN).getJSONObject("user").getString("notify"));
    }
}
