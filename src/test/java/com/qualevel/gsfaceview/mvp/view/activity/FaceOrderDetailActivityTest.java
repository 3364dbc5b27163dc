/*
 * Covers the face-sign record screen from two entry points. One is a sign just created through
 * VerifySteps and opened from the Face-sign tab's no-reservation list; the other is an existing
 * order found by search, whose detail's first sign status opens the record. The first test checks
 * that the new sign's comparison row shows the stored similarity with a percent sign. The second
 * checks the header fields, adds an on-site photo through the type dialog and a pick intent
 * answered with a JPEG, then deletes one from the enlarged view, rereading the order's screenshots
 * on the server after each step.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.qualevel.gsfaceview.FaceSignTab;
import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.view.fragment.NoSubscribeFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // the whole record on one screen
public class FaceOrderDetailActivityTest {

    /** The face-sign record as the 待审核 order's detail (opened from the search) opens it. */
    private FaceOrderDetailActivity record() {
        MainActivity main = OrdersTab.open().get();
        // The search icon's click yields an intent, which OrdersTab.start turns into the search
        // screen.
        OrderSearchActivity search = OrdersTab.start(OrderSearchActivity.class, OrdersTab.click(main, main.findViewById(R.id.img_search)));
        ((EditText) search.findViewById(R.id.et_search)).setText("张伟");
        search.findViewById(R.id.tv_search).performClick();
        ListView results = search.findViewById(R.id.lv_search_type);
        // The name must match exactly one order before its row is opened.
        UiWait.until(() -> results.getCount() == 1);
        // loaded waits for the detail to fill, so the sign list has a child to tap.
        OrderDetailActivity detail = OrderDetailActivityTest.loaded(OrdersTab.start(OrderDetailActivity.class,
                OrdersTab.click(search, results.getAdapter().getView(0, null, results))));
        RecyclerView signs = detail.findViewById(R.id.list_sign_client);
        // Tapping the first sign's status gives the intent for the record screen.
        Intent next = OrdersTab.click(detail, signs.getChildAt(0).findViewById(R.id.tv_sign_status));
        return OrdersTab.start(FaceOrderDetailActivity.class, next);
    }

    @Test
    public void aCreatedSignIsListedAsNormalAndShowsItsComparison() {
        // Submitting and creating a sign makes it the last faceview on the server, which the next
        // lines look up.
        VerifySteps.create(VerifySteps.submit(VerifySteps.openChooseFace(), "王小明"));
        MainActivity main = FaceSignTab.open().get();
        // signRow finds the list row whose faceview number matches the new sign.
        View row = VerifySteps.signRow(FaceSignTab.list(main, NoSubscribeFragment.class), VerifySteps.lastFaceview().getString("faceviewNumber"));
        // A hidden tv_type is how a normal sign shows in the list.
        assertEquals(View.GONE, row.findViewById(R.id.tv_type).getVisibility());
        FaceOrderDetailActivity record = OrdersTab.start(FaceOrderDetailActivity.class, OrdersTab.click(main, row));
        RecyclerView similarity = record.findViewById(R.id.list_similarity);
        // One similarity row is expected, as the sign has a single client.
        UiWait.until(() -> similarity.getChildCount() == 1);
        assertEquals("借款人", text(similarity.getChildAt(0), R.id.tv_type));
        String stored = VerifySteps.lastFaceview().getJSONObject("clients").getJSONObject("1001").getString("similarity");
        // The shown value is the stored string plus "%", e.g. "92.5" shows as "92.5%".
        assertEquals(stored + "%", text(similarity.getChildAt(0), R.id.tv_similarity));
    }

    private static JSONArray screenshots() {
        // Reads the server's data anew on each call, so assertions see the effect of every upload
        // and delete.
        return OrdersTab.order("DD202401100003").getJSONArray("faceviewInfo").getJSONObject(0).getJSONArray("screenshots");
    }

    @Test
    public void showsTheRecordAndAddsAndDeletesOnSitePhotos() throws Exception {
        FaceOrderDetailActivity screen = record();
        RecyclerView photos = screen.findViewById(R.id.list_supplement);
        // Two cells: the order's one existing photo plus the trailing add cell.
        UiWait.until(() -> photos.getChildCount() == 2);
        NewOrder.settle(); // the photo types come with a request of their own
        View root = screen.getWindow().getDecorView();
        assertEquals("面签单 FV202401100001", text(root, R.id.tv_top_title));
        assertEquals("待审核", text(root, R.id.tv_face_status));
        assertEquals("李签约", text(root, R.id.tv_face_signer));
        assertEquals("张伟", text(root, R.id.tv_face_clients));
        RecyclerView similarity = screen.findViewById(R.id.list_similarity);
        assertEquals("92.5%", text(similarity.getChildAt(0), R.id.tv_similarity));

        // the trailing cell adds a photo of the chosen client
        photos.getChildAt(1).findViewById(R.id.iv_pic).performClick();
        // The dialog lists the clients a photo can belong to; the first is the borrower.
        ViewGroup types = ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog);
        assertEquals("借款人", text(types.getChildAt(0), R.id.tv_dialog_item));
        types.getChildAt(0).findViewById(R.id.tv_dialog_item).performClick();
        // Choosing a client starts an ACTION_PICK for a result, captured here instead of opening a
        // gallery.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(screen.getCacheDir(), "site.jpg");
        // A 64 by 48 blue JPEG is written to the cache and returned as a file Uri, as a gallery
        // pick would.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Three cells mean two photos plus the add cell; the server now lists two screenshots, the
        // new one at index 1.
        UiWait.until(() -> photos.getChildCount() == 3);
        assertEquals(2, screenshots().size());
        assertEquals("3001", screenshots().getJSONObject(1).getString("type"));
        String url = screenshots().getJSONObject(1).getString("picUrl");
        // The upload stored non-empty bytes under the URL the screenshot records.
        assertTrue(((byte[]) TestApp.server.data.getJSONObject("files").get(url)).length > 0);

        // a photo opens enlarged; its delete removes it here and on the server
        photos.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        // The enlarged photo opens as a dialog whose delete icon is visible.
        Dialog big = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, big.findViewById(R.id.iv_delete).getVisibility());
        big.findViewById(R.id.iv_delete).performClick();
        UiWait.until(() -> photos.getChildCount() == 2);
        assertEquals(1, screenshots().size());
        // The screenshot that remains is the one just added, so the delete removed the original
        // photo shown in cell 0.
        assertEquals(url, screenshots().getJSONObject(0).getString("picUrl"));
    }
}
