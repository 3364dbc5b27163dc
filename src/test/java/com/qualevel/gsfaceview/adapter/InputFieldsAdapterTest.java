/*
 * Checks that the two edit-list adapters tie a recycled row's text field only to the item it was
 * last bound to. Each test makes one view holder and binds it first to item 0 and then to item 1,
 * as a RecyclerView does when it reuses a row. It then types into that holder's EditText and
 * checks that only the second item changed while the first kept its value.
 */
package com.qualevel.gsfaceview.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ActiveInputBean;
import com.qualevel.gsfaceview.mvp.model.bean.BusinessFieldBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** A recycled edit row must write only into the bean of the row it shows now. */
@RunWith(RobolectricTestRunner.class)
public class InputFieldsAdapterTest {

    /**
     * Builds an input bean of type "1" with a length limit of 20, so the value given here is
     * stored and shown uncut.
     */
    private static ActiveInputBean field(String value) {
        ActiveInputBean bean = new ActiveInputBean();
        bean.setInputType("1");
        bean.setInputLenth("20");
        bean.setInputValue(value);
        return bean;
    }

    @Test
    public void aRecycledFieldRowWritesOnlyIntoItsNewRow() {
        List<ActiveInputBean> items = Arrays.asList(field("经销商甲"), field("北京市朝阳区"));
        // Row 0 gets a limit of 4, which 经销商甲 (four characters) fits exactly. If binding row 1
        // kept this filter, 北京市朝阳区 (six characters) would be cut to four.
        items.get(0).setInputLenth("4");
        InputFieldsAdapter adapter = new InputFieldsAdapter(RuntimeEnvironment.getApplication(), items);
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // The public createViewHolder and bindViewHolder calls run the adapter's own create and
        // bind code, as the RecyclerView would.
        InputFieldsAdapter.ViewHolder holder = adapter.createViewHolder(parent, 1);
        adapter.bindViewHolder(holder, 0);
        // Rebinding the same holder is the recycle: a text watcher left over from the first bind
        // must no longer reach items.get(0).
        adapter.bindViewHolder(holder, 1);
        assertEquals("北京市朝阳区", items.get(1).getInputValue()); // the first row's limit of 4 cut nothing
        ((EditText) holder.itemView.findViewById(R.id.et_param_value)).setText("上海");
        // A watcher still tied to row 0 would have overwritten this value with 上海.
        assertEquals("经销商甲", items.get(0).getInputValue());
        assertEquals("上海", items.get(1).getInputValue());
    }

    @Test
    public void aRecycledBusinessFieldRowWritesOnlyIntoItsNewField() {
        BusinessFieldBean first = new BusinessFieldBean();
        first.setValue("大众 朗逸");
        BusinessFieldBean second = new BusinessFieldBean();
        second.setValue("36期");
        BusinessFieldAdapter adapter = new BusinessFieldAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(first, second), true);
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 1);
        adapter.bindViewHolder(holder, 0);
        // The same recycle, first to `first` and then to `second`, for the business-field adapter.
        adapter.bindViewHolder(holder, 1);
        ((EditText) holder.itemView.findViewById(R.id.et_value)).setText("24期");
        // The value with its space must come back unchanged, so typing into the recycled row did
        // not reach it.
        assertEquals("大众 朗逸", first.getValue());
        assertEquals("24期", second.getValue());
    }
}
