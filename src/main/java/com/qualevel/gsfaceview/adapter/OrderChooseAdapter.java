/*
 * Lists records from another platform, showing each one's client name, bank and loan amount. Rows
 * are recycled through a holder kept as the view's tag. Each row's choose button opens the
 * add-loaner screen and sends the record's id, client and co-payer names and card numbers together
 * in a Bundle.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.OtherPlatformData;
import com.qualevel.gsfaceview.mvp.view.activity.AddOrderLoanerActivity;

import java.util.List;

public class OrderChooseAdapter extends BaseAdapter {

    /**
     * The caller's list itself, read by position at bind and click time.
     */
    List<OtherPlatformData.DataBean> data;
    private Activity activity;
    private int whitch ;

    public OrderChooseAdapter(Activity activity,List<OtherPlatformData.DataBean> data) {
        this.activity=activity;
        this.data=data;
        whitch =whitch;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so ids change when the list is reordered.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // its tag supplies the child views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_choose, null);

            viewHolder.tv_loaner_name = (TextView) convertView
                    .findViewById(R.id.tv_loaner_name);
            viewHolder.tv_bank_name = (TextView) convertView
                    .findViewById(R.id.tv_bank_name);
            viewHolder.tv_loaner_money = (TextView) convertView
                    .findViewById(R.id.tv_loaner_money);
            viewHolder.tv_choose_order= (TextView) convertView
                    .findViewById(R.id.tv_choose_order);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text is overwritten on every bind, so a recycled row never shows the previous
        // record's values.
        viewHolder.tv_loaner_name.setText(data.get(i).getClientName());
        viewHolder.tv_bank_name.setText(data.get(i).getBank());
        viewHolder.tv_loaner_money.setText(data.get(i).getLoanNumber());

        // The listener is replaced on every bind. It reads data.get(i) when clicked, not when
        // bound, so it sends whatever record sits at that index at click time.
        viewHolder.tv_choose_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,AddOrderLoanerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",data.get(i).getId());
                bundle.putString("clientName",data.get(i).getClientName());
                bundle.putString("clientCard",data.get(i).getClientCard());
                bundle.putString("copayName",data.get(i).getCopayName());
                bundle.putString("copayCard",data.get(i).getCopayCard());
                // All five values travel as one Bundle under "platformData", so the receiving
                // screen must read that Bundle rather than separate extras.
                intent.putExtra("platformData",bundle);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the three text views and the choose button of one row so that rebinding a recycled
     * row skips findViewById.
     */
    public class ViewHolder {
        TextView tv_loaner_name;
        TextView tv_bank_name;
        TextView tv_loaner_money;
        TextView tv_choose_order;
    }
}
