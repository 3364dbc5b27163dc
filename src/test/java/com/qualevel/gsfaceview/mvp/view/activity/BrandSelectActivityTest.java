/*
 * Opens the brand picker with no extras, as a logged-in salesman, then walks from brand to series
 * to model and unwinds back. Brands are grouped by initial letter, and each group has its own
 * nested list. Leaving a model screen that offers no models still returns RESULT_OK. The brand and
 * series names then come back in the picker's carName result.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.qualevel.gsfaceview.NewOrder;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picker as the order forms start it: no extras, for a result. */
@RunWith(RobolectricTestRunner.class)
public class BrandSelectActivityTest {

    @Test
    public void brandsAreGroupedByLetterAndASeriesWithoutModelsReturnsBrandAndSeries() {
        TestLogin.salesman();
        BrandSelectActivity brands = Robolectric.buildActivity(BrandSelectActivity.class).setup().get();
        // Lets the brand list load before its adapter is counted.
        NewOrder.settle();
        RecyclerView groups = brands.findViewById(R.id.brand_list);
        // Three letter groups come from the seed brands. Group 1 is B, and it holds two brands.
        assertEquals(3, groups.getAdapter().getItemCount());
        assertEquals("B", ((TextView) NewOrder.row(groups, 1).findViewById(R.id.tv_letter)).getText().toString());
        assertEquals(2, ((RecyclerView) NewOrder.row(groups, 1).findViewById(R.id.list_brand)).getAdapter().getItemCount());

        NewOrder.tap(groups, "比亚迪");
        CarTypeSelectActivity types = NewOrder.next(brands, CarTypeSelectActivity.class);
        NewOrder.tap(types.findViewById(R.id.car_list), "宋PLUS");
        CarSeriesSelectActivity models = NewOrder.next(types, CarSeriesSelectActivity.class);
        // Back on the model screen still sets RESULT_OK, and that result is what carries the
        // choice up through the series and brand screens.
        models.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(models).getResultCode());
        NewOrder.back(models, types);
        NewOrder.back(types, brands);
        // carName is the brand, a space, the series and a space. The trailing space is part of
        // what the screen returns when no model is chosen.
        assertEquals("比亚迪 宋PLUS ", shadowOf(brands).getResultIntent().getStringExtra("carName"));
    }
}
