/*
 * Shows a list of client beans as rows with a name and a checkbox, and lets the user tick them in
 * single-choice or multi-choice mode. The selection is stored in each bean's isChecked flag, so
 * the list handed in (or passed to refresh) is both the data source and where the choices are
 * written back. Callers read the result from that same list. A row click moves or toggles the
 * check, then redraws every row.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ChooseFaceInfoBean;

import java.util.List;

public class ChooseClientAdapter extends RecyclerView.Adapter<ChooseClientAdapter.ViewHolder> {

    private Context context;
    private List<ChooseFaceInfoBean.Data.ClientBean> clientBeans;
    /**
     * A value of 0 selects single choice; any other value takes the multi-choice branch of the
     * click handler.
     */
    private int multiSign;// 1多选  0单选

    public ChooseClientAdapter(Context context, int multiSign, List<ChooseFaceInfoBean.Data.ClientBean> clientBeans) {
        this.context = context;
        this.multiSign = multiSign;
        this.clientBeans = clientBeans;
    }

    /**
     * Swaps the list reference rather than copying it, so later clicks write isChecked into the
     * new list.
     */
    public void refresh(List<ChooseFaceInfoBean.Data.ClientBean> clientBeans){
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
        // Captured as final so the click listener edits the bean of the row it was bound for.
        final ChooseFaceInfoBean.Data.ClientBean clientBean = clientBeans.get(position);
        holder.tv_name.setText(clientBean.getClientName());
        holder.cb.setChecked(clientBean.isChecked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every bean is cleared before this one is set, so at most one is checked after a
                // click. Clicking an already checked row keeps it checked.
                if(multiSign == 0){// 单选
                    for (int i = 0; i < clientBeans.size(); i++) {
                        clientBeans.get(i).isChecked = false;
                    }
                    clientBean.isChecked = true;
                }else {
                    // Flips only this bean, so any number of rows can end up checked.
                    clientBean.isChecked = !clientBean.isChecked;
                }
                holder.cb.setChecked(clientBean.isChecked);
                // A full redraw is needed in single mode so rows that were unchecked by the loop
                // above also refresh their checkboxes.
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
        private LinearLayout item_view;
        public ViewHolder(View itemView) {
            super(itemView);
            this.cb = (CheckBox) itemView.findViewById(R.id.cb);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            this.item_view = (LinearLayout) itemView.findViewById(R.id.item_view);
        }
    }
}
