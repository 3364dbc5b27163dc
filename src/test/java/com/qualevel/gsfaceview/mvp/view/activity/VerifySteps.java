package com.qualevel.gsfaceview.mvp.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.mvp.model.bean.NoSubcribeFaceListBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The verification jobs' shared steps on the seed order DD202401150001 (ICBC: several signers,
 * four-element check with SMS code, skippable), as the salesman takes them.
 */
final class VerifySteps {

    static final String ORDER = "DD202401150001";

    private VerifySteps() {
    }

    /** After a real login, ChooseFaceActivity opened as NotSignOrderAdapter's "创建面签" opens it. */
    static ChooseFaceActivity openChooseFace() {
        TestLogin.salesman();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseFaceActivity.class)
                .putExtra("orderNumber", ORDER)
                .putExtra("loanPattern", "1")
                .putExtra("isSpecial", false)
                .putExtra("businessType", "汽车贷款")
                .putExtra("clientId", "110101199003071233")
                .putExtra("guizhou", "0")
                .putExtra("province", "北京市");
        ChooseFaceActivity activity = Robolectric.buildActivity(ChooseFaceActivity.class, intent).setup().get();
        // The bank text appears only once the order's details have loaded.
        UiWait.until(() -> text(activity, R.id.tv_loan_bank).length() > 0);
        return activity;
    }

    /** Picks "免预约面签" and those signers, submits, and returns the ClientVerifyActivity intent. */
    static Intent submit(ChooseFaceActivity activity, String... signers) {
        activity.findViewById(R.id.rel_face_type).performClick();
        // Face type first, then the signers. tv_submit closes the signer dialog before the
        // screen's own submit.
        tapInDialog("免预约面签");
        activity.findViewById(R.id.rel_face_target).performClick();
        for (String signer : signers) {
            tapInDialog(signer);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        // peek while waiting, then get, so the returned intent is removed from the started queue.
        UiWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** ClientVerifyActivity opened by a submit for those signers, with its client rows shown. */
    static ClientVerifyActivity openClientVerify(String... signers) {
        Intent intent = submit(openChooseFace(), signers);
        ClientVerifyActivity activity = Robolectric.buildActivity(ClientVerifyActivity.class, intent).setup().get();
        // Returns only when there is one client row per signer, counted as direct children of the
        // list.
        UiWait.until(() -> ((ViewGroup) activity.findViewById(R.id.list_clients)).getChildCount() == signers.length);
        return activity;
    }

    /**
     * From behind the liveness licence: hands ClientVerifyActivity what the liveness screen would
     * return (a passed detection with that picture) and runs ResultActivity from the intent it then
     * builds.
     */
    static ResultActivity livenessResult(ClientVerifyActivity verify, int resultCode, byte[] image) {
        Intent liveness = new Intent()
                .putExtra("result", "{\"resultcode\":" + resultCode + "}")
                .putExtra("image", image);
        verify.onActivityResult(2, Activity.RESULT_OK, liveness);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        // Either button text ends the wait, so a failed detection also returns.
        UiWait.until(() -> text(result, R.id.result_next).matches("完成|重新验证"));
        return result;
    }

    /** Liveness with that picture, then the comparison screen ClientVerifyActivity opens next. */
    static FaceCompareResultActivity compare(ClientVerifyActivity verify, byte[] image) {
        ResultActivity result = livenessResult(verify, R.string.verify_success, image);
        result.findViewById(R.id.result_next).performClick();
        // ResultActivity's result is handed back under request 3 and the comparison's under
        // request 4, mirroring the order of the screens.
        verify.onActivityResult(3, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        FaceCompareResultActivity compare = Robolectric.buildActivity(FaceCompareResultActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        UiWait.until(() -> compare.findViewById(R.id.btn_bottom).getVisibility() == View.VISIBLE);
        compare.findViewById(R.id.btn_bottom).performClick();
        verify.onActivityResult(4, shadowOf(compare).getResultCode(), shadowOf(compare).getResultIntent());
        // One second of idling lets ClientVerifyActivity update its row after the comparison.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return compare;
    }

    /**
     * The borrower alone verifies (the card picture as his live one, the four-element check
     * skipped) in the ClientVerifyActivity of that submit intent, and the face-sign is created.
     */
    static void create(Intent submitted) {
        ClientVerifyActivity verify = Robolectric.buildActivity(ClientVerifyActivity.class, submitted).setup().get();
        UiWait.until(() -> ((ViewGroup) verify.findViewById(R.id.list_clients)).getChildCount() == 1);
        compare(verify, cardPicture());
        // Drops the four-element screen the comparison opens, which skips that check. The peek
        // below then sees only what the submit starts.
        shadowOf(verify).getNextStartedActivity();
        verify.findViewById(R.id.btn_submit).performClick();
        UiWait.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
    }

    /** The row a Face-sign tab page shows for that face-sign, bound to it; null when it has none. */
    static View signRow(ListView page, String fvNumber) {
        // Returns a freshly bound view, not the one on screen. Items of other types are skipped.
        for (int i = 0; i < page.getCount(); i++) {
            Object item = page.getAdapter().getItem(i);
            if (item instanceof NoSubcribeFaceListBean.DataBean.ListBean
                    && fvNumber.equals(((NoSubcribeFaceListBean.DataBean.ListBean) item).getFaceviewNumber())) {
                return page.getAdapter().getView(i, null, page);
            }
        }
        return null;
    }

    /** The seed picture of the borrower's ID card front. */
    static byte[] cardPicture() {
        return (byte[]) TestApp.server.data.getJSONObject("files").get("upload/c1001-front.jpg");
    }

    /** The server's record of the last submitted face-sign. */
    static JSONObject lastFaceview() {
        // The last element of faceviews. It throws when no face-sign has been submitted yet.
        return (JSONObject) TestApp.server.data.getJSONArray("faceviews").get(
                TestApp.server.data.getJSONArray("faceviews").size() - 1);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The status text of a client row of ClientVerifyActivity. */
    static String rowStatus(ClientVerifyActivity activity, int row) {
        ViewGroup list = activity.findViewById(R.id.list_clients);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_type)).getText().toString();
    }

    /** Taps the view showing that text (or its list row) in the dialog on top. */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content may load after it opens, so the text is waited for before
        // searching.
        UiWait.until(() -> find(dialog.getWindow().getDecorView(), text) != null);
        View view = find(dialog.getWindow().getDecorView(), text);
        (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
        UiWait.until(() -> true);
    }

    /**
     * Depth-first search for a TextView with exactly that text. The first match in child order
     * wins, and it returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
