package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;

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

    private static void photo(AddOrderLoanerActivity loaner, int slot) {
        loaner.findViewById(slot).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_from_graph).performClick();
        NewOrder.pickPhoto(loaner);
    }

    @Test
    public void platformBorrowerIsCheckedAgainstTheIdCardThatTheRecognitionFindsNothingIn() {
        TestLogin.salesman();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject platform = TestApp.server.data.getJSONArray("platformOrders").getJSONObject(0);
        Bundle bundle = new Bundle();
        for (String key : new String[]{"id", "clientName", "clientCard", "copayName", "copayCard"}) {
            bundle.putString(key, platform.getString(key));
        }
        AddOrderLoanerActivity loaner = Robolectric.buildActivity(AddOrderLoanerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddOrderLoanerActivity.class).putExtra("platformData", bundle)).setup().get();
        TextView name = loaner.findViewById(R.id.et_name);
        assertEquals("孙丽", name.getText().toString());
        assertEquals("下一步", ((TextView) loaner.findViewById(R.id.btn_next)).getText().toString());

        photo(loaner, R.id.img_photo1);
        photo(loaner, R.id.img_photo2);
        assertEquals("", name.getText().toString());
        loaner.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loaner).getNextStartedActivity());

        // the front photo taken opens large, and can be deleted from there
        loaner.findViewById(R.id.img_photo1).performClick();
        assertEquals(View.VISIBLE, loaner.findViewById(R.id.rel_big_image).getVisibility());
        loaner.findViewById(R.id.img_delete).performClick();
        assertEquals(View.GONE, loaner.findViewById(R.id.rel_big_image).getVisibility());
        assertEquals(View.VISIBLE, loaner.findViewById(R.id.img_front).getVisibility());
    }
}
