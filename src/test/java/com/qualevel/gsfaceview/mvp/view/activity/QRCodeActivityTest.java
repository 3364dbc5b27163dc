/*
 * Checks that the QR code screen draws the sign link the server holds for an order. The screen is
 * opened from that order's row on the Orders tab. The test waits until the image view holds a real
 * bitmap; decode then reads the pixels with ZXing, and the text must equal the order's qrCode
 * field on the server.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static com.qualevel.gsfaceview.OrdersTab.list;
import static com.qualevel.gsfaceview.OrdersTab.row;
import static com.qualevel.gsfaceview.OrdersTab.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qualevel.gsfaceview.OrdersTab;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {

    @Test
    public void aMiniProgramOrderShowsTheServersSignLinkAsAQrCode() throws Exception {
        // Storage permissions are granted through the shadow application before the screen starts,
        // so no grant is needed during the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = OrdersTab.open().get();
        View row = row(list(main, R.id.lv_not_faced), "DD202401160002");
        // The row's tv_create action is checked for its view-QR label before it is tapped.
        assertEquals("查看二维码", text(row, R.id.tv_create));
        QRCodeActivity screen = OrdersTab.start(QRCodeActivity.class, OrdersTab.click(main, row.findViewById(R.id.tv_create)));
        // The screen heads the code with the order's client name.
        assertEquals("赵强", text(screen.getWindow().getDecorView(), R.id.tv_client_name));
        ImageView qr = screen.findViewById(R.id.iv_qrcode);
        UiWait.until(() -> qr.getDrawable() instanceof BitmapDrawable); // the layout shows a placeholder until the link arrives

        String read = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertEquals(OrdersTab.order("DD202401160002").getString("qrCode"), read);
    }

    /** The text of a QR code the app drew, read as a generated code with nothing else in the picture. */
    public static String decode(Bitmap qr) throws Exception {
        // The array holds one int per pixel, width × height. getPixels fills it row by row with a
        // stride of one width, which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white. PURE_BARCODE tells the reader
        // that the image is the code alone, unrotated, so no search for it is done. A failed read
        // throws, and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
