/*
 * Shows client beans as checkbox rows labelled with their type and name. Each tap toggles that
 * bean's isChecked flag, so the list given to the constructor or to refresh holds the user's
 * choices for the caller to read back. Any number of rows can be checked at once.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ClientBean;

import java.util.List;

public class ChooseModifyClientAdapter extends RecyclerView.Adapter<ChooseModifyClientAdapter.ViewHolder> {

    private Context context;
    private List<ClientBean> clientBeans;

    public ChooseModifyClientAdapter(Context context, List<ClientBean> clientBeans) {
        this.context = context;
        this.clientBeans = clientBeans;
    }

    /**
     * Replaces the list reference, so later taps update the beans of the new list.
     */
    public void refresh(List<ClientBean> clientBeans){
        this.clientBeans = clientBeans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_client,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ClientBean clientBean = clientBeans.get(position);
        // The label is the type name followed by the client name in parentheses; for example, type
        // "A" and name "B" give "A(B)".
        holder.tv_name.setText(clientBean.getClientTypeName() + "(" + clientBean.getClientName() + ")");
        holder.cb.setChecked(clientBean.isChecked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this bean changes and nothing is cleared elsewhere, so selection is always
                // multi-choice.
                clientBean.isChecked = !clientBean.isChecked;
                holder.cb.setChecked(clientBean.isChecked);
                // The checkbox was already set on the line above; the full redraw then rebinds
                // every row from the beans.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return clientBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private CheckBox cb;
        private TextView tv_name;
        public ViewHolder(View itemView) {
            super(itemView);
            this.cb = (CheckBox) itemView.findViewById(R.id.cb);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
