/*
 * Lists UnbindOrderBean.DataBean orders in a RecyclerView through BaseQuickAdapter, showing the
 * order number after the label 订单号： (order number:), the business name, the client name and the
 * client card. A tap on a row passes that bean and its position to the listener, if one has been
 * set.
 */
package com.qualevel.gsfaceview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.UnbindOrderBean;

import java.util.List;

public class BindOrderAdapter extends BaseQuickAdapter<UnbindOrderBean.DataBean, BaseViewHolder> {
    private OnItemClickListener onItemClickListener;

    public BindOrderAdapter(RecyclerView recyclerView, List<UnbindOrderBean.DataBean> mList) {
        super(recyclerView, R.layout.item_order_bind, mList);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnbindOrderBean.DataBean item, int position, boolean isScrolling) {
        // All four text views are filled on each bind, so a recycled row shows no text left from
        // an earlier order.
        helper.setText(R.id.txt_order_number, "订单号：" + item.getOrderNumber())
                .setText(R.id.txt_business_type, item.getBusinessName())
                .setText(R.id.txt_customer_name, item.getClientName())
                .setText(R.id.txt_idcard_number, item.getClientCard());
        // Set again on each bind, so the handler reports the item and position this holder shows
        // now.
        helper.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setOnItemClickListener has been called.
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(item, position);
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(UnbindOrderBean.DataBean item, int position);
    }
}
