/*
 * Shows one row per string in the list, placing each string in the txt_value text view of
 * item_permission.
 */
package com.qualevel.gsfaceview.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualevel.gsfaceview.R;

import java.util.List;

public class PermissionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PermissionAdapter(List<String> list) {
        super(R.layout.item_permission, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.txt_value,item);
    }
}
