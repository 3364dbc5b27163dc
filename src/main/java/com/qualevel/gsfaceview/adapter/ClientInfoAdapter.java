/*
 * Shows a read-only list of client details: a type-labelled name, the ID value and the relation.
 * Rows whose type is "借款人" hide the relation block. A divider appears when a row's type differs
 * from the type remembered in lastType. lastType carries state from one onBindViewHolder call to
 * the next, so where dividers appear depends on the order in which rows are bound.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ClientBean;

import java.util.List;

public class ClientInfoAdapter extends RecyclerView.Adapter<ClientInfoAdapter.ViewHolder> {

    private Context context;
    private List<ClientBean> clientBeans;

    /**
     * Type name of the row bound most recently; read and then overwritten by every bind.
     */
    private String lastType = "";
    private int index = 0;

    public ClientInfoAdapter(Context context, List<ClientBean> clientBeans) {
        this.context = context;
        this.clientBeans = clientBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_client_info,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ClientBean clientBean = clientBeans.get(position);
        // The relation block is hidden only when the type name equals "借款人" exactly.
        // getClientTypeName must return non-null here, or equals throws.
        if(clientBean.getClientTypeName().equals("借款人")){
            holder.ll_relation.setVisibility(View.GONE);
        }else {
            holder.ll_relation.setVisibility(View.VISIBLE);
        }

        // The first row never shows a divider, whatever its type.
        if(position == 0){
            holder.ll_divider.setVisibility(View.GONE);
        }else {
            // Compares against the row bound just before, which is the row above only when binding
            // runs top-down. For example, rows typed A, A, B bound in order show their dividers as
            // hidden, hidden, shown.
            if(clientBean.getClientTypeName().equals(lastType)){
                holder.ll_divider.setVisibility(View.GONE);
            }else {
                holder.ll_divider.setVisibility(View.VISIBLE);
            }
        }

        // The fixed "姓名" suffix is appended to the type name to form the field label.
        holder.tv_type_name.setText(clientBean.getClientTypeName()+"姓名");
        holder.tv_name.setText(clientBean.getClientName());
        holder.tv_id.setText(clientBean.getClientId());
        holder.tv_relation.setText(clientBean.getRelation());

        // Recorded after the views are filled, so the next bind compares against this row.
        lastType = clientBean.getClientTypeName();
    }

    @Override
    public int getItemCount() {
        return clientBeans.size();
    }

    /**
     * Returning the position as the view type gives every row its own type. Recycled holders are
     * pooled by type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_type_name,tv_name,tv_id,tv_relation;
        private LinearLayout ll_relation;
        private LinearLayout ll_divider;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_type_name = (TextView) itemView.findViewById(R.id.tv_type_name);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            ll_relation = (LinearLayout) itemView.findViewById(R.id.ll_relation);
            tv_relation = (TextView) itemView.findViewById(R.id.tv_relation);
            ll_divider = (LinearLayout) itemView.findViewById(R.id.ll_divider);
        }
    }
}
