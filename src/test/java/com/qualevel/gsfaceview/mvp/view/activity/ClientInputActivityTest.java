/*
 * Covers the client input screen as it is opened for the single borrower of a new, ordinary order.
 * One test picks a gallery image in which recognition finds no ID card, and expects an alert with
 * empty name and ID fields. The other test omits the clients extra, and expects one empty row of
 * the borrower type and a save result with count 0 and no toast. borrower builds the extras the
 * screen reads.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.NewOrder.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientInputActivityTest {

    /** As ClientSelectActivity opens the borrower of a new, ordinary order. */
    private static Intent borrower() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientInputActivity.class);
        intent.putExtra("clientTypeName", "借款人");
        intent.putExtra("clientType", 1);
        intent.putExtra("limit", 1);
        intent.putExtra("isSpecial", false);
        return intent;
    }

    @Test
    public void anIdPhotoOfNoCardTheRecognitionHoldsShowsItsFailureAndLeavesTheClientEmpty() {
        TestLogin.salesman();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty clients list is passed explicitly here, while the second test leaves the extra
        // out.
        ClientInputActivity input = Robolectric.buildActivity(ClientInputActivity.class,
                borrower().putExtra("clients", new ArrayList<>())).setup().get();
        View list = input.findViewById(R.id.list_client);
        row(list, 0).findViewById(R.id.iv_photo_front).performClick();
        // The front photo tap opens a sheet, and its gallery entry is chosen.
        NewOrder.sheet("从相册选取");
        // No card picture is given, and the assertions below show that recognition finds no ID
        // card in what is picked.
        NewOrder.pickPhoto(input);
        assertEquals("未识别到身份证信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", ((TextView) row(list, 0).findViewById(R.id.et_client_name)).getText().toString());
        assertEquals("", ((TextView) row(list, 0).findViewById(R.id.et_client_id)).getText().toString());
    }

    @Test
    public void startedWithoutClientsItShowsOneEmptyRowOfItsType() {
        ClientInputActivity input = Robolectric.buildActivity(ClientInputActivity.class, borrower()).setup().get();
        View row = row(input.findViewById(R.id.list_client), 0);
        assertEquals("借款人", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        input.findViewById(R.id.btn_save).performClick();
        // Saving a single empty row returns count 0 rather than being refused. The default -1
        // would show that the extra is missing.
        assertEquals(0, shadowOf(input).getResultIntent().getIntExtra("count", -1));
        // No toast at all shows the empty row was not rejected.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
