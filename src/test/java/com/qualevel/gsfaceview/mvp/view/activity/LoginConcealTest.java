/*
 * Each test launches LoginActivity through Robolectric and reads the latest dialog as the consent
 * prompt. The tests compare dialog identity across two launches to tell whether a new prompt was
 * created.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.avchatkit.AVChatKit;
import com.qualevel.gsfaceview.widgets.dialog.ConcealDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher asks for the privacy consent until it is agreed; agreeing starts the IM and call SDKs. */
@RunWith(RobolectricTestRunner.class)
public class LoginConcealTest {

    /**
     * Returns whatever dialog Robolectric recorded last, which is a new consent dialog only if
     * this launch showed one.
     */
    private Dialog launch() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeingStartsTheSdkAndIsKept() {
        Dialog consent = launch();
        assertTrue(consent instanceof ConcealDialog && consent.isShowing());
        // Before agreeing, no call options are set, which shows that the SDK start depends on the
        // consent.
        assertNull(AVChatKit.getAvChatOptions());

        consent.findViewById(R.id.but_agree).performClick();

        assertFalse(consent.isShowing());
        assertEquals(MainActivity.class, AVChatKit.getAvChatOptions().entranceActivity);
        // Getting the same instance back means the second launch created no new dialog.
        assertTrue(launch() == consent);
    }

    @Test
    public void notAgreeingAsksAgainOnTheNextStart() {
        Dialog consent = launch();
        consent.findViewById(R.id.but_not_agree).performClick();

        assertFalse(consent.isShowing());
        Dialog again = launch();
        assertTrue(again instanceof ConcealDialog && again != consent && again.isShowing());
    }
}
