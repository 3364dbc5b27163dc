/*
 * Opens the report screen from the first unchecked order's detail and checks its two pages. Each
 * page's WebView must load the URL the detail passed in the intent. The server at that URL must
 * return a page containing the expected title and the lender's name.
 */
package com.qualevel.gsfaceview.signer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignerReportActivityTest {

    @Test
    public void reportTabsShowTheServersReportPages() throws Exception {
        SignerOederDetailActivity detail = Signer.detail(Signer.home().get(), 0, 0);
        detail.findViewById(R.id.tv_report).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        SignerReportActivity report = Robolectric.buildActivity(SignerReportActivity.class, intent).setup().get();
        // Both report fragments are added after setup, so the test waits for two before reading
        // them.
        UiWait.until(() -> report.getSupportFragmentManager().getFragments().size() == 2);
        List<Fragment> pages = report.getSupportFragmentManager().getFragments();
        // Page i pairs with urls[i] and titles[i]: index 0 is signUrl and index 1 is notarizeUrl.
        String[] urls = {intent.getStringExtra("signUrl"), intent.getStringExtra("notarizeUrl")};
        String[] titles = {"面签报告", "公证报告"};
        for (int i = 0; i < 2; i++) {
            WebView web = pages.get(i).getView().findViewById(R.id.web_report);
            // getLastLoadedUrl only records what the WebView was asked to load, so the fetch below
            // checks the server's content separately.
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            String page = Signer.fetch(urls[i], null);
            assertTrue(page.contains(titles[i]) && page.contains("赵丽"));
        }
    }
}
