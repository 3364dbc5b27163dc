/*
 * Runs the forgotten-password flow in two server calls. getCode asks for an SMS code for the
 * entered account and phone. goToChangePwd then verifies that code and opens ResetPwdActivity for
 * a result. Views and clicks are wired by ForgetPwdActivity_ViewBinding, which sends every click
 * to onViewClicked. When the reset screen reports RESULT_OK, this screen passes RESULT_OK to its
 * own caller and closes. The countdown created for each code request is cancelled in destroyData.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.MyBaseActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.TimeCount;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

public class ForgetPwdActivity extends MyBaseActivity {

    /**
     * Request code for ResetPwdActivity, checked again in onActivityResult.
     */
    public static final int REQUEST_CODE_RESET_PWD = 100;

    private static final String TAG = "ForgetPwdActivity";
    ImageView btnBack;
    TextView txtTitle;
    EditText etAccount;
    EditText etPhone;
    EditText etVerifyCode;
    Button btnGetCode;
    Button btnConfirm;

    /**
     * Created anew on every get-code click, started only after the server accepts the request, and
     * cancelled in destroyData.
     */
    private TimeCount timeCount;

    @Override
    protected void initView() {
        txtTitle.setText("忘记密码");
        // Only the phone and code fields are watched; the account field does not affect the
        // confirm button's state.
        setTextWatcher(etPhone);
        setTextWatcher(etVerifyCode);
    }

    private void setTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the raw text, so a field holding only spaces counts as filled here, but it
                // is rejected by the trimmed check in onViewClicked.
                if (TextUtils.isEmpty(etPhone.getText()) || TextUtils.isEmpty(etVerifyCode.getText())) {
                    btnConfirm.setSelected(false);
                }else {
                    btnConfirm.setSelected(true);
                }
            }
        });
    }


    /**
     * Fields are checked in order: account, phone, then code. The first empty one shows a toast
     * and stops, so no request is sent.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                if (etAccount.getText().toString().trim().isEmpty()) {
                    T.s("请输入账号");
                    return;
                }
                if (etPhone.getText().toString().trim().isEmpty()) {
                    T.s("请输入手机号");
                    return;
                }
                if (etVerifyCode.getText().toString().trim().isEmpty()) {
                    T.s("请输入验证码");
                    return;
                }
                goToChangePwd();
                break;
            case R.id.btn_get_code:
                if (etAccount.getText().toString().trim().isEmpty()) {
                    T.s("请输入账号");
                    return;
                }
                if (etPhone.getText().toString().trim().isEmpty()) {
                    T.s("请输入手机号");
                    return;
                }
                // Built before the request so that getCode's success branch can start it; it is
                // given 60000, 1000 and the get-code button.
                timeCount = new TimeCount(60000, 1000, btnGetCode);
                getCode();
                break;
        }
    }

    /**
     * Posts the trimmed account, phone and code as JSON. On code 200 it opens ResetPwdActivity for
     * a result, passing the account along.
     */
    private void goToChangePwd() {
        LoadDialogUtils.showDialog(this);

        JSONObject jo = new JSONObject();
        jo.put("account", etAccount.getText().toString().trim());
        jo.put("phone", etPhone.getText().toString().trim());
        jo.put("code", etVerifyCode.getText().toString().trim());
        final String json = jo.toJSONString();

        XUtils.getInstance().post("user/verify/code", json, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    Intent intent = new Intent(ForgetPwdActivity.this, ResetPwdActivity.class);
                    intent.putExtra("account", etAccount.getText().toString().trim());
                    startActivityForResult(intent, REQUEST_CODE_RESET_PWD);
                } else {
                    T.s(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onError(Throwable ex) {
            }

        });
    }

    /**
     * Posts the trimmed account and phone; the timer from onViewClicked is started only if the
     * server returns code 200.
     */
    private void getCode() {
        LoadDialogUtils.showDialog(this);

        JSONObject jo = new JSONObject();
        jo.put("account", etAccount.getText().toString().trim());
        jo.put("phone", etPhone.getText().toString().trim());
        final String json = jo.toJSONString();

        XUtils.getInstance().post("user/app/sms", json, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSONObject.parseObject(result);
                int code = object.getInteger("code");
                if (code == 200) {
                    timeCount.start();
                    T.s("已发送");
                } else {
                    T.s(object.getString("errorMsg"));
                }
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onError(Throwable ex) {
            }

        });
    }

    @Override
    protected int getBarColor() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled reset leaves this screen
        // open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RESET_PWD) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void destroyData() {
        // timeCount stays null until a code has been requested, hence the check.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }
}
