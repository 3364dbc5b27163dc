/*
 * Lists face-sign records, showing each record's client names joined into one line, its status
 * text, a marker for special records and a label for the sign type. Only the status text is
 * clickable, and it reports the row position through OnItemClick. The listener must be set before
 * the first tap.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.FaceInfoBean;

import java.util.List;

public class ClientSignInfoAdapter extends RecyclerView.Adapter<ClientSignInfoAdapter.ViewHolder> {
    private Context context;
    private List<FaceInfoBean> faceInfoBeans;

    private OnItemClickListener listener;

    public ClientSignInfoAdapter(Context context, List<FaceInfoBean> faceInfoBeans) {
        this.context = context;
        this.faceInfoBeans = faceInfoBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_client_sign_info,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        FaceInfoBean faceInfoBean = faceInfoBeans.get(position);
        // Names are joined with a full-width comma between them; for example, ["A","B","C"] gives
        // "A，B，C", one name gives just that name, and an empty list gives "". When the list is
        // null, the text is not set at all.
        List<String> names = faceInfoBean.getClientNames();
        if(names != null){
            StringBuilder nameBuilder = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                if(i>=1){
                    nameBuilder.append("，");
                }
                nameBuilder.append(names.get(i));
            }
            holder.tv_names.setText(nameBuilder.toString());
        }

        holder.tv_sign_status.setText(faceInfoBean.getFaceViewStatus());

        // Comparing from the literal side avoids a null dereference; only exactly "1" shows the
        // marker. INVISIBLE, unlike GONE, keeps the marker's space in the layout.
        if("1".equals(faceInfoBean.getIsSpecial())){
            holder.tv_type.setVisibility(View.VISIBLE);
        }else {
            holder.tv_type.setVisibility(View.INVISIBLE);
        }

        // Sign types 1 and 2 each map to a fixed label; any other value leaves the text unchanged.
        if(faceInfoBean.getSignBizType() == 1){
            holder.tv_sign_type.setText("普通面签");
        }else if(faceInfoBean.getSignBizType() == 2){
            holder.tv_sign_type.setText("公证面签");
        }

        // The position is read at click time through getLayoutPosition.
        holder.tv_sign_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return faceInfoBeans.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_names,tv_sign_type,tv_sign_status,tv_type;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_names = (TextView) itemView.findViewById(R.id.tv_names);
            this.tv_sign_type = (TextView) itemView.findViewById(R.id.tv_sign_type);
            this.tv_sign_status = (TextView) itemView.findViewById(R.id.tv_sign_status);
            this.tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }

    /**
     * The position doubles as the view type, so each row index has its own pool of holders.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface OnItemClickListener{
        void OnItemClick(int position);
    }
}
