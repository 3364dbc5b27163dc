/*
 * Guides the user through a branching questionnaire and submits the chosen answers along with the
 * order. Questions with no conditions are shown first. Each pick writes the answer's score into sb
 * at that question's position, and questions whose condition list contains a prefix of sb are
 * added. Shown questions that no longer match are removed together with their answers. Answers are
 * kept in conditionArray, one per serial. A position at or past the end of the list counts as a
 * submit request; it succeeds only when every shown question is answered and then passes the order
 * fields, with the answers attached, to ClientSelectActivity.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.adapter.ConditionsAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.ConditionBean;
import com.qualevel.gsfaceview.utils.log.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_speechcraft)
public class ChooseSpeechcraftActivity extends BaseActivity implements View.OnClickListener, ConditionsAdapter.OnCheckedListener {
    private static final String TAG = "ChooseSpeechcraftActivi";
    @ViewInject(R.id.conditions_list)
    RecyclerView conditions_list;
    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;

    private ConditionsAdapter adapter;

    /**
     * Every question received in the option extra; matching reads from this list each time.
     */
    private List<ConditionBean.QuestionBean> questionBeans;

    /**
     * Rebuilt on each pick from the current prefixes and may contain a question more than once.
     * showQuestions is the list the adapter displays; it is edited in place so the questions
     * already shown keep their order.
     */
    private List<ConditionBean.QuestionBean> matchQuestions;

    private List<ConditionBean.QuestionBean> showQuestions;

    private JSONObject orderObject;

    /**
     * Chosen answers as JSON objects with answer, question, score and serial, meant to hold one
     * entry per serial.
     */
    private JSONArray conditionArray = new JSONArray();

    /**
     * Holds the picked score at each shown position, followed by one trailing space. Its prefixes
     * are the condition keys that questions are matched against.
     */
    private StringBuilder sb;

    private List<String> matchConditions;

    private boolean isSpecialOrder;
    private String specialType;
    private String specialName;

    private boolean isMiniOrder; // 判断是否是小微业务

    private String requestToken;

    /**
     * 绑定数据
     */
    @Override
    public void init() {
        ConditionBean bean = (ConditionBean) getIntent().getSerializableExtra("option");
        // These flags and names are not used on this screen; they are only passed on to
        // ClientSelectActivity at submit.
        isSpecialOrder = getIntent().getBooleanExtra("isSpecial", false);
        specialType = getIntent().getStringExtra("specialType");
        specialName = getIntent().getStringExtra("specialName");
        isMiniOrder = getIntent().getBooleanExtra("isMiniOrder", false);
        String order = getIntent().getStringExtra("fields");
        requestToken = getIntent().getStringExtra("requestToken");
        questionBeans = bean.getData();
        // The fields extra is parsed into a JSON object so the answer list can be added to it at
        // submit.
        orderObject = JSONObject.parseObject(order);
        L.d(TAG + "，业务信息", order);
        matchQuestions = new ArrayList<>();
        showQuestions = new ArrayList<>();
        matchConditions = new ArrayList<>();
        lin_back.setOnClickListener(this);
        showQuestions();
    }

    private void showQuestions() {
        // Only unconditional questions appear at first, and matchQuestions starts as exactly that
        // set.
        for (int i = 0; i < questionBeans.size(); i++) {
            if (questionBeans.get(i).getCondition() == null || questionBeans.get(i).getCondition().size() == 0) {
                matchQuestions.add(questionBeans.get(i));
            }
        }
        showQuestions.addAll(matchQuestions);
        // The single space gives the first pick a slot to replace. A pick at position 0 with score
        // "A" turns it into "A ".
        sb = new StringBuilder();
        sb.append(" ");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        conditions_list.setLayoutManager(layoutManager);
        adapter = new ConditionsAdapter(this, showQuestions);
        conditions_list.setAdapter(adapter);
        adapter.setOnCheckedListener(this);
    }

    @Override
    public void onCheckChanged(int position, int checkIndex) {
        if (position < showQuestions.size()) {
            // Drops any earlier answer for this question's serial before the new answer is added.
            for (int i = 0; i < conditionArray.size(); i++) {
                JSONObject object = (JSONObject) conditionArray.get(i);
                if (object.getInteger("serial").equals(showQuestions.get(position).getSerial())) {
                    conditionArray.remove(object);
                }
            }
            //选项赋值
            JSONObject option = new JSONObject();
            option.put("answer", showQuestions.get(position).getAnswerList().get(checkIndex).getAnswer());
            option.put("question", showQuestions.get(position).getQuestion());
            option.put("score", showQuestions.get(position).getAnswerList().get(checkIndex).getScore());
            option.put("serial", showQuestions.get(position).getSerial());
            conditionArray.add(option);

            // The score string becomes this position's entry in sb.
            String sign = showQuestions.get(position).getAnswerList().get(checkIndex).getScore();

            showQuestions.get(position).setSelect(true);
            for (int i = 0; i < showQuestions.get(position).getAnswerList().size(); i++) {
                if (i == checkIndex) {
                    showQuestions.get(position).getAnswerList().get(i).setChecked(true);
                } else{
                    showQuestions.get(position).getAnswerList().get(i).setChecked(false);
                }
            }

            // Pads with spaces up to position, so a score for a later question still lands at its
            // own index.
            while (sb.length() < position) {
                sb.append(" ");
            }
            // Replacing up to the end discards the scores of all later positions. For example,
            // with sb equal to "AB ", a new pick "C" at position 0 gives "C ", and questions
            // reached through "AB" stop matching.
            sb.replace(position, sb.length(), sign);
            sb.append(" ");
            matchConditions.clear();
            // Every prefix that stops before the trailing space becomes a condition, so "AB "
            // yields "A" and "AB".
            for (int i = 1; i < sb.length(); i++) {
                matchConditions.add(sb.substring(0, i));
            }

            matchQuestions.clear();

            // Unconditional questions are added once for each prefix, so duplicates appear here;
            // only membership is checked below.
            for (int i = 0; i < matchConditions.size(); i++) {
                for (int j = 0; j < questionBeans.size(); j++) {
                    if (questionBeans.get(j).getCondition() == null || questionBeans.get(j).getCondition().size() == 0) {
                        matchQuestions.add(questionBeans.get(j));
                        continue;
                    }
                    if (questionBeans.get(j).getCondition().contains(matchConditions.get(i))) {
                        matchQuestions.add(questionBeans.get(j));
                    }
                }
            }

            // i-- keeps the index in place after a removal, so the next element is not skipped. A
            // question that no longer applies loses its answer, so it is asked afresh if it shows
            // again.
            for (int i = 0; i < showQuestions.size(); i++) {
                if (!matchQuestions.contains(showQuestions.get(i))) {
                    final ConditionBean.QuestionBean hidden = showQuestions.get(i);
                    conditionArray.removeIf(answer -> ((JSONObject) answer).getInteger("serial").equals(hidden.getSerial()));
                    hidden.setSelect(false);
                    for (ConditionBean.QuestionBean.AnswerBean answerBean : hidden.getAnswerList()) {
                        answerBean.setChecked(false);
                    }
                    showQuestions.remove(showQuestions.get(i));
                    i--;
                }
            }

            // New matches are appended after the questions already shown.
            for (int i = 0; i < matchQuestions.size(); i++) {
                if (!showQuestions.contains(matchQuestions.get(i))) {
                    showQuestions.add(matchQuestions.get(i));
                }
            }

            adapter.refresh(showQuestions);
        } else {
            //检查问题是否都已选择，然后提交
            for (int i = 0; i < showQuestions.size(); i++) {
                // Submission needs every question on screen to be answered. Questions that are now
                // hidden have no answer in conditionArray.
                if (!showQuestions.get(i).isSelect()) {
                    Toast.makeText(this, "你还有未选择的问题", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Submission attaches the answers to the order fields and replaces this screen with
            // ClientSelectActivity.
            orderObject.put("optionAnswerList", conditionArray);
            Intent intent = new Intent(this, ClientSelectActivity.class);
            intent.putExtra("requestToken", requestToken);
            intent.putExtra("fields", orderObject.toJSONString());
            intent.putExtra("isSpecial", isSpecialOrder);
            intent.putExtra("specialType", specialType);
            intent.putExtra("specialName", specialName);
            intent.putExtra("isMiniOrder", isMiniOrder);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conditions_list:
            case R.id.lin_back:
                finish();
                break;
        }
    }
}
