/*
 * Lists the AnswerBean options of a question in a RecyclerView through BaseQuickAdapter, showing
 * each answer's text with a selected or unselected icon chosen by isChecked. A tap on a row passes
 * the bean and its position to the listener, if one is set. The adapter never changes isChecked
 * itself, so for the icon to change, the listener has to update the beans and refresh the list.
 */
package com.qualevel.gsfaceview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ConditionBean;

import java.util.List;

public class AnswerAdapter extends BaseQuickAdapter<ConditionBean.QuestionBean.AnswerBean, BaseViewHolder> {

    private OnItemClickListener onItemClickListener;

    public AnswerAdapter(RecyclerView recyclerView, List<ConditionBean.QuestionBean.AnswerBean> mList) {
        super(recyclerView, R.layout.item_answer, mList);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConditionBean.QuestionBean.AnswerBean item, int position, boolean isScrolling) {
        // The icon is set from item.isChecked() on every bind, so a recycled row always shows its
        // current item's state.
        helper.setText(R.id.txt_options_retains, item.getAnswer())
                .setImageResource(R.id.img_select_state, item.isChecked() ? R.mipmap.icon_in_selected : R.mipmap.icon_un_selected);
        // A new click listener replaces the old one on each bind, so a recycled row reports the
        // item and position it shows now.
        helper.getView(R.id.item_view)
                .setOnClickListener(new View.OnClickListener() {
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
        void onItemClick(ConditionBean.QuestionBean.AnswerBean item, int position);
    }
}
