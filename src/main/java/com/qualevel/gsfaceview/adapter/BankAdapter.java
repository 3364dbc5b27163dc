/*
 * Shows LoanBankBean entries as rows with a radio button and the bean's getValue() text. Which
 * button is checked depends only on position: row 0 is always shown checked and every other row
 * unchecked, whatever the data holds. No click handling is set here, so the checked state does not
 * follow taps through this adapter.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.GetBanksBean;

import java.util.List;

public class BankAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Package-private, so other classes in this package can read or replace the list directly.
     */
    List<GetBanksBean.DataBean.FieldParamBean.LoanBankBean> data;

    public BankAdapter(Activity activity, List<GetBanksBean.DataBean.FieldParamBean.LoanBankBean> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_combox, null);
            holder.rg_combox = (RadioButton) convertView.findViewById(R.id.rb_combox);
            holder.tv_combox = (TextView) convertView.findViewById(R.id.tv_combox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both states are set explicitly, so a recycled view that last showed row 0 is shown
        // unchecked at any other position.
        if (position == 0) {
            holder.rg_combox.setChecked(true);
        } else {
            holder.rg_combox.setChecked(false);
        }
        holder.tv_combox.setText(data.get(position).getValue());
        return convertView;
    }

    public class ViewHolder {
        RadioButton rg_combox;
        TextView tv_combox;
    }
}
