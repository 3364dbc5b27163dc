/*
 * Tests the face-sign choice screen through the VerifySteps helpers. The first test picks two
 * signers, and the intent to ClientVerifyActivity must carry the faceview number and clients that
 * the server recorded. The second test shows that a reserved sign needs a date, that the date and
 * remark reach the server, and that the created face-sign is listed under SubscribeFragment and
 * not under NoSubscribeFragment. findIn finds the date dialog's picker by type, not by id.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.fragment.NoSubscribeFragment;
import com.qualevel.gsfaceview.mvp.view.fragment.SubscribeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseFaceActivityTest {

    @Test
    public void salesmanChoosesTwoSignersAndSubmits() {
        ChooseFaceActivity activity = VerifySteps.openChooseFace();
        // The bank field is filled from the order when the screen opens.
        assertEquals("中国工商银行", VerifySteps.text(activity, R.id.tv_loan_bank));

        Intent next = VerifySteps.submit(activity, "王小明", "李芳");

        // The chosen names are joined by a full-width comma in the target field.
        assertEquals("王小明，李芳", VerifySteps.text(activity, R.id.tv_face_target));
        assertEquals(ClientVerifyActivity.class.getName(), next.getComponent().getClassName());
        JSONObject faceview = VerifySteps.lastFaceview();
        assertEquals(faceview.getString("faceviewNumber"), next.getStringExtra("fvNumber"));
        // clientIdList holds the ids of both chosen signers, in the order they are listed.
        assertEquals(Arrays.asList(1001, 1002), faceview.getJSONArray("clientIdList"));
        assertEquals(2, ((List<?>) next.getSerializableExtra("clients")).size());
    }

    @Test
    public void reservedFaceSignNeedsItsTimeAndSendsItWithTheRemark() {
        ChooseFaceActivity activity = VerifySteps.openChooseFace();
        activity.findViewById(R.id.btn_submit).performClick();
        // Submitting before a sign type is chosen is refused first.
        assertEquals("请选择面签方式", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rel_face_type).performClick();
        VerifySteps.tapInDialog("预约面签");
        activity.findViewById(R.id.rel_face_target).performClick();
        VerifySteps.tapInDialog("王小明");
        // The signer dialog stays open after a name is tapped and closes only on its own submit.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择预约面签时间", ShadowToast.getTextOfLatestToast());
        // A reserved sign with no date starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.rel_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tomorrow keeps the chosen date in the future on whatever day the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePicker date = findIn(picker.getWindow().getDecorView());
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the date field has text before relying on it.
        UiWait.until(() -> VerifySteps.text(activity, R.id.tv_date).length() > 0);
        ((EditText) activity.findViewById(R.id.et_remark)).setText("下午方便");
        activity.findViewById(R.id.btn_submit).performClick();
        UiWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject faceview = VerifySteps.lastFaceview();
        // The server stores the reserve time exactly as the screen displays it.
        assertEquals(VerifySteps.text(activity, R.id.tv_date), faceview.getString("reserveFaceviewTime"));
        assertEquals("下午方便", faceview.getString("reserveRemark"));

        // VerifySteps.create finishes creating the face-sign from the intent the submit started.
        VerifySteps.create(shadowOf(activity).getNextStartedActivity());
        MainActivity main = FaceSignTab.open().get();
        // A reserved face-sign must appear on SubscribeFragment's list and be absent from
        // NoSubscribeFragment's list.
        assertNotNull(VerifySteps.signRow(FaceSignTab.list(main, SubscribeFragment.class), faceview.getString("faceviewNumber")));
        assertNull(VerifySteps.signRow(FaceSignTab.list(main, NoSubscribeFragment.class), faceview.getString("faceviewNumber")));
    }

    /**
     * Depth-first search that returns the first DatePicker in the tree, or null if there is none.
     * A null here would fail at updateDate with a NullPointerException.
     */
    private static DatePicker findIn(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = findIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
