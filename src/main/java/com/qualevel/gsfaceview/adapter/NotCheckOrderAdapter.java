/*
 * Binds a ListView of orders in the not-checked state. Each row shows its order fields plus a
 * nested list of sign records built from the order's faceview info, with one inflated sub-row per
 * record. Tapping a row opens OrderDetailActivity with the order number, the loan pattern and a
 * fixed "not_check" status. The adapter only reads the list it was given.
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

public class NotCheckOrderAdapter extends BaseAdapter {
    private Activity activity;
    private List<OrderBean.DataBean.ListBean> data;
    private RefreshCallback callbacks;

    public void setOnCallBack(RefreshCallback callbacks) {
        this.callbacks = callbacks;
    }

    public NotCheckOrderAdapter(Activity activity,List<OrderBean.DataBean.ListBean> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root's XML layout params are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_notface_order, null);
            viewHolder.tv_order_num =  convertView.findViewById(R.id.tv_order_num);
            viewHolder.tv_client_name =  convertView.findViewById(R.id.tv_client_name);
            viewHolder.tv_business_type =  convertView.findViewById(R.id.tv_business_type);
            viewHolder.tv_business_bank =  convertView.findViewById(R.id.tv_business_bank);
            viewHolder.tv_loan_money =  convertView.findViewById(R.id.tv_loan_money);
            // This field holds the tv_complete_time view, which below shows a fixed label while
            // tv_time shows the actual creation time.
            viewHolder.tv_create_time = convertView.findViewById(R.id.tv_complete_time);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.tv_special = convertView.findViewById(R.id.tv_type);
            viewHolder.tv_create = convertView.findViewById(R.id.tv_create);
            viewHolder.ll_sign_status = convertView.findViewById(R.id.ll_sign_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrderBean.DataBean.ListBean item = data.get(position);
        viewHolder.tv_order_num.setText(item.getOrderNumber());
        viewHolder.tv_client_name.setText(item.getClientName());
        viewHolder.tv_business_type.setText(item.getBusinessType());
        viewHolder.tv_business_bank.setText(item.getLoanBank());
        viewHolder.tv_loan_money.setText(item.getLoanNumber());
        viewHolder.tv_create_time.setText("订单创建时间");
        viewHolder.tv_time.setText(item.getOrderCreateTime());
        // The creation view is hidden on every row in this list.
        viewHolder.tv_create.setVisibility(View.GONE);
        // isEmpty is true for both null and "". INVISIBLE keeps the tag's space in the layout,
        // whereas GONE would not.
        if (TextUtils.isEmpty(item.getSpecialType())) {
            viewHolder.tv_special.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_special.setVisibility(View.VISIBLE);
        }
        List<OrderBean.DataBean.ListBean.FaceInfo> faceviewInfo = item.getFaceviewInfo();
        // With no faceview info, null or empty, the whole sign-status container is hidden.
        if (faceviewInfo!=null&&faceviewInfo.size()>0){
            viewHolder.ll_sign_status.setVisibility(View.VISIBLE);
            // A recycled row may still hold sub-rows from another order, so they are cleared
            // before new ones are added.
            viewHolder.ll_sign_status.removeAllViews();
            for(OrderBean.DataBean.ListBean.FaceInfo view:faceviewInfo){
                // A fresh sub-row is inflated for each record on every bind; nothing here reuses
                // them.
                View view1 = LayoutInflater.from(activity).inflate(R.layout.layout_order_client,null,false);
                TextView tv_names = (TextView) view1.findViewById(R.id.tv_names);
                TextView tv_sign_type = (TextView) view1.findViewById(R.id.tv_sign_type);
                TextView tv_sign_status = (TextView) view1.findViewById(R.id.tv_sign_status);
                TextView tv_type = (TextView) view1.findViewById(R.id.tv_type);
                List<String> clientNames = view.getClientNames();
                StringBuilder sb = new StringBuilder();
                // Joins names with a full-width comma, so ["A","B","C"] becomes "A，B，C"; an empty
                // list leaves the text empty.
                for(int i = 0;i<clientNames.size();i++){
                    if (i>0){
                        sb.append("，");
                    }
                    sb.append(clientNames.get(i));
                }
                tv_names.setText(sb.toString());
                // The coPattern text is shown unless signBizType is "1" or "2", in which case the
                // fixed labels below replace it.
                tv_sign_type.setText(view.getCoPattern());
                tv_sign_status.setText(view.getFaceViewStatus());
                // Putting the literal first means a null isSpecial just hides the tag; INVISIBLE
                // keeps its space.
                if ("1".equals(view.getIsSpecial())) {
                    tv_type.setVisibility(View.VISIBLE);
                } else {
                    tv_type.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.equals("1", view.getSignBizType())){
                    tv_sign_type.setText("普通面签");
                }else if (TextUtils.equals("2", view.getSignBizType())){
                    tv_sign_type.setText("公证面签");
                }
                viewHolder.ll_sign_status.addView(view1);
            }
        }else {
            viewHolder.ll_sign_status.setVisibility(View.GONE);
        }

        // Reassigned on every bind, so the click uses the item captured for the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderNum", item.getOrderNumber());
                intent.putExtra("loanPattern", item.getLoanPattern());
                // Fixed status value passed with every order opened from this list.
                intent.putExtra("status", "not_check");
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches one order row's views in the row view's tag.
     */
    public class ViewHolder {
        TextView tv_order_num;
        TextView tv_client_name;
        TextView tv_business_type;
        TextView tv_business_bank;
        TextView tv_loan_money;
        TextView tv_create_time;
        TextView tv_time;
        TextView tv_special;
        TextView tv_create;
        LinearLayout ll_sign_status;

    }

    public interface RefreshCallback {
        void refreshCallback();
    }
}
