/*
 * Binds a list of question-and-answer options to a RecyclerView in one of two modes, fixed for the
 * whole list when the adapter is built. In modify mode each row shows the question and an empty
 * edit field with the current answer as its hint, and typing writes the trimmed text straight back
 * into that option bean. Otherwise rows show the question and answer as plain text. The beans
 * edited are the objects in the caller's list, so the caller reads the edits from its own list.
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
import com.qualevel.gsfaceview.mvp.model.bean.OrderDetailBean;

import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderDetailBean.DataBean.OptionBean> optionList;
    /**
     * Set once in the constructor; getItemViewType returns the same type for every row based on
     * it.
     */
    private boolean isModify;
    private Context context;

    public OptionsAdapter(Context context, List<OrderDetailBean.DataBean.OptionBean> optionList,boolean isModify) {
        this.context = context;
        this.optionList = optionList;
        this.isModify =isModify;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the editable layout, and any other value inflates the read-only
        // one.
        if (viewType==1){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_modify_business_field, parent, false);
            return new ViewHolderM(itemView);
        }
        else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_business_field, parent, false);
            return new ViewHolderN(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderDetailBean.DataBean.OptionBean optionBean = optionList.get(position);
        if (holder.getItemViewType()==1){
            ViewHolderM mHolder = (ViewHolderM) holder;
            mHolder.tv_type.setText(optionBean.getQuestion());
            // The answer appears only as a hint and the field starts empty, so an untouched row
            // keeps its answer. Typing replaces it: with answer "abc", typing "x" stores "x", and
            // erasing everything stores "".
            mHolder.et_value.setHint(optionBean.getAnswer());
            // The watcher writes to the option bean bound now; the previous row's one goes.
            mHolder.et_value.removeTextChangedListener(mHolder.watcher);
            // The field is cleared after the old watcher is detached and before the new one is
            // attached. That way neither the previous row's bean nor this row's bean is given an
            // empty answer by the reset.
            mHolder.et_value.setText("");
            mHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs on every edit and trims before storing, so "  12 " is saved as "12".
                    optionBean.setAnswer(editable.toString().trim());
                }
            };
            mHolder.et_value.addTextChangedListener(mHolder.watcher);
        }
        else {
            ViewHolderN nHolder = (ViewHolderN) holder;
            nHolder.tv_type.setText(optionBean.getQuestion());
            nHolder.tv_value.setText(optionBean.getAnswer());
        }
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The result does not depend on position, so the list never mixes editable and read-only
        // rows.
        if (isModify){
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Holds the watcher currently attached to et_value so the next bind can detach it before
     * attaching its own.
     */
    public static class ViewHolderM extends RecyclerView.ViewHolder {
        private TextView tv_type,tv_value;
        private EditText et_value;
        private TextWatcher watcher;
        public ViewHolderM(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_value = itemView.findViewById(R.id.tv_value);
            et_value = itemView.findViewById(R.id.et_value);
        }
    }
    /**
     * Read-only row holding the question and answer text views.
     */
    public static class ViewHolderN extends RecyclerView.ViewHolder {
        private TextView tv_type,tv_value;
        public ViewHolderN(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_value = itemView.findViewById(R.id.tv_value);
        }
    }
}
