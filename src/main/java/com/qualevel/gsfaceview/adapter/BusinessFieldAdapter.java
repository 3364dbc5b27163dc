/*
 * Shows BusinessFieldBean name and value pairs either read-only or as editable fields, chosen once
 * by isModify at construction. When it is true, every row is view type 1 with the edit layout and
 * ViewHolderM; otherwise type 0 with the display layout and ViewHolderN. In edit mode the current
 * value appears only as a hint and the field starts empty; what is typed is trimmed and written
 * into that row's bean by a watcher made on each bind, so the caller reads the edits from the same
 * list.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.BusinessFieldBean;

import java.util.List;

public class BusinessFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BusinessFieldBean> fieldBeans;
    private boolean isModify;

    public BusinessFieldAdapter(Context context, List<BusinessFieldBean> fieldBeans, boolean isModify) {
        this.context = context;
        this.fieldBeans = fieldBeans;
        this.isModify = isModify;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 from getItemViewType picks the editable layout; any other type picks the display
        // layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_modify_business_field, parent, false);
            return new ViewHolderM(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_business_field, parent, false);
            return new ViewHolderN(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BusinessFieldBean fieldBean = fieldBeans.get(position);
        if (holder.getItemViewType() == 1) {
            ViewHolderM holderM = (ViewHolderM) holder;
            holderM.tv_type.setText(fieldBean.getName());
            // The old value is only a hint, so the bean keeps it until the user types something.
            holderM.et_value.setHint(fieldBean.getValue());
            // The watcher captures this fieldBean; the one of the holder's previous row goes.
            holderM.et_value.removeTextChangedListener(holderM.watcher);
            // Cleared after the old watcher is removed, so emptying the field does not write ""
            // into the previous row's bean, and before the new watcher is added, so this row's
            // bean is not blanked either.
            holderM.et_value.setText("");
            holderM.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed before storing, so "  abc " is saved as "abc"; clearing the field
                    // stores an empty string.
                    fieldBean.setValue(s.toString().trim());
                }
            };
            holderM.et_value.addTextChangedListener(holderM.watcher);
        } else {
            ViewHolderN holderN = (ViewHolderN) holder;
            holderN.tv_type.setText(fieldBean.getName());
            holderN.tv_value.setText(fieldBean.getValue());
        }
    }

    @Override
    public int getItemCount() {
        return fieldBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The same type is returned for every position, so the whole list is either editable or
        // read-only.
        if (isModify) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 修改板块
     */
    public static class ViewHolderM extends RecyclerView.ViewHolder {
        private TextView tv_type;
        private TextView tv_value;
        private EditText et_value;
        /**
         * The watcher now attached to et_value, kept so the next bind of this holder can remove
         * it.
         */
        private TextWatcher watcher;

        public ViewHolderM(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_value = itemView.findViewById(R.id.tv_value);
            et_value = itemView.findViewById(R.id.et_value);
        }
    }

    /**
     * 默认板块
     */
    public static class ViewHolderN extends RecyclerView.ViewHolder {
        private TextView tv_type;
        private TextView tv_value;

        public ViewHolderN(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_value = itemView.findViewById(R.id.tv_value);
        }
    }
}
