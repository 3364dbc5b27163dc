/*
 * Shows a feedback screen whose submit button posts the trimmed text of the advice field to the
 * feedback endpoint. The screen closes once the server answers with code 200. init adds the
 * activity to the application's activity list and then wires the click listener; the back row
 * simply finishes the activity.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.et_advice)
    EditText et_advice;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);

        initView();
        initData();
        initListener();
    }
    private void initListener() {
        lin_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initData() {

    }

    private void initView() {

    }
    @Override
    public void onClick(View v) {
        // Only the back row and the submit text are given this listener, so the two cases cover
        // every id that can arrive here.
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * 意见反馈：提交 et_advice 的内容，成功后关闭本页。
     */
    private void submit() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<>();
        // Leading and trailing whitespace is removed; an empty field is still sent, as an empty
        // content value.
        map.put("content", et_advice.getText().toString().trim());
        XUtils.getInstance().post(UrlConstance.FEEDBACK, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                // Success is judged by the code field in the response body. Any other code shows
                // the server's errorMsg as a toast and keeps the screen open, so the text can be
                // submitted again.
                if (object.getInteger("code") == 200) {
                    T.s("提交成功");
                    finish();
                } else {
                    T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
