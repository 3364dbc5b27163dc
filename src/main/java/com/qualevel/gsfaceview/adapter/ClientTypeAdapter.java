/*
 * Binds client-type entries into rows that show a required star, the type name, an optional
 * upper-limit note and a completion status, and forwards taps on the status text. The list is held
 * by reference, and refresh swaps it and redraws every row. The click listener is read only when a
 * tap happens, so setOnItemClickListener must be called before the first tap on a clickable entry.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ClientTypeBean;
import com.qualevel.gsfaceview.utils.T;

import java.util.List;

public class ClientTypeAdapter extends RecyclerView.Adapter<ClientTypeAdapter.ViewHolder> {

    private Context context;
    private List<ClientTypeBean.Data> items;

    public ClientTypeAdapter(Context context, List<ClientTypeBean.Data> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_client_type, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Stores the given list reference without copying it; notifyDataSetChanged then rebinds all
     * rows because no per-item change is computed.
     */
    public void refresh(List<ClientTypeBean.Data> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ClientTypeBean.Data clientType = items.get(position);
        // A required value of exactly 0 hides the star; any other value, including a negative one,
        // shows it.
        if (clientType.getRequired() == 0) {

            holder.tv_star.setVisibility(View.GONE);
        } else {
            holder.tv_star.setVisibility(View.VISIBLE);
        }


        holder.tv_type_name.setText(clientType.getClientName());

        // An upper limit of 1 or more selects the multi-entry layout, where the status carries the
        // completed count: limit 3 with completeNum 2 shows the limit note with 3 and the
        // completed label with 2. Zero or a negative limit hides the note and uses the plain
        // labels.
        int num = clientType.getUpperLimit();
        if (num >= 1) {
            if (!clientType.getClientName().equals("借款人") || !clientType.getClientName().equals("共借人")) {

                holder.tv_limit.setVisibility(View.VISIBLE);
                holder.tv_limit.setText("最多可录入" + num + "人");
            }
            // Text and color are both set in every branch because a recycled holder keeps whatever
            // the previous row left on it.
            if (clientType.isCompletion) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.start));
                holder.tv_status.setText("已完善（" + clientType.completeNum + "人）");
            } else {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_gray_666666));
                holder.tv_status.setText("未完善");
            }

        } else {
            holder.tv_limit.setVisibility(View.GONE);
            if (clientType.isCompletion) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.start));
                holder.tv_status.setText("已完善");
            } else {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_gray_666666));
                holder.tv_status.setText("未完善");
            }
        }

        // The handler checks the entry captured at bind time, but it reports
        // holder.getLayoutPosition() read at tap time. A non-clickable entry shows a toast through
        // T.s with the type name and does not call the listener.
        holder.tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clientType.isCanClickable()){

                    onItemClickListener.OnItemClick(holder.getLayoutPosition());
                }else {
                    T.s("无法新增更多" + clientType.getClientName());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * tv_status is looked up under R.id.tv_type, not under an id of its own name.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_star, tv_type_name, tv_limit, tv_status;

        public ViewHolder(View view) {
            super(view);
            tv_star = view.findViewById(R.id.tv_star);
            tv_type_name = view.findViewById(R.id.tv_type_name);
            tv_limit = view.findViewById(R.id.tv_limit);
            tv_status = view.findViewById(R.id.tv_type);
        }

    }

    /**
     * Dereferenced directly in the status click handler, so it has to be set before a clickable
     * status is tapped.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
