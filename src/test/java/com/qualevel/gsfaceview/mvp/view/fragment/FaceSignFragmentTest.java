/*
 * Tests the Face-sign tab's two pages in MainActivity against the stub server. It covers listing,
 * cancelling, starting a sign on the new and old call processes, the bank status screen fed by the
 * socket, and the guard against starting a sign again. confirm and started stand in for the user's
 * dialog answer and for consuming MainActivity's next intent. Each test reads the server's record
 * through FaceSignTab.sign and queued to see what a click did.
 */
package com.qualevel.gsfaceview.mvp.view.fragment;

import static com.qualevel.gsfaceview.OrdersTab.row;
import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.activity.BankStatusActivity;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;
import com.qualevel.gsfaceview.mvp.view.activity.MatchSignerActivity;
import com.qualevel.gsfaceview.mvp.view.activity.NetSpeedTestActivity;
import com.qualevel.gsfaceview.mvp.view.activity.NoPreFaceSignEnterActivity;
import com.qualevel.gsfaceview.mvp.view.activity.SubscribedActivity;
import com.qualevel.gsfaceview.utils.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.FaceSignRoutes;

@RunWith(RobolectricTestRunner.class)
public class FaceSignFragmentTest {

    /**
     * Presses the positive button of whichever alert dialog is latest, so it must follow the click
     * that raised it.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Peeks until an intent exists, then consumes it, so each call returns a different start.
     */
    private static Intent started(MainActivity main) {
        UiWait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void unreservedPageListsTheServersSignsAndCancelRemovesOne() {
        MainActivity main = FaceSignTab.open().get();
        ListView list = FaceSignTab.list(main, NoSubscribeFragment.class);
        // The seed data gives two unreserved signs; cancelling and confirming one must shrink the
        // list to one and delete the server record.
        assertEquals(2, list.getCount());
        View row = row(list, "DD202401150001");
        assertEquals("王小明，李芳", text(row, R.id.tv_clients));
        assertEquals("中国工商银行", text(row, R.id.tv_business_bank));
        row.findViewById(R.id.tv_cancel).performClick();
        confirm();
        UiWait.until(() -> list.getCount() == 1);
        assertNull(row(list, "DD202401150001"));
        assertNull(FaceSignTab.sign("FV202401150001"));
    }

    @Test
    public void reservedPageOpensTheReservedSignAndCancels() {
        MainActivity main = FaceSignTab.open().get();
        main.findViewById(R.id.btn_subscribe).performClick();
        ListView list = FaceSignTab.list(main, SubscribeFragment.class);
        // The reserved page also holds two. Its start passes the number under the lower-case key
        // faceviewnumber, and cancelling the other order deletes its sign.
        assertEquals(2, list.getCount());
        row(list, "DD202401150001").findViewById(R.id.tv_face).performClick();
        Intent next = started(main);
        assertEquals(SubscribedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FV202401150002", next.getStringExtra("faceviewnumber"));
        row(list, "DD202401160002").findViewById(R.id.tv_cancel).performClick();
        confirm();
        UiWait.until(() -> list.getCount() == 1);
        assertNull(FaceSignTab.sign("FV202401160002"));
    }

    @Test
    public void startSendsTheLocationAndQueuesForASigner() {
        FaceSignTab.locate();
        MainActivity main = FaceSignTab.open().get();
        // The socket is connected before the start tap. The start must store longitude "120.15" as
        // a string on the server, queue the sign, and pass fvNumber and workTime to
        // MatchSignerActivity.
        FaceSignTab.connectSocket();
        row(FaceSignTab.list(main, NoSubscribeFragment.class), "DD202401150001").findViewById(R.id.tv_face).performClick();
        Intent next = started(main);
        assertEquals(MatchSignerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FV202401150001", next.getStringExtra("fvNumber"));
        assertEquals("工作时间：09:00 - 18:00", next.getStringExtra("workTime"));
        assertEquals("120.15", FaceSignTab.sign("FV202401150001").getJSONObject("location").getString("longitude"));
        assertNotNull(FaceSignTab.queued("FV202401150001"));
    }

    @Test
    public void onTheOldCallProcessStartQueuesAndTheBarEntersTheQueuedSign() {
        // useNewCallProcess is set to "0" on the stub account before the tab opens. The start then
        // goes to NetSpeedTestActivity with the longitude as a double, and still queues the sign.
        TestApp.server.account(TestLogin.SALESMAN).getJSONObject("user").put("useNewCallProcess", "0");
        FaceSignTab.locate();
        ActivityController<MainActivity> controller = FaceSignTab.open();
        MainActivity main = controller.get();
        // Before any sign is queued, the queue bar is gone and its enter button is not shown.
        assertEquals(View.GONE, main.findViewById(R.id.rel_line_order).getVisibility());
        assertFalse(main.findViewById(R.id.tv_enter).isShown());
        row(FaceSignTab.list(main, NoSubscribeFragment.class), "DD202401150001").findViewById(R.id.tv_face).performClick();
        Intent next = started(main);
        assertEquals(NetSpeedTestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(120.15, next.getDoubleExtra("longitude", 0), 1e-9);
        assertNotNull(FaceSignTab.queued("FV202401150001"));

        // After the stop and restart cycle, the bar must show the queued order. Its enter button
        // must open NoPreFaceSignEnterActivity with the face-sign number and the inline flag.
        controller.pause().stop().restart().start().resume();
        UiWait.until(() -> main.findViewById(R.id.rel_line_order).getVisibility() == View.VISIBLE);
        assertEquals("订单DD202401150001正在排队中", text(main.getWindow().getDecorView(), R.id.tv_inline_order));
        assertTrue(main.findViewById(R.id.tv_enter).isShown());
        main.findViewById(R.id.tv_enter).performClick();
        Intent enter = started(main);
        assertEquals(NoPreFaceSignEnterActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals("FV202401150001", enter.getStringExtra("faceviewnumber"));
        assertTrue(enter.getBooleanExtra("inline", false));
    }

    @Test
    public void bankStatusShowsTheSeatsTheSocketReported() {
        MainActivity main = FaceSignTab.open().get();
        FaceSignTab.connectSocket();
        // The push must reach one socket. The wait holds the click back until the "bank" entry in
        // S is non-empty.
        assertEquals(1, FaceSignRoutes.bankStatus(TestApp.server, "1001"));
        UiWait.until(() -> !"".equals(S.get("bank", "")));
        main.findViewById(R.id.img_bank).performClick();
        BankStatusActivity screen = OrdersTab.start(BankStatusActivity.class, started(main));
        // The pull-to-refresh widget wraps the ListView; rows are built straight from its adapter.
        // The first row must show one online seat and the free status, and the second the offline
        // status.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_bank_status)).getRefreshableView();
        View icbc = list.getAdapter().getView(0, null, list);
        assertEquals("中国工商银行面签组", text(icbc, R.id.tv_bank_name));
        assertEquals("(在线 1 人)", text(icbc, R.id.tv_online_count));
        assertEquals("空闲", text(icbc, R.id.tv_type));
        assertEquals("离线", text(list.getAdapter().getView(1, null, list), R.id.tv_type));
    }

    @Test
    public void aSignUnderReviewIsNotStartedAgain() {
        // queueStatus "15" is written before the tab opens. Tapping start must then only show a
        // toast: no activity starts and no location reaches the server.
        FaceSignTab.sign("FV202401150001").put("queueStatus", "15");
        MainActivity main = FaceSignTab.open().get();
        row(FaceSignTab.list(main, NoSubscribeFragment.class), "DD202401150001").findViewById(R.id.tv_face).performClick();
        UiWait.until(() -> true);
        assertEquals("当前面签单正在审核，请勿重复面签", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(FaceSignTab.sign("FV202401150001").get("location"));
    }
}
