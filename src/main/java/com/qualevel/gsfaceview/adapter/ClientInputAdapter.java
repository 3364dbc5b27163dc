/*
 * Drives an editable form list of client entries, each with a type, a name, an ID number, a
 * relation and front and back ID photos. Text edits flow back into the beans through TextWatchers.
 * Each watcher finds its bean index from the row position stored in the EditText's tag. Delete,
 * photo and relation clicks all go to one OnItemClickListener with the row position, and the
 * caller tells them apart by the view it receives. isSpecial picks between fields that are
 * editable with watchers attached at bind time, and fields that stay locked until the reset button
 * enables the name field. setOnItemClickListener must be called before any of these clicks happen.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ClientInputBean;
import com.qualevel.gsfaceview.utils.KeyBoardUtils;

import java.util.List;

public class ClientInputAdapter extends RecyclerView.Adapter<ClientInputAdapter.ViewHolder> {

    private Context context;
    private List<ClientInputBean> clientInputBeans;
    /**
     * Set once in the constructor; chooses the editing mode for every row.
     */
    private boolean isSpecial;
    private OnItemClickListener listener;

    public ClientInputAdapter(Context context, List<ClientInputBean> clientInputBeans,boolean isSpecial) {
        this.context = context;
        this.clientInputBeans = clientInputBeans;
        this.isSpecial = isSpecial;
    }

    /**
     * Appends to the shared list and redraws every row.
     */
    public void insert(ClientInputBean clientInputBean){
        clientInputBeans.add(clientInputBean);
        notifyDataSetChanged();
    }

    /**
     * Does nothing while the list holds one item or fewer, so the form always keeps at least one
     * row. Otherwise position must be inside the list, or List.remove throws.
     */
    public void remove(int position){
        if(clientInputBeans.size() <= 1){
            return;
        }
        clientInputBeans.remove(position);
        // Only the removal is signalled; rows after it move down by one index in the list.
        notifyItemRemoved(position);
    }

    public void refresh(List<ClientInputBean> clientInputBeans){
        this.clientInputBeans = clientInputBeans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_input_client,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ClientInputBean clientInputBean = clientInputBeans.get(position);
        holder.tv_type.setText(clientInputBean.getClientTypeName());
        holder.et_client_name.setText(clientInputBean.getClientName());
        holder.et_client_id.setText(clientInputBean.getClientCardNo());
        holder.tv_relation.setText(clientInputBean.getRelation());

        // In special mode, name and ID are editable at once and the reset button is hidden. Each
        // field's tag receives the holder's current layout position, which the watchers read to
        // pick the bean they update.
        if(isSpecial){
            holder.et_client_name.setEnabled(true);
            holder.et_client_id.setEnabled(true);
            holder.tv_name_reset.setVisibility(View.GONE);
            holder.et_client_name.setTag(holder.getLayoutPosition());
            holder.et_client_id.setTag(holder.getLayoutPosition());
            // Both watchers share the holder; the "name" or "id" string decides which field's tag
            // and which bean setter each one uses.
            holder.et_client_name.addTextChangedListener(new SpecialTextChangeWatch(holder,"name"));
            holder.et_client_id.addTextChangedListener(new SpecialTextChangeWatch(holder,"id"));
        }else {
            holder.et_client_name.setEnabled(false);
            holder.et_client_id.setEnabled(false);
            holder.tv_name_reset.setVisibility(View.VISIBLE);

            // When the name field loses focus it is disabled again, so each edit lasts until focus
            // moves away.
            holder.et_client_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false){
                        holder.et_client_name.setEnabled(false);
                    }
                }
            });
        }


        // Same rule as the info list: the relation block is hidden only for the "借款人" type.
        if(clientInputBean.getClientTypeName().equals("借款人")
                ){
            holder.ll_relation.setVisibility(View.GONE);
        }else {
            holder.ll_relation.setVisibility(View.VISIBLE);
        }

        // A null photo file shows the placeholder background with the overlay icon visible. A
        // non-null file hides the icon and loads the image from the file's URI. The back photo
        // below follows the same rule.
        if(clientInputBean.getFrontPhoto() == null){
            holder.iv_img_front.setVisibility(View.VISIBLE);
            holder.iv_photo_front.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_black_width));
        }else {
            holder.iv_img_front.setVisibility(View.GONE);
            holder.iv_photo_front.setImageURI(Uri.fromFile(clientInputBean.getFrontPhoto()));
        }
        if(clientInputBean.getBackPhoto() == null){
            holder.iv_img_back.setVisibility(View.VISIBLE);
            holder.iv_photo_back.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_black_width));
        }else {
            holder.iv_img_back.setVisibility(View.GONE);
            holder.iv_photo_back.setImageURI(Uri.fromFile(clientInputBean.getBackPhoto()));
        }
        // TextUtils.isEmpty treats null and "" alike, so the hint appears whenever no relation is
        // set and is blanked otherwise.
        if(TextUtils.isEmpty(clientInputBean.getRelation())){
            holder.tv_relation_select.setHint("请选择");
        }else {
            holder.tv_relation_select.setHint("");
        }

        // The delete and relation handlers pass the clicked view; the photo handlers pass their
        // ImageView. All of them read the position at click time through getLayoutPosition.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,holder.getLayoutPosition());
            }
        });
        holder.iv_photo_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.iv_photo_front,holder.getLayoutPosition());
            }
        });
        holder.iv_photo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.iv_photo_back,holder.getLayoutPosition());
            }
        });
        // Outside special mode, only the name field is enabled; its tag is set and a
        // MyTextChangeWatch is attached before the keyboard opens, while the ID field stays
        // disabled. In special mode, both fields are enabled and the keyboard opens on the name
        // field.
        holder.tv_name_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSpecial){
                    holder.et_client_name.setEnabled(true);
                    holder.et_client_id.setEnabled(true);
                    KeyBoardUtils.open(context,holder.et_client_name);
                }else {
                    holder.et_client_name.setEnabled(true);
                    holder.et_client_name.setTag(holder.getLayoutPosition());
                    holder.et_client_name.addTextChangedListener(new MyTextChangeWatch(holder));

                    KeyBoardUtils.open(context,holder.et_client_name);
                }
            }
        });
        holder.tv_relation_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return clientInputBeans.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_type,tv_delete;
        private ImageView iv_photo_front;
        private ImageView iv_photo_back;
        private EditText et_client_name;
        private TextView tv_name_reset;
        private TextView et_client_id;
        private ImageView iv_img_front;
        private ImageView iv_img_back;
        private TextView tv_relation;
        private TextView tv_relation_select;
        private LinearLayout ll_relation;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            this.tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            this.iv_photo_front = (ImageView) itemView.findViewById(R.id.iv_photo_front);
            this.iv_img_front = (ImageView) itemView.findViewById(R.id.iv_img_front);
            this.iv_photo_back = (ImageView) itemView.findViewById(R.id.iv_photo_back);
            this.iv_img_back = (ImageView) itemView.findViewById(R.id.iv_img_back);
            this.et_client_name = (EditText) itemView.findViewById(R.id.et_client_name);
            this.tv_name_reset = (TextView) itemView.findViewById(R.id.tv_name_reset);
            this.et_client_id = (TextView) itemView.findViewById(R.id.et_client_id);
            this.tv_relation = (TextView) itemView.findViewById(R.id.tv_relation);
            this.tv_relation_select = (TextView) itemView.findViewById(R.id.tv_relation_select);
            this.ll_relation = (LinearLayout) itemView.findViewById(R.id.ll_relation);
        }

    }
    /**
     * Copies the name field's trimmed text into the bean at the index held in that field's tag.
     * For example, tag 2 and text "  ab " store "ab" as the name of bean 2.
     */
    class MyTextChangeWatch implements TextWatcher{
        private ViewHolder holder;

        public MyTextChangeWatch(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag must be an Integer set before the text changes, or this cast fails.
            int position = (int) holder.et_client_name.getTag();
            clientInputBeans.get(position).setClientName(s.toString().trim());
        }
    }

    /**
     * A single watcher class serves both fields: type "name" writes the client name and type "id"
     * writes the card number, each using its own field's tag. Any other type string changes
     * nothing.
     */
    class SpecialTextChangeWatch implements TextWatcher{
        private ViewHolder holder;
        private String type;// name是姓名，id是身份证号码

        public SpecialTextChangeWatch(ViewHolder holder, String type) {
            this.holder = holder;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(type.equals("name")) {
                int position = (int) holder.et_client_name.getTag();
                clientInputBeans.get(position).setClientName(s.toString().trim());
            }else if(type.equals("id")){
                int position = (int) holder.et_client_id.getTag();
                clientInputBeans.get(position).setClientCardNo(s.toString().trim());
            }
        }
    }

    /**
     * A per-position view type, so each holder is pooled and reused only for the same row index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Receives the view involved and the row position, so one method can serve the delete, photo
     * and relation actions.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
