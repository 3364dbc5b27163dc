/*
 * Shows the questions passed in as "options", lets the user pick one answer per question, and once
 * every question has an answer posts the chosen answers bound to orderNum. Views and the back and
 * commit clicks come from ChooseQuesActivity_ViewBinding, which calls onViewClicked. questionList
 * holds the same bean objects as options, so the flags the adapter listener sets are the ones
 * bindOrder reads from options. After a successful post, the InputSuccessDialog button opens
 * MainActivity and calls App exit.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.adapter.QuestionAdapter;
import com.qualevel.gsfaceview.base.MyBaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.ConditionBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.InputSuccessDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选问题绑定
 */
public class ChooseQuesActivity extends MyBaseActivity implements InputSuccessDialog.OnButtonClickListener {

    private static final String TAG = "ChooseQuesActivity";
    /**
     * Package-private so the binding class can assign these views.
     */
    TextView txtTitle;
    RelativeLayout head;
    TextView btnCommit;
    RecyclerView rvListQuestion;

    private List<ConditionBean.QuestionBean> options; //选项答案
    private List<ConditionBean.QuestionBean> questionList = new ArrayList<>(); //题目答案

    private QuestionAdapter questionAdapter;
    private String orderNum;

    @Override
    protected int getBarColor() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_ques;
    }

    @Override
    protected void initView() {
        txtTitle.setText("选问项");

        orderNum = getIntent().getStringExtra("orderNum");
        // options must be present, because the addAll below would throw on null.
        options = (List<ConditionBean.QuestionBean>) getIntent().getSerializableExtra("options");

        rvListQuestion.setLayoutManager(new LinearLayoutManager(mContext));
        questionAdapter = new QuestionAdapter(rvListQuestion, questionList);
        rvListQuestion.setAdapter(questionAdapter);

        // Must run after questionAdapter is created, since the listener is registered on it.
        setListener();

        // Only references are copied, so questionList and options share bean objects.
        questionList.clear();
        questionList.addAll(options);
        questionAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        questionAdapter.setOnItemClickListener(new QuestionAdapter.OnItemClickListener() {
            @Override
            public void onAnswerItemClick(ConditionBean.QuestionBean data, ConditionBean.QuestionBean.AnswerBean answerBean, int answerPosition, int questionPosition) {
                // Tapping the answer that is already checked changes nothing.
                if (answerBean.isChecked()) return;
                // Marks the question as answered; the commit check relies on this flag.
                data.setSelect(true);

                for (ConditionBean.QuestionBean.AnswerBean answerBean1 : data.getAnswerList()) {
                    // Answers are matched by their text, so answers with the same text in one
                    // question are checked together.
                    if (answerBean1.getAnswer().equals(answerBean.getAnswer())) {
                        answerBean1.setChecked(true);
                    } else {
                        answerBean1.setChecked(false);
                    }
                }

                questionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void destroyData() {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_commit:
                // One unanswered question blocks the post; an empty list goes straight to
                // bindOrder.
                for (ConditionBean.QuestionBean questionBean : questionList) {
                    if (!questionBean.isSelect()) {
                        com.qualevel.gsfaceview.utils.T.s("你还有未选择的问题");
                        return;
                    }
                }
                bindOrder();
                break;
        }
    }

    private void bindOrder() {
        JSONObject object = new JSONObject();
        object.put("orderNumber", orderNum);
        List<Object> list = new ArrayList<>();
        // Adds one entry for each checked answer; for example, three answered questions give three
        // entries with their answer, question, score and serial.
        for (ConditionBean.QuestionBean questionBean : options) {
            for (ConditionBean.QuestionBean.AnswerBean answerBean : questionBean.getAnswerList()) {
                if (answerBean.isChecked()) {
                    JSONObject object1 = new JSONObject();
                    object1.put("answer", answerBean.getAnswer());
                    object1.put("question", questionBean.getQuestion());
                    object1.put("score", answerBean.getScore());
                    object1.put("serial", questionBean.getSerial());
                    list.add(object1);
                }
            }
        }
        object.put("optionAnswerList", new JSONArray(list));
        String params = object.toJSONString();
        // Relative path posted without a request token; the loading dialog is dismissed in
        // onFinished.
        XUtils.getInstance().post("order/clients/list/bing", params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSONObject.parseObject(result);
                if (object.getInteger("code") == 200) {
                    InputSuccessDialog dialog = new InputSuccessDialog(mContext);
                    dialog.show();
                    dialog.setUI();
                    dialog.setContents("录入成功", orderNum, ChooseQuesActivity.this);
                } else {
                    com.qualevel.gsfaceview.utils.T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    @Override
    public void OnButtonClick() {
        // MainActivity is started before App exit and finish close the remaining activities.
        startActivity(new Intent(mContext, MainActivity.class));
        App.getApplicationObject().exit();
        finish();
    }

}
