package com.qualevel.gsfaceview;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.mvp.view.activity.BrandSelectActivity;
import com.qualevel.gsfaceview.mvp.view.activity.CarSeriesSelectActivity;
import com.qualevel.gsfaceview.mvp.view.activity.CarTypeSelectActivity;
import com.qualevel.gsfaceview.mvp.view.activity.ClientInputActivity;
import com.qualevel.gsfaceview.mvp.view.activity.ClientSelectActivity;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OrderInputActivity;
import com.qualevel.gsfaceview.utils.LocalSP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Steps of the new-order screens as a user takes them: pickers, sheets, photos, results. */
public final class NewOrder {

    private NewOrder() {
    }

    /** Runs the main looper until no request is on its way and no loading dialog shows: the screen's requests are answered. */
    public static void settle() {
        // A request still on the xUtils pool has no reply yet, and a showing dialog holding
        // tv_scrip is a loading dialog: either means the screen is still waiting.
        UiWait.until(() -> {
            if (((java.util.concurrent.ThreadPoolExecutor) org.xutils.http.HttpManager.POOL).getActiveCount() > 0) {
                return false;
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tv_scrip) != null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Builds the screen the activity started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        UiWait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checked by class name so a wrong screen fails here with the intent shown, not in a later
        // cast.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        // settle runs after setup so the new screen's first requests are answered before it is
        // used.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Hands the finished screen's result to the one that started it for a result. */
    public static void back(Activity child, Activity parent) {
        // The child's own start intent serves as the request, with the result code and intent it
        // set when finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Taps the option with that text in the bottom sheet showing. */
    public static void sheet(String option) {
        // The option is found by its text inside the sheet's R.id.rl_dialog and tapped through its
        // clickable parent.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog), option);
    }

    /** Logs in and opens order entry from the Orders tab's "+" sheet. */
    public static OrderInputActivity fromOrdersTab() {
        // the domain switch stores the environment; this one keeps the business types the login saved
        LocalSP.put("bankName", "渠道环境");
        MainActivity main = OrdersTab.open().get();
        main.findViewById(R.id.lin_add).performClick();
        sheet("录入订单");
        return next(main, OrderInputActivity.class);
    }

    /** Turns the wheel picker showing to that item and confirms it. */
    public static void wheel(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(R.id.wheel);
        // One item's height: 18sp times 2.2, cut to whole pixels; at density 1, 18 × 2.2 = 39.6,
        // so 39 px.
        float step = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2.2f);
        // Drags up by step × position from y=500; position 2 at 39 px ends at y=422, and the up
        // event there ends the drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500 - step * position, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500 - step * position, 0));
        // Confirms whichever item the wheel shows after the drag.
        dialog.findViewById(R.id.tv_commit).performClick();
        settle();
    }

    /** The list laid out as on screen, and its row at that position. */
    public static View row(View list, int position) {
        layout(list);
        return ((ViewGroup) list).getChildAt(position);
    }

    private static void layout(View root) {
        // Width fixed at 1080 px and height unbounded; rows need this layout pass before
        // getChildAt returns them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** Confirms the alert dialog showing. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
    }

    /** Taps the view showing that text, or its nearest clickable parent. */
    public static void tap(View root, String text) {
        layout(root);
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climbs from the matched text to the first ancestor with a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public static View find(View root, String text) {
        // Depth-first in child order: the first view whose whole text equals the given one wins;
        // partial matches do not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    /** Answers the gallery pick the screen started with a fresh photo. */
    public static void pickPhoto(Activity activity) {
        pickPhoto(activity, null);
    }

    /** The seed's picture of that side ("front" or "back") of the ID card with that number, or null when it holds none. */
    public static byte[] cardPicture(String cardNo, String side) {
        for (Object card : TestApp.server.data.getJSONArray("idCards")) {
            if (((JSONObject) card).getString("cardNo").equals(cardNo)) {
                return (byte[]) TestApp.server.data.getJSONObject("files").get(((JSONObject) card).getString(side));
            }
        }
        return null;
    }

    /** Answers the gallery pick the screen started with that picture, or a fresh photo when null. */
    public static void pickPhoto(Activity activity, byte[] picture) {
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity takes the intent; anything but a gallery pick started last fails
        // here.
        if (pick == null || !Intent.ACTION_PICK.equals(pick.getAction())) {
            throw new AssertionError("no gallery pick started: " + pick);
        }
        // nanoTime keeps file names apart, so several picks in one test do not overwrite each
        // other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (picture != null) {
                out.write(picture);
            } else {
                // Without a seed picture a blank 64×40 JPEG at quality 90 is written.
                Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The result carries a file URI of the picture just written.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /**
     * Opens the client type in that row of the client choice and enters one client there: both
     * photos picked (the seed's pictures of the ID card with that number, else fresh ones), name
     * and ID number typed where the order lets them be typed (a special order; an ordinary one
     * fills them from the recognised card), relation picked if asked, then saves back to the choice.
     */
    public static void enterClient(ClientSelectActivity choice, int typeRow, String name, String cardNo, boolean relation) {
        // Granted before the photo steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(choice.findViewById(R.id.list_type), typeRow).findViewById(R.id.tv_type).performClick();
        ClientInputActivity input = next(choice, ClientInputActivity.class);
        View list = input.findViewById(R.id.list_client);
        for (String side : new String[]{"front", "back"}) {
            // Front then back, each through the sheet and a gallery pick, with the seed's card
            // picture when it has one.
            row(list, 0).findViewById("front".equals(side) ? R.id.iv_photo_front : R.id.iv_photo_back).performClick();
            sheet("从相册选取");
            pickPhoto(input, cardPicture(cardNo, side));
        }
        // An enabled ID field marks an order that takes typed values; for others nothing is typed.
        if (row(list, 0).findViewById(R.id.et_client_id).isEnabled()) {
            type(row(list, 0), R.id.et_client_name, name);
            type(row(list, 0), R.id.et_client_id, cardNo);
        }
        if (relation) {
            row(list, 0).findViewById(R.id.tv_relation_select).performClick();
            // The first relation on the wheel.
            wheel(0);
        }
        input.findViewById(R.id.btn_save).performClick();
        back(input, choice);
    }

    /** Picks brand, type and series in the car picker the form started; returns the car name. */
    public static String pickCar(Activity form, String brand, String type, String series) {
        BrandSelectActivity brands = next(form, BrandSelectActivity.class);
        tap(brands.findViewById(R.id.brand_list), brand);
        CarTypeSelectActivity types = next(brands, CarTypeSelectActivity.class);
        tap(types.findViewById(R.id.car_list), type);
        CarSeriesSelectActivity models = next(types, CarSeriesSelectActivity.class);
        tap(models.findViewById(R.id.car_list), series);
        // Results go back innermost first, series to types to brands to the form, each to the
        // screen that started it.
        back(models, types);
        back(types, brands);
        back(brands, form);
        // The car name comes from the brand screen's result, the one the form received.
        return shadowOf(brands).getResultIntent().getStringExtra("carName");
    }
}
