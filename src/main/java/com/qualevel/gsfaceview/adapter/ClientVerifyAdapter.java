/*
 * Shows each client's name with a verification status whose text and color come from the client's
 * numeric state, and reports taps on the status to a listener by layout position. The list is held
 * by reference and there is no refresh method, so the caller must notify the adapter after
 * changing the list.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ChooseFaceInfoBean;

import java.util.List;

public class ClientVerifyAdapter extends RecyclerView.Adapter<ClientVerifyAdapter.ViewHolder> {

    private Context context;
    private List<ChooseFaceInfoBean.Data.ClientBean> clients;

    public ClientVerifyAdapter(Context context, List<ChooseFaceInfoBean.Data.ClientBean> clients) {
        this.context = context;
        this.clients = clients;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_client_verify, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChooseFaceInfoBean.Data.ClientBean bean = clients.get(position);

        holder.tv_type_name.setText(bean.getClientName());

        // States 0 and 1 have single-part labels, and 10, 11 and 12 have two-part labels. Only 1
        // and 12 use the start color; 0, 10 and 11 use gray. Any other value matches no case, so
        // the status view keeps the text and color from whichever row it last showed.
        switch (bean.state) {
            case 0:
                holder.tv_status.setText("未活体认证");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_gray_666666));
                break;
            case 1:
                holder.tv_status.setText("活体认证成功");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.start));
                break;
            case 10:
                holder.tv_status.setText("未活体认证，未四要素认证");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_gray_666666));
                break;
            case 11:
                holder.tv_status.setText("活体认证成功，未四要素认证");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_gray_666666));
                break;
            case 12:
                holder.tv_status.setText("活体认证成功，四要素认证成功");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.start));
                break;
        }


        // Every tap is forwarded without any clickable check, using the position the holder has in
        // the layout at tap time. The listener is dereferenced directly, so it must be set before
        // a tap.
        holder.tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }

    /**
     * tv_status is found under R.id.tv_type, the same id the type adapter's status view uses.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_type_name, tv_status;

        public ViewHolder(View view) {
            super(view);
            tv_type_name = view.findViewById(R.id.tv_type_name);
            tv_status = view.findViewById(R.id.tv_type);
        }
    }

    /**
     * Read only inside the click handler, so it may be set after the adapter is attached, as long
     * as that happens before the first tap.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
