/*
 * Runs a platform order through the borrower screen and then the co-payer screen. Each screen is
 * filled with ID-card photos picked from the gallery, and the app's recognition reads them back.
 * The starting bundle is copied from the first platformOrders entry in TestApp.server's data.
 * After submit, the test checks three things: that entry has left the server's list, a new order
 * holding both people was appended, and NewOrder.settle lets pending work finish.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app lists platform orders, so this runs from the intent OrderChooseAdapter builds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddOrderLoanerActivityTest {

    /** Picks that side of the seed's ID card with that number into the screen's photo slot. */
    private static void photo(Activity screen, int slot, String cardNo, String side) {
        // Tapping the slot opens a popup window. The gallery entry in that popup is clicked, and
        // NewOrder.pickPhoto then supplies the card picture for the request that entry started.
        screen.findViewById(slot).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_from_graph).performClick();
        NewOrder.pickPhoto(screen, NewOrder.cardPicture(cardNo, side));
    }

    @Test
    public void platformOrderGoesThroughWithTheRecognisedCardsOfBorrowerAndCoPayer() {
        TestLogin.salesman();
        // Granted before any picking so that storage access is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject platform = TestApp.server.data.getJSONArray("platformOrders").getJSONObject(0);
        Bundle bundle = new Bundle();
        // Only these five keys reach the screen, so any other platform field is absent from the
        // bundle.
        for (String key : new String[]{"id", "clientName", "clientCard", "copayName", "copayCard"}) {
            bundle.putString(key, platform.getString(key));
        }
        AddOrderLoanerActivity loaner = Robolectric.buildActivity(AddOrderLoanerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddOrderLoanerActivity.class).putExtra("platformData", bundle)).setup().get();
        // The name field is prefilled from the bundle's clientName.
        assertEquals("孙丽", ((TextView) loaner.findViewById(R.id.et_name)).getText().toString());
        loaner.findViewById(R.id.btn_next).performClick();
        // Next with no photos is refused with a toast asking for the front of the ID, and the
        // screen does not move on.
        assertEquals("请上传证件照正面", ShadowToast.getTextOfLatestToast());

        photo(loaner, R.id.img_photo1, "110105199208153327", "front");
        photo(loaner, R.id.img_photo2, "110105199208153327", "back");
        // Once both sides are picked, the ID number field shows the number recognised from the
        // front and back pictures of that card.
        assertEquals("110105199208153327", ((TextView) loaner.findViewById(R.id.et_id_num)).getText().toString());
        // the front photo taken opens large, and can be deleted from there
        loaner.findViewById(R.id.img_photo1).performClick();
        assertEquals(View.VISIBLE, loaner.findViewById(R.id.rel_big_image).getVisibility());
        loaner.findViewById(R.id.img_delete).performClick();
        // Deleting from the large view brings back the empty front placeholder, so the front is
        // picked again before Next.
        assertEquals(View.VISIBLE, loaner.findViewById(R.id.img_front).getVisibility());
        photo(loaner, R.id.img_photo1, "110105199208153327", "front");
        loaner.findViewById(R.id.btn_next).performClick();

        AddOrderLoanWithActivity coPayer = NewOrder.next(loaner, AddOrderLoanWithActivity.class);
        photo(coPayer, R.id.img_photo1, "110105199001012219", "front");
        photo(coPayer, R.id.img_photo2, "110105199001012219", "back");
        coPayer.findViewById(R.id.btn_next).performClick();
        // The co-payer's submit waits on a server reply, so the test holds until a started
        // activity is recorded.
        UiWait.until(() -> shadowOf(coPayer).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(coPayer).getNextStartedActivity().getComponent().getClassName());
        // Submitting uses up the platform order: the seed list held this one entry, and now it is
        // empty.
        assertTrue(TestApp.server.data.getJSONArray("platformOrders").isEmpty());
        JSONArray orders = TestApp.server.data.getJSONArray("orders");
        // The new order is the last one appended. In its clientInfo, the borrower sits at index 0
        // and the co-payer at index 1.
        JSONArray people = orders.getJSONObject(orders.size() - 1).getJSONArray("clientInfo");
        assertEquals("周明", people.getJSONObject(1).getString("clientName"));
        NewOrder.settle();
    }
}
