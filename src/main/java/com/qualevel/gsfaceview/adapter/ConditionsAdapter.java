/*
 * Shows a numbered questionnaire: one row per question, with its answers rebuilt as radio-button
 * rows on each bind, plus a submit footer after the last question when the list is non-empty.
 * Answer taps and the submit tap both go through one OnCheckedListener. It receives the question's
 * layout position and the answer index, or the list size and -1 for submit. The adapter keeps no
 * checked state of its own. Each bind reads isChecked from the answer beans, so a new selection
 * appears only after the beans change and the rows are rebound, for example through refresh.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ConditionBean;

import java.util.List;

public class ConditionsAdapter extends RecyclerView.Adapter<ConditionsAdapter.ViewHolder> {

    /**
     * View type for the footer; question rows use the default type 0 returned by
     * super.getItemViewType.
     */
    private final static int TYPE_FOOT_VIEW = 1;

    private Context context;
    private List<ConditionBean.QuestionBean> items;

    public void refresh(List<ConditionBean.QuestionBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public ConditionsAdapter(Context context, List<ConditionBean.QuestionBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_FOOT_VIEW) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_footer_active_input, parent, false);
            return new FootHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_conditions_item, parent, false);
        return new ConditionHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (holder instanceof ConditionHolder) {
            final ConditionHolder conditionHolder = (ConditionHolder) holder;
            final ConditionBean.QuestionBean bean = items.get(position);

            final List<ConditionBean.QuestionBean.AnswerBean> data = bean.getAnswerList();
            // Numbering is 1-based from the adapter position: position 0 shows "1." before the
            // question text.
            conditionHolder.tv_question.setText((position + 1) + "." + bean.getQuestion());


            // Clearing first is needed because holders are recycled; without it, the previous
            // question's answers would remain ahead of the new ones.
            conditionHolder.layout_answer.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_answer_item, null);
                final RadioButton rb_answer = view.findViewById(R.id.rb_answer);
                final TextView tv_answer = view.findViewById(R.id.tv_answer);
                tv_answer.setText(data.get(i).getAnswer());
                rb_answer.setChecked(data.get(i).isChecked());
                // The tag keeps the answer's index so that the click handler can report which
                // option was tapped.
                rb_answer.setTag(i);

                conditionHolder.layout_answer.addView(view, i);

                rb_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The question index is read from getLayoutPosition at tap time and the
                        // answer index from the tag; the radio button's own checked state is
                        // overwritten on the next bind from the bean.
                        checkedListener.onCheckChanged(holder.getLayoutPosition(), (int) v.getTag());
                    }
                });
            }
        }

        if (holder instanceof FootHolder){
            ((FootHolder) holder).btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submit reports items.size() as the question position and -1 as the answer, a
                    // pair no answer row can produce, so the listener can tell it apart. With 3
                    // questions it receives (3, -1).
                    checkedListener.onCheckChanged(items.size(),-1);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer; otherwise there is one extra slot for
        // the footer, so 4 questions give 5 rows.
        return items.size() == 0 ? 0 : items.size() + 1;
    }

    class FootHolder extends ViewHolder {

        private Button btn_submit;

        public FootHolder(View view) {
            super(view);
            btn_submit = view.findViewById(R.id.btn_submit);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index items.size(), the extra slot added by getItemCount.
        if (position == items.size() && items.size() != 0) {
            return TYPE_FOOT_VIEW;
        }
        return super.getItemViewType(position);
    }


    class ConditionHolder extends ViewHolder {

        private TextView tv_question;
        private LinearLayout layout_answer;

        public ConditionHolder(View view) {
            super(view);
            tv_question = view.findViewById(R.id.tv_question);
            layout_answer = view.findViewById(R.id.layout_answer);
        }
    }

    /**
     * Common base type so both the question holder and the footer holder fit the adapter's single
     * holder type parameter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    private OnCheckedListener checkedListener;

    public void setOnCheckedListener(OnCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface OnCheckedListener {
        void onCheckChanged(int questionPosition, int answerPosition);
    }
}
