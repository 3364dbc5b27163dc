/*
 * Takes the help, feedback and privacy screens through MyTab's row intents, the way a user reaches
 * them from the My tab. Each click starts the next screen, and the test reads that intent back
 * with shadowOf(...).getNextStartedActivity(). The feedback step checks two things: the toast the
 * screen shows, and the record that TestApp.server's data now holds.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.fragment.MyTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void feedbackIsSubmittedAndHelpAndPrivacyOpen() {
        MyTab my = new MyTab();
        HelpFeedBackActivity help = Robolectric.buildActivity(HelpFeedBackActivity.class, my.tap(R.id.rel_help)).setup().get();
        help.findViewById(R.id.rel_help).performClick();
        assertEquals(Help1Activity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        help.findViewById(R.id.rel_feedback).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        ((EditText) about.findViewById(R.id.et_advice)).setText("希望增加夜间模式");
        about.findViewById(R.id.tv_submit).performClick();
        // The submit's reply arrives on the main looper, so the test waits for the screen to
        // finish before it reads the toast or the server data.
        UiWait.until(about::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Index 0 is correct only if the feedback array was empty before this submit, so the new
        // entry is the first.
        JSONObject feedback = TestApp.server.data.getJSONArray("feedback").getJSONObject(0);
        assertEquals("希望增加夜间模式", feedback.getString("content"));
        assertEquals("1001", feedback.getString("uid"));

        Intent privacy = my.tap(R.id.rel_privacy);
        ConcealActivity page = Robolectric.buildActivity(ConcealActivity.class, privacy).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_top_title)).getText().toString());
        // The WebView must load exactly the url extra that the My tab put in the intent. The test
        // compares them through the shadow, since nothing is rendered.
        assertEquals(privacy.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
