/*
 * Tests the order detail screen, along with helpers that other tests reuse to reach it. detailFrom
 * taps an order's row in one of the main screen's lists and builds the detail screen it started,
 * and loaded waits until that screen shows its fields. The tests then check the displayed data,
 * deleting an order, relaunching a finished order and enlarging an ID photo. They also open an
 * order from the face-sign tab's reservation row and edit one client while keeping the order of
 * clients of the same type. Several tests restart MainActivity so that it reloads its lists from
 * the stub server.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.list;
import static com.qualevel.gsfaceview.OrdersTab.row;
import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.adapter.PreNotAcceptAdapter;
import com.qualevel.gsfaceview.mvp.model.bean.ClientInputBean;
import com.qualevel.gsfaceview.mvp.model.bean.PreNotAcceptedBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /** The detail screen the row of that order opens, once its order has loaded. */
    static OrderDetailActivity detailFrom(MainActivity main, int listId, String orderNumber) {
        // The row must be present in the given list. row returns null when it is missing, and the
        // click then has no view to tap.
        return loaded(OrdersTab.start(OrderDetailActivity.class,
                OrdersTab.click(main, row(list(main, listId), orderNumber))));
    }

    /**
     * Used alone when the detail screen was started some other way. Fields arrive after the order
     * loads, so a non-empty list marks the screen as ready.
     */
    static OrderDetailActivity loaded(OrderDetailActivity detail) {
        RecyclerView fields = detail.findViewById(R.id.list_fields);
        UiWait.until(() -> fields.getChildCount() > 0);
        return detail;
    }

    @Test
    public void showsTheOrderAndDeleteRemovesItFromTheList() {
        ActivityController<MainActivity> main = OrdersTab.open();
        OrderDetailActivity detail = detailFrom(main.get(), R.id.lv_not_faced, "DD202401150001");
        assertEquals("订单 DD202401150001", text(detail.getWindow().getDecorView(), R.id.tv_top_title));
        assertEquals("汽车贷款", text(detail.getWindow().getDecorView(), R.id.tv_business_scene));
        assertEquals("中国工商银行", text(detail.getWindow().getDecorView(), R.id.tv_bank));
        RecyclerView fields = detail.findViewById(R.id.list_fields);
        assertEquals("大众 朗逸", text(fields.getChildAt(0), R.id.tv_value));
        RecyclerView clients = detail.findViewById(R.id.list_client_info);
        // Client rows are compared by position, so the seed's client order matters here.
        assertEquals("李芳", text(clients.getChildAt(1), R.id.tv_name));

        detail.findViewById(R.id.iv_delete).performClick();
        // Delete asks first; only the positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UiWait.until(detail::isFinishing);
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
        assertNull(OrdersTab.order("DD202401150001"));

        // MainActivity is cycled back to resume so it reloads. After the delete, only one waiting
        // order remains.
        main.pause().stop().restart().resume();
        ListView waiting = list(main.get(), R.id.lv_not_faced);
        UiWait.until(() -> waiting.getCount() == 1);
        assertNull(row(waiting, "DD202401150001"));
    }

    @Test
    public void relaunchPutsAFinishedOrderBackAmongTheWaiting() {
        ActivityController<MainActivity> main = OrdersTab.open();
        OrderDetailActivity detail = detailFrom(main.get(), R.id.lv_finished, "DD202401050004");
        // A finished order hides delete, so only retry is offered.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_delete).getVisibility());
        detail.findViewById(R.id.btn_retry).performClick();
        UiWait.until(detail::isFinishing);
        assertEquals("重新发起订单成功", ShadowToast.getTextOfLatestToast());

        ListView finished = list(main.get(), R.id.lv_finished);
        // A one-slot array is used because the anonymous observer must write a value that the
        // lambda below reads.
        boolean[] reloaded = {false};
        // The observer sits on the finished list's adapter from before the restart and catches its
        // reload. This means the zero count below is read after the refresh rather than before it.
        finished.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        main.pause().stop().restart().resume();
        ListView waiting = list(main.get(), R.id.lv_not_faced);
        // Three waiting orders are expected: the two seeded ones (the delete test leaves 1 after
        // removing one) plus the relaunched order.
        UiWait.until(() -> waiting.getCount() == 3 && reloaded[0]);
        assertNotNull(row(waiting, "DD202401050004"));
        assertEquals(0, finished.getCount());
    }

    @Test
    public void anIdPhotoEnlargesOnTapAndClosesOnTap() {
        OrderDetailActivity detail = detailFrom(OrdersTab.open().get(), R.id.lv_not_faced, "DD202401150001");
        RecyclerView photos = detail.findViewById(R.id.list_photo);
        View big = detail.findViewById(R.id.rel_big_image);
        assertEquals("借款人身份证正面", text(photos.getChildAt(0), R.id.tv_photo_front));
        photos.getChildAt(0).findViewById(R.id.iv_photo_front).performClick();
        assertEquals(View.VISIBLE, big.getVisibility());
        big.performClick();
        assertEquals(View.GONE, big.getVisibility());
    }

    @Test
    public void theFaceSignTabsOrderLinkOpensThatOrder() {
        MainActivity main = OrdersTab.open().get();
        // A reservation row is built by hand through PreNotAcceptAdapter with a one-item list.
        // Only the order link's click handling is exercised, not the tab's loading.
        PreNotAcceptedBean.DataBean.ListBean reservation = new PreNotAcceptedBean.DataBean.ListBean();
        reservation.setOrderNumber("DD202401160002");
        reservation.setFaceviewPerson("2");
        reservation.setBankStatus("GREEN");
        // A throwaway parent just for getView; it is never attached to the screen.
        ListView parent = new ListView(main);
        View row = new PreNotAcceptAdapter(main, Collections.singletonList(reservation)).getView(0, null, parent);
        OrderDetailActivity detail = loaded(OrdersTab.start(OrderDetailActivity.class,
                OrdersTab.click(main, row.findViewById(R.id.tv_order_detail))));
        assertEquals("订单 DD202401160002", ((TextView) detail.findViewById(R.id.tv_top_title)).getText().toString());
        assertEquals("消费贷款", ((TextView) detail.findViewById(R.id.tv_business_scene)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aModifiedClientKeepsItsPlaceAmongTheClientsOfItsType() {
        // Clones the second client and gives it a new id, client id and name. This adds a second
        // client of that type before the detail screen loads.
        JSONObject friend = OrdersTab.order("DD202401150001").getJSONArray("clientInfo").getJSONObject(1).clone();
        friend.put("id", "1003");
        friend.put("clientId", "420102199304172221");
        friend.put("clientName", "周杰");
        OrdersTab.order("DD202401150001").getJSONArray("clientInfo").add(friend);
        OrderDetailActivity detail = detailFrom(OrdersTab.open().get(), R.id.lv_not_faced, "DD202401150001");
        NewOrder.settle(); // the client types are in too
        View change = detail.findViewById(R.id.btn_change_cus_info);
        change.performClick();
        // If the client types had not arrived at the time of the tap, the screen shows this toast
        // and the tap must be repeated.
        if ("数据加载中，请稍后".equals(ShadowToast.getTextOfLatestToast())) {
            // the client types came after the order: the screen asks for a second tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            change.performClick();
        }
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_client);
        // Three choices are expected: at least two seeded clients (index 1 exists) plus the one
        // added above.
        UiWait.until(() -> choices.getChildCount() == 3);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (text(choices.getChildAt(i), R.id.tv_name).equals("共同借款人(李芳)")) {
                choices.getChildAt(i).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        ShadowActivity.IntentForResult input = shadowOf(detail).getNextStartedActivityForResult();
        // The chosen client's id "1002" travels to the next screen as modifyClientId.
        assertEquals("1002", input.intent.getStringExtra("modifyClientId"));

        // Hands back one edited client with the same id "1002" and a count of 1, in the shape the
        // client input screen returns.
        ClientInputBean edited = new ClientInputBean("李芳芳", "1002");
        shadowOf(detail).receiveResult(input.intent, Activity.RESULT_OK,
                new Intent().putExtra("count", 1).putExtra("clientList", new ArrayList<>(Collections.singletonList(edited))));
        // The detail screen then starts the next screen with a map from client type to clients.
        // Within its type, the edited client stays first and the added one stays second.
        Map<String, List<ClientInputBean>> clients =
                (Map<String, List<ClientInputBean>>) shadowOf(detail).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("李芳芳", clients.get("共同借款人").get(0).getClientName());
        assertEquals("周杰", clients.get("共同借款人").get(1).getClientName());
    }
}
