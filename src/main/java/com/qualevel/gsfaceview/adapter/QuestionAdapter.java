/*
 * Renders a questionnaire: each question row shows its text and a nested vertical list of answers
 * built from the question's answer list. Answer taps come up through AnswerAdapter and are
 * forwarded to this adapter's listener. The listener receives the question, the answer, the
 * answer's index and the question's index.
 */
package com.qualevel.gsfaceview.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ConditionBean;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter<ConditionBean.QuestionBean,BaseViewHolder> {

    private OnItemClickListener onItemClickListener;


    public QuestionAdapter(RecyclerView recyclerView, List<ConditionBean.QuestionBean> data) {
        super(recyclerView, R.layout.item_question, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ConditionBean.QuestionBean item, final int position, boolean isScrolling) {
        helper.setText(R.id.txt_question_name, item.getQuestion());
        // Each bind gives the nested list a new layout manager and a new AnswerAdapter, so a
        // recycled row never keeps the previous question's answers.
        final RecyclerView rvAnswer = helper.getView(R.id.rv_list_options);
        rvAnswer.setLayoutManager(new LinearLayoutManager(mContext));
        AnswerAdapter answerAdapter = new AnswerAdapter(rvAnswer, item.getAnswerList());
        rvAnswer.setAdapter(answerAdapter);
        answerAdapter.setOnItemClickListener(new AnswerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ConditionBean.QuestionBean.AnswerBean answer, int answerPosition) {
                // Taps are dropped until setOnItemClickListener supplies a listener; position is
                // the question's index captured at bind time.
                if(onItemClickListener!=null){
                    onItemClickListener.onAnswerItemClick(item,answer,answerPosition,position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onAnswerItemClick(ConditionBean.QuestionBean question, ConditionBean.QuestionBean.AnswerBean answer, int answerPosition, int questionPosition);
    }
}
