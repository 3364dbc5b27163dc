/*
 * Lists a signer's loan orders in a ListView, showing order number, client, ID card, loan number,
 * channel and loan time per row. refresh swaps in a new list and redraws, and getView reads the
 * current list by position. Row taps go to an OnItemClickListener set by the owning screen, which
 * receives the tapped view and its position.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.SignerOrderBean;

import java.util.List;

public class SignerOrderAdapter extends BaseAdapter {

    private List<SignerOrderBean.OrderInfo> items;
    private Context context;
    private OnItemClickListener itemClickListener;

    public SignerOrderAdapter(Context context,List<SignerOrderBean.OrderInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list reference rather than copying it, then notifies the view so getCount and
     * getView read the new items.
     */
    public void refresh(List<SignerOrderBean.OrderInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when none can be recycled; the ViewHolder's constructor does
        // all view lookups once.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_order_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is reset on each bind so a recycled row reports its current position.
        // setOnItemClickListener must be called before any tap, since it is invoked without a null
        // check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v,position);
            }
        });
        // The loan number goes to tv_crash and the loan time to tv_date.
        SignerOrderBean.OrderInfo orderInfo = items.get(position);
        holder.tv_order_num.setText(orderInfo.getOrderNumber());
        holder.tv_lender.setText(orderInfo.getClientName());
        holder.tv_idcard.setText(orderInfo.getCardId());
        holder.tv_crash.setText(orderInfo.getLoanNumber());
        holder.tv_channel.setText(orderInfo.getChannelName());
        holder.tv_date.setText(orderInfo.getLoanTime());
        return convertView;
    }

    class ViewHolder{
        private View itemView;
        private TextView tv_lender;
        private TextView tv_idcard;
        private TextView tv_crash;
        private TextView tv_channel;
        private TextView tv_date;
        private TextView tv_order_num;

        /**
         * Keeps the row view itself as itemView so getView can attach the click listener to the
         * whole row.
         */
        public ViewHolder(View itemView){
            this.itemView = itemView;
            this.tv_lender = (TextView) itemView.findViewById(R.id.tv_lender);
            this.tv_idcard = (TextView) itemView.findViewById(R.id.tv_idcard);
            this.tv_crash = (TextView) itemView.findViewById(R.id.tv_crash);
            this.tv_channel = (TextView) itemView.findViewById(R.id.tv_channal);
            this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            this.tv_order_num = (TextView) itemView.findViewById(R.id.tv_order_num);

        }

    }

    /**
     * Receives the tapped row view and its position in the current list.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
