package com.qualevel.gsfaceview.signer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The signer's screens as the program reaches them, after a real login of the seed signer. */
final class Signer {

    private Signer() {
    }

    /** Logs the seed signer in on the login screen and opens the screen it starts. */
    static ActivityController<SignerOrderActivity> home() {
        // The login screen picks the next screen itself, so a failure here names the class it did
        // start rather than failing inside buildActivity.
        Intent next = TestLogin.as(TestLogin.SIGNER, TestLogin.SIGNER_PASSWORD);
        assertEquals(SignerOrderActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the order tab and its fragments are attached
        // before list() looks for them.
        return Robolectric.buildActivity(SignerOrderActivity.class, next).setup();
    }

    /** The order list of the order tab (0: not checked, 1: checked). */
    static ListView list(SignerOrderActivity home, int page) {
        Fragment orders = home.getSupportFragmentManager().findFragmentByTag("order");
        // The two pages are child fragments added after the tab, so indexing before both exist
        // would throw; the page index follows their order in the child manager.
        UiWait.until(() -> orders.getChildFragmentManager().getFragments().size() == 2);
        Fragment list = orders.getChildFragmentManager().getFragments().get(page);
        // lv_order is the pull-to-refresh container, and the rows live in its inner ListView.
        return ((PullToRefreshListView) list.getView().findViewById(R.id.lv_order)).getRefreshableView();
    }

    /** The order numbers the list's rows show. */
    static List<String> rows(ListView lv) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // With a null convertView every position is inflated afresh, so rows that are off
            // screen are read too.
            numbers.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_order_num)).getText().toString());
        }
        return numbers;
    }

    /** Taps a row of the list (its first load done) and opens the detail screen it starts, loaded. */
    static SignerOederDetailActivity detail(SignerOrderActivity home, int page, int row) {
        ListView lv = list(home, page);
        // Waits for the first load, since the adapter is empty until the server answers.
        UiWait.until(() -> lv.getAdapter().getCount() > row);
        lv.getAdapter().getView(row, null, lv).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // start or null.
        Intent intent = shadowOf(home).getNextStartedActivity();
        SignerOederDetailActivity detail = Robolectric.buildActivity(SignerOederDetailActivity.class, intent).setup().get();
        TextView number = detail.findViewById(R.id.tv_orderNum);
        // The number is filled only once the detail request answers; empty text means not loaded
        // yet.
        UiWait.until(() -> number.getText().length() > 0);
        return detail;
    }

    /** What the server stand-in answers at that address (with a token, when given). */
    static String fetch(String url, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        // getInputStream throws on an HTTP error status, so a refusal is readable only when the
        // server answers 200 with its code in the body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
