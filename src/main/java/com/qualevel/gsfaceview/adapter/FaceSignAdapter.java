/*
 * Binds face-sign order rows from a list of ListBean items into the item_face_order layout for a
 * ListView, and keeps each row's child views in a ViewHolder stored in the view tag so recycled
 * rows skip the lookups. getView fills the text, then sets visibility and backgrounds from the
 * item's type, queue status, bank status and sign business type. It also attaches click handlers:
 * the row opens FaceOrderDetailActivity and the detail button opens OrderDetailActivity. The
 * cancel and face buttons pass the row position to the OnItemClickListener. refresh swaps in a new
 * list and redraws.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.NoSubcribeFaceListBean;
import com.qualevel.gsfaceview.mvp.view.activity.FaceOrderDetailActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OrderDetailActivity;
import com.qualevel.gsfaceview.tools.OnItemClickListener;
import com.qualevel.gsfaceview.utils.T;

import java.util.List;

public class FaceSignAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, not copied; getCount and getItem read it directly, so it must not be
     * null.
     */
    private List<NoSubcribeFaceListBean.DataBean.ListBean> data;
    private OnItemClickListener listener;

    public FaceSignAdapter(Activity activity, List<NoSubcribeFaceListBean.DataBean.ListBean> data){
        this.activity = activity;
        this.data = data;
    }

    /**
     * Replaces the backing list rather than merging into it, then notifyDataSetChanged makes the
     * ListView call getCount and getView again.
     */
    public void refresh(List<NoSubcribeFaceListBean.DataBean.ListBean> data){
        this.data = data;
        notifyDataSetChanged();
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
        // The id is the position itself, so an item's id changes when refresh reorders the list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Only a new row is inflated and looked up; a recycled row comes back with its holder in
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes are not applied
            // when the view is created.
            view = LayoutInflater.from(activity).inflate(R.layout.item_face_order, null);
            holder.tv_order_num = view.findViewById(R.id.tv_order_num);
            holder.tv_client_name = view.findViewById(R.id.tv_client_name);
            holder.tv_business_type = view.findViewById(R.id.tv_business_type);
            holder.tv_status = view.findViewById(R.id.tv_state);
            holder.tv_type = view.findViewById(R.id.tv_type);
            holder.tv_business_bank = view.findViewById(R.id.tv_business_bank);
            holder.tv_clients = view.findViewById(R.id.tv_clients);
            holder.tv_busy_color = view.findViewById(R.id.tv_busy_color);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_order_type = view.findViewById(R.id.tv_order_type);
            holder.tv_order_detail = view.findViewById(R.id.tv_order_detail);
            holder.tv_cancel = view.findViewById(R.id.tv_cancel);
            holder.tv_face = view.findViewById(R.id.tv_face);
            holder.lin_choose_btn = view.findViewById(R.id.lin_choose_btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The item is final so the click handlers below capture this row's data; the handlers are
        // set again on every bind, so a recycled view never keeps another position's handlers.
        final NoSubcribeFaceListBean.DataBean.ListBean bean = data.get(position);

        holder.tv_order_num.setText(bean.getOrderNumber());
        holder.tv_client_name.setText(bean.getClientName());
        holder.tv_business_type.setText(bean.getBusinessType());
        holder.tv_business_bank.setText(bean.getLoanBank());
        holder.tv_time.setText(bean.getCommitTime());
        // When clientNames is null, tv_clients is cleared so a recycled row does not keep the
        // previous item's names.
        if (bean.getClientNames()!=null){
            // Joins the names with a full-width comma: ["A","B","C"] becomes "A，B，C", and a single
            // name gets no separator.
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < bean.getClientNames().size(); j++) {
                if (j>0) {
                    builder.append("，");
                }
                builder.append(bean.getClientNames().get(j));
            }
            holder.tv_clients.setText(builder.toString());
        } else {
            holder.tv_clients.setText("");
        }
        // Type 1 shows the choose-button area and the busy dot, and shows tv_status only when
        // fvStatus is non-empty; any other type hides all three. Each branch sets every one of
        // these views, so a recycled row is fully reset.
        if(bean.getType()==1){
            holder.lin_choose_btn.setVisibility(View.VISIBLE);
            holder.tv_busy_color.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(bean.getFvStatus())){
                holder.tv_status.setVisibility(View.GONE);
            }else{
                holder.tv_status.setText(bean.getFvStatus());
                holder.tv_status.setVisibility(View.VISIBLE);
            }

        }else{
            holder.lin_choose_btn.setVisibility(View.GONE);
            holder.tv_busy_color.setVisibility(View.GONE);
            holder.tv_status.setVisibility(View.GONE);
        }
        // The literal-first equals is false for a null queue status, so null gets the normal face
        // button drawable; the face click handler repeats the same "15" check.
        if("15".equals(bean.getQueueStatus())){
            holder.tv_face.setBackground(activity.getDrawable(R.drawable.shape_signer_login_button_no));
        }else{
            holder.tv_face.setBackground(activity.getDrawable(R.drawable.shape_signer_login_button));
        }

        if (bean.getBankStatus().equals("RED")) {
            holder.tv_busy_color.setBackgroundResource(R.drawable.red_pot_big);
        } else if (bean.getBankStatus().equals("GREY")) {
            holder.tv_busy_color.setBackgroundResource(R.drawable.gray_pot_big);
        } else if (bean.getBankStatus().equals("GREEN")) {
            holder.tv_busy_color.setBackgroundResource(R.drawable.green_pot_big);
        }
        if (bean.getIsSpecial()==1){
            holder.tv_type.setVisibility(View.VISIBLE);//特贷
        }else{
            holder.tv_type.setVisibility(View.GONE);
        }
        // signBizType 1 labels the row as ordinary face-sign and shows cancel; 2 labels it as
        // notarized face-sign and hides cancel.
        if(bean.getSignBizType() == 1){
            holder.tv_order_type.setText("普通面签");
            holder.tv_cancel.setVisibility(View.VISIBLE);
        }else if(bean.getSignBizType() == 2){
            holder.tv_order_type.setText("公证面签");
            holder.tv_cancel.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, FaceOrderDetailActivity.class);
                // The detail screen receives the faceview number as "fvNumber" and the order
                // number as "orderNum".
                intent.putExtra("fvNumber", bean.getFaceviewNumber());
                intent.putExtra("orderNum", bean.getOrderNumber());
                activity.startActivity(intent);

            }
        });

        holder.tv_order_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderNum", bean.getOrderNumber());
                // An empty "status" extra, whereas FinishedOrderAdapter passes "finish" to the
                // same activity.
                intent.putExtra("status","");
                activity.startActivity(intent);
            }
        });

        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and face both go through OnItemClickL with the same position, so the
                // clicked view v is what tells the listener which button was tapped.
                listener.OnItemClickL(v,position);
            }
        });

        holder.tv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With queue status "15" the tap only shows a toast saying the order is under
                // review and should not be signed again; the listener is not called.
                if("15".equals( bean.getQueueStatus())){
                    T.s("当前面签单正在审核，请勿重复面签");
                }else{
                    listener.OnItemClickL(v,position);
                }
            }
        });

        return view;
    }

    /**
     * The listener is called without a null check, so this must be set before a cancel or face
     * button can be tapped.
     */
    public void setOnItemClickListener(OnItemClickListener clickL) {
        this.listener = clickL;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class ViewHolder {
        TextView tv_order_num;
        TextView tv_client_name;
        TextView tv_busy_color;
        TextView tv_business_type;
        TextView tv_status;
        TextView tv_business_bank;
        TextView tv_clients;
        TextView tv_time;
        TextView tv_order_type;
        TextView tv_type;
        TextView tv_order_detail;
        ConstraintLayout lin_choose_btn;
        TextView tv_cancel;
        TextView tv_face;
    }
}
