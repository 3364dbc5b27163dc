/*
 * Lists finished orders in fragment_notface_order rows for a ListView, reusing a ViewHolder kept
 * in each row's tag. getView fills the order text and shows the approve time under an "order
 * completion time" label. It also rebuilds a nested list of face-sign entries, inflating one
 * layout_order_client view per entry from getFaceviewInfo. Tapping a row opens OrderDetailActivity
 * with the order number, loan pattern and status "finish".
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.OrderBean;
import com.qualevel.gsfaceview.mvp.view.activity.OrderDetailActivity;

import java.util.List;

public class FinishedOrderAdapter extends BaseAdapter {

    private Activity activity;
    private RefreshCallback callbacks;
    /**
     * Held by reference; getCount and getItem read it directly, so it must not be null.
     */
    private List<OrderBean.DataBean.ListBean> data;

    public FinishedOrderAdapter(Activity activity, List<OrderBean.DataBean.ListBean> data){
        this.activity = activity;
        this.data = data;
    }
    public void setOnCallBack(RefreshCallback callback){
        this.callbacks = callback;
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
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final FinishedOrderAdapter.ViewHolder holder;
        if (view == null) {
            holder = new FinishedOrderAdapter.ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_notface_order, null);
            holder.tv_order_num = view.findViewById(R.id.tv_order_num);
            holder.tv_client_name = view.findViewById(R.id.tv_client_name);
            holder.tv_business_type = view.findViewById(R.id.tv_business_type);
            holder.tv_business_bank = view.findViewById(R.id.tv_business_bank);
            holder.tv_loan_money = view.findViewById(R.id.tv_loan_money);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_complete_time = view.findViewById(R.id.tv_complete_time);
            holder.tv_special = view.findViewById(R.id.tv_type);
            holder.tv_create = view.findViewById(R.id.tv_create);
            holder.ll_sign_status = view.findViewById(R.id.ll_sign_status);
            view.setTag(holder);
        } else {
            holder = (FinishedOrderAdapter.ViewHolder) view.getTag();
        }

        final OrderBean.DataBean.ListBean order = data.get(position);
        holder.tv_order_num.setText(order.getOrderNumber());
        holder.tv_client_name.setText(order.getClientName());
        holder.tv_business_type.setText(order.getBusinessType());
        holder.tv_business_bank.setText(order.getLoanBank());
        holder.tv_loan_money.setText(order.getLoanNumber());
        // The label reads "order completion time"; tv_time beside it is filled with the order's
        // approve time.
        holder.tv_complete_time.setText("订单完成时间");
        holder.tv_time.setText(order.getOrderApproveTime());
        // tv_create is hidden on every bind, so it never shows in these rows.
        holder.tv_create.setVisibility(View.GONE);
        // INVISIBLE keeps the special tag's space in the layout, unlike GONE, so rows with and
        // without the tag keep the same layout.
        if (TextUtils.isEmpty(order.getSpecialType())){
            holder.tv_special.setVisibility(View.INVISIBLE);
        }else{
            holder.tv_special.setVisibility(View.VISIBLE);
        }

        List<OrderBean.DataBean.ListBean.FaceInfo> faceviewInfo = order.getFaceviewInfo();
        // A null or empty face info list hides the whole container instead of leaving it empty.
        if (faceviewInfo != null && faceviewInfo.size()>0){
            holder.ll_sign_status.setVisibility(View.VISIBLE);
            // The container belongs to a reused holder; without clearing it first, a recycled row
            // would append its entries after the previous item's.
            holder.ll_sign_status.removeAllViews(); //先移除item
            for (OrderBean.DataBean.ListBean.FaceInfo info: faceviewInfo) {
                // Entry views are inflated fresh on each bind and not recycled: an order with
                // three face infos inflates three views every time its row is bound.
                View clientItem = LayoutInflater.from(activity).inflate(R.layout.layout_order_client, null, false);
                TextView tvNames = clientItem.findViewById(R.id.tv_names);
                TextView tvSignType = clientItem.findViewById(R.id.tv_sign_type);
                TextView tvSignStatus = clientItem.findViewById(R.id.tv_sign_status);
                TextView tvType = clientItem.findViewById(R.id.tv_type);
                List<String> clientNames = info.getClientNames();
                StringBuilder builder = new StringBuilder();
                // Joins the names with a full-width comma, e.g. ["A","B"] becomes "A，B".
                for (int j = 0; j < clientNames.size(); j++) {
                    if (j>0) {
                        builder.append("，");
                    }
                    builder.append(clientNames.get(j));
                }
                tvNames.setText(builder.toString());
                // coPattern is set first and is then overwritten below when signBizType is "1" or
                // "2"; for any other value the coPattern text stays.
                tvSignType.setText(info.getCoPattern());
                tvSignStatus.setText(info.getFaceViewStatus());
                // isSpecial is a string here, compared with "1", not an int as in
                // FaceSignAdapter's bean.
                if ("1".equals(info.getIsSpecial())){
                    tvType.setVisibility(View.VISIBLE);
                }else{
                    tvType.setVisibility(View.INVISIBLE);
                }
                // TextUtils.equals is null-safe, so a missing signBizType falls through both
                // branches.
                if (TextUtils.equals("1", info.getSignBizType())){
                    tvSignType.setText("普通面签");
                }else if (TextUtils.equals("2", info.getSignBizType())){
                    tvSignType.setText("公证面签");
                }
                holder.ll_sign_status.addView(clientItem);
            }
        }else{
            holder.ll_sign_status.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderNum", order.getOrderNumber());
                intent.putExtra("loanPattern", order.getLoanPattern());
                // "finish" tells the detail screen it was opened from a finished order;
                // FaceSignAdapter passes an empty status instead.
                intent.putExtra("status","finish");
                activity.startActivity(intent);
            }
        });

        return view;
    }


    public class ViewHolder{
        TextView tv_order_num;
        TextView tv_client_name;
        TextView tv_business_type;
        TextView tv_business_bank;
        TextView tv_loan_money;
        TextView tv_time;
        TextView tv_complete_time;
        TextView tv_create;
        TextView tv_special;
        LinearLayout ll_sign_status;
    }

    public interface RefreshCallback{
        void refreshCallback();
    }
}
