/*
 * Tests the face-sign search, whose results are three sections, each holding its own inner list.
 * search opens the screen from the Face-sign tab and waits until any section has a row. section,
 * rows and row reach into a section's inner list and skip its header views. The tests cancel a
 * pending reservation, start a found sign and check that it is queued with a location, and open an
 * accepted reservation's detail, whose call is refused once the signer's seat status changes.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceSearchActivityTest {

    /** Opens the search from the Face-sign tab and searches for the text. */
    static FaceSearchActivity search(String query) {
        MainActivity main = FaceSignTab.open().get();
        main.findViewById(R.id.img_search).performClick();
        // The search screen's intent appears only after the click is handled, so the test waits
        // for it.
        UiWait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        FaceSearchActivity screen = OrdersTab.start(FaceSearchActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.et_search)).setText(query);
        screen.findViewById(R.id.tv_search).performClick();
        // Any row in any section ends the wait, so a query with no matches never satisfies it.
        UiWait.until(() -> rows(screen, 0) + rows(screen, 1) + rows(screen, 2) > 0);
        return screen;
    }

    /** The inner list of a section: 0 without reservation, 1 reserved not accepted, 2 accepted. */
    private static ListView section(FaceSearchActivity screen, int section) {
        ListView sections = screen.findViewById(R.id.lv_search_type);
        // Each section row built by getView carries its own lv_data list.
        return sections.getAdapter().getView(section, null, sections).findViewById(R.id.lv_data);
    }

    static int rows(FaceSearchActivity screen, int section) {
        ListView list = section(screen, section);
        // Header views count toward getCount, so a list with 1 header and 2 signs gives 2.
        return list.getCount() - list.getHeaderViewsCount();
    }

    static View row(FaceSearchActivity screen, int section, int position) {
        ListView list = section(screen, section);
        // The position is shifted past the headers, so position 0 is the first sign.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    @Test
    public void findsTheSignsBySectionAndCancelsAReservation() {
        FaceSearchActivity screen = search("赵强");
        // The query matches one sign without a reservation and one reservation not yet accepted.
        assertEquals(1, rows(screen, 0));
        assertEquals(1, rows(screen, 1));
        assertEquals(0, rows(screen, 2));
        View reservation = row(screen, 1, 0);
        assertEquals("订单号  DD202401160002", text(reservation, R.id.tv_order_number));
        assertEquals("待接单", text(reservation, R.id.tv_face_status));
        reservation.findViewById(R.id.tv_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation the reservation leaves section 1, section 0 keeps its row, and
        // the server no longer holds that sign.
        UiWait.until(() -> rows(screen, 1) == 0);
        assertEquals(1, rows(screen, 0));
        assertNull(FaceSignTab.sign("FV202401160002"));
    }

    @Test
    public void startingAFoundSignQueuesItForASigner() {
        // Set up before the search so the started sign carries a location, checked at the end.
        FaceSignTab.locate();
        FaceSearchActivity screen = search("DD202401150001");
        // The socket is connected after the search and before the start button is tapped.
        FaceSignTab.connectSocket();
        row(screen, 0, 0).findViewById(R.id.tv_face).performClick();
        UiWait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatchSignerActivity.class.getName(), next.getComponent().getClassName());
        // The matching screen receives the sign's faceview number as fvNumber.
        assertEquals("FV202401150001", next.getStringExtra("fvNumber"));
        assertEquals("30.28", FaceSignTab.sign("FV202401150001").getJSONObject("location").getString("latitude"));
    }

    @Test
    public void anAcceptedReservationOpensItsDetailWithTheSigner() {
        FaceSearchActivity screen = search("DD202401150001");
        // Section 2 row 0 is the accepted reservation for this order.
        row(screen, 2, 0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        NotFacedDetailActivity detail = OrdersTab.start(NotFacedDetailActivity.class, intent);
        View root = detail.getWindow().getDecorView();
        // The signer's name loads after the screen opens, so the other fields are read only once
        // it shows.
        UiWait.until(() -> text(root, R.id.tv_face_man_value).equals("李签约"));
        assertEquals("DD202401150001", text(root, R.id.tv_top_title));
        assertEquals("预约面签", text(root, R.id.tv_face_way));
        assertEquals("借款人", text(root, R.id.tv_face_target));
        assertEquals("2024-01-20 10:00:00", text(root, R.id.tv_time));

        // Changing the first seat's status on the server before the call makes the call refused
        // with the toast below.
        TestApp.server.data.getJSONArray("signSeats").getJSONObject(0).getJSONArray("seats").getJSONObject(0).put("status", "0");
        detail.findViewById(R.id.img_call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until(() -> "面签员不在线或繁忙，请稍后再拨".equals(ShadowToast.getTextOfLatestToast()));
    }
}
