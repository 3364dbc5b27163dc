/*
 * Searches the signer's orders by a lender's name from the order tab's search icon. It checks that
 * the single match is listed and that tapping it starts the detail screen for that order number.
 */
package com.qualevel.gsfaceview.signer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignerSearchResultActivityTest {

    @Test
    public void searchListsTheMatchingOrderAndOpensItsDetail() {
        SignerOrderActivity home = Signer.home().get();
        home.getSupportFragmentManager().findFragmentByTag("order").getView().findViewById(R.id.iv_search).performClick();
        SignerSearchResultActivity search = Robolectric.buildActivity(SignerSearchResultActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("赵丽");
        // The query runs on tapping tv_search and the list fills afterwards, so the test waits for
        // any rows before checking the exact list.
        search.findViewById(R.id.tv_search).performClick();
        ListView lv = ((PullToRefreshListView) search.findViewById(R.id.lv_order)).getRefreshableView();
        UiWait.until(() -> lv.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("QY2024030200002"), Signer.rows(lv));

        lv.getAdapter().getView(0, null, lv).performClick();
        // The detail screen is not built here; only the started intent and its orderNum extra are
        // checked.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(SignerOederDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("QY2024030200002", detail.getStringExtra("orderNum"));
    }
}
