/*
 * Shows one row per ContactAttrListBean group, with its name, an online count and a colored dot
 * with a status word. The status is worked out on each bind from the status strings of all
 * contacts in the group. The row resources and text are set in full on every bind, so recycled
 * rows carry nothing over.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.BankStatusBean;

import java.util.ArrayList;
import java.util.List;

public class BankStatusAdapter extends BaseAdapter {
    private Activity activity;
    List<BankStatusBean.DataBean.ContactAttrListBean> data;
    private int whitch;

    public BankStatusAdapter(Activity activity, List<BankStatusBean.DataBean.ContactAttrListBean> data) {
        this.activity = activity;
        this.data = data;
        this.whitch = whitch;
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_bank_status, null);
            holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.tv_online_count = (TextView) convertView.findViewById(R.id.tv_online_count);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_busy_color = (TextView) convertView.findViewById(R.id.tv_busy_color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_bank_name.setText(data.get(position).getAttrName());
        // Reads "(在线 N 人)", online N people, with N from getOnLine(); the gray color is set again
        // on every bind.
        holder.tv_online_count.setText("(在线 " + data.get(position).getOnLine() + " 人)");
        holder.tv_online_count.setTextColor(activity.getResources().getColor(R.color.gray_text));
        // Gathers each contact's status string so the checks below only ask whether any contact
        // has a given code.
        List<String> statusList = new ArrayList<>();
        for (int i = 0; i < data.get(position).getContactInfoList().size(); i++) {
            statusList.add(data.get(position).getContactInfoList().get(i).getStatus());
        }
        // Checked in this order: any "1" gives the green dot and 空闲 (idle); otherwise no "0" gives
        // gray and 离线 (offline); otherwise red and 忙碌 (busy). Example: ["0","2"] has no "1" but
        // has a "0", so busy; ["2"] is offline; an empty contact list is also offline.
        if (statusList.contains("1")) {
            holder.tv_busy_color.setBackgroundResource(R.drawable.green_pot_big);
            holder.tv_status.setText("空闲");
        } else if (!statusList.contains("0")) {
            holder.tv_busy_color.setBackgroundResource(R.drawable.gray_pot_big);
            holder.tv_status.setText("离线");
        } else {
            holder.tv_busy_color.setBackgroundResource(R.drawable.red_pot_big);
            holder.tv_status.setText("忙碌");
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_busy_color;
        TextView tv_bank_name;
        TextView tv_online_count;
        TextView tv_status;
    }
}
