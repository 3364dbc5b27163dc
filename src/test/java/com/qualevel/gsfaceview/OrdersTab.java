package com.qualevel.gsfaceview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The salesman's Orders tab as the user reaches it, and the screens it opens. */
public final class OrdersTab {

    private OrdersTab() {
    }

    /** Logs the seed salesman in and shows MainActivity on its first tab, both lists loaded. */
    public static ActivityController<MainActivity> open() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, TestLogin.salesman()).setup();
        // Waits until both the not-faced and the finished list hold rows, that is, until the tab's
        // first requests are answered.
        UiWait.until(() -> list(main.get(), R.id.lv_not_faced).getCount() > 0 && list(main.get(), R.id.lv_finished).getCount() > 0);
        return main;
    }

    public static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The row the list shows for that order, bound to it; null when the list has none. */
    public static View row(ListView list, String orderNumber) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter without a recycled view, so off-screen rows are
            // found too; the view returned is not the one in the list.
            View row = list.getAdapter().getView(i, null, list);
            if (orderNumber.equals(text(row, R.id.tv_order_num))) {
                return row;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the intent its activity started, at once or on a server reply. */
    public static Intent click(Activity activity, View view) {
        view.performClick();
        // The screen may start at once or after a server reply; get takes the intent, so the next
        // click sees only its own.
        UiWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds the started screen as the system would. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static JSONObject order(String orderNumber) {
        for (Object o : TestApp.server.data.getJSONArray("orders")) {
            if (((JSONObject) o).getString("orderNumber").equals(orderNumber)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
