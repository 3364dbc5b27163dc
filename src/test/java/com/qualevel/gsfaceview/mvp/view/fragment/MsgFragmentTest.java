/*
 * Drives the messages tab of MainActivity under Robolectric, logged in as the seed salesman, and
 * checks that actions on list rows change the notices held in TestApp.server's data. The two list
 * tests start through openMessages, which waits until the list adapter holds three rows, so they
 * depend on the seed data giving this user exactly three notices. Rows are built straight from the
 * adapter rather than read from the screen. Each change is checked both in the row's red dot and
 * in the server-side JSON, looked up by notice id. The last test builds MsgDetailActivity directly
 * from a hand-made bean, with no login or server.
 */
package com.qualevel.gsfaceview.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.model.bean.PushMessageBean;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;
import com.qualevel.gsfaceview.mvp.view.activity.MessageDetailActivity;
import com.qualevel.gsfaceview.mvp.view.activity.MessageSearchActivity;
import com.qualevel.gsfaceview.mvp.view.activity.MsgDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {

    /**
     * Set by openMessages; the tests read started intents from its shadow, so openMessages must
     * run before them.
     */
    private MainActivity main;

    /**
     * Returns the list only after two waits. The tab's content is created after the click, so the
     * view lookup can be null at first. Then the adapter must reach exactly three rows; with any
     * other seed count the second wait never succeeds.
     */
    private ListView openMessages() {
        main = Robolectric.buildActivity(MainActivity.class, TestLogin.salesman()).setup().get();
        main.findViewById(R.id.main_tab_msg).performClick();
        UiWait.until(() -> main.findViewById(R.id.lv_message) != null);
        // PullToRefreshSwipeListView wraps the real ListView; getRefreshableView unwraps it so its
        // adapter can be read.
        ListView list = ((PullToRefreshSwipeListView) main.findViewById(R.id.lv_message)).getRefreshableView();
        UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    /**
     * Builds a fresh row view with no recycled view, so each call reflects the adapter's current
     * data rather than a view taken before an action.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A notice counts as unread when its red_status dot is visible; rebuilding the row each time
     * lets waits see updates made after an action.
     */
    private static boolean unread(ListView list, int position) {
        return row(list, position).findViewById(R.id.red_status).getVisibility() == View.VISIBLE;
    }

    /**
     * Linear search of the server's notices array by id string; returns null when no notice
     * matches, which the delete check relies on.
     */
    private static JSONObject notice(String id) {
        for (Object o : TestApp.server.data.getJSONArray("notices")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * Assumes the view with that id is a TextView; a missing view throws a NullPointerException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readDeleteOpenAndReadAll() {
        ListView list = openMessages();
        // The later steps depend on this list order: row 0 is m103 and row 1 is m102, as the
        // server checks after the read and delete actions show.
        assertEquals("系统将于今晚22:00升级维护", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());

        // The row's read action must both hide its red dot and set isRead to the string "1" on the
        // server.
        row(list, 0).findViewById(R.id.item_right_read).performClick();
        UiWait.until(() -> !unread(list, 0));
        assertEquals("1", notice("m103").getString("isRead"));

        // Delete asks for confirmation first; only the positive button sends it, after which the
        // list drops to two rows and m102 leaves the server data.
        row(list, 1).findViewById(R.id.item_right_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until(() -> list.getAdapter().getCount() == 2);
        assertNull(notice("m102"));

        // After the delete, row 1 is the former third row; tapping its body starts
        // MessageDetailActivity, and that intent is replayed to build the screen.
        row(list, 1).findViewById(R.id.item_left).performClick();
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The detail fields fill in after setup, so the wait is on the number field before the
        // other fields are read.
        UiWait.until(() -> text(detail, R.id.tv_number).equals("FV20240501001"));
        assertEquals("王客户", text(detail, R.id.tv_clients));
        assertEquals("资料齐全", text(detail, R.id.tv_reason));

        // Resets m101 to unread so read-all has something to change; m201 still reading "0"
        // afterwards shows read-all leaves some notices untouched.
        notice("m101").put("isRead", "0");
        main.findViewById(R.id.tv_hasRead).performClick();
        // Completion is detected by the toast the app shows rather than by polling the data.
        UiWait.until(() -> "全部确认已读".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", notice("m101").getString("isRead"));
        assertEquals("0", notice("m201").getString("isRead"));
    }

    @Test
    public void searchResultsFollowAnAction() {
        // Called only to set main; the search screen is reached from its search icon.
        openMessages();
        main.findViewById(R.id.iv_search).performClick();
        MessageSearchActivity search = Robolectric.buildActivity(MessageSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("审核");
        // The search runs on tapping tv_search, not on typing; two notices match the query in the
        // seed data.
        search.findViewById(R.id.tv_search).performClick();
        ListView list = ((PullToRefreshSwipeListView) search.findViewById(R.id.lv_message)).getRefreshableView();
        UiWait.until(() -> list.getAdapter().getCount() == 2);
        // The first result starts unread, so the read action below has a visible effect.
        assertEquals(true, unread(list, 0));

        // Acting from the search list must update the same server record as the main list; here
        // the first result is m102.
        row(list, 0).findViewById(R.id.item_right_read).performClick();
        UiWait.until(() -> !unread(list, 0));
        assertEquals("1", notice("m102").getString("isRead"));
    }

    @Test
    public void pushedMessageShowsItsLines() {
        // Built by hand and passed as the "data" extra, so no login or server is involved.
        PushMessageBean.DataBean bean = new PushMessageBean.DataBean();
        bean.setMes_title("系统通知");
        bean.setMes_addtime("2024-05-03 08:00");
        // The content holds an HTML line break, which the screen is expected to show as a newline.
        bean.setMes_content("第一行<br>第二行");
        MsgDetailActivity activity = Robolectric.buildActivity(MsgDetailActivity.class,
                new Intent().putExtra("data", bean)).setup().get();
        assertEquals("系统通知", text(activity, R.id.tv_type));
        assertEquals("第一行\n第二行", text(activity, R.id.tv_content));
    }
}
